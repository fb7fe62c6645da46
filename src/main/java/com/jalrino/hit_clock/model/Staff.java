package com.jalrino.hit_clock.model;

import java.io.Serializable;

/**
 * A staff record of a company, as the server sends it.
 */
public class Staff implements Serializable {
    public String id;
    public String firstName;
    public String lastName;

    public Staff() {
    }
}
