/*
 * Colors a TabLayout's selection indicator and tab text by selected position, and applies the last
 * coloring again when the skin changes. updateTabStyle picks a normal or inverse color pair from
 * the position, the current skin, the session type, the reveal flags and the profile's social
 * connection state. changeTabStyle then resolves that pair through OkSkin and remembers the
 * resource ids for onSkinChanged. The overridden setTabTextColors writes colors into each tab's
 * custom view, so every tab must have one holding an android.R.id.text1 TextView.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;
import com.google.android.material.tabs.TabLayout;
import com.obladex.prometheus.R;
import com.obladex.prometheus.skin.SkinManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.ProfileManager;
import unnamed.ResourceResolver;
import unnamed.SkinChangeListener;
import unnamed.SocialProfileManager;

public class EvlariaTabLayout extends TabLayout implements SkinChangeListener {
    /**
     * Resource ids from the last changeTabStyle call; 0 means no style has been applied yet, which
     * onSkinChanged checks.
     */
    public int mLastTabBackgroundId;
    public int mLastTabTextColorId;
    /**
     * Read only for position 0 in updateTabStyle, where 0 together with a light home skin selects
     * the normal colors.
     */
    public int mHomeSessionType;
    public boolean isProfileZoomReaveled;
    public boolean isHomeZoomReaveled;

    public EvlariaTabLayout(Context context) {
        super(context);
    }

    public EvlariaTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvlariaTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSkinChanged(ResourceResolver resourceResolver) {
        // Skips recoloring until a style has been set, since 0 is not a resource id that can be
        // resolved.
        if (mLastTabBackgroundId != 0) {
            changeTabStyle(mLastTabBackgroundId, mLastTabTextColorId);
        }
    }

    public void setHomeSessionType(int type) {
        this.mHomeSessionType = type;
    }

    public void setProfileZoomReaveled(boolean isProfileZoomReaveled) {
        this.isProfileZoomReaveled = isProfileZoomReaveled;
    }

    public void setHomeZoomReaveled(boolean isHomeZoomReaveled) {
        this.isHomeZoomReaveled = isHomeZoomReaveled;
    }

    /**
     * Only recolors and does not select a tab. For position 0, the normal colors show if the home
     * skin background is light and the session type is 0, or if home zoom is revealed, and the
     * inverse colors show otherwise. Positions 1 and 2 always get the normal colors. Position 3
     * gets the inverse colors only when the connection state is 0 or 2, a handle exists and
     * profile zoom is not revealed. Any other position keeps the current colors.
     */
    public void updateTabStyle(int position) {
        int state = SocialProfileManager.getInstance().getConnectionStatus();
        String handle = ProfileManager.getInstance().getProfile().getHandle();
        switch (position) {
            case 0:
                if ((SkinManager.getInstance(getContext()).isCurrentSkinHomeBackgroundLight() && mHomeSessionType == 0)
                        || isHomeZoomReaveled) {
                    changeTabStyle(R.color.tabIndicatorColor, R.color.tab_text_color_accent);
                } else {
                    changeTabStyle(R.color.tabIndicatorColorInverse, R.color.tab_text_color_accent_inverse);
                }
                break;
            case 1:
            case 2:
                changeTabStyle(R.color.tabIndicatorColor, R.color.tab_text_color_accent);
                break;
            case 3:
                if (checkOnboarding(state) && handle != null) {
                    if (isProfileZoomReaveled) {
                        changeTabStyle(R.color.tabIndicatorColor, R.color.tab_text_color_accent);
                    } else {
                        changeTabStyle(R.color.tabIndicatorColorInverse, R.color.tab_text_color_accent_inverse);
                    }
                } else {
                    changeTabStyle(R.color.tabIndicatorColor, R.color.tab_text_color_accent);
                }
                break;
            default:
                break;
        }
    }

    // Calls TabLayout's non-public selectTab(Tab) through reflection
    public void selectTab(int position){
        // Looks the method up on TabLayout itself, not this subclass, because getDeclaredMethod
        // sees only methods declared by that exact class. Any reflection failure is printed and
        // ignored, leaving the selection as it was.
        TabLayout.Tab tab = getTabAt(position);
        try {
            Class<?>[] params = new Class[1];
            params[0] = TabLayout.Tab.class;
            Method method = TabLayout.class.getDeclaredMethod("selectTab", params);
            method.setAccessible(true);
            method.invoke(this, tab);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void changeTabStyle(int bgId, int fgId) {
        // The ids are stored before resolving, so onSkinChanged can resolve them again against the
        // new skin.
        mLastTabBackgroundId = bgId;
        mLastTabTextColorId = fgId;
        setSelectedTabIndicatorColor(OkSkin.getColorOrFallback(getContext(), bgId));
        setTabTextColors(OkSkin.getColorStateListOrFallback(getContext(), fgId));
    }

    @Override
    public void setTabTextColors(ColorStateList textColor) {
        // Does not call super, so the colors go only to each tab's custom text view.
        for (int i = 0; i < getTabCount(); i ++) {
            View tab_head = getTabAt(i).getCustomView();
            TextView tab_text = (TextView) tab_head.findViewById(android.R.id.text1);
            tab_text.setTextColor(textColor);
        }
    }

    /**
     * Maps the social connection status to whether position 3 may use the inverse colors: 0 and 2
     * give true, while 1 and any other value give false.
     */
    private boolean checkOnboarding(int state) {
        if (state == 0) {
            return true;
        } else if (state == 1) {
            return false;
        } else if (state == 2) {
            return true;
        } else {
            return false;
        }
    }
}
