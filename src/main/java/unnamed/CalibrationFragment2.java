/*
 * Drives a step-by-step device calibration screen. onCreate reads the current device's per-step
 * image and description resources and asks the presenter to start rotation for steps 0 to 2; the
 * view then shows the image and text for stepIndex. Wheel turns are folded into accumulatedDegrees
 * and sent with the current step through presenter.rotate. advanceStep moves forward, or saves
 * after the last step, and a listener registered while the view exists reacts to the calibration
 * result or a disconnect. The presenter must be set before onCreate, since setupSteps uses it.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.CalibrationWheelView;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class CalibrationFragment2 extends CalibrationFragment implements CalibrationWheelView.OnAngleSelectedListener {

    public SetupWizardColors footerButton;
    public ImageView logoView;
    public TextView descriptionView;
    public CalibrationWheelView wheelView;

    public int[] imageIds;
    public int[] descriptionIds;

    public int stepIndex;
    public int accumulatedDegrees;
    public Device calibration;

    public static CalibrationFragment2 newInstance() {
        return new CalibrationFragment2();
    }

    @Override
    public void setPresenter(CalibrationFlow presenter) {
        super.setPresenter(presenter);

        // Built here rather than at construction because it needs the flow context; createModel
        // returns null if it is called before setPresenter.
        footerButton = new SetupWizardColors(getFlowContext()) {
            @Override
            public String getEmptyText() {
                return CalibrationFragment2.this.getFlowContext().getResources().getString(R.string.next);
            }
        };
    }

    @Override
    public SetupWizardColors createModel() {
        return footerButton;
    }

    /**
     * Steps back one page unless already on the first, and returns true only when it moved.
     */
    @Override
    public boolean isTrackingEnabled() {
        boolean handled = false;

        if (stepIndex != 0) {
            --stepIndex;
            updateStepView();
            handled = true;
        }

        return handled;
    }

    @Override
    public void resetState() {
        advanceStep();
    }

    /**
     * Shows a cancelling progress dialog in place of any open one before telling the presenter.
     */
    public void cancelCalibration() {
        DialogHelper.dismissDialog();
        DialogHelper.showProgress(R.string.alert_cancel, false);
        presenter.cancel();
    }

    public final void loadCalibrationData() {
        // With no current device both arrays are empty, so updateStepView shows nothing and
        // advanceStep never reaches the save branch.
        if (calibration == null) {
            imageIds = new int[0];
            descriptionIds = new int[0];
        } else {
            imageIds = calibration.getCalibrationImgs();
            descriptionIds = calibration.getCalibrationDes();
        }
    }

    public final void advanceStep() {
        // Saves on the last index, for example only at stepIndex 2 when there are three
        // descriptions; earlier steps advance and refresh the view.
        if (stepIndex == descriptionIds.length - 1) {
            DialogHelper.dismissDialog();
            DialogHelper.showProgress(R.string.saving, false);
            presenter.save();
        } else {
            ++stepIndex;
            updateStepView();
        }
    }

    public void goToSuccessScreen() {
        SuccessScreen fragment = SuccessScreen.newInstance();
        presenter.navigateTo(fragment, null, true);
    }

    public void goToFailureScreen() {
        FailureScreen fragment = FailureScreen.newInstance();
        presenter.navigateTo(fragment, null, false);
    }

    public final void updateStepView() {
        // The two arrays are read from the device separately, so each bound is checked before
        // indexing.
        if (stepIndex >= imageIds.length || stepIndex >= descriptionIds.length) {
            return;
        }
        logoView.setImageResource(imageIds[stepIndex]);
        descriptionView.setText(descriptionIds[stepIndex]);
    }

    public final void setupSteps() {
        List<CalibrationPhase.Step> steps = new ArrayList<>();
        steps.add(CalibrationPhase.Step.fromValue(0));
        steps.add(CalibrationPhase.Step.fromValue(1));
        steps.add(CalibrationPhase.Step.fromValue(2));

        // Starts all three steps at 0 degrees with direction value 0.
        presenter.startRotation(steps, 0, CalibrationPhase.Direction.fromValue(0));
    }

    public CalibrationFlow.FlowListener connectionListener =
            new CalibrationFlow.FlowListener() {

                @Override
                public void onCalibrationResult(boolean success, boolean isOta) {
                    DialogHelper.dismissDialog();
                    if (isOta || !success) {
                        goToSuccessScreen();
                    } else {
                        goToFailureScreen();
                    }
                }

                // The screen changes only after the user taps the alert.
                @Override
                public void onDisconnected() {
                    DialogHelper.showAlert(null,
                            getString(R.string.phase_calibration_disconnect),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goToSuccessScreen();
                                }
                            });
                }
            };

    /*
     * LIFECYCLE
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calibration = DeviceManager.getInstance().getCurrentDevice();

        // Fills the arrays that updateStepView reads from onViewCreated; a fragment's onCreate
        // runs before its views are created.
        loadCalibrationData();
        setupSteps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calibration, container, false);

        logoView = (ImageView) view.findViewById(R.id.calibration_logo);
        descriptionView = (TextView) view.findViewById(R.id.calibration_align_description);
        wheelView = (CalibrationWheelView) view.findViewById(R.id.calibration_wheelView);
        wheelView.setOnAngleSelectedListener(this);
        return view;
    }

    @Override
    public void onDegreeChanged(int degree) {
        accumulateDegrees(degree);
    }

    @Override
    public void onDegreeClear() {
        accumulatedDegrees = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with addListener in onViewCreated, so results are not delivered to a screen whose
        // views are gone.
        presenter.removeListener(connectionListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateStepView();
        presenter.addListener(connectionListener);
    }

    /**
     * Reduces a reported angle to an arc of 0 to 180 degrees and picks a direction value. 30 gives
     * 30 with direction 0, 270 gives 90 with 1, -30 gives 30 with 1, and -300 gives 60 with 0. The
     * arc is added to accumulatedDegrees and sent with the current step, and the total restarts
     * from 0 once rotate returns true.
     */
    public final void accumulateDegrees(int degrees) {
        int increment, height;

        if (degrees > 0) {
            increment = 360 - degrees;
            height = (degrees <= increment) ? 0 : 1;
            if (degrees > increment) {
                degrees = increment;
            }
        } else {
            // An angle of 0 also lands here, giving an arc of 0 with direction 1.
            increment = 360 + degrees;
            height = (Math.abs(degrees) <= increment) ? 1 : 0;
            if (Math.abs(degrees) > increment) {
                degrees = increment;
            } else {
                degrees = Math.abs(degrees);
            }
        }
        accumulatedDegrees += degrees;

        List<CalibrationPhase.Step> step = new ArrayList<>();

        CalibrationPhase.Step s = CalibrationPhase.Step.fromValue(stepIndex);
        step.add(s);

        CalibrationPhase.Direction dir = CalibrationPhase.Direction.fromValue(height);
        if (presenter.rotate(step, accumulatedDegrees, dir)) {
            accumulatedDegrees = 0;
        }
    }
}
