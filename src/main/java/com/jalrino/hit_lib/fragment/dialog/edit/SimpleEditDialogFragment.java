/*
 * Shows a one-field input dialog whose title, text, input type, length limit, prefix, suffix and
 * up to three buttons all come from the argument bundle. onCreateDialog reads the arguments,
 * setInput prepares the EditText, and the show listener attaches button handlers. Those handlers
 * validate the input, report to the IDialogCallback and then dismiss. The optional callbackData
 * bundle from setCallback is echoed back inside every result bundle. Typed text survives
 * re-creation through a field written in onSaveInstanceState, which depends on the fragment being
 * retained.
 */
package com.jalrino.hit_lib.fragment.dialog.edit;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.dialog.IDialogCallback;
import com.jalrino.hit_lib.util.StringUtils;

public class SimpleEditDialogFragment extends DialogFragment {

    /**
     * Read in onCreate and onCreateDialog without a null check on getArguments(), so setArguments
     * must be called before the fragment is created.
     */
    public static final String TITLE_ARG = "title";
    public static final String TEXT_ARG = "text";
    public static final String INPUT_TYPE_ARG = "inputType";
    public static final String HINT_ARG = "hint";
    public static final String INPUT_TEXT_ARG = "inputText";
    public static final String INPUT_TEXT_SIZE_LIMIT_ARG = "inputTextSizeLimit";
    public static final String EMPTY_ALLOWED_ARG = "emptyAllowed";
    public static final String DISPLAYED_LINES_ARG = "lines";
    public static final String POSITIVE_LABEL_ARG = "positive";
    public static final String NEGATIVE_LABEL_ARG = "negative";
    public static final String NEUTRAL_LABEL_ARG = "neutral";
    public static final String NEUTRAL_LABEL_COLOR_ARG = "neutralColor";
    public static final String IS_CANCELABLE_ARG = "isCancelable";
    public static final String IS_RETAINABLE_ARG = "isRetainable";
    public static final String INPUT_TEXT_SUFFIX_ARG = "inputTextSuffix";
    public static final String INPUT_TEXT_PREFIX_ARG = "inputTextPrefix";
    public static final String SHOW_PREVIOUS_VALUE = "showPreviousValue";

    /**
     * Accepted values of INPUT_TYPE_ARG, matched in setInput. Any other string leaves the layout's
     * own input type in place.
     */
    public static final String INPUT_TYPE_TEXT_MULTI_LINE = "textMultiLine";
    public static final String INPUT_TYPE_EMAIL = "email";
    public static final String INPUT_TYPE_NUMBER_SIGNED = "number|numberSigned";
    public static final String INPUT_TYPE_NUMBER_DECIMAL_SIGNED = "numberDecimal|numberSigned";
    public static final String INPUT_TYPE_NUMBER = "number";
    public static final String INPUT_TYPE_NUMBER_DECIMAL = "numberDecimal";

    /**
     * When true with the number or numberDecimal type, the prefix shows a minus sign, while the
     * field itself only accepts unsigned input.
     */
    public static final String INPUT_TYPE_NUMBER_FORCE_NEGATIVE_ARG = "numberForceNegative";

    private View rootView;
    private AlertDialog.Builder builder;
    private String title, text, inputType, hint, initialInputText, positiveButton, negativeButton, neutralButton;
    private int inputTextSizeLimit, displayedLines, neutralButtonColor;
    /**
     * savedInputText holds the field's text from the last onSaveInstanceState and takes priority
     * over the initial text when the input is rebuilt.
     */
    private String savedInputText, prefixValue, suffixValue;
    private boolean emptyAllowed, isCancelable, numberForceNegative,showPreviousValue;
    private EditText input;
    /**
     * Returned under the key "callbackData" in every save, cancel and neutral result bundle; it is
     * null when none was given.
     */
    private Bundle callbackData;
    private TextView prefix, suffix;
    private IDialogCallback mCallback;
    private int mPrimaryColor;

    public SimpleEditDialogFragment() {
        // EMPTY CONSTRUCTOR
    }

    /**
     * Unlike the alert dialog, this does not pass the fragment to the callback, so the callback's
     * getFragment is left as it was.
     */
    public void setCallback(IDialogCallback callback) {
        mCallback = callback;
    }

    public void setPrimaryColor(int primaryColor){
        mPrimaryColor = primaryColor;
    }

