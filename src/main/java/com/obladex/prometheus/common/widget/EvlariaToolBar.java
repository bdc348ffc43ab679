/*
 * Hosts four alternative bars (home, social, device and profile) inside one toolbar and shows one
 * at a time: showHome, showSocial, showAllDeviceBar, showActiveDeviceBar and showProfile each make
 * one bar visible and hide the other three. The constructors inflate the layout, look up every
 * child view and fill the two spinners, then wire the click handlers, and all later calls work on
 * those looked-up views. Home bar styling is decided from shared state: mHomeSessionType,
 * isHomeZoomed and the current skin's light-background flag. The device bar uses mEnableSync and a
 * Boolean tag on its title to switch between a sync button and a back button. Callers register
 * listeners to receive graph, sync and back taps.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.utils.ColorFilterUtils;
import com.obladex.prometheus.skin.SkinManager;

import unnamed.ProfileManager;
import unnamed.ResourceResolver;
import unnamed.Logger;

/**
 * Implements OnClickListener itself only to route taps on the graph-type icon; the other click
 * handlers are anonymous classes.
 */
public class EvlariaToolBar extends Toolbar implements OnClickListener {
    
    public static final String TAG = "EvlariaToolBar";

    /**
     * Receives taps on the graph-type icon; onClick calls it only when one has been set.
     */
    public interface OnToolBarItemClickListener {
        void onGraphClick();
    }

    /**
     * Both callbacks are invoked from the device title's click handlers without a null check, so a
     * listener must be set before that title is tapped.
     */
    public interface OnToolBarDeviceClickListener {
        void onClickSync();

        void onClickBack();
    }

    /**
     * Starts true; the sync tap clears it and setEnableSync sets it. It decides whether the sync
     * title is shown enabled or greyed out.
     */
    public boolean mEnableSync = true;

    /**
     * Hidden by onBeforeSocialSetup and shown again by onDidSocialSetup.
     */
    public View socialToolbarSpinner;

    // contain toolbar home, social, device, profile view
    public RelativeLayout mHomeBarLayout;
    public RelativeLayout mSocialBarLayout;
    public RelativeLayout mDeviceBarLayout;
    public RelativeLayout mProfileBarLayout;

    // left part of the home and social toolbars, opens their spinners
    public LinearLayout mHomeBarLeftLayout;
    public LinearLayout mSocialBarLeftLayout;

    // toolbar title
    public TextView homeToolbarTv;
    public TextView socialToolbarTv;
    public TextView profileToolbarTv;
    /**
     * Its tag holds the device bar mode: null or true means sync mode, and false means back mode,
     * which showActiveDeviceBar sets.
     */
    public TextView mTvTitleDevice;

    public ImageView graphTypeIv;
    public ImageView profileToolbarIv;
    public ImageView homeToolbarIv;
    public ImageView socialToolbarIv;

    public Spinner chooseTodayYesterdaySpinner;
    public Spinner chooseStoryTypeSpinner;
    
    public OnToolBarItemClickListener mOnToolBarItemClickListener;
    public OnToolBarDeviceClickListener mOnToolBarDeviceClickListener;
    public ResourceResolver mSkin;
    /**
     * Only stored by markIsHomeZoomed; showHome reads it the next time the home bar is shown.
     */
    public boolean isHomeZoomed;
    /**
     * When true, showProfile leaves the profile icon unchanged instead of resetting it.
     */
    public boolean isProfileRipple;
    
    /**
     * Home icons and the title turn dark only when this is 0 and the skin background is light,
     * unless the bar is zoomed.
     */
    public int mHomeSessionType;

    public EvlariaToolBar(Context context) {
        super(context);
        // init must run before setupEvents, because setupEvents attaches listeners to views that
        // init looks up.
        init(context);
        setupEvents();
    }

