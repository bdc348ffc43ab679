/*
 * Inflates a gesture item layout into this frame and keeps its two icon views and its name label,
 * so callers can choose which icon shows and set its image and name. The two icons are
 * alternatives: one is a ButtonPress view and the other a plain ImageView.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class ButtonGestureView extends FrameLayout {
    public ButtonPress mGestureIconWithAnim;
    public ImageView mGestureIconWithoutAnim;
    public TextView mGestureName;

    public ButtonGestureView(Context context) {
        super(context);
        init(context);
    }

    public ButtonGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ButtonGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout must hold these three IDs with these view types, or the casts below fail.
        LayoutInflater.from(context).inflate(R.layout.widget_button_gesture, this);
        mGestureIconWithAnim = (ButtonPress) findViewById(R.id.gesture_icon_with_anim);
        mGestureIconWithoutAnim = (ImageView) findViewById(R.id.gesture_icon_without_anim);
        mGestureName = (TextView) findViewById(R.id.gesture_name);
    }

    public ButtonPress getButtonPressIconViewWithAnim() {
        return mGestureIconWithAnim;
    }

    public ImageView getButtonPressIconViewWithoutAnim() {
        return mGestureIconWithoutAnim;
    }

    public void selectButtonPressIconView(boolean withAnim) {
        // Exactly one icon is visible after this call; the other is set GONE so it takes no space.
        mGestureIconWithAnim.setVisibility(withAnim ? VISIBLE : GONE);
        mGestureIconWithoutAnim.setVisibility(withAnim ? GONE : VISIBLE);
    }

    public void setGestureIconWithoutAnim(int resId) {
        mGestureIconWithoutAnim.setImageResource(resId);
    }

    public void setGestureName(String text) {
        mGestureName.setText(text);
    }

    /**
     * The int is treated as a string resource ID, not as a number to show.
     */
    public void setGestureName(int textId) {
        mGestureName.setText(textId);
    }
}
