/*
 * Serializable named item with an id and staff; the one-argument constructor sets only the name.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;

public class Item implements Serializable {
    public String id;
    public Staff staff;
    public String name;

    public Item() {
    }

    public Item(String name) {
        this.name = name;
    }
}
