/*
 * AsyncTask base that keeps the Context given at construction for subclasses. Its doInBackground
 * does nothing and returns null; RequestExecutor calls it and ignores the result.
 */
package com.jalrino.hit_lib.network.rest.executor;

import android.content.Context;
import android.os.AsyncTask;

public abstract class TypedRequestExecutor<PARAMS, PROGRESS, RESULT>
        extends AsyncTask<PARAMS, PROGRESS, RESULT> {

    private Context mContext;

    public TypedRequestExecutor(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    protected RESULT doInBackground(PARAMS... params) {
        return null;
    }

}
