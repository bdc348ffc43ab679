/*
 * Shows a caller-supplied view in an untitled dialog whose width is the smaller of the screen
 * width and a fixed bound, less a margin on each side.
 */
package com.obladex.prometheus.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import unnamed.NetworkUtils;

public class BoundedDialog extends Dialog {
    public int boundedWidth;
    public int marginLeftRight;
    public View contentView;
    public Context context;

    public BoundedDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets the fields that onCreate reads; the context must be an Activity,
     * because onCreate casts it.
     */
    public BoundedDialog(Context context, View contentView, int boundedWidth, int marginLeftRight) {
        super(context);
        this.contentView = contentView;
        this.boundedWidth = boundedWidth;
        this.marginLeftRight = marginLeftRight;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is removed here, before addContentView adds any content, as Android
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        int width = NetworkUtils.getScreenWidth((Activity) context);
        // With a bound of 600 and a margin of 20, a 480-wide screen gives a width of 440 and a
        // 720-wide screen gives 560.
        if (width < boundedWidth) {
            addContentView(contentView, new ViewGroup.LayoutParams(width - marginLeftRight * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            addContentView(contentView, new ViewGroup.LayoutParams(boundedWidth - marginLeftRight * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
