/*
 * Settings card whose title comes from the XML attribute at index 0 of its styleable and whose
 * content text is set at runtime through setContent.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class SettingPickupWidget extends RelativeLayout {
    private RelativeLayout rootview;
    private TextView pickTitleTextView;
    private TextView pickContentTextView;

    public SettingPickupWidget(Context context) {
        super(context);
        // With no attributes, the title read below is null, so the title view shows no text.
        init(context, null);
    }

    public SettingPickupWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PickupWidget);

        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_pickup_card, this, true);

        String title = a.getString(0);
        a.getString(1);


        rootview = (RelativeLayout) findViewById(R.id.pick_up_container);
        pickTitleTextView = (TextView) findViewById(R.id.pickup_title_tv);
        pickContentTextView = (TextView) findViewById(R.id.pickup_content_tv);

        pickTitleTextView.setText(title);

        // Recycling returns the TypedArray to the pool, so every value must be read before this
        // line.
        a.recycle();
    }

    public void setContent(String s) {
        pickContentTextView.setText(s);
    }
}
