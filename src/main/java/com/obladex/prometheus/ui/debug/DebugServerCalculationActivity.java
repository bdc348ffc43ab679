/*
 * Lists the names of files found in the shine/sc_samples folder under external storage. onCreate
 * shows a progress indicator and starts ScTestFileLoader on the thread pool. The loader collects
 * the names in the background, then on the main thread hands them to an SCTestDataListAdapter and
 * dismisses the progress.
 */
package com.obladex.prometheus.ui.debug;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceSyncController;
import unnamed.RemoteLogger;

public class DebugServerCalculationActivity extends BaseActionBarActivity {

  private RecyclerView recyclerView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_debug_server_calculation);
    setupRecyclerView();
    DeviceSyncController.showProgress(this, R.string.loading_message);
    // The thread-pool executor runs this task in parallel rather than queueing it on AsyncTask's
    // serial default.
    new ScTestFileLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private void setupRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView = (RecyclerView) findViewById(R.id.debug_sc_data_list);
    recyclerView.setLayoutManager(layoutManager);
  }

  private void showFileList(List<String> fileNames) {
    // An empty or null list shows a message, but the adapter is still created and set with that
    // list.
    if(CollectionUtils.isEmpty(fileNames)) {
      DeviceSyncController.showMessage(this, "No file found!");
    }
    SCTestDataListAdapter adapter = new SCTestDataListAdapter(fileNames, this);
    recyclerView.setAdapter(adapter);
  }

  private class ScTestFileLoader extends AsyncTask<Void, Void, Void> {

    /**
     * Filled in doInBackground and read in onPostExecute, which AsyncTask runs only after the
     * background step ends.
     */
    private List<String> fileNames = new ArrayList<>();

    @Override protected Void doInBackground(Void... params) {
      loadFileNames();
      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      showFileList(fileNames);
      DeviceSyncController.dismissProgress(DebugServerCalculationActivity.this);
    }

    private void loadFileNames() {
      // Example: a storage root of /sdcard gives /sdcard/shine/sc_samples/.
      String path = Environment.getExternalStorageDirectory().getPath().concat("/shine/sc_samples/");
      RemoteLogger.logInfo("DebugServerCalculation", "getSCTestDataFileList:" + path);
      File f = new File(path);
      File[] files = f.listFiles();
      // listFiles returns null when the folder is missing, is not a directory or cannot be read,
      // leaving the list empty. Entries are bare names, subfolders included, in the order the file
      // system returns them.
      if(files != null) {
        for(int i = 0; i < files.length; i++) {
          fileNames.add(files[i].getName());
        }
      }
    }
  }
}
