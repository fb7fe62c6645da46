/*
 * Contract for objects that render themselves as a JSON string.
 */
package com.jalrino.hit_lib.model;

public interface IJson {
    String toJson();
}
