/*
 * Exercises the library's base screens under Robolectric: the action-button fragment,
 * ContainerActivity and CommonActivity, the Bluetooth device chooser, the alert and edit dialog
 * fragments, and BaseActionBarHelper's routing to toolbar plugins. The nested classes are the
 * smallest concrete subclasses and test doubles the tests need. Each test builds its own activity
 * or fragment and checks views, results and recorded callbacks directly.
 */
package com.jalrino.hit_lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalrino.hit_lib.FragmentHost;
import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.activity.actionbar.BaseActionBarHelper;
import com.jalrino.hit_lib.activity.actionbar.IToolbarPlugin;
import com.jalrino.hit_lib.fragment.button.ActionButtonCallback;
import com.jalrino.hit_lib.fragment.button.ActionButtonFragment;
import com.jalrino.hit_lib.fragment.dialog.alert.SimpleAlertDialogFragment;
import com.jalrino.hit_lib.fragment.dialog.edit.SimpleEditDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Its only view is a TextView reading "inside", so a test can find the hosted content by its
     * text.
     */
    public static class Text extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setText("inside");
            return text;
        }
    }

    /** The callers of these base screens use a theme with an action bar. */
    public static class Container extends ContainerActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate; the tests later dereference
            // getSupportActionBar without a null check.
            setTheme(com.jalrino.hit_clock.R.style.AppTheme_ActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected Fragment getFragmentInstance() {
            return new Text();
        }
    }

    public static class Common extends CommonActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.jalrino.hit_clock.R.style.AppTheme_ActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayout() {
            return R.layout.activity_container_simple;
        }
    }

    /**
     * An empty subclass built by pickDevice, whose result code and intent are read through its
     * shadow.
     */
    public static class Devices extends SelectBluetoothDeviceDialog {
    }

    /**
     * ConfigArgs takes visibilities for delete, cancel and save in that order, so here cancel
     * starts GONE; the default labels are Delete and Save. The callback gets one call per click,
     * in click order. Changes made through getConfig are read back on the existing buttons only
     * after invalidate. hide and show toggle the whole root_layout.
     */
    @Test
    public void actionButtonsShowTheirConfigAndReportClicks() {
        ActionButtonFragment.ConfigArgs config = new ActionButtonFragment.ConfigArgs(RuntimeEnvironment.getApplication(), View.VISIBLE, View.GONE, View.VISIBLE);
        ActionButtonFragment buttons = ActionButtonFragment.newInstance(config);
        List<String> clicks = new ArrayList<>();
        buttons.setCallback(new ActionButtonCallback() {
            @Override
            public void onDelete() {
                clicks.add("delete");
            }

            @Override
            public void onCancel() {
                clicks.add("cancel");
            }

            @Override
            public void onSave() {
                clicks.add("save");
            }
        });
        FragmentHost.show(FragmentHost.class, buttons);
        View view = buttons.getView();
        Button delete = view.findViewById(R.id.delete), cancel = view.findViewById(R.id.cancel), save = view.findViewById(R.id.save);
        assertEquals("Delete", delete.getText().toString());
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals("Save", save.getText().toString());
        // performClick does not check visibility, so clicking the GONE cancel button is still
        // recorded.
        delete.performClick();
        cancel.performClick();
        save.performClick();
        assertEquals(List.of("delete", "cancel", "save"), clicks);

        buttons.getConfig().setText(ActionButtonFragment.ActionButton.SAVE, "Keep");
        buttons.getConfig().setVisibility(ActionButtonFragment.ActionButton.CANCEL, View.VISIBLE);
        buttons.invalidate();
        assertEquals("Keep", save.getText().toString());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        buttons.hide();
        assertEquals(View.GONE, view.findViewById(R.id.root_layout).getVisibility());
        buttons.show();
        assertEquals(View.VISIBLE, view.findViewById(R.id.root_layout).getVisibility());
    }

    /**
     * ContainerActivity puts the fragment's view as the first child of R.id.container, and
     * setTitle reaches the support action bar in both activities. CommonActivity is given a null
     * intent to start and must neither start anything nor throw. The Home menu item finishes it.
     */
    @Test
    public void containerAndCommonActivitiesHostTheirContent() {
        Container container = Robolectric.buildActivity(Container.class).setup().get();
        // Runs the pending fragment transaction so the fragment's view is attached before the
        // container's child is read.
        container.getFragmentManager().executePendingTransactions();
        TextView inside = (TextView) ((ViewGroup) container.findViewById(R.id.container)).getChildAt(0);
        assertEquals("inside", inside.getText().toString());
        assertTrue(container.getFragment() instanceof Text);
        container.setTitle("Orders");
        assertEquals("Orders", container.getSupportActionBar().getTitle().toString());

        Common common = Robolectric.buildActivity(Common.class).setup().get();
        assertTrue(common.findViewById(R.id.container) instanceof FrameLayout);
        common.setTitle("Settings");
        assertEquals("Settings", common.getSupportActionBar().getTitle().toString());
        common.startActivity(null);
        assertNull(shadowOf(common).getNextStartedActivity());
        shadowOf(common).clickMenuItem(android.R.id.home);
        assertTrue(common.isFinishing());
    }

    /**
     * Passes the currently chosen device by name in the currentDevice extra; the dialog matches
     * and returns names, not addresses.
     */
    private static Devices pickDevice(String current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Devices.class).putExtra("currentDevice", current);
        return Robolectric.buildActivity(Devices.class, intent).setup().get();
    }

    /**
     * Pairs two named devices on the shadow adapter, then opens the chooser four times. A known
     * current device is preselected, and OK returns its name in the device extra. Cancel returns
     * RESULT_CANCELED and finishes. An unknown name falls back to position 0. With Bluetooth
     * unsupported, the list is empty.
     */
    @Test
    public void theDeviceDialogListsPairedDevicesAndReturnsTheChoice() {
        // Reading bonded device names needs BLUETOOTH_CONNECT on recent API levels, so it is
        // granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        String[] names = {"Label printer", "Badge reader"};
        for (int i = 0; i < names.length; i++) {
            // The loop index completes the address, giving 00:11:22:33:44:50 and
            // 00:11:22:33:44:51; the LinkedHashSet keeps insertion order.
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:5" + i);
            shadowOf(device).setName(names[i]);
            paired.add(device);
        }
        shadowOf(adapter).setBondedDevices(paired);

        Devices dialog = pickDevice("Badge reader");
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = shown.findViewById(R.id.spinner_devices);
        assertEquals(2, spinner.getCount());
        assertEquals("Badge reader", spinner.getSelectedItem());
        assertEquals(dialog.getString(R.string.bluetooth), ((TextView) shown.findViewById(R.id.title)).getText().toString());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("Badge reader", shadowOf(dialog).getResultIntent().getStringExtra("device"));

        Devices cancelled = pickDevice("Badge reader");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());

        pickDevice("Unpaired headset");
        Spinner first = ShadowDialog.getLatestDialog().findViewById(R.id.spinner_devices);
        assertEquals(0, first.getSelectedItemPosition());

        // Set only before the last opening, since the earlier ones need a working adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        pickDevice(null);
        assertEquals(0, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_devices)).getCount());
    }

    /**
     * The alert's buttons must get a visible text color from the theme. The edit dialog must then
     * keep what the user typed across a recreate of its host activity.
     */
    @Test
    public void dialogsKeepReadableButtonsAndTypedText() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SimpleAlertDialogFragment.getInstance("Leave", "Sure?", "Yes", "No", null).show(controller.get().getFragmentManager(), "alert");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // An alpha of 0 would be fully transparent text, so any nonzero alpha shows the label is
        // drawn.
        assertNotEquals(0, Color.alpha(alert.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor()));
        assertNotEquals(0, Color.alpha(alert.getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor()));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // In previous-value mode, text typed before a rotation is kept.
        Bundle args = new Bundle();
        // The dialog starts from "8"; after "12" is typed and the activity is recreated, the field
        // must show 12 rather than revert to 8.
        args.putString(SimpleEditDialogFragment.INPUT_TEXT_ARG, "8");
        args.putBoolean(SimpleEditDialogFragment.SHOW_PREVIOUS_VALUE, true);
        SimpleEditDialogFragment edit = new SimpleEditDialogFragment();
        edit.setArguments(args);
        edit.show(controller.get().getFragmentManager(), "edit");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.getDialog().findViewById(R.id.input)).setText("12");
        controller.recreate();
        // Lets the restored dialog finish showing before its field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", ((EditText) edit.getDialog().findViewById(R.id.input)).getText().toString());
    }

    /**
     * Records each callback as a string, in arrival order. onOptionsItemSelected claims only item
     * id 7, so the test can see which plugins an item reached.
     */
    static class Recorder implements IToolbarPlugin {
        final List<String> events = new ArrayList<>();

        public void setActionBarShownStatus(String menuItem, Boolean shown) {
            events.add(menuItem + "=" + shown);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode);
        }

        public void onSaveInstanceState(Bundle outState) {
            events.add("save");
        }

        public void onRestoreInstanceState(Bundle savedInstanceState) {
            events.add("restore");
        }

        public void organizedMenu(Menu menu) {
            events.add("menu");
        }

        public boolean onOptionsItemSelected(MenuItem item, ActionBarDrawerToggle toggle) {
            events.add("item " + item.getItemId());
            return item.getItemId() == 7;
        }
    }

    /**
     * Adds each plugin to the inherited pluginList in argument order, which the test relies on to
     * see the first plugin consulted before the second.
     */
    static class Helper extends BaseActionBarHelper {
        Helper(Activity activity, IToolbarPlugin... plugins) {
            super(activity);
            for (IToolbarPlugin plugin : plugins) pluginList.add(plugin);
        }
    }

    /**
     * Home goes to the drawer toggle and returns true without reaching any plugin. Other items go
     * to the plugins in order until one returns true: item 7 stops at the first plugin, while item
     * 8 passes through both and the helper returns false. The remaining calls reach every plugin.
     */
    @Test
    public void theActionBarHelperGivesHomeToTheDrawerAndTheRestToItsPlugins() {
        FragmentHost host = FragmentHost.show(FragmentHost.class, new Text());
        // A DrawerLayout with a full-size content child and a 200-pixel start drawer gives the
        // toggle a real drawer; -1 is MATCH_PARENT.
        DrawerLayout drawer = new DrawerLayout(host);
        View menuPanel = new FrameLayout(host);
        drawer.addView(new FrameLayout(host), new DrawerLayout.LayoutParams(-1, -1));
        drawer.addView(menuPanel, new DrawerLayout.LayoutParams(200, -1, Gravity.START));
        host.setContentView(drawer);
        // The two string ids are the toggle's accessibility descriptions for opening and closing
        // the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(host, drawer, R.string.ok, R.string.cancel);

        Recorder first = new Recorder(), second = new Recorder();
        Helper helper = new Helper(host, first, second);
        assertTrue(helper.onOptionsItemSelected(new RoboMenuItem(android.R.id.home), toggle));
        assertTrue(first.events.isEmpty());

        assertTrue(helper.onOptionsItemSelected(new RoboMenuItem(7), toggle));
        assertFalse(helper.onOptionsItemSelected(new RoboMenuItem(8), toggle));
        helper.setActionBarShownStatus("VALIDATE", true);
        helper.onActivityResult(3, Activity.RESULT_OK, null);
        helper.onSaveInstanceState(new Bundle());
        helper.onRestoreInstanceState(new Bundle());
        helper.organizedMenu(null);
        assertEquals(List.of("item 7", "item 8", "VALIDATE=true", "result 3", "save", "restore", "menu"), first.events);
        assertEquals(List.of("item 8", "VALIDATE=true", "result 3", "save", "restore", "menu"), second.events);
    }
}
