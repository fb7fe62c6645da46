/*
 * Base AsyncTask that supplies the application context and can show toasts from any thread. The
 * context is fetched in onPreExecute, so getContext returns null until the task has started.
 * makeToast posts a message flagged with arg1 = 1 to one shared handler, which shows a long toast
 * using the application context and ignores messages with any other flag.
 */
package com.jalrino.hit_clock.network.executor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalrino.hit_clock.BaseApplication;

public abstract class TypedRequestExecutor<PARAMS, PROGRESS, RESULT>
        extends AsyncTask<
        PARAMS, PROGRESS, RESULT> {
    /**
     * Created during class initialisation with the no-argument Handler constructor, so it is tied
     * to the looper of the thread that first loads this class, and toasts appear on that thread.
     */
    private static final Handler handler = new ToastHandler();
    private Context mContext;

    protected void makeToast(String message) {
        Message messageObj = handler.obtainMessage();
        messageObj.arg1 = 1;
        Bundle messageData = new Bundle();
        messageData.putString("message", message);
        messageObj.setData(messageData);
        handler.sendMessage(messageObj);
    }

    protected Context getContext(){
        return mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mContext = BaseApplication.getInstance().getApplicationContext();
    }

    @Override
    protected RESULT doInBackground(PARAMS... params) {
        return null;
    }

    private static class ToastHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            int flag = message.arg1;
            if (flag == 1) {
                Bundle data = message.getData();

                String str_message = data.getString("message");
                Toast toast = Toast.makeText(BaseApplication.getInstance().getApplicationContext(),
                        str_message,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
}
