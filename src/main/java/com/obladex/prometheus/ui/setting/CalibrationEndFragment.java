/*
 * Final screen of the calibration wizard. It shows the current device's end-of-calibration text
 * and a toolbar with a done button and no navigation. Pressing next closes calibration with result
 * code 0.
 */
package com.obladex.prometheus.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

public class CalibrationEndFragment extends CalibrationBaseFragment {
    private CalibrationToolbarConfiguration mToolbarConfig;
    private TextView mTvDes;

    public static CalibrationEndFragment newInstance() {
        return new CalibrationEndFragment();
    }

    @Override
    public void setCalibrationController(
            final CalibrationController caliWizardController) {
        super.setCalibrationController(caliWizardController);
        // The configuration is built here because it needs the controller's context, so
        // getToolbarConfiguration has a value only after this setter has run.
        mToolbarConfig = new CalibrationToolbarConfiguration(
                getCalibrationContext()) {
            @Override
            public String getNextText() {
                return CalibrationEndFragment.this.getCalibrationContext().getResources().getString(R.string.crop__done);
            }

            @Override
            public boolean hasNavigation() {
                return false;
            }
        };
    }

    @Override
    public CalibrationToolbarConfiguration getToolbarConfiguration() {
        return mToolbarConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calibration_end,
                container, false);

        mTvDes = (TextView) view.findViewById(R.id.calibration_end_description);
        initDescriptionText();
        return view;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void onNext() {
        // The result code 0 is passed straight to the controller's exitCalibrate.
        mCalibrationController.exitCalibrate(0);
    }

    private void initDescriptionText() {
        Device device = DeviceManager.getInstance().getCurrentDevice();
        // When there is no current device, the description keeps whatever text the layout
        // provides.
        if (device != null) {
            mTvDes.setText(device.getStringResCalibrationEnd());
        }
    }

}
