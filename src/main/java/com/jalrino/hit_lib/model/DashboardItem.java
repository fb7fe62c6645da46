/*
 * Serializable dashboard entry made of a title and an icon, ordered by its title.
 */
package com.jalrino.hit_lib.model;

import java.io.Serializable;

public class DashboardItem implements Serializable, Comparable<DashboardItem> {
    public String title;

    public int icon;

    public boolean isError;

    public boolean isError() {
        return isError;
    }

    /**
     * Always returns false, whatever the isError field holds.
     */
    public boolean hasError() {
        return false;
    }

    public DashboardItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
        this.isError = false;
    }

    @Override
    public int compareTo(DashboardItem o) {
        // Uses case-sensitive String order of the titles; a null title on either item throws
        // NullPointerException.
        return this.title.compareTo(o.title);
    }

}
