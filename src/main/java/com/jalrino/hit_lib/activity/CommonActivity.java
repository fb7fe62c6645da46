/*
 * Base activity that sets its content view from the layout a subclass supplies, hides the soft
 * keyboard by default, treats the home button as back, and mirrors titles into the support action
 * bar.
 */
package com.jalrino.hit_lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CommonActivity extends AppCompatActivity {
    protected Context mContext;
    protected CharSequence mTitle;

    @Override
    public void startActivity(Intent intent) {
        // A null intent is ignored silently instead of being passed to the framework.
        if (intent != null) {
            super.startActivity(intent);
        }
    }

    protected int getLayout(){
        // onCreate calls this, so a subclass that does not override it fails at creation with this
        // exception.
        throw new NullPointerException("getLayout() must be overrided");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mTitle = getTitle();
        setContentView(getLayout());
        getWindow().setSoftInputMode(getSoftInputMethod());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    protected int getSoftInputMethod() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
    }
}