    public EvlariaToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setupEvents();
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this toolbar makes the inflated children its own, which lets the
        // findViewById calls below find them.
        li.inflate(R.layout.toolbar_actionbar, this, true);
        mHomeBarLayout = (RelativeLayout) findViewById(R.id.home_fragment_toolbar);
        mSocialBarLayout = (RelativeLayout) findViewById(R.id.social_fragment_toolbar);
        mDeviceBarLayout = (RelativeLayout) findViewById(R.id.device_fragment_toolbar);
        mProfileBarLayout = (RelativeLayout) findViewById(R.id.profile_fragment_toolbar);

        mHomeBarLeftLayout = (LinearLayout) findViewById(R.id.home_fragment_toolbar_left_layout);
        mSocialBarLeftLayout = (LinearLayout) findViewById(R.id.social_fragment_toolbar_left_layout);

        homeToolbarTv = (TextView) findViewById(R.id.home_spinner_option_tv);
        socialToolbarTv = (TextView) findViewById(R.id.social_spinner_option_tv);
        socialToolbarSpinner = findViewById(R.id.social_spinner);
        
        profileToolbarTv = (TextView) findViewById(R.id.profile_fragment_toolbar_tv);
        mTvTitleDevice = (TextView) findViewById(R.id.action_all_device_tv);

        graphTypeIv = (ImageView) findViewById(R.id.action_right_imageview);
        profileToolbarIv = (ImageView) findViewById(R.id.profile_fragment_toolbar_iv);
        homeToolbarIv = (ImageView) findViewById(R.id.home_calendar_iv);
        socialToolbarIv = (ImageView) findViewById(R.id.social_calendar_iv);

        chooseTodayYesterdaySpinner = (Spinner) findViewById(R.id.action_choose_today_yesterday_spinner);
        chooseStoryTypeSpinner = (Spinner) findViewById(R.id.action_choose_graph_type_spinner);
        
