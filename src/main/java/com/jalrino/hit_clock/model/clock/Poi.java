/*
 * Value holder for the uuid, name, data key and label that Checkin.in() copies and
 * Checkin.equals() compares. fromUri is the only public way to create one, and setters exist only
 * for uuid and name.
 */
package com.jalrino.hit_clock.model.clock;

import android.net.Uri;

import java.io.Serializable;
import java.util.List;

/**
 * Models a Point of Interest parsed from a hitclock:// checkin Uri
 */
public class Poi implements Serializable {
    private Poi() {
    }

    private Poi(String uuid, String name, String dataKey, String dataLabel) {
        this.uuid = uuid;
        this.name = name;
        this.dataKey = dataKey;
        this.dataLabel = dataLabel;
    }

    private String uuid;
    private String name;
    private String dataKey;
    private String dataLabel;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public String getDataKey() {
        return dataKey;
    }

    public String getDataLabel() {
        return dataLabel;
    }

    public void setName(String param) {
        this.name = param;
    }

    public static Poi fromUri(Uri uri) {
        if (uri == null) return null;

        // hitclock://checkin/poi/<uuid>?name=<name>&data.key=<key>&data.label=<label>
        if (!"hitclock".equals(uri.getScheme())) return null;
        if (!"checkin".equals(uri.getAuthority())) return null;

        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.size() != 2 || !pathSegments.get(0).equals("poi"))
            return null;

        String name = uri.getQueryParameter("name");
        if (name == null) name = "";
        String dataKey = uri.getQueryParameter("data.key");
        if (dataKey == null) dataKey = "";
        String dataLabel = uri.getQueryParameter("data.label");
        if (dataLabel == null) dataLabel = ""; // label could be empty

        Poi poi = new Poi(pathSegments.get(1), name, dataKey, dataLabel);
        return poi;
    }
}
