/*
 * Locks an activity to its current orientation or frees it again, and records the choice in a
 * static flag. Also converts between pixels and dp using the display's horizontal physical dpi.
 */
package com.jalrino.hit_lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

public class ScreenUtils {
    /**
     * Shared by the whole process and changed only by the enable and disable methods. It is not
     * reset when an activity is recreated.
     */
    private static boolean isRotationEnabled = true;

    public static boolean isRotationEnabled() {
        return isRotationEnabled;
    }

    /**
     * This method is used to enable screen rotation
     * @param activity Current activity
     */
    public static void enableScreenRotation(Activity activity) {
        // With a null activity, neither the orientation nor the flag changes.
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            isRotationEnabled = true;
        }
    }

    /**
     * Locks the screen to the orientation it currently has
     */
    public static void disableScreenRotation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();

        int height;
        int width;
        // Below API 13 the older getHeight/getWidth calls are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            height = display.getHeight();
            width = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
            width = size.x;
        }


        // Rotation is measured from the device's natural orientation, so width against height
        // shows which natural orientation it has. For example, a phone at ROTATION_90 is wider
        // than tall and gets LANDSCAPE, while a device that is naturally landscape is taller than
        // wide there and gets REVERSE_PORTRAIT.
        switch (rotation) {
            case Surface.ROTATION_90:
                if (width > height)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_180:
                if (height > width)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                else
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case Surface.ROTATION_270:
                if (width > height)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                else
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                if (height > width)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        isRotationEnabled = false;
    }

    public static int pxToDp(Context context, int px) {
        // Uses xdpi, the physical horizontal density, rather than the logical density. With xdpi
        // 320 the scale is 2, so 100 px becomes 50 dp.
        return Math.round(px / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int dpToPx(Context context, int dp) {
        // With xdpi 320, 10 dp becomes 20 px.
        float scale = context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * scale);
    }
}
