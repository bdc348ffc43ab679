/*
 * Dark skin defined by two static tables consulted through BaseSkin's hooks. RES_LINK redirects a
 * few card color keys to cardForegroundColor or colorAccent. RES_MAP then swaps colors and
 * drawables for other resources, mostly dark variants. Ids found in neither table fall through to
 * BaseSkin's defaults. Profile and home backgrounds and the plus-icon color are overridden before
 * any table lookup.
 */
package com.obladex.prometheus.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.util.SparseIntArray;

import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.obladex.prometheus.R;

public class DarkSkin extends BaseSkin {
    /**
     * Linked keys go through RES_MAP afterwards. For example,
     * session_card_activity_content_background links to cardForegroundColor, which RES_MAP maps to
     * cardForegroundColorDark.
     */
    private static final SparseIntArray RES_LINK = new SparseIntArray();
    /**
     * Color and drawable ids share this one table; resource ids are distinct, so the keys do not
     * collide. A missing key yields 0, which means no replacement.
     */
    private static SparseIntArray RES_MAP = new SparseIntArray();

    static {
        RES_LINK.put(R.color.session_card_activity_content_background, R.color.cardForegroundColor);
        RES_LINK.put(R.color.session_card_activity_number_value_text, R.color.colorAccent);
        RES_LINK.put(R.color.notable_card_activity_background, R.color.cardForegroundColor);
        RES_MAP.put(R.color.activity_goal_card_bar_color, R.color.activity_goal_card_bar_light_grey_dark);
        RES_MAP.put(R.color.home_reveal, R.color.home_reveal_dark);
        RES_MAP.put(R.color.profile_reveal, R.color.profile_reveal_dark);
        RES_MAP.put(R.color.toolbarTitleColor, R.color.toolbarTitleColorDark);
        RES_MAP.put(R.color.toolbarTitleColorInverse, R.color.toolbarTitleColorInverseDark);
        RES_MAP.put(R.color.toolbarNavigationColor, R.color.toolbarNavigationColorDark);
        RES_MAP.put(R.color.toolbarNavigationColorInverse, R.color.toolbarNavigationColorInverseDark);
        RES_MAP.put(R.color.wearing_position_item_text, R.color.wearing_position_item_text_dark);
        RES_MAP.put(R.color.windowBackgroundColor, R.color.windowBackgroundColorDark);
        RES_MAP.put(R.color.cardForegroundColor, R.color.cardForegroundColorDark);
        RES_MAP.put(R.color.colorAccentInverse, R.color.colorAccentInverseDark);
        RES_MAP.put(R.color.buttonColorAccent, R.color.buttonColorAccentDark);
        RES_MAP.put(R.color.colorSwitchThumbNormal, R.color.colorSwitchThumbNormalDark);
        RES_MAP.put(R.color.colorDivider, R.color.colorDividerDark);
        RES_MAP.put(R.color.primaryText, R.color.primaryTextDark);
        RES_MAP.put(R.color.secondaryText, R.color.secondaryTextDark);
        RES_MAP.put(R.color.primary_text, R.color.primary_text_dark);
        RES_MAP.put(R.color.selectable_text, R.color.selectable_text_dark);
        RES_MAP.put(R.color.remaining_card_background_tint, R.color.remaining_card_background_tint_dark);
        RES_MAP.put(R.color.session_card_number_unit_text, R.color.session_card_number_unit_text_dark);
        RES_MAP.put(R.color.social_leaderboard_progress, R.color.social_leaderboard_progress_dark);

        // Some title colors map to *_zoomed resources rather than *_dark ones.
        RES_MAP.put(R.color.home_title, R.color.home_title_zoomed);
        RES_MAP.put(R.color.social_title, R.color.social_title_dark);
        RES_MAP.put(R.color.social_top_bar, R.color.social_top_bar_dark);
        RES_MAP.put(R.color.device_title, R.color.device_title_dark);
        RES_MAP.put(R.color.device_top_bar, R.color.device_top_bar_dark);
        RES_MAP.put(R.color.profile_title, R.color.profile_title_zoomed);
        RES_MAP.put(R.color.menuIcon, R.color.menuIconDark);
        RES_MAP.put(R.color.gesture_animation_color, R.color.gesture_animation_color_dark);

        // Some entries here map a *_dark drawable to a lighter variant, replacing the dark-named
        // icon in this skin.
        RES_MAP.put(R.drawable.ic_home_spinner_dark, R.drawable.ic_home_spinner);
        RES_MAP.put(R.drawable.ic_menu_today, R.drawable.ic_menu_day_light);
        RES_MAP.put(R.drawable.ic_menu_week_dark, R.drawable.ic_menu_week_light);
        RES_MAP.put(R.drawable.ic_menu_month_dark, R.drawable.ic_menu_month_light);
        RES_MAP.put(R.drawable.ic_menu_yesterday, R.drawable.ic_menu_yesterday_light);
        RES_MAP.put(R.drawable.ic_menu_worldfeed, R.drawable.ic_menu_worldfeed_light);
        RES_MAP.put(R.drawable.ic_social_spinner, R.drawable.ic_social_spinner_light);
        RES_MAP.put(R.drawable.ic_add_device, R.drawable.ic_add_device_dark);

        RES_MAP.put(R.drawable.ic_button_gesture_empty, R.drawable.ic_button_gesture_empty_dark);
        RES_MAP.put(R.drawable.ic_button_gesture_single_press, R.drawable.ic_button_gesture_single_press_dark);
        RES_MAP.put(R.drawable.ic_button_gesture_double_press, R.drawable.ic_button_gesture_double_press_dark);
        RES_MAP.put(R.drawable.ic_button_gesture_triple_press, R.drawable.ic_button_gesture_triple_press_dark);
        RES_MAP.put(R.drawable.ic_button_gesture_long_press, R.drawable.ic_button_gesture_long_press_dark);
        RES_MAP.put(R.drawable.ic_button_gesture_double_long_press, R.drawable.ic_button_gesture_double_long_press_dark);

        RES_MAP.put(R.drawable.ic_button_mode_activity_tracker, R.drawable.ic_button_mode_activity_tracker_dark);
        RES_MAP.put(R.drawable.ic_button_mode_music, R.drawable.ic_button_mode_music_dark);
        RES_MAP.put(R.drawable.ic_button_mode_selfie, R.drawable.ic_button_mode_selfie_dark);
        RES_MAP.put(R.drawable.ic_button_mode_preso, R.drawable.ic_button_mode_preso_dark);
        RES_MAP.put(R.drawable.ic_button_mode_custom_button, R.drawable.ic_button_mode_custom_button_dark);
        RES_MAP.put(R.drawable.ic_button_mode_service, R.drawable.ic_button_mode_service_dark);
    }

