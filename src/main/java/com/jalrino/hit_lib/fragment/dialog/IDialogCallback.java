/*
 * Contract the dialog fragments use to report button results and teardown. It also has accessors
 * for an attached fragment and an argument bundle.
 */
package com.jalrino.hit_lib.fragment.dialog;

import android.app.Fragment;
import android.os.Bundle;

public interface IDialogCallback {
    void setFragment(Fragment fragment);

    void setArgs(Bundle args);

    Fragment getFragment();

    Bundle getArgs();

    void onSave();

    void onSave(String result);

    void onSave(Bundle result);

    void onCancel();

    void onCancel(Bundle bundle);

    void onNeutral();

    void onNeutral(Bundle bundle);

    void onDestroy();
}
