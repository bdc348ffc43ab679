/*
 * Runs a calibration wizard as a stack of fragments in one container. The toolbar's colors, title,
 * back icon and custom Next button are set from each step's toolbar configuration. Steps reach the
 * activity through an inner controller, which attaches itself to each new fragment, pushes it via
 * navigateTo, and forwards back requests, toolbar updates and exits with a result code.
 * mCurrentFragment is the step that receives Next and Back. It is set on every push and, after
 * each back-stack change, reset from the top entry's tag. The controller must exist before
 * initScreen adds the first step.
 */
package com.obladex.prometheus.ui.setting;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.BaseActionBarActivity;

public class PhaseCalibrationActivity extends BaseActionBarActivity {
    private CalibrationController mCaliWizardController;
    private CalibrationBaseFragment mCurrentFragment;

    private Toolbar mToolbar;
    private TextView mNext;


    /**
     * Tags are the fragment's simple class name, so the top entry's name is also the tag to look
     * up. When the stack becomes empty, mCurrentFragment keeps its previous value.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fm = getFragmentManager();
            int backStackCount = fm.getBackStackEntryCount();
            if (backStackCount > 0) {
                FragmentManager.BackStackEntry backStack = fm.getBackStackEntryAt(backStackCount - 1);
                mCurrentFragment = (CalibrationBaseFragment) fm.findFragmentByTag(backStack.getName());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the framework restores no earlier
        // fragments, and the wizard starts again from the entry step.
        super.onCreate(null);

        mCaliWizardController = new CaliControllerImpl();

        setContentView(R.layout.activity_calibration_setup);
        setupToolbar();

        // The listener is registered before the first transaction so that every later stack change
        // is tracked. It is removed in onDestroy.
        getFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);
        initScreen();
    }

    private void initScreen() {
        CalibrationBaseFragment firstFragment = CalibrationEnterFragment.newInstance();
        firstFragment.setCalibrationController(mCaliWizardController);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        String tag = generateFragmentTag(firstFragment.getClass());
        transaction.add(R.id.fragment_container, firstFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();

        // A commit is applied later, not at once, so the current step is set here directly rather
        // than left to the back-stack callback.
        mCurrentFragment = firstFragment;
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        // The button is inflated with no parent, so its placement comes from the explicit layout
        // params below: wrap width, full height, at the end and vertically centred.
        mNext = (TextView) getLayoutInflater().inflate(R.layout.view_toolbar_next_btn, null, false);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next always goes to whichever step is current at click time.
                mCurrentFragment.onNext();
            }
        });
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        actionBar.setCustomView(mNext, lp);
    }

    private void updateToolbar(CalibrationToolbarConfiguration config) {
        mToolbar.setBackgroundColor(config.getBackgroundColor());
        Drawable navigationIcon = null;
        // With no navigation, the icon stays null and setNavigationIcon removes the back arrow.
        if (config.hasNavigation()) {
            navigationIcon = ContextCompat.getDrawable(PhaseCalibrationActivity.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            navigationIcon.setColorFilter(config.getNavigationColor(), PorterDuff.Mode.SRC_ATOP);
        }
        mToolbar.setNavigationIcon(navigationIcon);
        mToolbar.setTitleTextColor(config.getTitleColor());
        mToolbar.setTitle(config.getTitle());

        if(config.hasNext()) {
            // An empty next text keeps the label already on the button from an earlier step.
            if(!config.getNextText().isEmpty()) {
                mNext.setText(config.getNextText());
            }
            mNext.setVisibility(View.VISIBLE);
            mNext.setTextColor(config.getNextColor());
        } else {
            mNext.setVisibility(View.GONE);
        }
    }

    public CalibrationController getCalibrationController() {
        return mCaliWizardController;
    }

    private String generateFragmentTag(Class<?> fragmentClass) {
        return fragmentClass.getSimpleName();
    }

    /**
     * Both branches add the step under its class-name tag and push it onto the back stack. With
     * clearAll, the pop request is queued before this transaction's commit, so it runs first and
     * the new step replaces the top entry instead of sitting above it.
     */
    void navigateTo(CalibrationBaseFragment nextFragment, boolean clearAll) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        String tag = generateFragmentTag(nextFragment.getClass());
        if (clearAll) {
            // Drop the current entry so the new fragment takes its place on the back stack
            getFragmentManager().popBackStack();
            transaction.add(R.id.fragment_container, nextFragment, tag);
            transaction.addToBackStack(tag);
        } else {
            transaction.add(R.id.fragment_container, nextFragment, tag);
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();

        mCurrentFragment = nextFragment;
    }

    /**
     * Back does nothing when the current step's toolbar has no navigation, or when the step's
     * onBack returns true. Otherwise a CalibrationFragment step exits without saving, a deeper
     * stack pops one step, and a stack with one entry finishes the activity as cancelled.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        CalibrationToolbarConfiguration toolbarConfig = mCurrentFragment.getToolbarConfiguration();
        if (toolbarConfig.hasNavigation() && !mCurrentFragment.onBack()) {
            if (mCurrentFragment instanceof CalibrationFragment) {
                ((CalibrationFragment) mCurrentFragment).exitWithoutSave();
            } else if (fm.getBackStackEntryCount() > 1) {
                // The pop runs immediately, so the back-stack listener has already moved
                // mCurrentFragment to the revealed step before its toolbar configuration is read.
                fm.popBackStackImmediate();
                updateToolbar(mCurrentFragment.getToolbarConfiguration());
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getFragmentManager().removeOnBackStackChangedListener(mBackStackChangedListener);
    }

    /**
     * Gives fragments navigation, toolbar and exit access without holding the activity directly.
     */
    private class CaliControllerImpl extends CalibrationController {

        @Override
        public Context getContext() {
            return PhaseCalibrationActivity.this;
        }

        @Override
        public void navigateTo(CalibrationBaseFragment fragment, Bundle args, boolean clearAll) {
            // The new step gets this controller before it is pushed, so it can navigate further in
            // turn.
            fragment.setCalibrationController(this);
            PhaseCalibrationActivity.this.navigateTo(fragment, clearAll);
        }

        @Override
        public void navigateBack() {
            // Goes through the same checks as the toolbar back button, so a step whose toolbar has
            // no navigation cannot go back this way.
            PhaseCalibrationActivity.this.onBackPressed();
        }

        @Override
        public void requestUpdateToolbar(CalibrationToolbarConfiguration config) {
            updateToolbar(config);
        }

        @Override
        public void exitCalibrate(int resultCode) {
            // The caller receives the step's result code when the activity finishes.
            PhaseCalibrationActivity.this.setResult(resultCode);
            PhaseCalibrationActivity.this.finish();
        }
    }
}
