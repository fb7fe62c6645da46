/*
 * Shows one image by building an ImageViewerFragment from the launching intent's extras: a
 * comment, a creation date, and either a drawable resource id or a file path. The title is left
 * empty, and only the up button is handled, where it acts as back.
 */
package com.jalrino.hit_lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.ImageViewerFragment;

import java.util.Calendar;

public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ActionBar actionBar = getSupportActionBar();
        String title = "";
        setTitle(title);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        Fragment f = new ImageViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("comment", getIntent().getExtras().getString("comment"));
        // The creationDate extra, if present, must be a Calendar or this cast throws.
        bundle.putSerializable("creationDate", (Calendar) getIntent().getExtras().get("creationDate"));

        int drawable = getIntent().getExtras().getInt("drawable");
        // getInt returns 0 when the key is absent, so 0 means no drawable: an intent with only a
        // path shows the file, while one with a drawable id ignores any path.
        if (drawable == 0) {
            bundle.putString("path", getIntent().getExtras().getString("path"));
        } else {
            bundle.putInt("drawable", drawable);
        }

        f.setArguments(bundle);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Runs on every onCreate, including after recreation, so the fragment is rebuilt from the
        // intent each time.
        ft.replace(R.id.container, f).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ok = false;
        }
        return ok;
    }
}
