/*
 * AsyncTask base taking Bundle parameters that cancels itself before starting when the device is
 * offline. Final lifecycle methods pass through package-private internal steps to protected hooks:
 * onPreExecuteImpl learns whether the task was cancelled, and doInBackgroundImpl runs only if it
 * was not.
 */
package com.jalrino.hit_lib.network.rest.executor;

import android.content.Context;
import android.os.Bundle;

import com.jalrino.hit_lib.util.ConnectivityUtils;

public abstract class RequestExecutor<RESULT> extends TypedRequestExecutor<Bundle, Void, RESULT> {

    public RequestExecutor(Context context) {
        super(context);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        onPreExecuteInternalImpl();
    }

    void onPreExecuteInternalImpl() {
        if (!ConnectivityUtils.isOnline(getContext())) {
            ConnectivityUtils.showNetworkAlertDialog(getContext());
            // AsyncTask reports a cancelled task through onCancelled rather than onPostExecute,
            // and the isCancelled check below keeps doInBackgroundImpl from running.
            cancel(true);
        }
        onPreExecuteImpl(isCancelled());
    }

    protected void onPreExecuteImpl(boolean canceled) {
    }

    @Override
    protected final RESULT doInBackground(Bundle... pairs) {
        super.doInBackground(pairs);
        return doInBackgroundInternalImpl(pairs);
    }

    RESULT doInBackgroundInternalImpl(Bundle... pairs) {
        if (!isCancelled()) {
            return doInBackgroundImpl(pairs);
        }
        return null;
    }

    protected abstract RESULT doInBackgroundImpl(Bundle... pairs);

}
