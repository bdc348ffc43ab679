/*
 * Entry screen of the calibration flow. It shows the current time and a description for the
 * current device, then offers two buttons. The no button starts calibration at once when the
 * cached MAC address for the device passes the BLE adapter's check. Otherwise it starts only when
 * the permission helper returns false and location is enabled. Starting shows a connecting
 * progress dialog and asks the controller to begin. The controller answers through a flow listener
 * that exists only while the view does, and a successful request moves on to the alignment screen.
 * The yes button leaves calibration through the controller with code 0.
 */
package com.obladex.prometheus.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.PermissionUtil;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.communite.ble.BleAdapter;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

import java.util.Calendar;

public class CalibrationEnterFragment extends CalibrationBaseFragment implements View.OnClickListener {

    private TextView mTvDes;
    private MaterialButton mNo;
    private MaterialButton mYes;
    private TextView mDate;
    private CalibrationToolbarConfiguration mToolbarConfig;
    /**
     * Dismisses the progress dialog that processCalibrating showed. It navigates only when the
     * request succeeded, so on failure the user stays on this screen.
     */
    private CalibrationController.CalibrationFlowListener mFlowListener = new CalibrationController.CalibrationFlowListener() {
        @Override
        public void onRequestCalibrationFinish(boolean isSucceed) {
            DialogDisplayer.dismissProgress();
            if (isSucceed) {
                navigateToCalibrationScreen();
            }
        }
    };

    public static CalibrationEnterFragment newInstance() {
        return new CalibrationEnterFragment();
    }

    @Override
    public void setCalibrationController(CalibrationController caliWizardController) {
        super.setCalibrationController(caliWizardController);
        // Built here rather than in the constructor because it needs the calibration context. It
        // hides both navigation and next, so the two buttons on this screen are the only ways
        // forward.
        mToolbarConfig = new CalibrationToolbarConfiguration(getCalibrationContext()) {
            @Override
            public boolean hasNavigation() {
                return false;
            }

            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public String getTitle() {
                return getCalibrationContext().getResources().getString(R.string.phase_calibration_enter_titile);
            }
        };
    }

    /**
     * Null until setCalibrationController has been called.
     */
    @Override
    public CalibrationToolbarConfiguration getToolbarConfiguration() {
        return mToolbarConfig;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calibration_enter, container, false);

        mDate = (TextView) view.findViewById(R.id.calibration_enter_date);
        mTvDes = (TextView) view.findViewById(R.id.calibration_enter_description);

        mNo = (MaterialButton) view.findViewById(R.id.calibration_no_bt);
        mYes = (MaterialButton) view.findViewById(R.id.calibration_yes_bt);

        mNo.setOnClickListener(this);
        mYes.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDate();
        initDes();
        // Paired with removeFlowListener in onDestroyView, so a recreated view does not leave an
        // extra listener registered on the controller.
        mCalibrationController.addFlowListener(mFlowListener);
    }

    public void initDate() {
        // Time of day at the moment the view is created, e.g. 14:05 passes hour 14 and minute 5 to
        // DateUtil; the text is not refreshed later.
        Calendar calendar = Calendar.getInstance();
        String date = DateUtil.formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        mDate.setText(date);
    }

    public void initDes() {
        Device device = DeviceManager.getInstance().getCurrentDevice();
        // Without a current device the description keeps whatever text the layout gives it.
        if (device != null) {
            mTvDes.setText(device.getStringResEnterCalibrationContent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calibration_no_bt:
                Device device = DeviceManager.getInstance().getCurrentDevice();
                // The MAC is cached per device under a key built from the serial number, e.g.
                // serial 123 reads mac_address123 from device_cache; the value is null when
                // nothing was cached.
                String mac = SharedPreferencesUtils.sharedInstance().getInfo("device_cache", "mac_address" + device.getSerialNumber(), null);
                if (BleAdapter.getInstance().checkMac(mac)) {
                    processCalibrating();
                } else {
                    // A true result from requestSyncPermission counts as not allowed. Calibration
                    // starts here only when that call returns false and location services are
                    // enabled; otherwise this click does nothing further.
                    boolean isAllow = !(PermissionUtil.requestSyncPermission(getActivity()));
                    boolean isEnableLoc = CommunicateManager.checkLocationEnabled();
                    if ((isAllow & isEnableLoc)) {
                        processCalibrating();
                    }
                }
                break;
            case R.id.calibration_yes_bt:
                mCalibrationController.exitCalibrate(0);
                break;
        }
    }

    /**
     * Any earlier progress dialog is dismissed first, so only the connecting dialog is shown.
     * Failure shows the unexpected-error alert in two cases: startCalibration returns false, or
     * its callback later reports a nonzero result. Navigation on success happens in mFlowListener,
     * not here.
     */
    private void processCalibrating() {
        DialogDisplayer.dismissProgress();
        DialogDisplayer.alertProgress(R.string.phase_connecting, false);
        boolean isSucced = mCalibrationController.startCalibration(new Communicator.CommunicationResultCallback() {
            @Override
            public void onResult(int result) {
                DialogDisplayer.dismissProgress();
                if (result != 0) {
                    DialogDisplayer.alertUnexpectedError();
                }
            }
        });
        if (!isSucced) {
            DialogDisplayer.dismissProgress();
            DialogDisplayer.alertUnexpectedError();
        }
    }


    /**
     * Called from the flow listener after a successful calibration request, replacing this screen
     * with a new alignment screen.
     */
    public void navigateToCalibrationScreen() {
        CalibrationFragment fragment = CalibrationFragment.newInstance();
        mCalibrationController.navigateTo(fragment, null, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCalibrationController.removeFlowListener(mFlowListener);
    }
}