    /**
     * The bundle is put as given into the save, cancel and neutral result bundles.
     */
    public void setCallback(IDialogCallback callback, Bundle bundle) {
        setCallback(callback);
        callbackData = bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained by default, so the callback, the saved text and the colors survive re-creation.
        setRetainInstance(getArguments().getBoolean(IS_RETAINABLE_ARG, true));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        text = getArguments().getString(TEXT_ARG, null);
        // Only the positive button gets a default label. Negative and neutral stay null unless
        // given, and a null label leaves that button out of the builder.
        positiveButton = getArguments().getString(POSITIVE_LABEL_ARG, getString(R.string.ok));
        negativeButton = getArguments().getString(NEGATIVE_LABEL_ARG, null);
        neutralButton = getArguments().getString(NEUTRAL_LABEL_ARG, null);
        neutralButtonColor = getArguments().getInt(NEUTRAL_LABEL_COLOR_ARG, -1);
        title = getArguments().getString(TITLE_ARG, null);
        inputType = getArguments().getString(INPUT_TYPE_ARG, null);
        hint = getArguments().getString(HINT_ARG, null);
        initialInputText = getArguments().getString(INPUT_TEXT_ARG, null);
        // Defaults are at most 256 characters, empty input allowed, and 4 visible lines for the
        // multi-line type.
        inputTextSizeLimit = getArguments().getInt(INPUT_TEXT_SIZE_LIMIT_ARG, 256);
        emptyAllowed = getArguments().getBoolean(EMPTY_ALLOWED_ARG, true);
        displayedLines = getArguments().getInt(DISPLAYED_LINES_ARG, 4);
        isCancelable = getArguments().getBoolean(IS_CANCELABLE_ARG, false);
        numberForceNegative = getArguments().getBoolean(INPUT_TYPE_NUMBER_FORCE_NEGATIVE_ARG, false);
        prefixValue = getArguments().getString(INPUT_TEXT_PREFIX_ARG, null);
        suffixValue = getArguments().getString(INPUT_TEXT_SUFFIX_ARG, null);
        showPreviousValue = getArguments().getBoolean(SHOW_PREVIOUS_VALUE, false);

        // --- inflate the layout and reference correct fields ---

        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_dialog, null, false);

        if (title == null) {
            rootView.findViewById(R.id.title).setVisibility(View.GONE);
            rootView.findViewById(R.id.title_separator).setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
        if(mPrimaryColor != 0){
            ((TextView) rootView.findViewById(R.id.title)).setTextColor(mPrimaryColor);
            rootView.findViewById(R.id.title_separator).setBackgroundColor(mPrimaryColor);
        }
        if (text == null) {
            rootView.findViewById(R.id.text).setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.text)).setText(text);

