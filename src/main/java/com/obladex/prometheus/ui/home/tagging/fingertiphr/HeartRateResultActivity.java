/*
 * Shows a finished pulse measurement handed over in intent extras and lets the user save it or
 * measure again. onCreate reads the session and date and leaves when no session is present.
 * Otherwise it fills the heart-rate text, queues the ECG samples into the EcgView and registers
 * with the UI event bus. Saving checks the network, shows a progress dialog and runs the save use
 * case with that bus. The outcome comes back as a SaveHeartRateSessionEvent, which hides the
 * progress and either closes the screen or shows an error. Redo relaunches
 * HeartRateDetectionActivity and closes this screen.
 */
package com.obladex.prometheus.ui.home.tagging.fingertiphr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.EcgView;
import com.obladex.prometheus.domain.savesession.SaveHeartRateSessionEvent;
import com.obladex.prometheus.domain.savesession.SaveHeartRateSessionUseCaseImp;
import com.obladex.prometheus.model.HeartRateSession;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.squareup.otto.Subscribe;

import unnamed.AnalyticsTracker;
import unnamed.DeviceSyncController;
import unnamed.InfoDialog;
import unnamed.NetworkUtils;

public class HeartRateResultActivity extends BaseActionBarActivity implements View.OnClickListener {

    public EcgView ecgView;
    public Toolbar toolbar;
    public TextView heartRateText;
    public HeartRateSession session;
    public String date;

    /**
     * Delivered by the Otto bus because this activity registers in onCreate. On success finish is
     * requested and the save is logged; on failure the screen stays open with an error dialog, so
     * the user can save again.
     */
    @Subscribe
    public void handleSaveHeartRateSessionEvent(SaveHeartRateSessionEvent event) {
        MLog.d("HeartRateResultActivity", "handleSaveHeartRateSessionEvent, success=" + event.isSuccess());
        DeviceSyncController.hideProgressDialog(this);
        if (event.isSuccess()) {
            finish();
            AnalyticsTracker.getInstance().logEvent("heartrate_saved");
        } else {
            MLog.d("HeartRateResultActivity", "not success");
            DeviceSyncController.showErrorDialog(this);
        }
    }

    public final void redoDetection() {
        startActivity(HeartRateDetectionActivity.createIntent(this));
        finish();
        AnalyticsTracker.getInstance().logEvent("heartrate_redo");
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.estimated_pulse));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * With no network nothing is sent and only the error dialog appears; otherwise the progress
     * dialog stays up until handleSaveHeartRateSessionEvent hides it.
     */
    public final void saveSession() {
        if (NetworkUtils.isNetworkAvailable()) {
            DeviceSyncController.showProgressDialog(this, R.string.saving, false);
            SaveHeartRateSessionUseCaseImp saveHeartRateSessionUseCase = new SaveHeartRateSessionUseCaseImp(BusProvider.getUIBusInstance(), date, session);
            saveHeartRateSessionUseCase.execute();
        } else {
            DeviceSyncController.showErrorDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        int ID = v.getId();
        switch (ID) {
            case R.id.btn_save:
                saveSession();
                break;
            case R.id.btn_redo:
                redoDetection();
                break;
        }
    }

    // override superclass methods
    ////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_result);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        heartRateText = (TextView)findViewById(R.id.tv_heart_rate);
        ecgView = (EcgView)findViewById(R.id.ecg_view);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_redo).setOnClickListener(this);

        // Both extras use the keys written by createIntent; a missing date is accepted, but a
        // missing session ends the activity before anything is drawn or registered.
        session = (HeartRateSession) getIntent().getSerializableExtra("extra_heart_rate_session");
        date = getIntent().getStringExtra("extra_date");
        if (session == null) {
            MLog.d("HeartRateResultActivity", "WARNING:no session in extras, activity will close");
            finish();
            return;
        }

        setupToolbar();
        ecgView.setVisibility(View.INVISIBLE);
        showHeartRate();

        // Registered last, after the session check, so registration happens only when a session
        // was found.
        BusProvider.getUIBusInstance().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.heart_rate, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Otto rejects unregistering an object that was never registered, so this repeats the
        // session test that guarded register in onCreate.
        if (session != null) {
            BusProvider.getUIBusInstance().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_info) {
            new InfoDialog(this, null).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // public methods
    ///////////////////////////////////////////////////////////////////////////////////////
    public void showHeartRate() {
        // The cast truncates, so a rate of 72.9 shows as 72. ECG input is posted to the view, so
        // it runs once the view is attached. A null or empty sample array leaves the plot
        // untouched.
        heartRateText.setText(String.valueOf((int) session.getHeartRate()));
        if (session.getEcgData() != null && session.getEcgData().length > 0) {
            ecgView.post(new Runnable() {
                @Override
                public void run() {
                    ecgView.inputAndRescale(session.getEcgData());
                }
            });
        } else {
            MLog.d("HeartRateResultActivity", "no ecg data");
        }
    }

    /**
     * Pairs with the extras onCreate reads; the session travels as a Serializable extra.
     */
    public static Intent createIntent(Context context, String syncDate, HeartRateSession session) {
        Intent intent = new Intent(context, HeartRateResultActivity.class);
        intent.putExtra("extra_heart_rate_session", session);
        intent.putExtra("extra_date", syncDate);
        return intent;
    }
}
