/*
 * Base dialog with an optional title, an optional message, a slot for a custom view and a row of
 * evenly sized text buttons. The constructor inflates the shared layout at a capped width and
 * binds the views, so the setters can be called right after construction. setButton only stores
 * the texts and a listener; the buttons are built in onCreate from whatever is stored at that
 * moment. Tapping a button dismisses the dialog and then reports that button's index to the
 * listener.
 */
package com.obladex.prometheus.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ThemeUtils;
import com.obladex.prometheus.common.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class EvlariaDialog extends Dialog implements View.OnClickListener {

    @Bind(R.id.tv_title)
    TextView mTitleTv;

    @Bind(R.id.divider_below_title)
    View     mTitleDivider;

    @Bind(R.id.tv_message)
    TextView       mMessageTv;

    @Bind(R.id.container_custom)
    FrameLayout    mCustomContainer;

    @Bind(R.id.container_button)
    ViewGroup      mButtonContainer;

    private String[]                      mButtonTexts;
    private DialogInterface.OnClickListener mClickListener;
    private LayoutInflater mInflater;
    /**
     * Buttons in the order of mButtonTexts, so a list index equals the which value the listener
     * receives. Null until createButton adds the first button.
     */
    private List<TextView> mButtonViews;
    /**
     * The context exactly as passed to the constructor, returned by getConstructContext.
     */
    private Context mConstructContext;

    public EvlariaDialog(Context context) {
        super(context);
        mConstructContext = context;
        // Must come before setContentView below; the layout supplies its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        int maxWidth = (int) getContext().getResources().getDimension(R.dimen.linear_layout_max_width);
        int margin = (int) getContext().getResources().getDimension(R.dimen.margin2);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int realWidth = dm.widthPixels;

        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.dialog_evlaria, null);
        // Width is the smaller of the screen width and the max width, minus a margin on each side.
        // For example, a 1080 px screen, a 1200 px max and a 32 px margin give 1080 - 64 = 1016
        // px.
        if (realWidth < maxWidth) {
            setContentView(view, new ViewGroup.LayoutParams(realWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(view, new ViewGroup.LayoutParams(maxWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Binding needs the content view set above. The setters dereference the bound fields, so
        // they are usable only after the constructor finishes.
        ButterKnife.bind(this);
    }

    /**
     * Only stores the values; they take effect when addButtons runs in onCreate.
     */
    public void setButton(String[] buttonTexts, DialogInterface.OnClickListener listener) {
        mButtonTexts = buttonTexts;
        mClickListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the divider as well, so no line is left above the content.
     */
    public void setNoTitle() {
        mTitleTv.setVisibility(View.GONE);
        mTitleDivider.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        mMessageTv.setText(message);
        mMessageTv.setVisibility(View.VISIBLE);
    }

    public void setNoMessage() {
        mMessageTv.setVisibility(View.GONE);
    }

    /**
     * Removes anything already in the custom slot before adding the new view.
     */
    public void setCustomView(View view) {
        mCustomContainer.removeAllViews();
        mCustomContainer.addView(view);
    }

    public void setCustomView(View view, ViewGroup.LayoutParams params) {
        mCustomContainer.removeAllViews();
        mCustomContainer.addView(view, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButtons();
    }

    /**
     * Builds the row of buttons from the texts given to setButton, in place of any built before.
     */
    protected void addButtons() {
        mButtonContainer.removeAllViews();
        mButtonViews = null;
        // Null or empty texts leave the row empty and mButtonViews null.
        if (mButtonTexts != null && mButtonTexts.length > 0) {
            for (int i = 0; i < mButtonTexts.length; i++) {
                mButtonContainer.addView(createButton(mButtonTexts[i], i));
                // A divider goes only between buttons, so n buttons get n-1 dividers. For example,
                // two texts give button, divider, button.
                if (i < mButtonTexts.length - 1) {
                    mButtonContainer.addView(createButtonDivider());
                }
            }
        }
    }

    private TextView createButton(String text, int index) {
        TextView button = new TextView(new ContextThemeWrapper(getContext(), R.style.DialogButtonText));
        // Zero width with weight 1 shares the row equally among the buttons.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        button.setText(text);
        button.setTextColor(OkSkin.getColorOrFallback(getContext(), R.color.colorAccent));
        TypefaceUtils.applyTypeface(button, 0);
        // The tag holds the button's index, which onClick passes on as which.
        button.setTag(index);
        button.setOnClickListener(this);
        Drawable ripple = ThemeUtils.getThemeAttrDrawable(getContext(), android.R.attr.selectableItemBackground);
        button.setBackground(ripple);
        if (mButtonViews == null) {
            mButtonViews = new ArrayList<>();
        }
        mButtonViews.add(button);
        return button;
    }

    public void setButtonEnable(int which, boolean enable) {
        // Out-of-range indexes are ignored. So are calls made before onCreate has built the
        // buttons.
        if (mButtonViews == null || mButtonViews.size() == 0 || which >= mButtonViews.size() || which < 0) {
            return;
        }
        TextView view = mButtonViews.get(which);
        view.setEnabled(enable);
    }

    /**
     * Returns the live list. It is null before onCreate and when there are no buttons.
     */
    public List<TextView> getButtonViews() {
        return mButtonViews;
    }

    private View createButtonDivider() {
        View divider = new View(getContext());
        // A 1 dp wide line that fills the row's height.
        divider.setLayoutParams(new LinearLayout.LayoutParams((int) PrometheusUtils.convertDpToPx(getContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT));
        divider.setBackgroundColor(OkSkin.getColorOrFallback(getContext(), R.color.colorDivider));
        return divider;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener's work happens after
        // this dialog starts closing.
        dismiss();
        if (mClickListener != null) {
            // createButton set the tag to an Integer, which is unboxed here as the button index.
            mClickListener.onClick(this, (Integer) v.getTag());
        }
    }

    public Context getConstructContext(){
        return mConstructContext;
    }

    /**
     * Returns the inflater made from the constructor's context; subclasses inflate their custom
     * layouts with it.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

}
