/*
 * Configures gesture buttons for either an animated press icon or a plain image icon, and tracks
 * every configured button so they can be released together. bindButton first sets the initial
 * gesture name, the pressed name if present and otherwise the released name. It then wires
 * listeners that change the name on click and again when a press animation finishes. Each animated
 * click listener reads the shared list at click time, so a click animates only while every tracked
 * button accepts touch events. releaseButtons detaches the animation callbacks and empties the
 * list.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ButtonGestureView;
import com.obladex.prometheus.common.widget.ButtonPress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GestureButtonBinder {
    public List<ButtonGestureView> buttons = new ArrayList<>();

    public void releaseButtons() {
        for (ButtonGestureView button : this.buttons) {
            // 0 is View.VISIBLE, so only visible icons are unregistered and reset.
            if (button.getButtonPressIconViewWithAnim().getVisibility() == 0) {
                button.getButtonPressIconViewWithAnim().unregisterCallback();
                button.getButtonPressIconViewWithAnim().resetButtonPress();
            }
        }
        this.buttons.clear();
    }

    /**
     * i is passed as the icon resource to whichever icon view is chosen.
     */
    public void bindButton(final ButtonGestureView buttonGestureView, int typeOfPress, int i, boolean animateOnTouch, final String TouchEventPressed, final String TouchEventReleased, final boolean isDisabled) {
        final ButtonGestureView buttonGestureView2 = buttonGestureView;
        if (TouchEventPressed != null) {
            buttonGestureView2.setGestureName(TouchEventPressed);
            // With a pressed name the state argument is always true; otherwise it follows
            // isDisabled.
            ViewUtils.updateState(buttonGestureView2, true);
        } else {
            buttonGestureView2.setGestureName(TouchEventReleased);
            ViewUtils.updateState(buttonGestureView2, isDisabled);
        }
        buttonGestureView2.selectButtonPressIconView(animateOnTouch);
        if (animateOnTouch) {
            final ButtonPress buttonPressIconViewWithAnim = buttonGestureView.getButtonPressIconViewWithAnim();
            boolean z = !isDisabled;
            buttonPressIconViewWithAnim.setIcon(i);
            buttonPressIconViewWithAnim.setAnimationColor(R.color.gesture_animation_color);
            buttonPressIconViewWithAnim.setTypeOfPress(typeOfPress);
            buttonPressIconViewWithAnim.setTouchEvent(true);
            // The press state is reset before the new callback is registered.
            buttonPressIconViewWithAnim.resetButtonPress();
            buttonPressIconViewWithAnim.registerCallback(new ButtonPress.ButtonPressCallback() {
                @Override
                public void onButtonPressAnimDone(int buttonPressId) {
                    // When the animation finishes, enabled buttons with a pressed name get it
                    // back, which undoes the released name set on click.
                    if (!isDisabled && TouchEventPressed != null) {
                        buttonGestureView2.setGestureName(TouchEventPressed);
                    }
                }
            });
            // Disabled buttons get no click listener on the animated icon.
            if (z) {
                buttonPressIconViewWithAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only animate when every bound button accepts touch events
                        boolean flag = true;
                        // The loop reads the live list, so it includes buttons bound after this
                        // one.
                        final Iterator it = getButtons(GestureButtonBinder.this).iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (!((ButtonGestureView) it.next()).getButtonPressIconViewWithAnim().isTouchEvent()) {
                                    flag = false;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (flag) {
                            buttonPressIconViewWithAnim.onClick(v);
                            // The sequence is click, then the released name, then the pressed name
                            // again when the animation callback fires.
                            if (TouchEventPressed != null) {
                                buttonGestureView2.setGestureName(TouchEventReleased);
                            }
                        }
                    }
                });
            }
        } else {
            ImageView iconView = buttonGestureView.getButtonPressIconViewWithoutAnim();
            iconView.setImageResource(i);
            // A listener is attached only when the button is enabled and has a pressed name.
            iconView.setClickable(!isDisabled);
            if (TouchEventPressed != null && !isDisabled) {
                iconView.setOnClickListener(new ButtonClickListener(this, TouchEventPressed, buttonGestureView2, TouchEventReleased, isDisabled));
            }
        }
        // Buttons are added even when disabled, and a button bound twice appears twice.
        this.buttons.add(buttonGestureView2);
    }

    public static List getButtons(GestureButtonBinder binder) {
        // Returns the live list, not a copy.
        return binder.buttons;
    }
}
