/*
 * Builds a custom dialog view made of a title and divider that stay hidden until a title is set, a
 * scrolling message, a panel for custom content, and a row or column of equally weighted text
 * buttons created from the given titles. Setters return the builder so calls can be chained.
 * create wraps the finished view in a BoundedDialog limited by dimension resources, and
 * createWrapper pairs that dialog with the view in a DialogHolder. Button clicks are mapped back
 * to an index by matching the clicked text against the titles, then passed with the builder's tag
 * to the delegate.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHolder;

public class ShineDialogBuilder implements View.OnClickListener {
    /**
     * Callback for button clicks; clickIndex is the position in the titles given to the
     * constructor, and tag is the value from setTag.
     */
    public interface OnClickOnShineDialog {
        void onClick(TextView textView, int clickIndex, int tag);
    }

    public static final int NEGATIVE_INDEX = 0;

    public static final int POSITIVE_INDEX = 1;

    /**
     * Button height in dp, converted to pixels for the display density in setupButtonLayout.
     */
    public static final int DEFAULT_BUTTON_HEIGHT = 48;

    public Context context;

    public View dialogView;

    public TextView dialogTitle;

    public TextView dialogMessage;

    public OnClickOnShineDialog delegate;

    /**
     * Parallel to buttonTitles, so entry i is the view showing buttonTitles[i]; it stays null when
     * there are no titles.
     */
    public List<TextView> buttonViews;

    public String[] buttonTitles;

    public int tag;

    public View dialogDivider;

    public ShineDialogBuilder(Context context_, int buttonLayoutOrientation, String[] buttonTitles_) {
        initialize(context_, buttonLayoutOrientation, buttonTitles_);
    }

    public ShineDialogBuilder(Context context_,String[] buttonTitles_) {
        initialize(context_, LinearLayout.HORIZONTAL, buttonTitles_);
    }

    /**
     * Accepts a String as is or an Integer string resource id looked up on the context; any other
     * non-null type fails the Integer cast, and null gives null.
     */
    private String getStringFromObj(Object messageObj) {
        if (messageObj == null) return null;

        String returnStr = null;
        if(messageObj instanceof String) {
            returnStr = (String) messageObj;
        } else {
            returnStr = this.getContext().getString((Integer) messageObj);
        }
        return returnStr;
    }

    private void initialize(Context context_, int buttonLayoutOrientation, String[] buttonTitles_) {
        this.context = context_;
        this.dialogView = View.inflate(context_, R.layout.dialog_custom, null);
        this.dialogTitle = (TextView) this.dialogView.findViewById(R.id.dialog_title_tv);
        this.dialogDivider = this.dialogView.findViewById(R.id.dialog_divider);
        // The title and divider start hidden; setTitle reveals them, and nothing in this class
        // hides them again.
        this.dialogTitle.setVisibility(View.GONE);
        this.dialogDivider.setVisibility(View.GONE);
        this.dialogMessage = (TextView) this.dialogView.findViewById(R.id.dialog_message_tv);
        this.dialogMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        // A context that implements the click callback becomes the delegate by default, and
        // setDelegate can replace it.
        if (context_ instanceof OnClickOnShineDialog) {
            this.delegate = (OnClickOnShineDialog) context_;
        }

        setupButtonLayout(context_, buttonLayoutOrientation, buttonTitles_);
    }

    private void setupButtonLayout(Context context_, int buttonLayoutOrientation,
                                   String[] buttonTitles_) {
        this.buttonTitles = buttonTitles_;
        int numerOfButtons = 0;
        if (this.buttonTitles != null) {
            numerOfButtons = this.buttonTitles.length;
        }
        // Example: 48 dp at density 2.0 is 96 pixels per button.
        float singleButtonHeightInPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_BUTTON_HEIGHT, context_.getResources().getDisplayMetrics());

        float totalButtonPanelHeight;
        // A horizontal row is one button tall, while a vertical column stacks the buttons, so
        // three buttons at 96 pixels make a 288 pixel panel.
        if (buttonLayoutOrientation == LinearLayout.HORIZONTAL) {
            totalButtonPanelHeight = singleButtonHeightInPixel;
        } else {
            totalButtonPanelHeight = singleButtonHeightInPixel * numerOfButtons;
        }

        LinearLayout buttonHolder = (LinearLayout) this.dialogView.findViewById(R.id.dialog_buttons_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) totalButtonPanelHeight);
        buttonHolder.setLayoutParams(layoutParams);
        buttonHolder.setOrientation(buttonLayoutOrientation);
        // The weight sum equals the button count and each button has weight 1, so the buttons
        // share the panel's width (horizontal, zero width) or height (vertical, zero height)
        // equally.
        buttonHolder.setWeightSum(numerOfButtons);

        for (int i = 0; i < numerOfButtons; ++i) {
            TextView btnTV = (TextView) View.inflate(context_, R.layout.dialog_textview_template, null);
            LinearLayout.LayoutParams btnLayoutParams = null;
            if (buttonLayoutOrientation == LinearLayout.HORIZONTAL) {
                btnLayoutParams = new LinearLayout.LayoutParams(0,
                        (int) singleButtonHeightInPixel);
            } else {
                btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        0);
            }
            btnLayoutParams.weight = 1;
            btnTV.setLayoutParams(btnLayoutParams);
            btnTV.setText(this.buttonTitles[i]);
            buttonHolder.addView(btnTV);
            btnTV.setOnClickListener(this);
            // The list is created lazily, so with zero titles buttonViews stays null and
            // setButtonEnabled does nothing.
            if (this.buttonViews == null) {
                this.buttonViews = new ArrayList<TextView>();
            }
            this.buttonViews.add(btnTV);
        }
    }

    /**
     * Sized from the linear_layout_max_width and margin2 dimensions; each call builds a new dialog
     * around the same view.
     */
    public BoundedDialog create() {
        Resources res = this.context.getResources();
        int maxWidth = (int)res.getDimension(R.dimen.linear_layout_max_width);
        int margins = (int)res.getDimension(R.dimen.margin2);
        return new BoundedDialog(this.context, getDialogView(), maxWidth, margins);
    }

    public DialogHolder createWrapper() {
        return new DialogHolder(create(), getDialogView());
    }

    /**
     * Linear search for equal text, so with duplicate titles the first index wins; returns -1 for
     * null or empty text, null titles or no match.
     */
    public int findTextViewIndex(CharSequence text) {
        int returnIndex = -1;
        if (this.buttonTitles == null || TextUtils.isEmpty(text)) {
            returnIndex = -1;
        } else {
            for (int i = 0; i < this.buttonTitles.length; ++i) {
                if (!TextUtils.isEmpty(this.buttonTitles[i]) &&
                        this.buttonTitles[i].equals(text.toString())) {
                    returnIndex = i;
                    break;
                }
            }
        }
        return returnIndex;
    }

    public Context getContext() {
        return this.context;
    }

    public View getDialogView() {
        return this.dialogView;
    }

    public int getTag() {
        return this.tag;
    }

    /**
     * Clicks are ignored without a delegate or when the text matches no title, so changing a
     * button's text after construction stops its callback.
     */
    @Override
    public void onClick(View v) {
        if (this.delegate != null && (v instanceof TextView)) {
            TextView clickButton = (TextView) v;
            int index = findTextViewIndex(clickButton.getText());
            if (index != -1) {
                this.delegate.onClick(clickButton, index, this.tag);
            }
        }
    }

    public ShineDialogBuilder setButtonEnabled(int index, boolean isEnable) {
        // Indexes past the end of the button list are ignored; enabled buttons turn black and
        // disabled ones light grey.
        if(this.buttonViews != null && this.buttonViews.size() >= index + 1) {
            buttonViews.get(index).setEnabled(isEnable);
            if (isEnable)
                buttonViews.get(index).setTextColor(context.getResources().getColor(R.color.black));
            else
                buttonViews.get(index).setTextColor(context.getResources().getColor(R.color.light_grey));
        }
        return this;
    }

    /**
     * Both overloads add into the same frame, so calling them more than once stacks the views
     * instead of replacing earlier content.
     */
    public ShineDialogBuilder setCustomView(int resourceId, Context context_) {
        View viewToBeAdd = View.inflate(context_, resourceId, null);
        FrameLayout customViewHolder = (FrameLayout) this.dialogView.findViewById(R.id.dialog_custom_panel);
        customViewHolder.addView(viewToBeAdd);
        return this;
    }

    public ShineDialogBuilder setCustomView(View view) {
        FrameLayout customViewHolder = (FrameLayout) this.dialogView.findViewById(R.id.dialog_custom_panel);
        customViewHolder.addView(view);
        return this;
    }

    public ShineDialogBuilder setDelegate(Object delegateToSet) {
        if (delegateToSet != null && delegateToSet instanceof OnClickOnShineDialog) {
            this.delegate = (OnClickOnShineDialog) delegateToSet;
        }
        return this;
    }

    /**
     * Takes a String or resource id as getStringFromObj does; null or empty text hides the message
     * view, and anything else shows it.
     */
    public ShineDialogBuilder setMessage(Object message_) {
        String messageStr = this.getStringFromObj(message_);

        if(TextUtils.isEmpty(messageStr)) {
            this.dialogMessage.setVisibility(View.GONE);
        } else {
            this.dialogMessage.setVisibility(View.VISIBLE);
            this.dialogMessage.setText(messageStr);
        }
        return this;
    }

    /**
     * Passes the Spanned text straight to the view so its styling is kept.
     */
    public ShineDialogBuilder setMessage(Spanned message_) {
        if(TextUtils.isEmpty(message_)) {
            this.dialogMessage.setVisibility(View.GONE);
        } else {
            this.dialogMessage.setVisibility(View.VISIBLE);
            this.dialogMessage.setText(message_);
        }
        return this;
    }

    public void setOnTitleClickListener(View.OnClickListener listener){
        this.dialogTitle.setOnClickListener(listener);
    }

    public ShineDialogBuilder setTag(int tag_) {
        this.tag = tag_;
        return this;
    }

    /**
     * A null or empty title leaves the title and divider as they are, so a title that is already
     * shown is not cleared this way.
     */
    public ShineDialogBuilder setTitle(Object title) {
        String titleStr = this.getStringFromObj(title);

        if (titleStr != null && !titleStr.isEmpty()) {
            this.dialogTitle.setVisibility(View.VISIBLE);
            this.dialogTitle.setText(titleStr);
            this.dialogDivider.setVisibility(View.VISIBLE);
        }

        return this;
    }
}