        // Each spinner gets its own item layout, but both use the same dropdown layout.
        initHomeSpinner();
        initSocialSpinner();
    }

    private boolean isFirstSetup() {
        // A profile with an empty handle counts as not yet set up; showProfile then shows the
        // setup prompt.
        return TextUtils.isEmpty(ProfileManager.getInstance().getProfile().getHandle());
    }

    private void onProfileFirstSetup() {
        profileToolbarTv.setText(R.string.first_let_us_set_up_your_profile);
        profileToolbarIv.setImageResource(R.drawable.shine_ic_menu_profile);
        profileToolbarTv.setTextColor(OkSkin.getColorOrFallback(getContext(), R.color.home_title));
    }

    /**
     * The left layouts forward taps to their spinners, so the whole left area opens the dropdown:
     * the home bar opens the day/week/month spinner and the social bar opens the today/yesterday
     * spinner.
     */
    private void setupEvents() {
        graphTypeIv.setOnClickListener(this);
        mHomeBarLeftLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseStoryTypeSpinner.performClick();
            }
        });
        
        mSocialBarLeftLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseTodayYesterdaySpinner.performClick();
            }
        });
    }

    /**
     * Picks the dark icon set when the skin background is light and the session type is 0, or when
     * zoomed, and otherwise the light set. For example, position 1 while zoomed gives
     * ic_menu_week_dark. A position outside 0 to 2 leaves homeIcon at 0 before it is passed to
     * OkSkin.
     */
    public void changeHomeIcon(int position, boolean isZoomed) {
        
        boolean hasBackgroundLayer = SkinManager.getInstance(getContext()).isCurrentSkinHomeBackgroundLight();
        
        int homeIcon = 0;
        if ((hasBackgroundLayer && mHomeSessionType == 0) || isZoomed) {
            if (position == 0) {
                homeIcon = R.drawable.ic_menu_today;
            } else if (position == 1) {
                homeIcon = R.drawable.ic_menu_week_dark;
            } else if (position == 2) {
                homeIcon = R.drawable.ic_menu_month_dark;
            }
        } else {
            if (position == 0) {
                homeIcon = R.drawable.ic_menu_day_light;
            } else if (position == 1) {
                homeIcon = R.drawable.ic_menu_week_light;
            } else if (position == 2) {
                homeIcon = R.drawable.ic_menu_month_light;
            }
        }

        homeToolbarIv.setImageDrawable(OkSkin.getDrawableOrFallback(getContext(), homeIcon));
        // Shown only at position 0 when not zoomed, and tinted with menuIcon on a light skin with
        // session type 0, otherwise with menuIconDark. INVISIBLE keeps its space. Because showHome
        // calls this after changeRightIconVisibility, this result is the one that stays.
        if (!isZoomed && position == 0) {
            graphTypeIv.setVisibility(View.VISIBLE);
            int colorId;
            if (hasBackgroundLayer && mHomeSessionType == 0) {
                colorId = ContextCompat.getColor(getContext(), R.color.menuIcon);
            } else {
                colorId = ContextCompat.getColor(getContext(), R.color.menuIconDark);
            }
            // MULTIPLY mixes the chosen color into the icon's own pixels instead of replacing
            // them.
            graphTypeIv.setColorFilter(ColorFilterUtils.createColorFilter(colorId, PorterDuff.Mode.MULTIPLY));
        } else {
            graphTypeIv.setVisibility(View.INVISIBLE);
        }
    }

    public void changeHomeSpinnerColor(boolean isZoomed) {
        // Uses the same condition as changeHomeIcon, so the title color and its end arrow drawable
        // match the icon set.
        if ((SkinManager.getInstance(getContext()).isCurrentSkinHomeBackgroundLight() && mHomeSessionType == 0) || isZoomed) {
            homeToolbarTv.setTextColor(OkSkin.getColorOrFallback(getContext(), R.color.home_title));
            homeToolbarTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    OkSkin.getDrawableOrFallback(getContext(), R.drawable.ic_home_spinner_dark), null);
        } else {
            homeToolbarTv.setTextColor(OkSkin.getColorOrFallback(getContext(), R.color.home_title_zoomed));
            homeToolbarTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    OkSkin.getDrawableOrFallback(getContext(), R.drawable.ic_home_spinner), null);
        }
        
    }

    public void changeRightIconVisibility(int position) {
        // Positions other than 0, 1 and 2 leave the visibility as it was.
        switch (position) {
        case 0:
            graphTypeIv.setVisibility(View.VISIBLE);
            break;

        case 1:
        case 2:
            graphTypeIv.setVisibility(View.GONE);
            break;
        }
    }

    public void changeRightImage(int position) {
        // Position 0 gets the circle graph icon, and every other position gets the bar graph icon.
        if (position == 0) {
            graphTypeIv.setImageResource(R.drawable.ic_menu_circle_graph);
        } else {
            graphTypeIv.setImageResource(R.drawable.ic_menu_bar_graph);
        }
    }

    public ImageView getGraphTypeIv() {
        return graphTypeIv;
    }

    public ImageView getHomeIconView() {
        return homeToolbarIv;
    }

    public TextView getHomeTitleView() {
        return homeToolbarTv;
    }

    /**
     * Hides all four bars, not only the device bar, leaving the toolbar with no bar showing.
     */
    public void hideDeviceBar() {
        mHomeBarLayout.setVisibility(View.GONE);
        mSocialBarLayout.setVisibility(View.GONE);
        mDeviceBarLayout.setVisibility(View.GONE);
        mProfileBarLayout.setVisibility(View.GONE);
   }

    public void initHomeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.action_bar_choose_day_week_month, R.layout.home_spinner_item_actionbar);
        adapter.setDropDownViewResource(R.layout.home_spinner_item_dropdown);
        chooseStoryTypeSpinner.setAdapter(adapter);
    }

    public void initSocialSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.action_bar_choose_today_yesterday, R.layout.social_spinner_item_actionbar);
        adapter.setDropDownViewResource(R.layout.home_spinner_item_dropdown);
        chooseTodayYesterdaySpinner.setAdapter(adapter);
    }

    /**
     * Only stores the flag; nothing is redrawn until showHome runs again.
     */
    public void markIsHomeZoomed(boolean isZoomed) {
        this.isHomeZoomed = isZoomed;
    }

    public void markIsProfileRippled(boolean isRipple) {
        this.isProfileRipple = isRipple;
    }

    /**
     * Until social setup finishes, the left area stops responding to taps and the spinner is
     * invisible but keeps its space. onDidSocialSetup reverses both changes.
     */
    public void onBeforeSocialSetup() {
        mSocialBarLeftLayout.setClickable(false);
        socialToolbarSpinner.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The graph icon is the only view registered with this listener, so the other ids never
        // reach this switch.
        switch (view.getId()) {
        case R.id.action_right_imageview:
            if (mOnToolBarItemClickListener != null) {
                mOnToolBarItemClickListener.onGraphClick();
            }
            break;
        }        
    }
    
    public void onDidSocialSetup() {
        Logger.logInfo(TAG, "onDidSocialSetup");
        mSocialBarLeftLayout.setClickable(true);
        socialToolbarSpinner.setVisibility(View.VISIBLE);
    }
    

    public void setEnableSync(boolean enableSync) {
        mEnableSync = enableSync;
        
        // In sync mode (tag null or true) the title follows the flag. In back mode it stays
        // enabled so that back remains tappable. For example, after showActiveDeviceBar,
        // setEnableSync(false) only stores the flag.
        if (mTvTitleDevice.getTag() == null || (Boolean) mTvTitleDevice.getTag() == true) {
            if (mEnableSync) {
                mTvTitleDevice.setTextColor(ContextCompat.getColor(getContext(), R.color.device_title));
            } else {
                mTvTitleDevice.setTextColor(ContextCompat.getColor(getContext(), R.color.home_grey));
            }
            mTvTitleDevice.setEnabled(mEnableSync);
            mTvTitleDevice.setClickable(mEnableSync);
        } else {
            mTvTitleDevice.setEnabled(true);
            mTvTitleDevice.setClickable(true);
        }
    }

    /**
     * Only stores the type; it takes effect the next time changeHomeIcon or changeHomeSpinnerColor
     * runs.
     */
    public void setHomeSessioinType(int sessionType) {
        mHomeSessionType = sessionType;
    }

    public void setOnToolBarDeviceClickListener(OnToolBarDeviceClickListener listener) {
        mOnToolBarDeviceClickListener = listener;
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        mOnToolBarItemClickListener = listener;
    }

    /**
     * The drawable is resolved through the skin, so a skinned version replaces the default
     * resource when the skin has one.
     */
    public void setProfileIcon(int res) {
        profileToolbarIv.setImageDrawable(OkSkin.getDrawableOrFallback(getContext(), res));
    }

    public void setProfileToolbarTitle(String title) {
        Logger.logInfo(TAG, "setProfileToolbarTitle " + title);
        profileToolbarTv.setText(title);
    }

    public void setProfileToolbarTitleColor(int res) {
        profileToolbarTv.setTextColor(OkSkin.getColorOrFallback(getContext(), res));
    }

    /**
     * The icon is resolved through the skin, while the title is set from the string resource
     * directly.
     */
    public void setSocialIconAndTitle(int iconRes, int titleRes) {
        socialToolbarIv.setImageDrawable(OkSkin.getDrawableOrFallback(getContext(), iconRes));
        socialToolbarTv.setText(titleRes);
    }

    /**
     * Back mode: the tag becomes false, the text reads back, and the title is always enabled
     * whatever mEnableSync holds.
     */
    public void showActiveDeviceBar() {
        mHomeBarLayout.setVisibility(View.GONE);
        mSocialBarLayout.setVisibility(View.GONE);
        mDeviceBarLayout.setVisibility(View.VISIBLE);
        mProfileBarLayout.setVisibility(View.GONE);
        mTvTitleDevice.setTag(false);
        mTvTitleDevice.setText(getResources().getString(R.string.back));
        mTvTitleDevice.setTextColor(ContextCompat.getColor(getContext(), R.color.device_title));
        mTvTitleDevice.setEnabled(true);
        mTvTitleDevice.setClickable(true);

        // After onClickBack, the title returns to sync mode (tag true) and is restyled from
        // mEnableSync. Its text still reads back until showAllDeviceBar sets it again.
        mTvTitleDevice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnToolBarDeviceClickListener.onClickBack();
                mTvTitleDevice.setTag(true);
                if (mEnableSync) {
                    mTvTitleDevice.setTextColor(ContextCompat.getColor(getContext(), R.color.device_title));
                    mTvTitleDevice.setEnabled(true);
                    mTvTitleDevice.setClickable(true);
                } else {
                    mTvTitleDevice.setTextColor(ContextCompat.getColor(getContext(), R.color.home_grey));
                    mTvTitleDevice.setEnabled(false);
                    mTvTitleDevice.setClickable(false);
                }
            }
        });
    }

    /**
     * Sync mode: the tag becomes true and the title is enabled only when mEnableSync is true.
     */
    public void showAllDeviceBar() {
        mHomeBarLayout.setVisibility(View.GONE);
        mSocialBarLayout.setVisibility(View.GONE);
        mDeviceBarLayout.setVisibility(View.VISIBLE);
        mProfileBarLayout.setVisibility(View.GONE);
        mTvTitleDevice.setVisibility(View.VISIBLE);
        mTvTitleDevice.setTag(true);
        if (mEnableSync) {
            mTvTitleDevice.setTextColor(ContextCompat.getColor(getContext(), R.color.device_title));
            mTvTitleDevice.setEnabled(true);
            mTvTitleDevice.setClickable(true);
        } else {
            mTvTitleDevice.setTextColor(ContextCompat.getColor(getContext(), R.color.home_grey));
            mTvTitleDevice.setEnabled(false);
            mTvTitleDevice.setClickable(false);
        }

        mTvTitleDevice.setText(getResources().getText(R.string.sync));

        // The tap disables the title and clears mEnableSync before calling onClickSync. This
        // blocks a second sync until setEnableSync(true) is called.
        mTvTitleDevice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTvTitleDevice.setTextColor(ContextCompat.getColor(getContext(), R.color.home_grey));
                mTvTitleDevice.setEnabled(false);
                mTvTitleDevice.setClickable(false);
                mEnableSync = false;
                mOnToolBarDeviceClickListener.onClickSync();
            }
        });
    }

    /**
     * Applies the stored zoom flag, so markIsHomeZoomed must run before this call for a zoom
     * change to show.
     */
    public void showHome(int position) {
        mHomeBarLayout.setVisibility(View.VISIBLE);
        mSocialBarLayout.setVisibility(View.GONE);
        mDeviceBarLayout.setVisibility(View.GONE);
        mProfileBarLayout.setVisibility(View.GONE);

        changeRightIconVisibility(position);
        changeHomeIcon(position, isHomeZoomed);
        changeHomeSpinnerColor(isHomeZoomed);
    }

    public void showProfile() {
        mHomeBarLayout.setVisibility(View.GONE);
        mSocialBarLayout.setVisibility(View.GONE);
        mDeviceBarLayout.setVisibility(View.GONE);
        mProfileBarLayout.setVisibility(View.VISIBLE);
            
        // A first-time profile always gets the setup prompt. Otherwise the accent icon is restored
        // unless the rippled flag is set.
        if (isFirstSetup()) {
            onProfileFirstSetup();
        } else {
            if (!isProfileRipple) {
                profileToolbarIv.setImageResource(R.drawable.ic_menu_profile_accent_inverse);
            }
        }
    }

    public void showSocial() {
        mHomeBarLayout.setVisibility(View.GONE);
        mSocialBarLayout.setVisibility(View.VISIBLE);
        mDeviceBarLayout.setVisibility(View.GONE);
        mProfileBarLayout.setVisibility(View.GONE);
    }

    /**
     * The avatar is loaded into the profile icon at the action bar avatar height, and
     * ic_menu_profile_accent_inverse serves as the default image.
     */
    public void setProfileIcon(String avatar) {
        ImageLoader.getInstance().displayAvatar(avatar, profileToolbarIv, R.drawable.ic_menu_profile_accent_inverse,
                getResources().getDimensionPixelSize(R.dimen.profile_actionbar_avatar_height));
    }
}
