package com.jalrino.hit_lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jalrino.hit_lib.R;

public class ConnectivityUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Callers pass the application context, so the alert is a toast.
     */
    public static void showNetworkAlertDialog(Context context) {
        Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG).show();
    }
}
