/*
 * No-op base implementation of IDialogCallback that only keeps the fragment and argument bundle
 * handed to it. Every event method is empty, so a caller can subclass it and override just the
 * events it cares about.
 */
package com.jalrino.hit_lib.fragment.dialog;

import android.app.Fragment;
import android.os.Bundle;

public class DialogCallback implements IDialogCallback {

    /**
     * SimpleAlertDialogFragment.setCallback sets this to the dialog using this callback; it stays
     * null until that happens.
     */
    private Fragment fragment;
    private Bundle args;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setArgs(Bundle args) {
        this.args = args;
    }

    @Override
    public Bundle getArgs() {
        return args;
    }

    @Override
    public void onSave() {

    }

    @Override
    public void onSave(String result) {

    }

    @Override
    public void onSave(Bundle result) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCancel(Bundle result) {

    }

    @Override
    public void onNeutral() {

    }

    @Override
    public void onNeutral(Bundle result) {

    }

    @Override
    public void onDestroy() {

    }
}
