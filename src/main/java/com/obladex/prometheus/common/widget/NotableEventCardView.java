/*
 * Builds a card with a circular icon, a title, a message and a time over a coloured background.
 * setupViews inflates the layout, binds the views and applies the background colour from a styled
 * attribute. setData stores the text, and optionally an icon URL, then calls refresh. refresh
 * writes the text right away and, when a URL is set, asks ImageLoader to load the image into the
 * icon through a callback. setNotableIcon applies a local drawable only while no URL has been
 * stored.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.widget.EventCircleView.EventCircleView;

import unnamed.StyleableAttrs;

public class NotableEventCardView extends RelativeLayout {

    public EventCircleView icon;
    public View backgroudView;
    public TextView titleTv;
    public TextView messageTv;
    public TextView timeTv;

    public String title;
    public String message;
    public String iconUrl;
    public String timeString;
    public Drawable mNotableIcon;

    public NotableEventCardView(Context context) {
        super(context);
        setupViews(context, null);
    }

    public NotableEventCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs);
    }

    private void refresh(){
        if(!TextUtils.isEmpty(iconUrl)) {
            // The icon's width in pixels is passed as the requested size. When a bitmap arrives it
            // replaces the icon drawable; on failure the current icon stays as it was.
            ImageLoader.getInstance().loadAvatar(iconUrl, getResources().getDimensionPixelSize(R.dimen.story_event_card_icon_width), new ImageLoader.LoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // A null bitmap is skipped, so the icon keeps its previous image.
                    if (icon != null && bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        icon.setImageDrawable(drawable);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }

        // The text is set at once and does not wait for the image load to finish.
        titleTv.setText(title);
        messageTv.setText(message);
        timeTv.setText(timeString);
    }

    private void setupViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.misfitx_story_notable_event_card, this, true);

        backgroudView =  findViewById(R.id.notable_event_card_background);
        icon = (EventCircleView) findViewById(R.id.notable_event_card_icon);
        titleTv = (TextView) findViewById(R.id.notable_event_title_tv);
        messageTv = (TextView) findViewById(R.id.notable_event_message_tv);
        timeTv = (TextView) findViewById(R.id.notable_event_time);

        // With no attribute set, as from the one-argument constructor, the colour falls back to
        // colorAccent.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.NotableEventCardView);
        int color = a.getColor(0, ContextCompat.getColor(context, R.color.colorAccent));
        // This must come after the findViewById calls because it uses the icon and the background
        // view.
        setNotableBackgroundColor(color);
        a.recycle();
    }

    public EventCircleView getIcon() {
        return icon;
    }

    public void setData(String title, String message, String timeString) {
        this.title = title;
        this.message = message;
        this.timeString = timeString;

        refresh();
    }

    /**
     * Unlike the three-argument version, this stores the URL. Any non-null URL, even an empty one,
     * blocks setNotableIcon afterwards, while refresh loads only non-empty URLs.
     */
    public void setData(String iconUrl, String title, String message, String timeString) {
        this.title = title;
        this.message = message;
        this.iconUrl = iconUrl;
        this.timeString = timeString;
        // Only the URL variant switches the icon to full fill.
        icon.setFullFill(true);

        refresh();
    }

    public void setNotableBackgroundColor(int color){
        icon.setButtonColor(color);
        icon.setButtonColorPressed(color);
        backgroudView.setBackgroundColor(color);
    }

    public void setNotableIcon(Drawable icon){
        // The three-argument setData leaves iconUrl unchanged, so once a URL has been stored,
        // local drawables are ignored for good.
        if(iconUrl == null) {
            mNotableIcon = icon;
            this.icon.setImageDrawable(icon);
        }
    }
}
