/*
 * Looks up drawables and colors through ContextCompat, passing a null id through as null, and
 * tints a drawable.
 */
package com.jalrino.hit_lib.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResourceUtils {
    public static Drawable getDrawable(Context context, Integer drawableId) {
        return drawableId != null ? ContextCompat.getDrawable(context, drawableId) : null;
    }

    public static Integer getColor(Context context, Integer color) {
        return color != null ? ContextCompat.getColor(context, color) : null;
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        // MULTIPLY multiplies each channel, so white areas take the full color and black areas
        // stay black.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }
}
