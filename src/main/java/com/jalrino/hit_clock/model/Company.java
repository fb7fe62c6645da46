/*
 * Serializable company record with its address, its staff as both an object and an id, a company
 * number, a name and an active flag.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;

public class Company implements Serializable {
    public String id;
    public Address address;
    public Staff staff;
    public String staffId;
    public String companyNo;
    public String name;
    public Boolean active;

    public Company() {
    }
}
