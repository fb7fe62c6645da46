/*
 * Runs an activity whose only visible content is an alert dialog listing the names of paired
 * Bluetooth devices in a spinner, and hands the chosen name back to the caller. onCreate inflates
 * the layout, tints the title from the "primaryColor" extra, builds and shows the dialog, then
 * setInput fills the spinner and preselects the "currentDevice" extra. OK finishes with RESULT_OK
 * and the name in the "device" extra, while Cancel and any other dismissal finish with
 * RESULT_CANCELED. onDestroy dismisses the dialog along with the activity.
 */
package com.jalrino.hit_lib.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.adapter.StringSpinnerAdapter;
import com.jalrino.hit_lib.util.LogUtils;
import com.jalrino.hit_lib.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Being abstract, it can only be launched through a subclass, which may override getCustomTitle.
 */
public abstract class SelectBluetoothDeviceDialog extends Activity {
    private View rootView;
    private AlertDialog dialog;
    private TextView title;
    private Spinner devices;
    /**
     * Holds this activity so the anonymous listeners below can pass it to ScreenUtils, where a
     * bare this would mean the listener itself.
     */
    private Activity activity;

    /**
     * You can override this method to set your custom Title
     *
     * @return Your custom Title
     */
    protected String getCustomTitle() {
        return getString(R.string.bluetooth);
    }

    /**
     * Show a dialog to permit the user to select the bluetooth device
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        rootView = getLayoutInflater().inflate(R.layout.fragment_select_bt_device_dialog, null, false);
        title = (TextView) rootView.findViewById(R.id.title);
        title.setText(getCustomTitle());

        // Customize dialog for Material Design for the respected primaryColor
        int primaryColor = getIntent().getIntExtra("primaryColor", 0);
        // A failure here, such as a missing title_separator view, is only logged, and the dialog
        // is still built.
        try {
            title.setTextColor(primaryColor);
            rootView.findViewById(R.id.title_separator).setBackgroundColor(primaryColor);
        } catch (Exception ex) {
            LogUtils.e("error setting dialog color");
        }

        // Dialog show the available bluetooth devices
        devices = (Spinner) rootView.findViewById(R.id.spinner_devices);
        // Both buttons get null listeners here; their real handlers are attached in the show
        // listener once the buttons exist.
        dialog = new AlertDialog.Builder(this)
                .setView(rootView)
                .setTitle(null)
                .setMessage(null)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), null)
                .create();
        // Runs on every dismissal, including back press or outside touch allowed by
        // setCancelable(true), so these report a cancel and close the activity too.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_CANCELED);
                ScreenUtils.enableScreenRotation(activity);
                finish();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the buttons only after show, and replacing their click
                // listeners stops the dialog from dismissing itself before the result is set.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getSelectedItem yields null when no device is paired, so the "device"
                        // extra can be null.
                        String finalResult = (String) devices.getSelectedItem();
                        Intent i = new Intent();
                        i.putExtra("device", finalResult);
                        setResult(RESULT_OK, i);
                        ScreenUtils.enableScreenRotation(activity);
                        finish();
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        ScreenUtils.enableScreenRotation(activity);
                        finish();
                    }
                });
            }
        });

        dialog.show();
        dialog.setCancelable(true);

        // The spinner is filled after show; its views live in rootView, which the dialog already
        // displays.
        setInput();
    }

    /**
     * set the spinner settings
     */
    private void setInput() {
        devices = (Spinner) rootView.findViewById(R.id.spinner_devices);
        List<String> spinnerArray = new ArrayList<>();

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // getDefaultAdapter returns null on devices without Bluetooth, and then the list stays empty.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter == null ? Collections.<BluetoothDevice>emptySet() : bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // Only names are kept, so the caller identifies the device by its name.
                spinnerArray.add(device.getName());
            }
        }


        StringSpinnerAdapter adapter = new StringSpinnerAdapter(this, spinnerArray);
        devices.setAdapter(adapter);
        String currentDevice = getIntent().getStringExtra("currentDevice");
        if (currentDevice != null) {
            // If currentDevice matches no name, the first device is selected.
            int selection = 0;
            // With names [A, B, C] and currentDevice B the loop stops at 1; with Z it runs to 3,
            // equal to the size, and the check below resets it to 0.
            for (String deviceName : spinnerArray) {
                if (currentDevice.equals(deviceName)) {
                    break;
                } else {
                    selection++;
                }
            }
            if (selection == spinnerArray.size()) selection = 0;
            devices.setSelection(selection, true);
        }
    }

    /**
     * close the dialog
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
    }
}
