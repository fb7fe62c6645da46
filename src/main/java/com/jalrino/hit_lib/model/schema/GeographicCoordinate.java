/*
 * Serializable latitude/longitude pair whose fields start at 0 when no value is given.
 */
package com.jalrino.hit_lib.model.schema;

import java.io.Serializable;

public class GeographicCoordinate implements Serializable {

    public Double latitude;

    public Double longitude;

    public GeographicCoordinate() {
        latitude = 0d;
        longitude = 0d;
    }

    public GeographicCoordinate(Double latitude, Double longitude) {
        // Null arguments become 0, so a newly constructed instance starts with non-null fields.
        this.latitude = latitude != null ? latitude : 0d;
        this.longitude = longitude != null ? longitude : 0d;
    }

}
