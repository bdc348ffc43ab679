/*
 * Base class for the screens of a calibration wizard. Each screen reaches a shared
 * CalibrationController, which is either passed in through setCalibrationController before
 * onCreate or taken from the hosting CalibrationActivity. On every resume the screen pushes its
 * toolbar configuration to that controller. onBack and onNext are hooks that subclasses override.
 */
package com.obladex.prometheus.ui.setting;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;

public class CalibrationBaseFragment extends Fragment {
    protected CalibrationController mCalibrationController;

    protected CalibrationController getCalibrationController() {
        return mCalibrationController;
    }

    public void setCalibrationController(
            CalibrationController caliController) {
        this.mCalibrationController = caliController;
    }

    protected Context getCalibrationContext() {
        return mCalibrationController.getContext();
    }

    public CalibrationToolbarConfiguration getToolbarConfiguration() {
        return new CalibrationToolbarConfiguration(getCalibrationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fallback casts the activity, so a screen with no injected controller must be hosted
        // by CalibrationActivity.
        if (mCalibrationController == null) {
            CalibrationActivity activity = (CalibrationActivity) getActivity();
            mCalibrationController = activity.getCalibrationController();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so they do not reach views underneath it.
        view.setClickable(true);
        view.setBackgroundColor(getResources().getColor(R.color.setup_wizard_background));
    }

    @Override
    public void onResume() {
        super.onResume();
        mCalibrationController.requestUpdateToolbar(getToolbarConfiguration());
    }

    public boolean onBack() {
        return false;
    }

    public void onNext() {
    }
}
