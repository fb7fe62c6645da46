/*
 * Hosts a DrawingFragment and returns the drawing to its caller. The launching intent must carry
 * extras with a title, an output path, an optional settings intent and an optional trim flag.
 * Choosing validate asks the fragment to save the drawing to that path. The activity then finishes
 * with RESULT_OK or RESULT_CANCELED, depending on whether the save succeeded, and always includes
 * the path in the result.
 */
package com.jalrino.hit_lib.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.DrawingFragment;

public class DrawingActivity extends AppCompatActivity {

    private DrawingFragment f;
    private String fragmentTag;
    private Intent settingsIntent;
    private String path;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        // getExtras must not be null here, so the activity cannot be started without extras.
        String title = getIntent().getExtras().getString("title");
        setTitle(title);

        settingsIntent = getIntent().getExtras().getParcelable("settingsIntent");
        path = getIntent().getExtras().getString("path");
        fragmentTag = "form";
        // After recreation the existing fragment is found by its tag rather than a second one
        // being added.
        if (savedInstanceState != null) {
            f = (DrawingFragment) getFragmentManager().findFragmentByTag(fragmentTag);
        } else {
            // The trim flag is only read when the fragment is first built, and it defaults to
            // false.
            f = DrawingFragment.newInstance(getIntent().getBooleanExtra("trim", false));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.container, f, fragmentTag).commit();
        }
    }

    protected int getLayout() {
        return R.layout.activity_container_no_drawer;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.drawing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            super.onBackPressed();
            return true;

        } else if (itemId == R.id.validate) {
            validate();
            return true;
        } else if (itemId == R.id.settings) {
            Intent i = settingsIntent;
            // Without a settings intent the item is still reported as handled but does nothing.
            if (i != null) {
                startActivity(i);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void validate() {
        Toast.makeText(this, getString(R.string.processing_bitmap), Toast.LENGTH_SHORT).show();
        boolean ok = f.persistDraw(path);
        // For example, a failed save gives RESULT_CANCELED, yet the path extra is still included.
        int status = (ok ? RESULT_OK : RESULT_CANCELED);
        Intent data = new Intent();
        data.putExtra("path", path);
        setResult(status, data);
        finish();
    }
}
