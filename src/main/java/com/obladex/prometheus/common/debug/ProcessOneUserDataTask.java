/*
 * Reads one sample data file from external storage on a background thread, then closes the
 * progress dialog on the UI thread. The constructor stores the file name and the activity.
 * doInBackground builds the path and passes the file to DebugUserDataBuilder.readFile.
 * onPostExecute then asks DialogUtils to dismiss the progress dialog for that activity.
 */
package com.obladex.prometheus.common.debug;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import com.obladex.prometheus.algorithm.DebugUserDataBuilder;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;

import java.io.File;

public class ProcessOneUserDataTask extends AsyncTask<Void, Void, Void>{

    private static final String TAG = "ProcessOneUserDataTask";

    private Activity mContext;
    private String mFileName;

    public ProcessOneUserDataTask(String fileName, Activity context) {
        mFileName = fileName;
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String filePath = getFilePath();
        File file = new File(filePath);
        DebugUserDataBuilder.readFile(file);
        return null;
    }

    /**
     * Appends mFileName as given to the external storage root and a fixed sample folder. For
     * example, a.txt gives <root>/shine/sc_samples/a.txt.
     */
    private String getFilePath() {
        String ret = Environment.getExternalStorageDirectory().getPath().
                concat("/shine/sc_samples/").concat(mFileName);
        MLog.d(TAG, "getFilePath " + ret);
        return ret;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        DialogUtils.dismissProgress(mContext);
    }
}
