/*
 * Configures gesture rows so each one shows either its bound action or its gesture name, with an
 * animated or a static press icon, and keeps every configured row in one shared list.
 * setupGestureView picks the label and selected state, then sets up the chosen icon. For a row
 * without an assignable slot, tapping the icon shows the gesture name, then the action name
 * returns after the animation or after one second. reset() must run before a new round of setup,
 * because it unhooks callbacks and empties the shared list.
 */
package com.obladex.prometheus.ui.device.linkapp;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ViewUtils;
import com.obladex.prometheus.common.widget.ButtonGestureView;
import com.obladex.prometheus.common.widget.ButtonPress;

import java.util.ArrayList;
import java.util.List;

public class GestureViewsHelper {
    /**
     * Rows configured since the last reset(), in setup order; the click guard scans all of them.
     */
    private List<ButtonGestureView> mGestureViews = new ArrayList<>();

    public void reset() {
        for (ButtonGestureView gestureView : mGestureViews) {
            // Only rows whose animated icon is visible need their callback removed and press state
            // reset; rows with a static icon are simply dropped.
            if (gestureView.getButtonPressIconViewWithAnim().getVisibility() == View.VISIBLE) {
                gestureView.getButtonPressIconViewWithAnim().unregisterCallback();
                gestureView.getButtonPressIconViewWithAnim().resetButtonPress();
            }
        }
        mGestureViews.clear();
    }

    /**
     * With an action, e.g. actionName "Play", the row shows "Play" and is selected whatever
     * assignable is; with a null action it shows gestureName and is selected only when assignable.
     */
    public void setupGestureView(final ButtonGestureView buttonGestureView, final int gesture, @DrawableRes final int icon,
                                 final boolean isIconSupportAnim, final String actionName, final String gestureName, final boolean assignable) {
        if (actionName != null) {
            buttonGestureView.setGestureName(actionName);
            ViewUtils.setSelectedStateOnViews(buttonGestureView, true);
        } else {
            buttonGestureView.setGestureName(gestureName);
            ViewUtils.setSelectedStateOnViews(buttonGestureView, assignable);
        }

        buttonGestureView.selectButtonPressIconView(isIconSupportAnim);
        if (isIconSupportAnim) {
            // Only rows that are not assignable get the click demo and the label restore.
            final boolean animatable = !assignable;
            final ButtonPress buttonPress = buttonGestureView.getButtonPressIconViewWithAnim();
            buttonPress.setIcon(icon);
            buttonPress.setAnimationColor(R.color.gesture_animation_color);
            buttonPress.setTypeOfPress(gesture);
            buttonPress.setTouchEvent(true);
            buttonPress.resetButtonPress();
            buttonPress.registerCallback(new ButtonPress.ButtonPressCallback() {
                @Override
                public void onButtonPressAnimDone(int numPress) {
                    // This puts actionName back after the gesture name was shown on click.
                    if (animatable && actionName != null) {
                        buttonGestureView.setGestureName(actionName);
                    }
                }
            });
            if (animatable) {
                buttonPress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If any tracked row's ButtonPress reports isTouchEvent false, the click
                        // is ignored.
                        boolean isAnimating = false;
                        for (ButtonGestureView gestureView : mGestureViews) {
                            if (!gestureView.getButtonPressIconViewWithAnim().isTouchEvent()) {
                                isAnimating = true;
                                break;
                            }
                        }
                        if (!isAnimating) {
                            buttonPress.onClick(v);
                            // change the gesture description to the correct gesture name.
                            if (actionName != null) {
                                buttonGestureView.setGestureName(gestureName);
                            }
                        }
                    }
                });
            }
        } else {
            final ImageView buttonIcon = buttonGestureView.getButtonPressIconViewWithoutAnim();
            buttonIcon.setImageResource(icon);
            // Assignable icons stay unclickable; only non-assignable rows with an action get the
            // listener.
            buttonIcon.setClickable(!assignable);
            if ((actionName != null) && !assignable) {
                buttonIcon.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionName != null) {
                                    buttonGestureView.setGestureName(gestureName);
                                }
                                // A tap shows gestureName, and 1000 ms later the label goes back
                                // to actionName.
                                buttonGestureView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!assignable) {
                                            if (actionName != null) {
                                                buttonGestureView.setGestureName(actionName);
                                            }
                                        }
                                    }
                                }, 1000);
                            }
                        }
                );
            }
        }
        // Added even when no listener was attached, so reset() and the click guard still see this
        // row.
        mGestureViews.add(buttonGestureView);
    }

}
