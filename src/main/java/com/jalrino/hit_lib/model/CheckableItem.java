/*
 * Abstract base for checkable list items: it holds a checked flag that starts false and leaves
 * getId abstract.
 */
package com.jalrino.hit_lib.model;

import android.os.Bundle;

import java.io.Serializable;

public abstract class CheckableItem implements Serializable, IIdentifiable, ILabeled {
    private boolean mIsChecked = false;

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    @Override
    public String getLabel(Bundle bundle) {
        // override
        return "";
    }

    /**
     * The default rejects every filter string, null or empty included.
     */
    public boolean satisfyFilter(String filter) {
        // override
        return false;
    }
}
