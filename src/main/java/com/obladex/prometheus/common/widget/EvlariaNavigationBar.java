/*
 * A four-tab bottom bar (home, social, device, profile) that inflates its own layout and reads
 * text colors from XML attributes. A tap maps the clicked view to a tab index and calls
 * setTabIndex. That method marks one tab selected, restyles all four tabs, records the tab's
 * screen center and radius, and notifies the listener. Some tabs also report that point through
 * onPointSelected, depending on the onboarding config and the zoom flags. The last style applied
 * is remembered so onSkinChanged can reapply it under a new skin.
 */
package com.obladex.prometheus.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.skinaware.SkinAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.service.ProfileService;

/**
 * Implement Evlaria navigation tab bar
 */
@SuppressLint("ResourceAsColor")
public class EvlariaNavigationBar extends LinearLayout implements View.OnClickListener, SkinAware {
    
    /**
     * These indexes are the values passed to setTabIndex and to the listener, and onClick produces
     * them.
     */
    public static final int TAB_INDEX_HOME = 0;
    public static final int TAB_INDEX_SOCIAL = 1;
    public static final int TAB_INDEX_DEVICE = 2;
    public static final int TAB_INDEX_PROFILE = 3;
    
    private View navBar;
    
    private TextView homeTab;
    private TextView socialTab;
    private TextView deviceTab;
    private TextView profileTab;

    /**
     * Set by setTabIndex even for an index outside 0 to 3, in which case no tab changes.
     */
    private int currentTabIndex;
    /**
     * Screen coordinates of the selected tab's center, refreshed on each selection.
     */
    private Point touchPoint;
    private int currentRadius;

    /**
     * setTabIndex calls this without a null check, so setListener must run before any tab is
     * selected or clicked.
     */
    private EvlariaNavigationTabListener listener;

    /**
     * These flags choose between the normal and the inverse style for the profile and home tabs;
     * they are read only when those tabs are selected.
     */
    private boolean isProfileZoomReaveled;
    private boolean isHomeZoomReaveled;

    /**
     * Holds the resource ids from the last changeTabStyle call. A value of 0 means no style has
     * been applied yet.
     */
    private int mLastTabBackgroundId;
    private int mLastTabTextColorId;

	private int mNavSelectedTabBackgroundColor;
	private int mTextColor;
	private int mSelectedTextColor;
	private int mCollapsedTextColor;
	private int mCollapsedSelectedTextColor;
	private int mNavTabBackgroundColor;

    public EvlariaNavigationBar(Context context) {
        super(context);
        init(context, null);
        setupEvents();
    }

    public EvlariaNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        setupEvents();
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view must come before the findViewById calls below.
        inflater.inflate(R.layout.misfitx_navigation_tab, this, true);

