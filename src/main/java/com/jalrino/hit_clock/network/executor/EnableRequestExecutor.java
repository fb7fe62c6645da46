/*
 * Adds an on/off switch on top of RequestExecutor's connectivity and cancellation checks. The flag
 * is read twice: when the background step starts, so no subclass work runs while disabled, and
 * again after it finishes, so turning it off mid-run still keeps onPostExecuteImpl from seeing the
 * result.
 */
package com.jalrino.hit_clock.network.executor;

import android.os.Bundle;

/**
 * Request executor that can be switched off; when disabled, no work runs and no result is delivered.
 */
public abstract class EnableRequestExecutor<RESULT> extends RequestExecutor<RESULT> {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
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

    void onPostExecuteInternalImpl(RESULT result)
    {
        if (isEnabled()) {
            onPostExecuteImpl(result);
        }
    }

    protected void onPostExecuteImpl(RESULT result)
    {

    }
}
