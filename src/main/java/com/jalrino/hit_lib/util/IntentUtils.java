/*
 * Builds and launches intents: this library's own image and drawing screens, and outside apps for
 * mail, dialing, web, maps, files, folders, the Play Store and the camera, plus broadcasts to a
 * tracking component. Most methods catch ActivityNotFoundException and show a Toast, so a missing
 * handler app does not crash the caller. The openFile, openFileOld and intent-returning methods
 * instead leave launching or the exception to the caller. takePhoto locks screen rotation before
 * starting the camera, so the code that handles the photo result is expected to unlock it.
 */
package com.jalrino.hit_lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.activity.DrawingActivity;
import com.jalrino.hit_lib.activity.ImageViewerActivity;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class IntentUtils {

    /**
     * Request code that the takePhoto overloads without a requestCode pass on, so onActivityResult
     * should compare against it.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 100;

    /**
     * Packs the path, caption and creation Calendar under the keys "path", "comment" and
     * "creationDate"; the Calendar goes in as a Serializable extra.
     */
    public static Intent imageViewerActivity(Context from, String filePath, String title, Calendar creationCal) {
        Intent activity = new Intent(from, ImageViewerActivity.class);
        activity.putExtra("path", filePath);
        activity.putExtra("comment", title);
        activity.putExtra("creationDate", creationCal);
        return activity;
    }

    /**
     * Variant for a bundled drawable: the resource id goes under "drawable" and no creationDate is
     * set.
     */
    public static Intent imageViewerActivity(Context from, int resourceId, String title) {
        Intent intent = new Intent(from, ImageViewerActivity.class);
        intent.putExtra("drawable", resourceId);
        intent.putExtra("comment", title);
        return intent;
    }

    /**
     * Only builds the implicit scan intent; the caller starts it and must cope with no installed
     * app handling that action.
     */
    public static Intent requestBarecodeScan() {
        return new Intent("com.google.zxing.client.android.SCAN");
    }

    /**
     * The comment argument is stored under "title" and immersiveMode under "trim"; the nested
     * settingsIntent travels as a Parcelable extra.
     */
    public static Intent drawingViewerActivity(Context from, String comment, String filePath, Intent settingsIntent, boolean immersiveMode) {
        Intent activity = new Intent(from, DrawingActivity.class);
        activity.putExtra("title", comment);
        activity.putExtra("path", filePath);
        activity.putExtra("trim", immersiveMode);
        activity.putExtra("settingsIntent", settingsIntent);
        return activity;
    }

    /**
     * Uses the app's own launcher intent with CLEAR_TOP so starting it drops activities above the
     * launcher one; the caller starts it.
     */
    public static Intent restartApp(Context from) {
        PackageManager pm = from.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(from.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * NEW_TASK allows starting it from a non-Activity context; NO_HISTORY and EXCLUDE_FROM_RECENTS
     * keep the settings page out of the back stack and the recents list.
     */
    public static Intent applicationDetails(String packagename) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Produces a "package:<name>" Uri, which picks the app whose details page opens.
        Uri uri = Uri.fromParts("package", packagename, null);
        intent.setData(uri);

        return intent;
    }

    public static void sendMail(Context from, String to, String subject, String body) {
        // A null or empty recipient returns silently, without opening anything or showing a Toast.
        if (to == null || to.isEmpty()) return;

        // ACTION_SENDTO with a mailto: Uri limits the chooser to email apps rather than every app
        // that can share text.
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + to));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);
        try {
            from.startActivity(email);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(from, R.string.no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendMail(View from, String to) {
        // Opens a compose window with only the recipient filled; subject and body are empty
        // strings.
        sendMail(from.getContext(), to, "", "");
    }


    public static void dial(View from, String number) {

        try {
            // Null or empty numbers return before any intent is built.
            if (number == null || number.isEmpty()) return;

            // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
            // and no call permission is needed.
            Intent dialer = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            from.getContext().startActivity(dialer);
        } catch (SecurityException se) {
            Toast.makeText(from.getContext(), R.string.invalid_dial_number, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openBrowser(View from, String url) {
        if (url == null || url.isEmpty()) return;

        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        from.getContext().startActivity(openUrlIntent);
    }

    public static void openMap(Context context, String encodedUri) {
        // Starts any app able to view the parsed Uri; with none, a Toast is shown instead.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(encodedUri));
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.no_map_app), Toast.LENGTH_SHORT).show();
        }
    }

    public static void openMap(Context context, String encodedUri, String encodedUri2) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(encodedUri));
        // The first attempt targets the Maps app's activity by explicit class name; if it is
        // missing, startActivity throws and the web fallback runs.
        i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            try {
                // Fallback puts encodedUri2 into the daddr (destination) parameter of a maps web
                // URL; Locale.ENGLISH keeps the formatting independent of the device locale.
                String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&daddr=%s", encodedUri2);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                context.startActivity(intent);
            } catch (ActivityNotFoundException innerEx) {
                // Reached only when neither the Maps app nor any app for the web URL could be
                // started.
                Toast.makeText(context, context.getResources().getString(R.string.no_map_app), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static void installApk(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apk = new File(url);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * ActivityNotFoundException is not caught here, so a file type with no viewer app reaches the
     * caller.
     */
    public static void openFile(Context context, File fileUrl, String mimetype, String authority) throws ActivityNotFoundException {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        Uri authorizedUri;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            authorizedUri = Uri.fromFile(fileUrl);
        } else {
            authorizedUri = FileProvider.getUriForFile(context, authority, fileUrl);
            // The grant flags let the receiving viewer read and write through the content Uri
            // without holding storage permissions.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // Normalizing lowercases the scheme and MIME type, so "Application/PDF" matches viewers
        // registered for "application/pdf".
        intent.setDataAndTypeAndNormalize(authorizedUri, mimetype);

        context.startActivity(intent);
    }

    public static void openFileOld(Context context, File fileUrl, String mimetype) throws ActivityNotFoundException {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri fileUri = Uri.fromFile(fileUrl);

        intent.setDataAndTypeAndNormalize(fileUri, mimetype);
        context.startActivity(intent);
    }



    public static void openFolder(Context context, String othDir) {
        Uri selectedUri = Uri.parse(othDir);
        Intent fileIntent = new Intent(Intent.ACTION_VIEW);
        fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fileIntent.setDataAndType(selectedUri, "vnd.android.document/directory");
        try {
            context.startActivity(fileIntent);
        } catch (ActivityNotFoundException e) {
            fileIntent.setDataAndType(selectedUri, "resource/folder");
            try {
                context.startActivity(fileIntent);
            } catch (ActivityNotFoundException e1) {
                fileIntent.setDataAndType(selectedUri, "*/*");
                try {
                    context.startActivity(fileIntent);
                } catch (ActivityNotFoundException e2) {
                    // After all three types fail, the error is only logged and the user sees
                    // nothing.
                    LogUtils.e(e2,"");
                }
            }
        }
    }

    public static void openPlayStore(Context context, String packageName) {
        try {
            // Uses the Play Store web URL, so a browser can open it when the Store app is missing;
            // any exception ends in a Toast and a log entry.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception ex) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.open_store_error), Toast.LENGTH_SHORT).show();
            LogUtils.e(ex, context.getString(R.string.open_store_error));
        }
    }

    public static void requestTracking(Context context, boolean status)
    {
        Intent trackingRequest = new Intent("com.jalrino.hit_tracking.tracking");
        trackingRequest.addCategory(Intent.CATEGORY_DEFAULT);
        trackingRequest.putExtra("status", status);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in a stopped package still get the
        // broadcast; setFlags replaces any earlier flags.
        trackingRequest.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(trackingRequest);
    }

    public static void requestTrackingStatus(Context context)
    {
        // Same broadcast setup as requestTracking, under a separate action and without the status
        // extra.
        Intent trackingRequest = new Intent("com.jalrino.hit_tracking.tracking.status");
        trackingRequest.addCategory(Intent.CATEGORY_DEFAULT);
        trackingRequest.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(trackingRequest);
    }


    /**
     * Returns null only for an empty folder or uuid, before rotation is touched; in every other
     * case it returns uuid, even when the folder was not created or an exception was caught.
     */
    public static String takePhoto(Activity activity, String authority, String photoFolder, String uuid, int requestCode) {
        if(StringUtils.isNullOrEmpty(photoFolder) || StringUtils.isNullOrEmpty(uuid)) return null;

        File file = new File(photoFolder);


        // Rotation is locked so the activity is not recreated while the camera runs; it is
        // re-enabled here only when no camera is launched, so the result handler must unlock it.
        ScreenUtils.disableScreenRotation(activity);

        try {
            // Reuses the folder if present, otherwise creates it with any missing parents.
            if (file.exists() || file.mkdirs()) {
                // The uuid is used unchanged as the photo's file name inside the folder.
                File photoFile = new File(file, uuid);

                // Throws IllegalArgumentException when the authority or path is not configured for
                // the FileProvider, which the catch below handles by unlocking rotation.
                Uri uri = FileProvider.getUriForFile(activity, authority, photoFile);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // EXTRA_OUTPUT travels as an extra, not as the intent data, so each camera app
                // that resolves the intent is granted the Uri explicitly as well.
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                // The camera writes the image to the Uri in EXTRA_OUTPUT, and the result comes
                // back to onActivityResult with requestCode.
                activity.startActivityForResult(intent, requestCode);

            } else {
                LogUtils.e("Problem creating folder");
                ScreenUtils.enableScreenRotation(activity);
            }
        } catch(Exception ex) {
            LogUtils.e(ex, "");
            ScreenUtils.enableScreenRotation(activity);
        }

        return uuid;
    }

    public static String takePhoto(Activity activity, String authority, String photoFolder, String uuid) {
        // Passes the call to DocumentUtils with the default code 100.
        return DocumentUtils.takePhoto(activity, authority, photoFolder, uuid, TAKE_PHOTO_REQUEST_CODE);
    }

    public static String takePhoto(Fragment fragment, String authority, String photoFolder, String uuid, int requestCode) {
        // Fragment variant that passes the call straight to DocumentUtils.
        return DocumentUtils.takePhoto(fragment, authority, photoFolder, uuid, requestCode);
    }

    public static String takePhoto(Fragment fragment, String authority, String photoFolder, String uuid) {
        // Fragment variant that uses the default code 100.
        return DocumentUtils.takePhoto(fragment, authority, photoFolder, uuid, TAKE_PHOTO_REQUEST_CODE);
    }


}
