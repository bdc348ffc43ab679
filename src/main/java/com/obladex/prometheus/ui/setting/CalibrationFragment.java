/*
 * Step-by-step alignment screen for the watch hands. Each step shows an image and a description
 * taken from the current device. A wheel control reports angle changes, which become hand movement
 * commands sent through the calibration controller. On creation it asks the controller to move the
 * minute, hour and sub-eye hands to position 0. The step index mCurrentStep selects both the
 * resource entries and, through HandType.lookup, which hand the wheel moves. Back steps down, and
 * next steps up until the last description, where it saves instead. The flow listener reacts to
 * the save result and to disconnects by going to the end screen or back to the entry screen.
 */
package com.obladex.prometheus.ui.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.utils.CalibrationUtils;
import com.obladex.prometheus.common.widget.CalibrationWheelView;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class CalibrationFragment extends CalibrationBaseFragment implements CalibrationWheelView.OnAngleSelectedListener {

    /**
     * These values are passed to HandType.lookup, and so is mCurrentStep, so step 0 drives the
     * same hand as MINUTE_INDEX, step 1 as HOUR_INDEX and step 2 as SUB_EYE_INDEX.
     */
    public static final int MINUTE_INDEX = 0;
    public static final int HOUR_INDEX = 1;
    public static final int SUB_EYE_INDEX = 2;

    private CalibrationToolbarConfiguration mToolbarConfig;

    private ImageView mLogo;
    private TextView mText;

    private CalibrationWheelView mWheelView;

    private int mCurrentStep;
    /**
     * Degrees turned since the controller last accepted a command. It grows in handleDegreeChanged
     * and is reset to 0 after a send or by onDegreeClear.
     */
    private int mChangeDegree;

    private int[] mImages;

    private int[] mDescriptions;

    private Device mDevice;

    /**
     * The end screen is reached only when the release succeeded and was not a without-save exit.
     * Every other release result, and confirming the disconnect alert, returns to a fresh entry
     * screen.
     */
    private CalibrationController.CalibrationFlowListener mFlowListener = new CalibrationController.CalibrationFlowListener() {
        @Override
        public void onReleaseCalibrationFinish(boolean isSucceed, boolean isWithoutSave) {
            DialogDisplayer.dismissProgress();
            if (!isWithoutSave && isSucceed) {
                navigateToEndScreen();
            } else {
                navigateBack();
            }
        }

        @Override
        public void onDeviceDisconnect() {
            DialogDisplayer.displaySystemAlertDialog(null, getString(R.string.phase_calibration_disconnect), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    navigateBack();
                }
            });
        }
    };


    public static CalibrationFragment newInstance() {
        return new CalibrationFragment();
    }

    @Override
    public void setCalibrationController(CalibrationController caliWizardController) {
        super.setCalibrationController(caliWizardController);

        mToolbarConfig = new CalibrationToolbarConfiguration(getCalibrationContext()) {
            @Override
            public String getNextText() {
                return getCalibrationContext().getResources().getString(R.string.next);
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
        // Read once per fragment. With no device, initResources uses empty arrays, so renderStep
        // leaves the views unchanged.
        mDevice = DeviceManager.getInstance().getCurrentDevice();
        initResources();
        // Runs before any view exists and uses mCalibrationController, so the controller must
        // already be set when onCreate runs.
        switchPhaseToZeroPos();
    }

    private void initResources() {
        if (mDevice == null) {
            mImages = new int[0];
            mDescriptions = new int[0];
        } else {
            mImages = mDevice.getCalibrationImgs();
            mDescriptions = mDevice.getCalibrationDes();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calibration, container, false);
        mLogo = (ImageView) view.findViewById(R.id.calibration_logo);
        mText = (TextView) view.findViewById(R.id.calibration_align_description);
        mWheelView = (CalibrationWheelView) view.findViewById(R.id.calibration_wheelView);
        mWheelView.setOnAngleSelectedListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        renderStep();
        mCalibrationController.addFlowListener(mFlowListener);
    }


    @Override
    public boolean onBack() {
        // At the first step this returns false so the caller handles back itself. Otherwise it
        // moves back one step and consumes the event. mChangeDegree is not reset on this path.
        if (mCurrentStep == 0) {
            return false;
        } else {
            mCurrentStep--;
            renderStep();
            return true;
        }
    }

    @Override
    public void onNext() {
        internalNext();
    }

    @Override
    public void onDegreeChanged(int angle) {
        handleDegreeChanged(angle);
    }

    @Override
    public void onDegreeClear() {
        mChangeDegree = 0;
    }

    private void switchPhaseToZeroPos() {
        List<CalibrationUtils.HandType> handType = new ArrayList<CalibrationUtils.HandType>();
        handType.add(CalibrationUtils.HandType.lookup(MINUTE_INDEX));
        handType.add(CalibrationUtils.HandType.lookup(HOUR_INDEX));
        handType.add(CalibrationUtils.HandType.lookup(SUB_EYE_INDEX));
        mCalibrationController.handleAngleChangedWithPos(handType, 0, CalibrationUtils.HandDirect.lookup(0));

    }

    /**
     * Worked values: +90 gives 90 in direction 0, +300 gives 60 in direction 1, -90 gives 90 in
     * direction 1, and -300 gives 60 in direction 0. Exactly 180 keeps 180 with direction 0 for
     * +180 and 1 for -180. A change of 0 takes the else branch and gives 0 in direction 1.
     */
    private void handleDegreeChanged(int changeDegree) {
        int realDegree = 0;
        int direct = 0;
        // Turn the shorter way round the dial and pick the matching direction
        if (changeDegree > 0) {
            int temp = 360 - changeDegree;
            realDegree = changeDegree > temp ? (temp) : changeDegree;
            direct = changeDegree > temp ? 1 : 0;
        } else {
            int temp = 360 + changeDegree;
            realDegree = Math.abs(changeDegree) > temp ? (temp) : Math.abs(changeDegree);
            direct = Math.abs(changeDegree) > temp ? 0 : 1;
        }

        // Only the magnitude is accumulated, and the latest direction is sent with the whole
        // total, so turns in opposite directions between sends add up rather than cancel.
        mChangeDegree += realDegree;
        List<CalibrationUtils.HandType> handType = new ArrayList<CalibrationUtils.HandType>();
        handType.add(CalibrationUtils.HandType.lookup(mCurrentStep));
        boolean isSend = mCalibrationController.handleAngleChangedWithDegree(handType, mChangeDegree, CalibrationUtils.HandDirect.lookup(direct));
        if (isSend) {
            // the accumulated angle was sent, start accumulating again
            mChangeDegree = 0;
        }
    }

    private void internalNext() {
        // At the last description step, next shows a saving progress dialog and asks the
        // controller to save instead of advancing. With empty arrays the last index is -1, so next
        // only increments the step.
        if (mCurrentStep == mDescriptions.length - 1) {
            DialogDisplayer.dismissProgress();
            DialogDisplayer.alertProgress(R.string.saving, false);
            mCalibrationController.saveCalibration();
        } else {
            mCurrentStep++;
            renderStep();
        }
    }

    private void renderStep() {
        // Guards against a step beyond either array, for example when the device supplied arrays
        // of different lengths or none; the views then keep their previous content.
        if (mCurrentStep >= mImages.length || mCurrentStep >= mDescriptions.length) {
            return;
        }
        mLogo.setImageResource(mImages[mCurrentStep]);
        mText.setText(mDescriptions[mCurrentStep]);
    }

    public void navigateToEndScreen() {
        CalibrationEndFragment fragment = CalibrationEndFragment.newInstance();
        mCalibrationController.navigateTo(fragment, null, false);
    }

    /**
     * Builds a new entry screen instead of reusing the one shown before.
     */
    public void navigateBack() {
        CalibrationEnterFragment fragment = CalibrationEnterFragment.newInstance();
        mCalibrationController.navigateTo(fragment, null, true);
    }

    /**
     * Shows a cancel progress dialog before asking the controller to exit without saving.
     */
    public void exitWithoutSave() {
        DialogDisplayer.dismissProgress();
        DialogDisplayer.alertProgress(R.string.alert_cancel, false);
        mCalibrationController.exitWithoutSave();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCalibrationController.removeFlowListener(mFlowListener);
    }
}
