/*
 * Extends IRecyclerViewItem with a type parameter and adds no members.
 */
package com.jalrino.hit_lib.fragment.recyclerview;

public interface ICursorRecyclerViewItem<T> extends IRecyclerViewItem {
}
