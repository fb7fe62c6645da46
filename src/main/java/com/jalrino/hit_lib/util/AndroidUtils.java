package com.jalrino.hit_lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AndroidUtils {

    /**
     * Opens the system screen that uninstalls the package; the context may not be an activity.
     */
    public static void uninstallApp(String packageName, Context context) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
