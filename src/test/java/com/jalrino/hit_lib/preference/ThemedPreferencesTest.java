/*
 * Robolectric tests that load the caller_preferences screen into a PreferenceFragment, open each
 * preference by clicking its row in the settings list, and check what the dialog shows and what is
 * written to the default SharedPreferences. host() must run first because open() and stored() read
 * the fragment's view and activity. open() clicks the row and then drains the main looper so the
 * dialog exists before it is fetched. ok() presses the positive button and drains the looper
 * again, so stored values are in place before the assertions read them.
 */
package com.jalrino.hit_lib.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrino.hit_lib.FragmentHost;
import com.jalrino.hit_lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemedPreferencesTest {

    /**
     * The preference XML is inflated in onCreate, so the list rows exist by the time open() scans
     * the fragment's ListView.
     */
    public static class Settings extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.caller_preferences);
        }
    }

    /**
     * Callers use getView() and getActivity() on the result straight away, so they rely on
     * FragmentHost.show having attached the fragment and created its view.
     */
    private static Settings host() {
        Settings settings = new Settings();
        FragmentHost.show(FragmentHost.class, settings);
        return settings;
    }

    /** The user taps the preference's row in the settings list. */
    private static Dialog open(Settings settings, String key) {
        // android.R.id.list is the ListView that PreferenceFragment puts its preference rows in.
        ListView list = settings.getView().findViewById(android.R.id.list);
        // Every adapter position is scanned and each row whose key matches is clicked. If no row
        // has the key, nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // A fresh row view is built from the adapter to pass as the clicked view, and the
                // position doubles as the row id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Queued main-thread work runs here, so the dialog opened by the click is built before
        // getDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast assumes the key names a DialogPreference; any other preference type throws
        // ClassCastException.
        return ((android.preference.DialogPreference) settings.findPreference(key)).getDialog();
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the click handler finish persisting the value before the test
        // reads storage.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A dialog's button keeps a visible text color. */
    private static void assertVisible(Dialog dialog, int button) {
        // An alpha of 0 would mean a fully transparent text colour, which is what this helper
        // rules out.
        assertNotEquals(0, Color.alpha(((AlertDialog) dialog).getButton(button).getCurrentTextColor()));
    }

    private static SharedPreferences stored(Settings settings) {
        // Preferences persist to the host activity's default SharedPreferences, so this is where
        // each stored value is read back.
        return PreferenceManager.getDefaultSharedPreferences(settings.getActivity());
    }

    @Test
    public void textPreferenceShowsTitleValueAndUnitAndStoresWhatIsTyped() {
        Settings settings = host();
        // The value is seeded before the dialog opens so the edit text starts from storage.
        // commit() writes synchronously, so the value is there when open() runs.
        stored(settings).edit().putString("site", "Main depot").commit();
        Dialog dialog = open(settings, "site");
        assertEquals("Site", text(dialog, R.id.title));
        assertEquals(Color.parseColor("#1565C0"), ((TextView) dialog.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals("Main depot", text(dialog, R.id.edittext));
        assertEquals("depot", text(dialog, R.id.unit));
        ((EditText) dialog.findViewById(R.id.edittext)).setText("North depot");
        ok(dialog);
        assertEquals("North depot", stored(settings).getString("site", null));
    }

    @Test
    public void intPreferenceIsClampedToItsRange() {
        Settings settings = host();
        Dialog dialog = open(settings, "hours");
        EditText input = dialog.findViewById(R.id.edittext);
        // With nothing stored, the field shows the default of 8.
        assertEquals("8", input.getText().toString());
        assertEquals("h", text(dialog, R.id.unit));
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        input.setText("30");
        ok(dialog);
        // The typed 30 is above the range and is stored as the upper bound, 12.
        assertEquals(12, stored(settings).getInt("hours", 0));

        Dialog again = open(settings, "hours");
        ((EditText) again.findViewById(R.id.edittext)).setText("0");
        ok(again);
        // The typed 0 is below the range and is raised to the lower bound, 1.
        assertEquals(1, stored(settings).getInt("hours", 0));

        // With no range and no color, any number is kept and the buttons keep their colors.
        Dialog unbounded = open(settings, "breaks");
        assertVisible(unbounded, AlertDialog.BUTTON_POSITIVE);
        ((EditText) unbounded.findViewById(R.id.edittext)).setText("30");
        ok(unbounded);
        assertEquals(30, stored(settings).getInt("breaks", 0));
    }

    @Test
    public void passwordPreferenceMasksAndStores() {
        Settings settings = host();
        Dialog dialog = open(settings, "pin");
        EditText input = dialog.findViewById(R.id.edittext);
        // The input type combines the text class with the password variation, so the typed
        // characters are masked.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType());
        // The unit label is GONE here, so it takes no space in the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.unit).getVisibility());
        input.setText("4321");
        ok(dialog);
        assertEquals("4321", stored(settings).getString("pin", null));
    }

    @Test
    public void listPreferenceStoresTheTappedEntry() {
        Settings settings = host();
        Dialog dialog = open(settings, "mode");
        assertEquals("Send mode", text(dialog, R.id.title));
        ListView entries = dialog.findViewById(android.R.id.list);
        assertEquals(3, entries.getAdapter().getCount());
        assertEquals("TCP", entries.getAdapter().getItem(1));
        List<Object> offered = new ArrayList<>();
        // List.add returns true, so the listener accepts every change. A false return would stop
        // the value from being stored.
        settings.findPreference("mode").setOnPreferenceChangeListener((preference, value) -> offered.add(value));
        // Entry 1 is labelled TCP, but the value stored and offered to the listener is tcp, so
        // labels and stored values differ.
        entries.performItemClick(entries.getAdapter().getView(1, null, entries), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tcp", stored(settings).getString("mode", null));
        assertEquals(List.of("tcp"), offered);
        // Tapping an entry closes the dialog without any OK press.
        assertTrue(!dialog.isShowing());

        // The dialog for fallback_mode must still show a visible negative button.
        assertVisible(open(settings, "fallback_mode"), AlertDialog.BUTTON_NEGATIVE);
    }

    @Test
    public void switchPreferenceUsesTheLibrarysThumbAndTrack() {
        Settings settings = host();
        ListView list = settings.getView().findViewById(android.R.id.list);
        // Row 4 is picked by its position in caller_preferences, so reordering that XML moves the
        // switch to another row.
        View row = list.getAdapter().getView(4, null, list);
        Switch toggle = findSwitch(row);
        assertTrue(toggle.getThumbDrawable() instanceof StateListDrawable);
        assertTrue(toggle.getTrackDrawable() instanceof StateListDrawable);
        // Clicking the row flips the switch, and the new value true is stored under tracking.
        list.performItemClick(row, 4, 4);
        assertTrue(stored(settings).getBoolean("tracking", false));
    }

    /**
     * Searches depth-first in child order and returns the first Switch found, or null when the
     * tree has none.
     */
    private static Switch findSwitch(View view) {
        if (view instanceof Switch) return (Switch) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Switch found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