        // The previous-value row is hidden unless requested, but its text is set either way.
        if (!showPreviousValue) rootView.findViewById(R.id.current_value_layout).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.current_value)).setText(initialInputText);

        // Must come after the arguments are read and the layout is inflated, because it uses
        // rootView and the parsed fields.
        setInput();

        setCancelable(isCancelable);

        builder = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveButton, null);

        if (negativeButton != null) {
            builder = builder.setNegativeButton(negativeButton, null);
        }
        if (neutralButton != null) {
            builder = builder.setNeutralButton(neutralButton, null);
        }

        final AlertDialog dialog = builder.create();

        // The real handlers replace AlertDialog's default click handling, which keeps the dialog
        // open when validation fails.
        dialog.setOnShowListener(di -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (mPrimaryColor != 0) positiveButton.setTextColor(mPrimaryColor);
            positiveButton.setOnClickListener(view -> {
                // With empty input allowed, only the email type is checked, so empty text still
                // goes through the email check. Otherwise empty text fails with the
                // mandatory-field error first. For example, with emptyAllowed false, email type
                // and text "x", the empty test passes and StringUtils.isAValidEmail then decides.
                if (emptyAllowed) {
                    if (INPUT_TYPE_EMAIL.equals(inputType)) {
                        if (StringUtils.isAValidEmail(input.getText())) {
                            onSave();
                        } else {
                            // The error appears on the field and the dialog stays open so the user
                            // can correct it.
                            input.setError(getString(R.string.invalid_mail_address));
                        }
                    } else {
                        onSave();
                    }
                } else if (!input.getText().toString().isEmpty()) {
                    if (INPUT_TYPE_EMAIL.equals(inputType)) {
                        if (StringUtils.isAValidEmail(input.getText())) {
                            onSave();
                        } else {
                            input.setError(getString(R.string.invalid_mail_address));
                        }
                    } else {
                        onSave();
                    }
                } else {
                    input.setError(getString(R.string.mandatory_field));
                }
            });

            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (mPrimaryColor != 0) negativeButton.setTextColor(mPrimaryColor);
            negativeButton.setOnClickListener(view -> {
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    // callbackData is put in even when null. Both cancel overloads fire, the
                    // no-argument one first.
                    bundle.putBundle("callbackData", callbackData);
                    mCallback.onCancel();
                    mCallback.onCancel(bundle);
                }
                dismiss();
            });

            Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            // Unlike the alert dialog's color keys, this value is applied directly as a color
            // rather than a resource id, and only when the key is present.
            if (getArguments().containsKey(NEUTRAL_LABEL_COLOR_ARG)) neutralButton.setTextColor(neutralButtonColor);
            neutralButton.setOnClickListener(view -> {
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBundle("callbackData", callbackData);
                    mCallback.onNeutral();
                    mCallback.onNeutral(bundle);
                }
                dismiss();
            });
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    /**
     * Reports the text twice, first as a plain string and then in a bundle under TEXT_ARG together
     * with callbackData. The dialog is dismissed even when there is no callback.
     */
    private void onSave(){
        Bundle bundle = new Bundle();
        bundle.putString(TEXT_ARG, input.getText().toString());
        bundle.putBundle("callbackData", callbackData);
        if (mCallback != null) {
            mCallback.onSave(input.getText().toString());
            mCallback.onSave(bundle);
        }
        dismiss();
    }

    /**
     * The prefix is decided in steps, each overriding the one before: the given prefix, then the
     * new-value label in previous-value mode, then a minus sign for forced-negative numbers.
     */
    private void setInput() {
        input = rootView.findViewById(R.id.input);
        prefix = rootView.findViewById(R.id.prefix);
        suffix = rootView.findViewById(R.id.suffix);

        // Text saved by onSaveInstanceState wins over the initial text, so what the user typed
        // comes back when a retained instance rebuilds its dialog.
        if (savedInputText != null) {
            input.setText(savedInputText);
        } else {
            input.setText(initialInputText);
        }

        prefix.setText(prefixValue);

        // In previous-value mode the old value sits in its own row, so the field starts empty,
        // unless typed text was restored, and the prefix becomes a label, replacing any given
        // prefix.
        if(showPreviousValue){
            prefix.setText(getString(R.string.edit_dialog_new_value));
            if (savedInputText == null) input.setText(null);
        }

        // Only the unsigned number types get the forced minus; with the signed types the user
        // types the sign.
        if(numberForceNegative && (inputType.equals(INPUT_TYPE_NUMBER) || inputType.equals(INPUT_TYPE_NUMBER_DECIMAL))){
            prefix.setText("-");
        }

        suffix.setText(suffixValue);
        input.requestFocus();
        // Puts the cursor after the prefilled text. This runs before the length filter is set, and
        // a filter only acts on later edits, so an initial text over the limit is not cut.
        input.setSelection(input.getText().length());
        input.setHint(hint);
        InputFilter[] filters = new InputFilter[1];
        // Replaces any filters from the layout with just the length limit, 256 characters by
        // default.
        filters[0] = new InputFilter.LengthFilter(inputTextSizeLimit);
        input.setFilters(filters);
        if (inputType != null) {
            switch (inputType) {
                case INPUT_TYPE_EMAIL:
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case INPUT_TYPE_NUMBER:
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case INPUT_TYPE_NUMBER_DECIMAL:
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case INPUT_TYPE_NUMBER_DECIMAL_SIGNED:
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    break;
                case INPUT_TYPE_NUMBER_SIGNED:
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    break;
                // The multi-line type is the only one that uses displayedLines and turns on the
                // vertical scroll bar.
                case INPUT_TYPE_TEXT_MULTI_LINE:
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    input.setVerticalScrollBarEnabled(true);
                    input.setVerticalFadingEdgeEnabled(false);
                    input.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
                    input.setLines(displayedLines);
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept in a field rather than in outState, so the text only comes back when the same
        // retained instance rebuilds its dialog.
        savedInputText = input.getText().toString();
    }

    @Override
    public void onDestroyView() {
        // Same retained-dialog handling as the alert dialog: without a dismiss message, tearing
        // down the view does not dismiss the retained fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
