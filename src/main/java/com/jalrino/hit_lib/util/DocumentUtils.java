/*
 * Starts a camera app to capture a photo into a given folder and file, passing the target as a
 * FileProvider content URI. The public overloads differ only in whether an Activity or a support
 * Fragment receives the result, and whether a custom request code replaces
 * TAKE_PHOTO_REQUEST_CODE. All of them end in the private method, which returns the file name for
 * the caller to keep.
 */
package com.jalrino.hit_lib.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.List;

public class DocumentUtils {

    // --------
    // Constants
    // --------

    public static final int TAKE_PHOTO_REQUEST_CODE = 100;


    // --------
    // Photo
    // --------

    public static String takePhoto(Activity activity, String authority, String folderPath, String fileName, int requestCode) {
        return takePhoto(activity, null, authority, folderPath, fileName, requestCode);
    }

    public static String takePhoto(Activity activity, String authority, String folderPath, String fileName) {
        return takePhoto(activity, authority, folderPath, fileName, TAKE_PHOTO_REQUEST_CODE);
    }

    public static String takePhoto(Fragment fragment, String authority, String folderPath, String fileName, int requestCode) {
        return takePhoto(fragment.getActivity(), fragment, authority, folderPath, fileName, requestCode);
    }

    public static String takePhoto(Fragment fragment, String authority, String folderPath, String fileName) {
        return takePhoto(fragment.getActivity(), fragment, authority, folderPath, fileName, TAKE_PHOTO_REQUEST_CODE);
    }

    private static String takePhoto(Activity activity, Fragment fragment, String authority, String folderPath, String fileName, int requestCode) {
        // An empty or null folder or file name returns null, and nothing is launched.
        if (StringUtils.isNullOrEmpty(folderPath) || StringUtils.isNullOrEmpty(fileName)) {
            return null;
        }

        File dir = new File(folderPath);

        // Rotation is locked before launch and re-enabled here only when nothing is launched, so
        // after a successful launch it stays locked.
        ScreenUtils.disableScreenRotation(activity);
        try {
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    LogUtils.e("Problem creating folder");
                    // If the folder cannot be created, rotation is unlocked again and the file name
                    // is still returned even though no camera was started.
                    ScreenUtils.enableScreenRotation(activity);
                    return fileName;
                }
            }

            File file = new File(dir, fileName);
            // authority must match a FileProvider declared by the app, or getUriForFile throws and
            // the catch block below handles it.
            Uri photoFile = FileProvider.getUriForFile(activity, authority, file);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Each app that can handle the capture intent gets read and write access to the URI,
            // so it can write the image to EXTRA_OUTPUT.
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, photoFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);

            // Whichever object starts the activity receives onActivityResult with requestCode.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            LogUtils.e(e, "");
            ScreenUtils.enableScreenRotation(activity);
        }
        // Returns only the file name, not a full path.
        return fileName;
    }

}
