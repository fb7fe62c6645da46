/*
 * Shows a message dialog with a title, body text and up to two buttons, all configured through the
 * argument bundle that the getInstance factories fill. onCreateDialog reads those arguments into
 * fields, inflates the layout and builds an AppCompat AlertDialog whose buttons start with null
 * listeners. The show listener then attaches the real click handlers. Each click reports to the
 * IDialogCallback given to setCallback and then dismisses the fragment, and onDestroy notifies the
 * same callback. Call setPrimaryColor before the dialog is built so the color reaches the title as
 * well as the buttons.
 */
package com.jalrino.hit_lib.fragment.dialog.alert;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.dialog.IDialogCallback;

import java.io.Serializable;

public class SimpleAlertDialogFragment extends DialogFragment {

    /**
     * The two color keys hold color resource ids, which onShow resolves with
     * getResources().getColor. ITEM_ARG carries a Serializable that is handed back on save.
     */
    public static final String TITLE_ARG = "title";
    public static final String TEXT_ARG = "text";
    public static final String POSITIVE_LABEL_ARG = "positive";
    public static final String NEGATIVE_LABEL_ARG = "negative";
    public static final String NEGATIVE_LABEL_COLOR_ARG = "negativeColor";
    public static final String POSITIVE_LABEL_COLOR_ARG = "positiveColor";
    public static final String POSITIVE_IS_VISIBLE_ARG = "positiveVisible";
    public static final String NEGATIVE_IS_VISIBLE_ARG = "negativeVisible";
    public static final String IS_CANCELABLE_ARG = "isCancelable";
    public static final String IS_RETAINABLE_ARG = "isRetainable";
    public static final String ITEM_ARG = "item";

    private View rootView;
    AlertDialog.Builder builder;
    private String title, text, positiveButton, negativeButton;
    private Serializable item;
    private boolean positiveIsVisible, negativeIsVisible, isCancelable;
    private int positiveButtonColor;
    private int negativeButtonColor;
    /**
     * Not kept in the arguments, so a fragment rebuilt through the empty constructor has no
     * callback until setCallback is called again. Until then, the null checks make each button
     * only dismiss.
     */
    private IDialogCallback mCallback;
    /**
     * Zero means unset, and the title and buttons then keep their layout and theme colors.
     */
    private int mPrimaryColor;

    /**
     * The framework re-creates fragments through this no-argument constructor, so every setting
     * has to travel in the argument bundle.
     */
    public SimpleAlertDialogFragment() {
        // EMPTY CONSTRUCTOR
    }

    /**
     * Both buttons are forced visible. The cancelable and retainable keys are left out, so the
     * dialog falls back to being retained and not cancelable.
     */
    public static SimpleAlertDialogFragment getInstance(String title, String text, String positive, String negative, IDialogCallback callback) {
        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        final Bundle args = new Bundle();
        args.putString(TITLE_ARG, title);
        args.putString(TEXT_ARG, text);
        args.putString(POSITIVE_LABEL_ARG, positive);
        args.putString(NEGATIVE_LABEL_ARG, negative);
        args.putBoolean(POSITIVE_IS_VISIBLE_ARG, true);
        args.putBoolean(NEGATIVE_IS_VISIBLE_ARG, true);
        dialog.setArguments(args);
        dialog.setCallback(callback);
        return dialog;
    }

    /**
     * A button passed as not visible keeps its label in the builder but is set to GONE once the
     * dialog is shown.
     */
    public static SimpleAlertDialogFragment getInstance(String title, String text, String positive, String negative, boolean positiveIsVisible, boolean negativeIsVisible, IDialogCallback callback) {
        SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment();
        final Bundle args = new Bundle();
        args.putString(TITLE_ARG, title);
        args.putString(TEXT_ARG, text);
        args.putString(POSITIVE_LABEL_ARG, positive);
        args.putString(NEGATIVE_LABEL_ARG, negative);
        args.putBoolean(POSITIVE_IS_VISIBLE_ARG, positiveIsVisible);
        args.putBoolean(NEGATIVE_IS_VISIBLE_ARG, negativeIsVisible);
        dialog.setArguments(args);
        dialog.setCallback(callback);
        return dialog;
    }

    /**
     * Links this fragment into the callback so that the callback's getFragment returns this
     * dialog. A null callback is stored as is and the link is skipped.
     */
    public void setCallback(IDialogCallback callback) {
        mCallback = callback;
        if (mCallback != null) {
            mCallback.setFragment(this);
        }
    }

