/*
 * Runs requests that take Bundle parameters in the background after a connectivity check. The
 * final onPreExecute shows the network alert and cancels the task when the device is offline, then
 * tells onPreExecuteImpl whether the task was cancelled. The final doInBackground calls the
 * subclass's doInBackgroundImpl only while the task is not cancelled, and otherwise yields null.
 */
package com.jalrino.hit_clock.network.executor;

import android.os.Bundle;

import com.jalrino.hit_lib.util.ConnectivityUtils;

public abstract class RequestExecutor<RESULT> extends TypedRequestExecutor<Bundle, Void, RESULT> {

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        onPreExecuteInternalImpl();
    }

    void onPreExecuteInternalImpl()
    {
        if (!ConnectivityUtils.isOnline(getContext())) {
            ConnectivityUtils.showNetworkAlertDialog(getContext());
            cancel(true);
        }
        onPreExecuteImpl(isCancelled());
    }

    @Override
    protected final RESULT doInBackground(Bundle... params)
    {
        super.doInBackground(params);
        return doInBackgroundInternalImpl(params);
    }

    RESULT doInBackgroundInternalImpl(Bundle... params) {
        if (!isCancelled()) {
            return doInBackgroundImpl(params);
        }
        return null;
    }

    protected void onPreExecuteImpl(boolean isCancelled) {
    }

    protected abstract RESULT doInBackgroundImpl(Bundle... params);
}