    public DarkSkin(Context context, String skinName) {
        super(context, skinName);
    }

    @Override
    public Drawable getDrawable(@DrawableRes int drawableResId) throws DrawableNotFoundException {
        // Both backgrounds skip the tables and always use story_background_dark from the app's
        // resources.
        if (drawableResId == R.drawable.profile_background ||
                drawableResId == R.drawable.home_background) {
            return ContextCompat.getDrawable(getContext(), R.drawable.story_background_dark);
        } else {
            return super.getDrawable(drawableResId);
        }
    }

    @Override
    public int getColor(@ColorRes int colorResId) throws ColorNotFoundException {
        // Checked before linking and mapping, so the plus icon is always the app's black.
        if (colorResId == R.color.plusIconColorAccent) {
            return ContextCompat.getColor(getContext(), R.color.black);
        } else {
            return super.getColor(colorResId);
        }
    }

    @Override
    protected int getLinkedResId(int resId) {
        // This skin's table wins. Unlisted ids fall back to BaseSkin, so color_activity still
        // links to colorAccent.
        int linkedResId = RES_LINK.get(resId);
        return linkedResId != 0 ? linkedResId : super.getLinkedResId(resId);
    }

    @Override
    protected int getMappedResId(int resId) {
        // Subclasses such as IwcSkin reach this table through their own fallback call.
        int mappedResId = RES_MAP.get(resId);
        return mappedResId != 0 ? mappedResId : super.getMappedResId(resId);
    }

    @Override
    public boolean isActivityGraphSameWithAccentColor() {
        return true;
    }
}
