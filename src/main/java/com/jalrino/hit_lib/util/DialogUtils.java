/*
 * Builds and shows SimpleAlertDialogFragment instances for common situations: sync and technical
 * errors with a mail option, an uninstall prompt, and confirmation, yes/no, edit-discard and
 * location-settings prompts. Each dialog is set up through a Bundle keyed by title, text, positive
 * and negative, plus a few boolean flags, a primary color and a callback whose onSave or onCancel
 * carries the action. The public shortcuts load strings from resources, take the activity's
 * framework FragmentManager, and pass on to the private or lower-level builders. Those builders
 * attach the fragment under one of the tag constants.
 */
package com.jalrino.hit_lib.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.dialog.DialogCallback;
import com.jalrino.hit_lib.fragment.dialog.IDialogCallback;
import com.jalrino.hit_lib.fragment.dialog.alert.SimpleAlertDialogFragment;

public class DialogUtils {

    /**
     * Tags the dialogs are shown under, so a caller can look a shown dialog up again in the
     * FragmentManager by its tag.
     */
    public static final String CONFIRM_DIALOG_TAG = "confirmDialog";
    public static final String EDIT_DIALOG_TAG = "editDialog";
    public static final String YES_NO_DIALOG_TAG = "yesNoDialog";
    public static final String NO_LOCATION_PROVIDER_TAG = "dialogNoLocationProvider";
    public static final String DIALOG_TAG = "dialogTag";
    /**
     * Recipient of every error-report mail composed from the exception dialog.
     */
    private static final String SUPPORT_MAIL = "support@helpdesk.example";

    // --------
    // SHORTCUTS for common functionalities
    // --------

    public static void showSyncExceptionDialog(final Activity activity, int color, String message) {
        // The same message serves as both the dialog text and the mail body.
        showExceptionDialog(
                activity,
                activity.getFragmentManager(),
                color,
                message,
                activity.getString(R.string.sync_fail_mail_subject),
                message);
    }

    public static void showUninstallAppDialog(final Activity activity, int color, String appName, String packageName) {
        // appName is inserted into both the title and the body through String.format, so both
        // resource strings need a placeholder for it.
        String title = String.format(activity.getString(R.string.uninstall_app_dialog_title), appName);
        String text = String.format(activity.getString(R.string.uninstall_app_dialog_body), appName);

        DialogUtils.showUninstallAppDialog(
                activity,
                activity.getFragmentManager(),
                color,
                title,
                text,
                packageName);
    }

    public static void showTechnicalExceptionDialog(final Activity activity, int color, Exception exception) {
        String message = activity.getString(R.string.technical_exception_message);
        // The mail body is the exception message, a separator line, then the full stack trace. A
        // null getMessage() is concatenated as the text "null".
        String messageMail = exception.getMessage() + "\n==================================\n";
        messageMail += ConvertUtils.stackTraceToString(exception);

        DialogUtils.showExceptionDialog(
                activity,
                activity.getFragmentManager(),
                color,
                message,
                activity.getString(R.string.technical_exception_mail_subject),
                messageMail);
    }

    // --------
    // Generic interface
    // --------

