package com.jalrino.hit_lib.model;

import java.io.Serializable;

/**
 * Represents a {@link User}'s feature.
 */
public class UserFeature implements Serializable {
    public String module;

    /**
     * Standard constructor.
     */
    public UserFeature(String module) {
        this.module = module;
    }

}
