/*
 * Serializable creation payload: a name, staff, a new Tracker built from the tracker number, and
 * type set to 0.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;

public class NewItem implements Serializable {
    public String name;
    public Staff staff;
    public int type;
    public Tracker tracker;

    public NewItem(String name, String trackerNo, Staff staff) {
        this.name = name;
        this.tracker = new Tracker(trackerNo);
        this.staff = staff;
        this.type = 0;
    }
}
