package com.jalrino.hit_lib.fragment.dialog.edit;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.adapter.StringSpinnerAdapter;
import com.jalrino.hit_lib.fragment.dialog.IDialogCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a spinner of strings, configured entirely through the argument keys below. Button
 * clicks are wired in onShow so that each handler calls dismiss itself and reports through the
 * optional callback.
 */
public class SimpleSpinnerDialogFragment
        extends DialogFragment {

    public static final String     TITLE_ARG            = "title";
    public static final String     TEXT_ARG             = "text";
    public static final String     POSITIVE_LABEL_ARG   = "positive";
    public static final String     NEGATIVE_LABEL_ARG   = "negative";
    public static final String     NEUTRAL_LABEL_ARG    = "neutral";
    public static final String     NEUTRAL_LABEL_COLOR_ARG    = "neutralColor";
    public static final String     INPUT_INDEX_ARG = "inputIndex";
    public static final String     INPUT_VALUES_ARG = "inputValues";
    public static final String     EMPTY_ALLOWED_ARG = "emptyAllowed";
    public static final String IS_RETAINABLE_ARG    = "isRetainable";
    public static final String     IS_CANCELABLE_ARG = "isCancelable";
    private String                 title;

    /**
     * Value to bundle on the fragment to get dialog text.
     */

    private String text;

    /**
     * Value to bundle on the fragment to get text of positive button.
     */

    private String positiveButton;

    /**
     * Value to bundle on the fragment to get text of negative button.
     */

    private String negativeButton;

    /**
     * Value to bundle on the fragment to get text of neutral button.
     */

    private String neutralButton;

    /**
     * Value to bundle on the fragment to get neutral color of neutral button.
     */

    private int neutralButtonColor;

    /**
     * The optional callback.
     */

    private IDialogCallback mCallback;

    /**
     * The optional callback data.
     */

    private Bundle callbackData;

    private View rootView;

    private Spinner input;

    private TextView prefix;

    private int savedInputIndex = -1;
    private List<String> inputValues;
    private int initialInputIndex;
    private AlertDialog.Builder builder;
    private int mPrimaryColor;
    private boolean emptyAllowed;
    private boolean isCancelable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the instance unless the caller passes false, so the callback and saved index
        // survive a configuration change.
        setRetainInstance(getArguments().getBoolean(IS_RETAINABLE_ARG, true));
    }

    /**
     * Permet d'enregistrer un callback avec d'éventuelles données de callback.
     * <p/>
     * Cette méthode doit être appelée avant de lancer le fragment de dialog.
     *
     *  la classe qui va gérer les callback
     *  les données facultatives qui peuvent être utilisées dans la gestion du callback
     */
    public void setCallback(IDialogCallback callback, Bundle callbackData) {
        setCallback(callback);
        this.callbackData = callbackData;
    }

    /**
     * Permet d'enregistrer un callback.
     * <p/>
     * Cette méthode doit être appelée avant de lancer le fragment de dialog.
     *
     *  la classe qui va gérer les callback
     */
    public void setCallback(IDialogCallback callback) {
        mCallback = callback;
    }


    public void setPrimaryColor(int primaryColor) {
        mPrimaryColor = primaryColor;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        text = getArguments().getString(TEXT_ARG, null);
        // When no label is supplied, the positive and negative buttons fall back to the library's
        // ok and cancel strings.
        positiveButton = getArguments().getString(POSITIVE_LABEL_ARG, getString(R.string.ok));
        negativeButton = getArguments().getString(NEGATIVE_LABEL_ARG, getString(R.string.cancel));
        neutralButton  = getArguments().getString(NEUTRAL_LABEL_ARG, null);
        // -1 means no color was supplied, and onShow then leaves the neutral button's default
        // color in place.
        neutralButtonColor = getArguments().getInt(NEUTRAL_LABEL_COLOR_ARG, -1);
        title = getArguments().getString(TITLE_ARG, null);
        initialInputIndex = getArguments().getInt(INPUT_INDEX_ARG, 0);
        // The cast is unchecked. A missing key gives null, which setInput treats like an empty
        // list.
        inputValues = (List<String>) getArguments().getSerializable(INPUT_VALUES_ARG);
        // Defaults to true, which inserts an empty entry at position 0 and shifts every supplied
        // value by one position.
        emptyAllowed = getArguments().getBoolean(EMPTY_ALLOWED_ARG, true);
        // Defaults to false, so back or an outside tap will not close the dialog unless the caller
        // opts in.
        isCancelable = getArguments().getBoolean(IS_CANCELABLE_ARG, false);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_spinner_dialog, null, false);

        // Without a title, the title and its separator are hidden together so no stray divider
        // line shows.
        if (null == title) {
            rootView.findViewById(R.id.title).setVisibility(View.GONE);
            rootView.findViewById(R.id.title_separator).setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
        // 0 means no primary color was set through setPrimaryColor.
        if (mPrimaryColor != 0) {
            ((TextView) rootView.findViewById(R.id.title)).setTextColor(mPrimaryColor);
            rootView.findViewById(R.id.title_separator).setBackgroundColor(mPrimaryColor);
        }

        if (null == text) {
            rootView.findViewById(R.id.text).setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.text)).setText(text);

        setInput();

        // The fragment and the builder must agree, because a DialogFragment overrides the dialog's
        // own cancelable flag.
        setCancelable(isCancelable);

        builder = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveButton, null)
                .setNegativeButton(negativeButton, null);

        if (neutralButton != null) {
            builder = builder.setNeutralButton(neutralButton, null);
        }

        final AlertDialog dialog = builder.create();
        // Buttons only exist once the dialog is shown, so listeners and colors are applied here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                if (mPrimaryColor != 0)
                    b.setTextColor(mPrimaryColor);

                b.setOnClickListener(view -> onSave());

                b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (mPrimaryColor != 0) {
                    b.setTextColor(mPrimaryColor);
                }
                b.setOnClickListener(view -> {
                    if (null != mCallback) {
                        Bundle cbData = new Bundle();
                        cbData.putBundle("callbackData", callbackData);
                        mCallback.onCancel();
                        // Both callback overloads fire, the plain one first, then the one carrying
                        // the caller's data under "callbackData".
                        mCallback.onCancel(cbData);
                    }
                    dismiss();
                });

                // With no neutral label this button is never added, so b may not be a usable
                // neutral button here.
                b = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                if (neutralButtonColor != -1) {
                    b.setTextColor(neutralButtonColor);
                }
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mCallback) {
                            Bundle cbData = new Bundle();
                            cbData.putBundle("callbackData", callbackData);
                            mCallback.onNeutral();
                            mCallback.onNeutral(cbData);
                        }
                        dismiss();
                    }
                });
            }
        });

        // Keeps the keyboard hidden, since the dialog only holds a spinner.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return dialog;
    }

    /**
     * Action when clicking on Save button.
     */

    private void onSave() {
        Bundle result = new Bundle();
        result.putInt("index", input.getSelectedItemPosition());
        // Throws if the spinner is empty, i.e. no values were given and emptyAllowed is false.
        result.putString("value", input.getSelectedItem().toString());
        result.putBundle("callbackData", callbackData);
        //noinspection deprecation
        if (null != mCallback) {
            mCallback.onSave(input.getSelectedItem().toString());
            mCallback.onSave(result);
        }
        dismiss();
    }


    private void setInput() {
        input = (Spinner) rootView.findViewById(R.id.input);
        prefix = (TextView) rootView.findViewById(R.id.prefix);
        List<String> values = new ArrayList<>();
        if (emptyAllowed) {
            values.add("");
        }
        if (inputValues != null && !inputValues.isEmpty()) {
            values.addAll(inputValues);
        }
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(), values);
        input.setAdapter(adapter);
        // -1 means nothing was saved; any saved position, 0 included, wins over the initial index.
        if (savedInputIndex != -1) {
            input.setSelection(savedInputIndex);
        } else {
            // initialInputIndex counts the empty entry when emptyAllowed is true. For example,
            // index 1 selects the first supplied value.
            input.setSelection(initialInputIndex, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only stored in the field, so it survives only when the instance is retained.
        savedInputIndex = input.getSelectedItemPosition();
    }

    /**
     * Keeps a retained dialog from being dismissed when its view is destroyed.
     */

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is torn down on rotation.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

}
