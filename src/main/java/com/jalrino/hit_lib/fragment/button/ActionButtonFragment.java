/*
 * Shows a bar of delete, cancel and save buttons, each styled by a serializable ConfigArgs:
 * visibility, text, left icon and background color. newInstance stores the config in the
 * arguments. onCreate reads it from the arguments on first creation and from saved state
 * afterward, and onSaveInstanceState writes it back. onViewCreated applies the config through
 * invalidate. Button clicks go to the optional callback, and hide and show toggle the whole bar.
 */
package com.jalrino.hit_lib.fragment.button;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.util.LogUtils;

import java.io.Serializable;

public class ActionButtonFragment extends Fragment
{
    private LinearLayout rootLayout;
    private Button delete;
    private Button cancel;
    private Button save;

    private ConfigArgs config;

    /**
     * Not written to saved state, so it must be set again after recreation. While it is null,
     * clicks do nothing.
     */
    private IActionButtonCallback mCallback;

    public static ActionButtonFragment newInstance(ConfigArgs config)
    {
        // The config is required because every styling step reads it.
        if (config == null)
            throw new IllegalArgumentException("config cannot be null");

        ActionButtonFragment fragment = new ActionButtonFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * May be called before or after the view exists, since the listeners read the field only when
     * a click happens.
     */
    public void setCallback(IActionButtonCallback callback)
    {
        mCallback = callback;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Serializes the current object, so changes made through getConfig setters survive
        // recreation.
        outState.putSerializable("config", config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A null saved state means first creation, so the config comes from the newInstance
        // arguments.
        if (savedInstanceState == null)
        {
            config = (ConfigArgs)getArguments().getSerializable("config");
        }
        else
        {
            config = (ConfigArgs)savedInstanceState.getSerializable("config");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_action_button, container, false);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        delete = (Button) view.findViewById(R.id.delete);
        cancel = (Button) view.findViewById(R.id.cancel);
        save = (Button) view.findViewById(R.id.save);

        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallback != null)
                    mCallback.onDelete();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallback != null)
                    mCallback.onCancel();
            }
        });

        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallback != null)
                    mCallback.onSave();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has looked up the buttons, which invalidate needs.
        invalidate();
    }

    /**
     * Returns the live config. Changes made to it appear on screen only after invalidate is
     * called.
     */
    public ConfigArgs getConfig()
    {
        return config;
    }

    /**
     * With INVISIBLE the bar keeps its space; with GONE it is removed from layout. Needs the view
     * to exist.
     */
    public void hide()
    {
        rootLayout.setVisibility(config.hideMode);
    }

    public void show()
    {
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reapplies all four aspects from the config, so it works only while the view exists.
     */
    public void invalidate()
    {
        setVisibility();
        setText();
        setDrawable();
        setBackgroundColor();
    }

    private void setVisibility()
    {
        delete.setVisibility(config.deleteVisibility);
        cancel.setVisibility(config.cancelVisibility);
        save.setVisibility(config.saveVisibility);
    }

    private void setText()
    {
        delete.setText(config.deleteText);
        cancel.setText(config.cancelText);
        save.setText(config.saveText);
    }

    private void setDrawable()
    {
        // A drawable id of 0 means no icon. The default config gives cancel no icon this way.
        delete.setCompoundDrawablesWithIntrinsicBounds(config.deleteDrawable, 0, 0, 0);
        cancel.setCompoundDrawablesWithIntrinsicBounds(config.cancelDrawable, 0, 0, 0);
        save.setCompoundDrawablesWithIntrinsicBounds(config.saveDrawable, 0, 0, 0);
    }

    private void setBackgroundColor()
    {
        // The config holds color resource ids, not ARGB values; an unknown id makes getColor
        // throw.
        delete.setBackgroundColor(getResources().getColor(config.deleteBgColor));
        cancel.setBackgroundColor(getResources().getColor(config.cancelBgColor));
        save.setBackgroundColor(getResources().getColor(config.saveBgColor));
    }

    public enum ActionButton
    {
        DELETE,
        CANCEL,
        SAVE
    }

    /**
     * Serializable so it can travel in the arguments and in saved state. The constructor and
     * setters share the same validation.
     */
    public static class ConfigArgs implements Serializable
    {
        private int deleteVisibility;
        private int cancelVisibility;
        private int saveVisibility;
        private int hideMode;

        private String deleteText;
        private String cancelText;
        private String saveText;

        private int deleteDrawable;
        private int cancelDrawable;
        private int saveDrawable;

        private int deleteBgColor;
        private int cancelBgColor;
        private int saveBgColor;

        private int[] visibilityValues = new int[]{View.VISIBLE, View.INVISIBLE, View.GONE};
        private int[] hideModeValues = new int[]{View.INVISIBLE, View.GONE};

        public ConfigArgs(int deleteVisibility, int cancelVisibility, int saveVisibility, int hideMode, String deleteTitle, String cancelTitle, String saveTitle, int deleteDrawable, int cancelDrawable, int saveDrawable, int deleteBgColor, int cancelBgColor, int saveBgColor)
        {
            // Each value goes through its setter, so a bad visibility or hide mode throws
            // IllegalArgumentException during construction.
            setVisibility(ActionButton.DELETE, deleteVisibility);
            setVisibility(ActionButton.CANCEL, cancelVisibility);
            setVisibility(ActionButton.SAVE, saveVisibility);
            setHideMode(hideMode);
            setText(ActionButton.DELETE, deleteTitle);
            setText(ActionButton.CANCEL, cancelTitle);
            setText(ActionButton.SAVE, saveTitle);
            setDrawable(ActionButton.DELETE, deleteDrawable);
            setDrawable(ActionButton.CANCEL, cancelDrawable);
            setDrawable(ActionButton.SAVE, saveDrawable);
            setBackgroundColor(ActionButton.DELETE, deleteBgColor);
            setBackgroundColor(ActionButton.CANCEL, cancelBgColor);
            setBackgroundColor(ActionButton.SAVE, saveBgColor);
        }

        public ConfigArgs(Context context, int deleteVisibility, int cancelVisibility, int saveVisibility)
        {
            // Defaults: hide mode GONE, labels from string resources, icons on delete and save
            // only, and red, orange and green backgrounds.
            this(deleteVisibility, cancelVisibility, saveVisibility, View.GONE, context.getString(R.string.delete), context.getString(R.string.cancel), context.getString(R.string.save_short), R.drawable.ic_action_delete_white, 0, R.drawable.ic_action_done_white, R.color.red, R.color.orange, R.color.green);
        }

        /**
         * Linear scan; returns false for an empty array.
         */
        private boolean in(int intToCheck, int[] ints)
        {
            for (int i : ints)
            {
                if (i == intToCheck)
                    return true;
            }
            return false;
        }

        /**
         * Throws on null and otherwise returns nothing.
         */
        private void isButtonIdValid(ActionButton buttonId)
        {
            if (buttonId == null)
                throw new IllegalArgumentException("buttonId cannot be null");
        }

        public void setVisibility(ActionButton buttonId, int visiblity)
        {
            isButtonIdValid(buttonId);

            // For example, 42 is rejected because it is not VISIBLE, INVISIBLE or GONE.
            if (!in(visiblity, visibilityValues))
                throw new IllegalArgumentException("visiblity must be: [View.VISIBLE | View.INVISIBLE | View.GONE]");

            if (buttonId == ActionButton.DELETE)
                deleteVisibility = visiblity;
            else if (buttonId == ActionButton.CANCEL)
                cancelVisibility = visiblity;
            else if (buttonId == ActionButton.SAVE)
                saveVisibility = visiblity;
        }

        /**
         * Only VISIBLE counts as true; INVISIBLE and GONE both give false. A null id is logged and
         * returns false instead of throwing.
         */
        public boolean isVisible(ActionButton buttonId)
        {
            try
            {
                isButtonIdValid(buttonId);

                if (buttonId == ActionButton.DELETE)
                    return deleteVisibility == View.VISIBLE;
                else if (buttonId == ActionButton.CANCEL)
                    return cancelVisibility == View.VISIBLE;
                else if (buttonId == ActionButton.SAVE)
                    return saveVisibility == View.VISIBLE;
            }
            catch (Exception e)
            {
                LogUtils.e(e, "");
            }
            return false;
        }

        /**
         * The title itself is not checked, so null is stored as is.
         */
        public void setText(ActionButton buttonId, String title)
        {
            isButtonIdValid(buttonId);

            if (buttonId == ActionButton.DELETE)
                deleteText = title;
            else if (buttonId == ActionButton.CANCEL)
                cancelText = title;
            else if (buttonId == ActionButton.SAVE)
                saveText = title;
        }

        public void setDrawable(ActionButton buttonId, int drawable)
        {
            isButtonIdValid(buttonId);

            if (buttonId == ActionButton.DELETE)
                deleteDrawable = drawable;
            else if (buttonId == ActionButton.CANCEL)
                cancelDrawable = drawable;
            else if (buttonId == ActionButton.SAVE)
                saveDrawable = drawable;
        }

        /**
         * Expects a color resource id, because the fragment resolves it through getResources.
         */
        public void setBackgroundColor(ActionButton buttonId, int bgColor)
        {
            isButtonIdValid(buttonId);

            if (buttonId == ActionButton.DELETE)
                deleteBgColor = bgColor;
            else if (buttonId == ActionButton.CANCEL)
                cancelBgColor = bgColor;
            else if (buttonId == ActionButton.SAVE)
                saveBgColor = bgColor;
        }

        public void setHideMode(int mode)
        {
            // VISIBLE is rejected, so hide always hides the bar.
            if (!in(mode, hideModeValues))
                throw new IllegalArgumentException("hideMode must be: [View.INVISIBLE | View.GONE]");

            hideMode = mode;
        }
    }
}
