/*
 * Serializable tracker description. The one-argument constructor adds a new Model and category 2
 * (DEFAULT_TRACKER_CATEGORY), while the no-argument constructor leaves every field unset.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;

public class Tracker implements Serializable {
    public static final int DEFAULT_TRACKER_CATEGORY = 2;
    public String trackerNo;
    public Model model;
    public int category;

    public Tracker() {
    }

    public Tracker(String trackerNo) {
        this.trackerNo = trackerNo;
        this.model = new Model();
        this.category = DEFAULT_TRACKER_CATEGORY;
    }
}
