/*
 * Adds an on/off flag to RequestExecutor. While it is off, the background work is skipped and
 * yields null, and the onPostExecuteImpl hook is not called. The flag is read separately in each
 * phase, so a change between phases lets one phase run without the other.
 */
package com.jalrino.hit_lib.network.rest.executor;

import android.content.Context;
import android.os.Bundle;

public abstract class EnableRequestExecutor<RESULT> extends RequestExecutor<RESULT> {

    private boolean enabled = true;

    public EnableRequestExecutor(Context context) {
        super(context);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    RESULT doInBackgroundInternalImpl(Bundle... params) {
        if (isEnabled()) {
            return super.doInBackgroundInternalImpl(params);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(RESULT result) {
        super.onPostExecute(result);
        onPostExecuteInternalImpl(result);
    }

    void onPostExecuteInternalImpl(RESULT result) {
        if (isEnabled()) {
            onPostExecuteImpl(result);
        }
    }

    protected void onPostExecuteImpl(RESULT result) {
    }

}
