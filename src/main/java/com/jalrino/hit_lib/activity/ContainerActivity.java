/*
 * Base activity that hosts a single fragment, supplied by the subclass's getFragmentInstance,
 * inside R.id.container. onCreate sets the layout and enables the action bar's up button.
 * onPostCreate then either creates and adds the fragment on a fresh start or, after recreation,
 * finds the one the framework restored by its tag.
 */
package com.jalrino.hit_lib.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrino.hit_lib.R;

public abstract class ContainerActivity extends AppCompatActivity {

    protected Activity activity;
    protected Context context;
    protected Fragment mFragment;
    private CharSequence mTitle;
    private final String mTag = "fragment";

    protected int getLayout() {
        return R.layout.activity_container_simple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        int layoutId = getLayout();
        // A subclass that overrides getLayout to return 0 stops creation here instead of failing
        // later in setContentView.
        if (layoutId == 0) {
            throw new IllegalArgumentException("NO LAYOUT SPECIFIED");
        }
        setContentView(layoutId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        context = this;
        mTitle = getTitle();
    }

    protected abstract Fragment getFragmentInstance();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // On recreation the FragmentManager has already restored the fragment, so adding a fresh
        // one here would place a second instance over it.
        if (savedInstanceState == null) {
            mFragment = getFragmentInstance();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.container, mFragment, mTag).commit();
        } else {
            mFragment = getFragmentManager().findFragmentByTag(mTag);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
