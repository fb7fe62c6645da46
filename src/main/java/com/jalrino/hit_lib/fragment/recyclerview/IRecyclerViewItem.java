package com.jalrino.hit_lib.fragment.recyclerview;

import java.io.Serializable;

/**
 * Interface for items present in an adapter of a RecyclerView. The key point is to get a unique identifier which is typically
 * the line number in a sqlite DB.
 * The getUniqueId() should identify an item contained in the db or any adapter or collection.
 */

public interface IRecyclerViewItem extends Serializable {
    /**
     * Must be unique across the collection, because lookups by id return the first match.
     */
    String getUniqueId();
}
