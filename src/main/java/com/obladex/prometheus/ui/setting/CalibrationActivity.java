/*
 * Runs a calibration flow as a stack of fragments in one container, each pushed onto the back
 * stack under its class's simple name. Fragments drive navigation and toolbar appearance through
 * the inner navigator, which calls back into showFragment, applyState, setResult/finish and
 * onBackPressed. currentFragment is the shared state: it is set on each push and reset by the
 * back-stack listener to the fragment whose tag matches the top entry. The next button and back
 * handling both act on it. setupToolbar must run before any applyState call, because it assigns
 * toolbar and nextButton.
 */
package com.obladex.prometheus.ui.setting;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.BaseActionBarActivity;

public class CalibrationActivity extends BaseActionBarActivity {
    public Toolbar toolbar;
    public TextView nextButton;
    /**
     * The fragment that the next button and back handling act on. It is assigned as soon as a
     * transaction is committed, before the commit actually runs, and the listener assigns it again
     * once the back stack changes.
     */
    public CalibrationBaseFragment currentFragment;
    public CalibrationController navigator;

    /**
     * Each entry is pushed with the same string as its fragment tag, so the top entry's name finds
     * the fragment now on top. When the stack is empty, currentFragment keeps its old value.
     */
    public FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
                setCurrentFragment(CalibrationActivity.this,
                        (CalibrationBaseFragment) fragmentManager.findFragmentByTag(entry.getName()));
            }

        }
    };


    public CalibrationController getCalibrationController() {
        return this.navigator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the platform restores no fragments, so a
        // recreated activity always starts again at the first fragment.
        super.onCreate(null);
        navigator = new CalibrationNavigator();
        setContentView(R.layout.activity_calibration_setup);
        setupToolbar();
        // The listener is registered before the first fragment is pushed, so every later
        // back-stack change updates currentFragment.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        showFirstFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here so the fragment manager stops calling into this finished activity.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    /**
     * Pushes the enter fragment as the bottom back-stack entry. onBackPressed pops only while more
     * than one entry exists, so this entry is never popped, and back on it finishes the activity
     * with RESULT_CANCELED.
     */
    public final void showFirstFragment() {
        CalibrationEnterFragment firstFragment = CalibrationEnterFragment.newInstance();
        firstFragment.setCalibrationController(this.navigator);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = getFragmentTag(firstFragment.getClass());
        ft.add(R.id.fragment_container, firstFragment, tag);
        ft.addToBackStack(tag);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // risk of that state not including it.
        ft.commitAllowingStateLoss();
        currentFragment = firstFragment;
    }



    /**
     * Fragments receive this object through setCalibrationController, either from
     * showFirstFragment or from navigateTo, and use it to drive the activity.
     */
    public class CalibrationNavigator extends CalibrationController {

        @Override
        public void exitCalibrate(int result) {
            CalibrationActivity.this.setResult(result);
            CalibrationActivity.this.finish();
        }

        @Override
        public void requestUpdateToolbar(CalibrationToolbarConfiguration colors) {
            forwardStateToToolbar(CalibrationActivity.this, colors);
        }

        @Override
        public void navigateTo(CalibrationBaseFragment fragment, Bundle args, boolean replace) {
            fragment.setCalibrationController(this);
            CalibrationActivity.this.showFragment(fragment, replace);
        }

        @Override
        public Context getContext() {
            return CalibrationActivity.this;
        }

        @Override
        public void navigateBack() {
            // Routes a fragment's back request through the same checks as the system back key.
            CalibrationActivity.this.onBackPressed();
        }
    }

    public static void forwardStateToToolbar(CalibrationActivity activity, CalibrationToolbarConfiguration state) {
        activity.applyState(state);
    }

    /**
     * The toolbar's navigation click goes to onBackPressed. The next button is placed as the
     * action bar's custom view, on the end side and vertically centred, and forwards clicks to the
     * current fragment's onNext.
     */
    public final void setupToolbar() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View listener) {
                CalibrationActivity.this.onBackPressed();
            }
        });
        this.setSupportActionBar(this.toolbar);
        ActionBar actionbar = this.getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        // Inflated with no parent, because setCustomView supplies the layout params.
        nextButton = (TextView) getLayoutInflater().inflate(R.layout.view_toolbar_next_btn, null, false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is read at click time, so the button always acts on whichever
                // fragment is current then.
                CalibrationBaseFragment currentFragment = getCurrentFragment(CalibrationActivity.this);
                currentFragment.onNext();
            }
        });
        ActionBar.LayoutParams next = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        next.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        actionbar.setCustomView(nextButton, next);
    }

    /**
     * Rebuilds the toolbar from a CalibrationToolbarConfiguration state. A null navigation icon removes the
     * navigation button entirely.
     */
    public final void applyState(CalibrationToolbarConfiguration state) {
        this.toolbar.setBackgroundColor(state.getBackgroundColor());
        final Drawable navigationIcon;
        if (state.hasNavigation()) {
            Drawable icon =  ContextCompat.getDrawable(this, R.drawable.ic_navigation);
            // SRC_ATOP paints the navigation colour over the icon's opaque pixels only, keeping
            // the icon's shape.
            icon.setColorFilter(state.getNavigationColor(), PorterDuff.Mode.SRC_ATOP);
            navigationIcon = icon;

        } else {
            navigationIcon = null;

        }
        this.toolbar.setNavigationIcon(navigationIcon);
        this.toolbar.setTitleTextColor(state.getTitleColor());
        final String title = state.getTitle();
        this.toolbar.setTitle(title);
        if (state.hasNext()) {
            // An empty string keeps whatever label the button already had. getNextText() must not
            // return null.
            if (!state.getNextText().isEmpty()) {
                nextButton.setText(state.getNextText());
            }
            this.nextButton.setVisibility(View.VISIBLE);
            this.nextButton.setTextColor(state.getNextColor());
        } else {
            this.nextButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        // Back does anything only when the current toolbar shows navigation and the fragment's
        // onBack returns false. Otherwise the press is dropped, since super.onBackPressed is never
        // called.
        if (currentFragment.getToolbarConfiguration().hasNavigation()&&!currentFragment.onBack()) {
            // CalibrationFragment handles back by cancelling calibration instead of leaving the
            // screen.
            if (currentFragment instanceof CalibrationFragment){
                ((CalibrationFragment) currentFragment).exitWithoutSave();
            }
            else {
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    // popBackStackImmediate runs synchronously, so the listener has already set
                    // currentFragment to the revealed fragment before its toolbar state is
                    // applied.
                    fragmentManager.popBackStackImmediate();
                    applyState(currentFragment.getToolbarConfiguration());
                } else {
                    // Only the first fragment remains, so the whole flow is left with
                    // RESULT_CANCELED.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    }

    /**
     * For example, CalibrationEnterFragment gets the tag "CalibrationEnterFragment". The same
     * string serves as the back-stack entry name.
     */
    public final String getFragmentTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public void showFragment(CalibrationBaseFragment fragment, boolean replace) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = getFragmentTag(fragment.getClass());
        // popBackStack is queued ahead of this transaction's commit, so the top entry is removed
        // first. For a stack [A, B], showing C with replace gives [A, C]; without replace it gives
        // [A, B, C].
        if (replace) {
            fragmentManager.popBackStack();
            ft.add(R.id.fragment_container, fragment, tag);
            ft.addToBackStack(tag);
        } else {
            ft.add(R.id.fragment_container, fragment, tag);
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
        // Set before the queued commit runs, so clicks in the meantime already reach the new
        // fragment.
        currentFragment = fragment;

    }

    public static CalibrationBaseFragment getCurrentFragment(CalibrationActivity context) {
        return context.currentFragment;
    }

    /**
     * Returns the fragment it was given.
     */
    public static CalibrationBaseFragment setCurrentFragment(CalibrationActivity activity, CalibrationBaseFragment currentFragment) {
         activity.currentFragment = currentFragment;
         return currentFragment;
    }
}
