/*
 * Gives registration steps shared helpers: a progress dialog, toggles for the host's Next and Back
 * buttons, and a way to release the host's event lock. It calls saveFragmentInfo on pause and
 * restoreFragmentInfo on resume, so subclasses only override those hooks.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.app.Fragment;
import android.widget.ProgressBar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.ui.BaseFragmentActivity;
import com.obladex.prometheus.ui.BaseNoActionBarActivity;

public abstract class RegistrationFragment extends Fragment {

    protected ProgressBar signInProgressBar;

    public void cleanFragment() {
    }

    /**
     * Hides the soft keyboard before showing the loading progress dialog. Pair each call with
     * hideDialog.
     */
    protected void showDialog() {
        PrometheusUtils.hideSoftKeyboard(getActivity(), null);
        DialogUtils.alertProgress(getActivity(), getResources().getString(R.string.loading_message));

    }

    protected void hideDialog() {
        DialogUtils.dismissProgress(getActivity());
    }

    /**
     * Does nothing when the host activity is not a BaseNoActionBarActivity. enabledBackBtn follows
     * the same rule.
     */
    protected void enabledNextBtn(boolean enabled) {
        if(getActivity() instanceof BaseNoActionBarActivity){
           BaseNoActionBarActivity activity = (BaseNoActionBarActivity) getActivity();
            activity.setNextButtonState(enabled);
        }
    }

    protected void enabledBackBtn(boolean enabled) {
        if (getActivity() instanceof BaseNoActionBarActivity) {
            ((BaseNoActionBarActivity) getActivity()).setBackButtonState(enabled);
        }
    }

    /**
     * A no-op by default, for subclasses to override.
     */
    public void checkAndPostEvent() {
        return;
    }

    /**
     * Keeps what the user entered in the flow controller when the step is left.
     */
    public void saveFragmentInfo() {
    }

    /**
     * Puts back what saveFragmentInfo kept when the step comes to the front again.
     */
    public void restoreFragmentInfo() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the framework resume, each time the step comes back to the front.
        restoreFragmentInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the framework pause, each time the step is left.
        saveFragmentInfo();
    }

    /**
     * Releases the host's event lock, so its buttons answer again.
     */
    protected void unLockEvent() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).unlockEvent();
        }
    }
}
