package com.jalrino.hit_lib.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.jalrino.hit_lib.R;

/**
 * This class gives some useful methods to manage displaying simple Toasts
 */
public class ToastUtils {

    /**
     * Resource or toast failures are only logged so the caller's flow continues.
     */
    public static void showNotStaffMemberToast(Context context) {
        try {
            String message = context.getResources().getString(R.string.staff_id_not_set);
            int duration = Toast.LENGTH_SHORT;
            Toast.makeText(context, message, duration).show();
        } catch (Exception e) {
            LogUtils.e(e, "");
        }
    }

    public static void showAt(Context context, String message, int duration, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, message, duration);
        // Anchored at the top left, so the offsets are screen coordinates.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, xOffset, yOffset);
        toast.show();
    }

    public static void todo(Context context) {
        Toast.makeText(context, context.getString(R.string.todo), Toast.LENGTH_SHORT).show();
    }

    public static void refreshingData(Context context) {
        Toast.makeText(context, context.getString(R.string.refreshing_data), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the short message is shown, not the exception itself.
     */
    public static void showTechnicalExceptionToast(Context context, Exception exception) {
        String toastMessage = context.getString(R.string.technical_exception_message_2);

        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
    }
}
