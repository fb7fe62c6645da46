/*
 * Contract for objects that expose a string identifier through getId.
 */
package com.jalrino.hit_lib.model;

public interface IIdentifiable {
    String getId();
}
