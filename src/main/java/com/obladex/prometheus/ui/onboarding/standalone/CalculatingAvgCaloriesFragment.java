/*
 * Plays an animation of seven empty plates scrolling automatically, then after a fixed delay hands
 * its arguments on to AvgCaloriesShareFragment. onViewCreated builds the pages, sets up the pager
 * and starts calculating. Calculating starts the auto scroll and posts a navigation runnable on
 * the pager. onDestroyView removes that runnable and stops scrolling so that nothing fires after
 * the view is gone.
 */
package com.obladex.prometheus.ui.onboarding.standalone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.db.chart.Tools;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AutoScrollViewPager;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

import java.util.ArrayList;

public class CalculatingAvgCaloriesFragment extends SetupWizardFragment {
    /**
     * Milliseconds before navigating; with the 1800 ms scroll interval this allows about four
     * automatic page turns.
     */
    private final int PAGE_DISPLAY_TIMEOUT = 8000;
    private final int EMPTY_PLATE_LENGTH = 7;

    private PagerAdapter mPagerAdapter;
    private AutoScrollViewPager mAutoViewPager;
    /**
     * Holds the inflated plate views that the adapter adds to and removes from the pager; the
     * adapter returns each view itself as the page key.
     */
    private ArrayList<View> mViewContainer = new ArrayList<>();
    private Runnable mNavigateRunnable;

    public static CalculatingAvgCaloriesFragment newInstance(Bundle args) {
        CalculatingAvgCaloriesFragment fragment = new CalculatingAvgCaloriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.calculating_avg_calories_title);
            }

            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public boolean hasNavigation() {
                return false;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_calculating_calories, container, false);
        mAutoViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.empty_plate_vp);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews();
        startCalculating();
    }

    private void initData() {

    }

    private void initViews() {
        for (int i = 0; i < EMPTY_PLATE_LENGTH; i++) {
            // Each plate is inflated without a parent so that the adapter can attach it when the
            // pager asks for that page.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_plate, null, false);
            mViewContainer.add(view);
        }

        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewContainer.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by their own view, matching what instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViewContainer.get(position));
                return mViewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in mViewContainer and is reattached when the
                // page comes back.
                container.removeView(mViewContainer.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // Delegates to the default, which reports positions as unchanged, so existing
                // pages keep their places on a data change.
                return super.getItemPosition(object);
            }
        };
        mAutoViewPager.setAdapter(mPagerAdapter);
        // Keeps two pages alive on each side, so the neighbouring plates are already attached.
        mAutoViewPager.setOffscreenPageLimit(2);
        // Negative margin lets neighbouring plates peek in from the sides
        int pageMargin = (int) -Tools.fromDpToPx(100);
        mAutoViewPager.setPageMargin(pageMargin);
        // Starts one page in, so a plate is already present to the left of the current one.
        mAutoViewPager.setCurrentItem(1, true);
        mAutoViewPager.setSlideBorderMode(1);
        mAutoViewPager.setInterval(1800);
        // Keeps scrolling even during touches, and the touch listener below consumes them anyway.
        mAutoViewPager.setStopScrollWhenTouch(false);
        // Swallow touches so the user cannot swipe the plates
        mAutoViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    private void startCalculating() {
        mAutoViewPager.startAutoScroll();
        mNavigateRunnable = new Runnable() {
            @Override
            public void run() {
                mAutoViewPager.stopAutoScroll();
                navigateToAverageCaloriesFragment();
            }
        };
        // The runnable is posted on the pager itself so that onDestroyView can cancel it with
        // removeCallbacks on the same view.
        mAutoViewPager.postDelayed(mNavigateRunnable, PAGE_DISPLAY_TIMEOUT);
    }

    @Override
    public void onDestroyView() {
        if (mAutoViewPager != null) {
            // Done before super so that the pending navigation cannot run after the view is
            // destroyed.
            mAutoViewPager.removeCallbacks(mNavigateRunnable);
            mAutoViewPager.stopAutoScroll();
        }
        super.onDestroyView();
    }

    private void navigateToAverageCaloriesFragment() {
        mSetupWizardController.navigateTo(AvgCaloriesShareFragment.newInstance(getArguments()), null, false);
    }
}
