/*
 * Single callback, onDelete, that receives an object of type T.
 */
package com.jalrino.hit_lib.activity;

public interface IDeletable<T> {
    void onDelete(T o);
}
