/*
 * Base fragment for one calibration step that hands a freshly built SetupWizardColors model to its
 * CalibrationFlow presenter each time it resumes. The presenter is either injected through
 * setPresenter or, failing that, taken from the hosting CalibrationActivity in onCreate.
 * getFlowContext and createModel read the presenter's context, so a presenter must be in place
 * before onResume.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.setting.CalibrationActivity;

public class CalibrationFragment extends Fragment {
    public CalibrationFlow presenter;

    public void setPresenter(CalibrationFlow presenter) {
        this.presenter = presenter;
    }

    public SetupWizardColors createModel() {
        return new SetupWizardColors(this.getFlowContext());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An injected presenter wins; the lookup assumes the host is a CalibrationActivity and
        // throws ClassCastException otherwise.
        if(this.presenter == null) {
            this.presenter = ((CalibrationActivity)this.getActivity()).getNavigator();
        }

    }

    public void onResume() {
        super.onResume();
        this.presenter.showStep(this.createModel());
    }

    public Context getFlowContext() {
        return this.presenter.getContext();
    }

    public boolean isTrackingEnabled() {
        return false;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches so they do not fall through to views underneath.
        view.setClickable(true);
        view.setBackgroundColor(this.getResources().getColor(R.color.setup_wizard_background));
    }

    public void resetState() {}
}