    private static void showUninstallAppDialog(final Context context, FragmentManager fm,
                                               int color,
                                               String title,
                                               String text,
                                               final String packageName
    ) {

        // With negativeVisible false, only the agree button is shown, and the uninstall runs from
        // the callback's onSave.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putString("positive", context.getString(R.string.i_agree));
        args.putBoolean("negativeVisible", false);
        args.putBoolean("isRetainable", true);
        args.putBoolean("isCancelable", false);

        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        dialog.setCancelable(true);
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onSave() {
                AndroidUtils.uninstallApp(packageName, context);
            }
        });

        // setPrimaryColor, setArguments and show are guarded together. Any exception while
        // showing, for example after the activity has saved its state, is logged and no dialog
        // appears.
        try {
            dialog.setPrimaryColor(color);
            dialog.setArguments(args);
            dialog.show(fm, DIALOG_TAG);
        } catch (Exception e) {
            LogUtils.e(e, "");
        }
    }

    private static void showExceptionDialog(final Context context, FragmentManager fm,
                                            int color,
                                            String message,
                                            final String mailSubject,
                                            final String mailMessage) {

        // The negative slot carries the mail label, and the callback's onCancel composes a mail to
        // SUPPORT_MAIL with the given subject and body. No handler is attached for the positive
        // OK.
        Bundle args = new Bundle();
        args.putString("title", context.getString(R.string.error));
        args.putString("text", message);
        args.putString("positive", context.getString(R.string.ok));
        args.putString("negative", context.getString(R.string.mail));

        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        dialog.setCancelable(true);
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onCancel() {
                IntentUtils.sendMail(context, SUPPORT_MAIL, mailSubject, mailMessage);
            }
        });

        try {
            dialog.setPrimaryColor(color);
            dialog.setArguments(args);
            dialog.show(fm, DIALOG_TAG);
        } catch (Exception e) {
            LogUtils.e(e, "");
        }
    }

    /**
     * Built through getInstance instead of a Bundle. The color is set after show, while the other
     * builders set it before.
     */
    public static void showNotStaffMember(Context context, FragmentManager fm, String dialogTag, int color) {
        try {
            SimpleAlertDialogFragment dialog = SimpleAlertDialogFragment.getInstance(
                    context.getString(R.string.warning),
                    context.getString(R.string.staff_is_not_set_dialog),
                    null, null,
                    true, false, null);

            dialog.show(fm, dialogTag);
            dialog.setPrimaryColor(color);

        } catch (Exception e) {
            LogUtils.e(e, "");
        }
    }

    public static DialogFragment getResourceNotFoundAlertDialog(
            final Context context,
            String resourceType,
            int color,
            IDialogCallback callback) {

        // Returned without being shown, so the caller must show it and react through callback.
        // resourceType is formatted into the message, and only the delete action is visible.
        Bundle args = new Bundle();
        args.putString("title", context.getString(R.string.warning));
        args.putString("text", String.format(context.getString(R.string.resource_deleted_on_server), resourceType));
        args.putString("positive", context.getString(R.string.delete));
        args.putBoolean("negativeVisible", false);

        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        dialog.setCallback(callback);
        dialog.setPrimaryColor(color);
        dialog.setArguments(args);
        return dialog;
    }

    public static void showConfirmationAlertDialog(
            final Activity activity,
            String text,
            int color,
            IDialogCallback callback) {

        // Shown under CONFIRM_DIALOG_TAG with OK and Cancel, and the outcome goes to callback.
        // Nothing here catches exceptions from show.
        Bundle args = new Bundle();
        args.putString("title", activity.getString(R.string.confirmation_dialog_title));
        args.putString("text", text);
        args.putString("positive", activity.getString(R.string.ok));
        args.putString("negative", activity.getString(R.string.cancel));

        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        dialog.setCallback(callback);
        dialog.setPrimaryColor(color);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), CONFIRM_DIALOG_TAG);
    }

    public static void showYesNoAlertDialog(
            final Activity activity,
            String text,
            int color,
            IDialogCallback callback) {

        Bundle args = new Bundle();
        // Reuses the edit dialog's title string, with Yes as positive and No as negative, under
        // YES_NO_DIALOG_TAG.
        args.putString("title", activity.getString(R.string.edit_dialog_title));
        args.putString("text", text);
        args.putString("positive", activity.getString(R.string.yes));
        args.putString("negative", activity.getString(R.string.no));

        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        dialog.setCallback(callback);
        dialog.setPrimaryColor(color);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), YES_NO_DIALOG_TAG);
    }

    public static void showEditDialog(final Activity activity, int color, IDialogCallback callback) {
        // No text is set. Positive means discard the modifications and negative means keep
        // editing, so callback's positive handler is the discard path.
        Bundle args = new Bundle();
        args.putString("title", activity.getString(R.string.edit_dialog_title));
        args.putString("positive", activity.getString(R.string.edit_dialog_delete_modifications));
        args.putString("negative", activity.getString(R.string.edit_dialog_pursue_modifications));

        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        dialog.setCallback(callback);
        dialog.setPrimaryColor(color);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), EDIT_DIALOG_TAG);
    }


    /**
     * Shows a dialog offering to open the location settings.
     */
    public static void showLocationSettingsDialog(final Activity activity, int color) {
        // Fills in the stock message and the yes/no labels. On save, it opens the system location
        // settings.
        showLocationSettingsDialog(
                activity,
                activity.getFragmentManager(),
                color,
                activity.getString(R.string.gps_enable_message),
                activity.getString(R.string.yes),
                activity.getString(R.string.no),
                new DialogCallback() {
                    @Override
                    public void onSave(Bundle args) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // FLAG_ACTIVITY_NEW_TASK starts the settings screen as a task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
        );
    }

    public static void showLocationSettingsDialog(Context context, FragmentManager fm,
                                                  int color,
                                                  String text,
                                                  String positive,
                                                  String negative,
                                                  DialogCallback callback) {

        // Adds the standard title string and passes everything on to the full overload.
        showLocationSettingsDialog(
                context,
                fm,
                color,
                context.getString(R.string.use_my_location),
                text,
                positive,
                negative,
                callback);
    }

    public static void showLocationSettingsDialog(Context context, FragmentManager fm,
                                                  int color,
                                                  String title,
                                                  String text,
                                                  String positive,
                                                  String negative,
                                                  DialogCallback callback) {

        // Always shown under NO_LOCATION_PROVIDER_TAG, whichever overload was used. There is no
        // exception guard, so a failing show propagates to the caller.
        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putString("positive", positive);
        args.putString("negative", negative);

        dialog.setArguments(args);
        dialog.setPrimaryColor(color);
        dialog.setCallback(callback);
        dialog.show(fm, NO_LOCATION_PROVIDER_TAG);
    }
}