    public void setPrimaryColor(int primaryColor){
        mPrimaryColor = primaryColor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained by default, so this fragment object, with its callback and color fields,
        // survives activity re-creation.
        setRetainInstance(getArguments().getBoolean(IS_RETAINABLE_ARG, true));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bundle.getString returns the default both for a missing key and for an explicit null. So
        // passing null labels to getInstance gives the ok and cancel strings.
        text = getArguments().getString(TEXT_ARG, null);
        positiveButton = getArguments().getString(POSITIVE_LABEL_ARG, getString(R.string.ok));
        negativeButton = getArguments().getString(NEGATIVE_LABEL_ARG, getString(R.string.cancel));
        title = getArguments().getString(TITLE_ARG, null);
        positiveIsVisible = getArguments().getBoolean(POSITIVE_IS_VISIBLE_ARG, true);
        negativeIsVisible = getArguments().getBoolean(NEGATIVE_IS_VISIBLE_ARG, true);
        // -1 marks "no custom color"; any other value is used as a color resource id in onShow.
        positiveButtonColor = getArguments().getInt(POSITIVE_LABEL_COLOR_ARG, -1);
        negativeButtonColor = getArguments().getInt(NEGATIVE_LABEL_COLOR_ARG, -1);
        isCancelable = getArguments().getBoolean(IS_CANCELABLE_ARG, false);

        item = getArguments().getSerializable(ITEM_ARG);

        // --- inflate the layout and reference correct fields ---
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_alert_dialog, null, false);
        // A null title or text hides its view, and the following setText(null) just leaves that
        // view empty.
        if (title == null) rootView.findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
        if(mPrimaryColor != 0){
            ((TextView) rootView.findViewById(R.id.title)).setTextColor(mPrimaryColor);
            rootView.findViewById(R.id.title_separator).setBackgroundColor(mPrimaryColor);
        }
        if (text == null) rootView.findViewById(R.id.text).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.text)).setText(text);

        // Set on both the fragment and the builder, because DialogFragment applies its own
        // cancelable flag to the dialog.
        setCancelable(isCancelable);

        // The null listeners make the buttons exist. Their real handlers are attached after show,
        // which replaces AlertDialog's default handling that would dismiss the dialog by itself.
        builder = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveButton, null)
                .setNegativeButton(negativeButton, null);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                // getButton returns a usable button only once the dialog is shown, which is why
                // all button wiring lives in this listener.
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Zero means no primary color, and the label keeps the theme's color.
                if (mPrimaryColor != 0) positiveButton.setTextColor(mPrimaryColor);
                if (positiveIsVisible) {
                    // The per-button color is applied after the primary color, so it wins. For
                    // example, with both a primary color and a positiveColor resource, the label
                    // shows the resource's color.
                    if(positiveButtonColor != -1) positiveButton.setTextColor(getResources().getColor(positiveButtonColor));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mCallback != null) {
                                // Both save overloads fire, the no-argument one first. The second
                                // gets a bundle holding the item argument under ITEM_ARG, which is
                                // null when no item was passed.
                                mCallback.onSave();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ITEM_ARG, item);
                                mCallback.onSave(bundle);
                            }
                            // Called explicitly because the replaced listener no longer closes the
                            // dialog.
                            dismiss();
                        }
                    });
                } else {
                    positiveButton.setVisibility(View.GONE);
                }

                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (mPrimaryColor != 0) negativeButton.setTextColor(mPrimaryColor);
                if (negativeIsVisible) {
                    if(negativeButtonColor != -1) negativeButton.setTextColor(getResources().getColor(negativeButtonColor));
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mCallback != null) {
                                // Only the no-argument onCancel is called here; this dialog never
                                // uses the bundle overload.
                                mCallback.onCancel();
                            }
                            dismiss();
                        }
                    });
                } else {
                    negativeButton.setVisibility(View.GONE);
                }
            }
        });
        // Asks for the soft keyboard to be shown when the dialog window gets focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the dialog torn down with
        // the view from reporting a dismiss. The fragment therefore stays and can rebuild its
        // dialog after re-creation.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called on every destruction of the fragment, not only after a button click. With retain
        // instance on, configuration changes do not reach this point.
        if (mCallback != null) mCallback.onDestroy();
    }
}