        homeTab = (TextView) findViewById(R.id.misfitx_nav_home);
        socialTab = (TextView) findViewById(R.id.misfitx_nav_social);
        deviceTab = (TextView) findViewById(R.id.misfitx_nav_device);
        profileTab = (TextView) findViewById(R.id.misfitx_nav_profile);
        navBar = findViewById(R.id.misfitx_nav_bar);
        
        
		// Indexes 0 to 3 are positions in R.styleable.EvlariaNavigationBar, and each one falls back
		// to a resource color when unset. A null attrs gives all the defaults.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EvlariaNavigationBar);
		mTextColor = ta.getColor(0, context.getResources().getColor(R.color.story_grey));
		mSelectedTextColor = ta.getColor(1, context.getResources().getColor(R.color.white));
		mCollapsedTextColor = ta.getColor(2, context.getResources().getColor(R.color.story_grey));
		mCollapsedSelectedTextColor = ta.getColor(3, context.getResources().getColor(R.color.story_red));
		// Recycling releases the TypedArray once the four colors are read.
		ta.recycle();
    }

    private void setupEvents() {
        homeTab.setOnClickListener(this);
        socialTab.setOnClickListener(this);
        deviceTab.setOnClickListener(this);
        profileTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on any view other than the four tabs falls through with index 0 and selects
        // home.
        int index = 0;
        switch (v.getId()) {
        case R.id.misfitx_nav_home:
            index = TAB_INDEX_HOME;
            break;
        case R.id.misfitx_nav_social:
            index = TAB_INDEX_SOCIAL;
            break;
        case R.id.misfitx_nav_device:
            index = TAB_INDEX_DEVICE;
            break;
        case R.id.misfitx_nav_profile:
            index = TAB_INDEX_PROFILE;
            break;
        }
        setTabIndex(index);
    }

    /**
     * Adds half the width and height to the view's top-left screen position to get its center. For
     * example, a tab at (100, 1800) that is 200 wide and 120 high gives (200, 1860). Before layout
     * the size is 0, so the result is just the top-left corner.
     */
    private Point getCurrentPoint(View v) {
        int[] l0 = new int[2];
        v.getLocationOnScreen(l0);
        l0[0] += v.getWidth() / 2;
        l0[1] += v.getHeight() / 2;
        return new Point(l0[0], l0[1]);
    }

    public void setTabIndex(int index) {
        currentTabIndex = index;
        //toggle onboarding on the specific config value or not
        int config = SocialProfileService.getDefault().getOnboardingConfig();
        String handle = ProfileService.getInstance().getCurrentProfile().getHandle();
        switch (index) {
        case TAB_INDEX_HOME:
            homeTab.setSelected(true);
            socialTab.setSelected(false);
            deviceTab.setSelected(false);
            profileTab.setSelected(false);
            if(isHomeZoomReaveled){
                // Home uses the normal accent style once zoom is revealed, and the inverse style
                // before that.
                changeTabStyle(R.drawable.tab_background_accent, R.color.tab_text_color_accent);
            }else {
                changeTabStyle(R.drawable.tab_background_accent_inverse, R.color.tab_text_color_accent_inverse);
            }
            touchPoint = new Point(getCurrentPoint(homeTab));
            // Half the tab height serves as the radius reported with the point.
            currentRadius = homeTab.getHeight() / 2;
            listener.onTabSelected(index);
            // Home and device always report their point with thumb 0.
            listener.onPointSelected(touchPoint, currentRadius,0);
            break;
        case TAB_INDEX_SOCIAL:
            homeTab.setSelected(false);
            socialTab.setSelected(true);
            deviceTab.setSelected(false);
            profileTab.setSelected(false);
            changeTabStyle(R.drawable.tab_background_accent, R.color.tab_text_color_accent);
            touchPoint = new Point(getCurrentPoint(socialTab));
            currentRadius = socialTab.getHeight() / 2;
            listener.onTabSelected(index);
            //toggle default onboarding
            if(checkOnboarding(config))
                listener.onPointSelected(touchPoint, currentRadius,-1);
            break;
        case TAB_INDEX_DEVICE:
            homeTab.setSelected(false);
            socialTab.setSelected(false);
            deviceTab.setSelected(true);
            profileTab.setSelected(false);
            changeTabStyle(R.drawable.tab_background_accent, R.color.tab_text_color_accent);
            touchPoint = new Point(getCurrentPoint(deviceTab));
            currentRadius = deviceTab.getHeight() / 2;
            listener.onTabSelected(index);
            listener.onPointSelected(touchPoint, currentRadius,0);
            break;
        case TAB_INDEX_PROFILE:
            homeTab.setSelected(false);
            socialTab.setSelected(false);
            deviceTab.setSelected(false);
            profileTab.setSelected(true);
            // The inverse style shows on profile only when onboarding is on, a handle exists and
            // zoom is not yet revealed; every other case gets the normal accent style.
            if(checkOnboarding(config) && handle != null){
                if(isProfileZoomReaveled){
                    changeTabStyle(R.drawable.tab_background_accent, R.color.tab_text_color_accent);
                }else {
                    changeTabStyle(R.drawable.tab_background_accent_inverse, R.color.tab_text_color_accent_inverse);
                }
            }else {
                changeTabStyle(R.drawable.tab_background_accent, R.color.tab_text_color_accent);
            }
            touchPoint = new Point(getCurrentPoint(profileTab));
            currentRadius = profileTab.getHeight() / 2;
            // Profile updates the touch point and radius but never calls onPointSelected.
            listener.onTabSelected(index);
            
            break;
        }
    }

    // Onboarding is on for config values 0 and 2
    private boolean checkOnboarding(int config) {
        // Any config other than 0, 1 or 2 also returns false, because it falls through to this
        // default.
        boolean isOnboarding = false;
        switch (config) {
        case 0:
            isOnboarding = true;
            break;
        case 1:
            isOnboarding = false;
            break;
        case 2:
            isOnboarding = true;
            break;
        }
        return isOnboarding;
    }

    /**
     * Applies the same background and text color state list to all four tabs, so each tab shows
     * selected or unselected through its state.
     */
    public void changeTabStyle(int background, int textColor) {
    	// Storing the ids first lets onSkinChanged rebuild the drawables from the new skin.
    	mLastTabBackgroundId = background;
    	mLastTabTextColorId = textColor;
        homeTab.setBackgroundDrawable((OkSkin.getDrawableOrFallback(getContext(), background)));
        socialTab.setBackgroundDrawable(OkSkin.getDrawableOrFallback(getContext(), background));
        deviceTab.setBackgroundDrawable((OkSkin.getDrawableOrFallback(getContext(), background)));
        profileTab.setBackgroundDrawable((OkSkin.getDrawableOrFallback(getContext(), background)));
        
        homeTab.setTextColor(OkSkin.getColorStateListOrFallback(getContext(), textColor));
        socialTab.setTextColor(OkSkin.getColorStateListOrFallback(getContext(), textColor));
        deviceTab.setTextColor(OkSkin.getColorStateListOrFallback(getContext(), textColor));
        profileTab.setTextColor(OkSkin.getColorStateListOrFallback(getContext(), textColor));
    }

    public void setListener(EvlariaNavigationTabListener listener) {
        this.listener = listener;
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public void setProfileZoomReaveled(boolean isProfileZoomReaveled) {
        this.isProfileZoomReaveled = isProfileZoomReaveled;
    }

    public void setHomeZoomReaveled(boolean isHomeZoomReaveled) {
        this.isHomeZoomReaveled = isHomeZoomReaveled;
    }
    
    public View getNavBar() {
		return navBar;
	}
    
    public TextView getHomeTab() {
		return homeTab;
	}
    
    public interface EvlariaNavigationTabListener {
        void onTabSelected(int tabIndex);
        void onPointSelected(Point touchPoint, int currentRadius, int thumb);
    }
    
	@Override
	public void onSkinChanged(Skin skin) {
		// Before the first style is applied there is nothing to reapply, so a skin change leaves
		// the tabs as inflated.
		if (mLastTabBackgroundId != 0) {
			changeTabStyle(mLastTabBackgroundId, mLastTabTextColorId);
		}
	}

}
