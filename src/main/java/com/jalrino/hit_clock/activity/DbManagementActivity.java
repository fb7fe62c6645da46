/*
 * Exports the SQLite database file and its shared-memory and write-ahead-log companions to
 * locations the user chooses. When started with the expected action, it locates the three files
 * and opens a system create-document picker for each file that exists, tagging the request with
 * that file's code. When a picker returns OK, onActivityResult maps the code back to its file and
 * copies it to the chosen URI, then shows a success or error toast. Any other action finishes
 * immediately.
 */
package com.jalrino.hit_clock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrino.hit_clock.BaseApplication;
import com.jalrino.hit_clock.BaseConfig;
import com.jalrino.hit_clock.R;
import com.jalrino.hit_lib.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user export the database files (db, db-shm, db-wal) to documents of their choice.
 */
public class DbManagementActivity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to pick
     * the source file.
     */
    private static final int CREATE_DATABASE_FILE = 1;
    private static final int CREATE_DATABASE_SHM_FILE = 2;
    private static final int CREATE_DATABASE_WAL_FILE = 3;

    private File dbFile;
    private File dbShmFile;
    private File dbWalFile;

    /**
     * target becomes the suggested document name. The initial-location extra is added only for a
     * non-null URI, and this activity always passes null.
     */
    private void createDatabaseFile(String target, int type, Uri uriToBeUsedAsinittialUri) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/x-sqlite3");
        intent.putExtra(Intent.EXTRA_TITLE, target);
        if (uriToBeUsedAsinittialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uriToBeUsedAsinittialUri);
        }

        startActivityForResult(intent, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker copies nothing, but the activity still falls through to
        // finish.
        if (resultCode == RESULT_OK) {
            File source = null;

            switch (requestCode) {
                case CREATE_DATABASE_FILE:
                    source = dbFile;
                    break;
                case CREATE_DATABASE_SHM_FILE:
                    source = dbShmFile;
                    break;
                case CREATE_DATABASE_WAL_FILE:
                    source = dbWalFile;
                    break;
            }

            if (source != null) {
                try {
                    FileUtils.copy(this, source, data.getData());

                    Toast.makeText(BaseApplication.getAppContext(), getString(R.string.copy_done), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Toast.makeText(BaseApplication.getAppContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        String action = getIntent().getAction();
        // Only this exact action proceeds, so launches without it close without touching any file.
        if (!"com.jalrino.hit_clock.prodRelease.ACTION_COPY_DB".equals(action)) {

            finish();
            return;
        }

        this.dbFile = getDatabasePath(BaseConfig.HITCLOCK_DATABASE_NAME + ".db");
        // The companion paths are derived from the main one; for example,
        // ".../HitClockDatabase.db" becomes ".../HitClockDatabase.db-shm".
        this.dbShmFile = new File(dbFile.getPath().replace(".db", ".db-shm"));
        this.dbWalFile = new File(dbFile.getPath().replace(".db", ".db-wal"));
        // Missing files are skipped, so only existing files get a picker and a request code.
        for (File source : new File[] {dbFile, dbShmFile, dbWalFile}) {
            if (!source.exists()) {
                continue;
            }

            int type = CREATE_DATABASE_FILE;

            // The code is chosen by suffix: "HitClockDatabase.db-wal" gets
            // CREATE_DATABASE_WAL_FILE, and the main file keeps the default.
            if (source.getName().endsWith("db-shm")) {
                type = CREATE_DATABASE_SHM_FILE;
            } else if (source.getName().endsWith("db-wal")) {
                type = CREATE_DATABASE_WAL_FILE;
            }

            // Suggests names such as "HitClock.prod.HitClockDatabase.db".
            createDatabaseFile("HitClock.prod." + source.getName(), type, null);
        }
    }
}
