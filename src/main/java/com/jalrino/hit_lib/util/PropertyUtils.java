/*
 * Keeps string key/value pairs in a private file in the app's files directory, so values survive
 * after the app stops. The constructor creates the file empty on first use, or reads it if it
 * already exists. Every getter reloads the file into the shared `properties` field before
 * answering. Every setter changes that field and then rewrites the whole file.
 */
package com.jalrino.hit_lib.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * This class allows to persist properties, and reload them even after the application has stopped
 */
public class PropertyUtils {
    /**
     * Passed to openFileInput/openFileOutput, which resolve it in the same files directory the
     * constructor checks.
     */
    private final String FILENAME;
    private final Context context;
    /**
     * Replaced as a whole by load and by persist(true), so callers must not hold on to it.
     */
    private Properties properties = new Properties();

    /**
     * Runs after persist(true) has reset the set and before it is stored, so keys put here form
     * the content of a newly created file.
     */
    private void setDefaultSettings() {
        // do nothing by default
    }

    public PropertyUtils(Context context, String fileName) throws IOException {
        this.context = context;
        this.FILENAME = fileName;

        // The existence check only holds if this path matches where openFileOutput writes, which
        // is getFilesDir.
        String filePath = context.getFilesDir().getPath() + "/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            this.persist(true);
        } else {
            this.load();
        }
    }

    private void persist(boolean isDefaultFile) throws IOException {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE overwrites the existing file, so the full set is written on every call.
            fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            if (isDefaultFile) {
                this.properties = new Properties();
                this.setDefaultSettings();
            }
            // Errors are logged and rethrown, so the caller learns that nothing was saved.
            this.properties.store(fos, null);
        } catch (Exception e) {
            LogUtils.e(e, "");
            throw new IOException(e);
        } finally {
            // A failure while closing also reaches the caller as an IOException.
            if (fos != null) fos.close();
        }
    }

    /**
     * Replaces the in-memory set with the file contents, so a key set but not yet persisted would
     * be lost. A failed read keeps the set as it was.
     */
    private void load() throws IOException {
        FileInputStream fis = null;
        try {
            // A missing file raises FileNotFoundException, which the catch below logs, leaving the
            // set unchanged.
            fis = context.openFileInput(FILENAME);
            Properties loaded = new Properties();
            loaded.load(fis);
            // Assigned only after a complete parse, so a read that fails halfway never replaces
            // the current set.
            this.properties = loaded;
        } catch (Exception e) {
            LogUtils.e(e, "");
        } finally {
            if (fis != null) fis.close();
        }
    }

    public List<String> getKeys() {
        try {
            // Only the close in load can throw here; any other read failure still returns the keys
            // already in memory.
            this.load();
            Enumeration<?> names = this.properties.propertyNames();
            List<String> keys = new ArrayList<>();
            while (names.hasMoreElements()) {
                // Properties is a Hashtable, so key order is unspecified, not insertion order. An
                // empty file gives an empty list, not null.
                keys.add(String.valueOf(names.nextElement()));
            }
            return keys;
        } catch (IOException e) {
            LogUtils.e(e, "");
        }
        return null;
    }

    public String getProperty(String key) {
        try {
            this.load();
            return properties.getProperty(key, null);
        } catch (IOException e) {
            LogUtils.e(e, "");
        }
        return null;
    }

    /**
     * Only the exact lowercase strings "true" and "false" map to a value. "TRUE", "1" or a missing
     * key all give null.
     */
    public Boolean getBooleanProperty(String key) {
        String value = this.getProperty(key);
        if (value != null) {
            if (value.equals("false")) {
                return Boolean.FALSE;
            }
            if (value.equals("true")) {
                return Boolean.TRUE;
            }
        }
        return null;
    }

    public List<String> getPropertyAsList(String key) {
        try {
            this.load();
            String value = this.properties.getProperty(key, "");

            // split drops trailing empty parts but keeps leading ones. For example, "a, b ,c"
            // gives [a, b, c], "a,b," gives [a, b] and ",a" gives ["", a].
            String[] valueSplit = value.split(",");

            ArrayList<String> valuesList = new ArrayList<>();
            for (String val : valueSplit) {
                valuesList.add(val.trim());
            }

            // A missing or empty value becomes [""] and returns null. A value of " " splits to ["
            // "], so it passes this test and returns a list holding one empty string.
            if (valueSplit.length == 1 && valueSplit[0].equals("")) {
                return null;
            } else {
                return valuesList;
            }
        } catch (IOException e) {
            LogUtils.e(e, "");
        }
        return null;
    }

    /**
     * Updates memory then rewrites the whole file; true means the file was written.
     */
    public boolean setProperty(String key, String value) {
        // The in-memory set is changed first. If persist fails and false is returned, the next
        // getter's load brings back the file contents and drops the change.
        this.properties.setProperty(key, value);
        try {
            this.persist(false);
            return true;
        } catch (IOException e) {
            LogUtils.e(e, "");
        }
        return false;
    }

    public Boolean removeProperty(String key) {
        // Removing a key that is absent still rewrites the file and returns true.
        this.properties.remove(key);
        try {
            this.persist(false);
            return true;
        } catch (IOException e) {
            LogUtils.e(e, "");
        }

        return false;
    }
}
