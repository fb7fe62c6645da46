/*
 * Serializable holder whose no-argument constructor always sets the same fixed id string.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;

public class Model implements Serializable {
    public String id;

    public Model() {
        id = "f674b905-a51b-468a-950e-20f7a3be2246";
    }

}
