/*
 * Serializable link between a user, staff and a company, with erpNo, ibutton, rfid and limosa
 * strings and an active flag.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;

public class StaffMember implements Serializable {
    public User user;
    public Staff staff;
    public Company company;
    public String erpNo;
    public String ibutton;
    public String rfid;
    public String limosa;
    public Boolean active;

    public StaffMember() {
    }
}
