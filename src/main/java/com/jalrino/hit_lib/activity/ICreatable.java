/*
 * Single callback, onCreate, that receives an object of type T.
 */
package com.jalrino.hit_lib.activity;

public interface ICreatable<T> {
    void onCreate(T o);
}
