/*
 * A toolbar for setup screens that inflates its own title and Next text views into itself and
 * forwards Next taps to one optional listener. Titles go to the inflated title view rather than to
 * the Toolbar's built-in title.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;

public class EvlariaSetupToolbar extends Toolbar {

    public TextView mTitle;
    public TextView mNext;

    public EvlariaSetupToolbar(Context context) {
        super(context);
        init(context);
    }

    public EvlariaSetupToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.toolbar_setup, this, true);
        mTitle = (TextView) findViewById(R.id.toolbar_setup_title);
        mNext = (TextView) findViewById(R.id.toolbar_setup_next);
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set, or after it is set to null, are ignored.
                if (mOnNextClickListener != null) {
                    mOnNextClickListener.onNextClick();
                }
            }
        });
    }

    @Override
    public void setTitle(int resId) {
        // Overridden so that resource titles land in the custom title view instead of the
        // Toolbar's own title.
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void hideNextButton() {
        // GONE removes the button from the layout, not just from sight.
        mNext.setVisibility(View.GONE);
    }

    public void showNextButton() {
        mNext.setVisibility(View.VISIBLE);
    }

    public void setNextButtonColor(int color) {
        mNext.setTextColor(color);
    }

    public interface OnNextClickListener {
        void onNextClick();
    }

    /**
     * Holds at most one listener; setting a new one replaces the old one.
     */
    public OnNextClickListener mOnNextClickListener;

    public void setOnNextClickListener(OnNextClickListener l) {
        mOnNextClickListener = l;
    }

}
