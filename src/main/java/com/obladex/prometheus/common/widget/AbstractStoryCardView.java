/*
 * Card view with a header (event icon, title, subtitle, top-right texts), a collapsible content
 * area holding number views and an edit button, a map holder and a footer. Construction inflates a
 * fixed layout into this vertical LinearLayout, binds every child and then applies four colors
 * from the view's attributes. Callers then drive it through refresh for visibility, setCollapsed
 * for the collapsed state, showMap or hideMap, and the footer methods. The collapsed state and the
 * primary color together decide the event icon's fill, and two listeners report edit clicks and
 * collapse changes.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.map.MapHolder;
import com.obladex.prometheus.common.widget.EventCircleView.EventCircleView;

import java.util.List;
import java.util.Map;

import unnamed.MapDataManager;
import unnamed.StyleableAttrs;

public class AbstractStoryCardView extends LinearLayout {

    public Context mContext;

    // Top one
    public TriangleMaskView mTriangleIv;
    public TextView mTitleTv;
    public TextView mSubTitleTv;
    public TextView mNoStoryTv;
    public EventCircleView mEventIv;
    public View mRightTopView;
    public TextView mTopRightMainTv;
    public TextView mTopRightSubTv;
    public View mHeadView;

    // Middle one
    public LinearLayout mToggleLinearLayout;
    public EvlariaStoryNumberCard mNumberView;
    public EvlariaVaporStoryNumberCard mVaporNumberView;
    public MaterialButton mEditButton;
    public View mEditButtonTopSpacer;

    public EvlariaStoryFooter mFooterView;
    public MapHolder mMapHolder;

    // Colors
    public int mPrimaryColor;
    /**
     * Drawable ids for the event icon in each state; both stay 0 until setSessionIcon runs, and
     * they only take effect at the next setCollapsed call.
     */
    public int mNormalSessionIconResId;
    public int mCollapsedSessionIconResId;
    /**
     * Read by refreshEventCircleViewBackgroundColor; it starts false, so the primary color fills
     * the icon until the card is collapsed.
     */
    public boolean mIsCollapsed;

    public View mShadowLayout;
    public View mTotalLine;
    public View mHalfLine;
    public Button mFoodDelButton;

    public int tag;

    public OnEditRequestedListener mOnEditRequestedListener;
    public OnCollapseStateChangedListener mOnCollapseStateChangedListener;

    public View getEditButtonTopSpacer() {
        return mEditButtonTopSpacer;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public TextView getSubTitleTv() {
        return mSubTitleTv;
    }

    public TextView getNoStoryTv() {
        return mNoStoryTv;
    }

    public EventCircleView getEventIv() {
        return mEventIv;
    }

    public TriangleMaskView getTriangleIv() {
        return mTriangleIv;
    }

    public View getHalfLine() {
        return mHalfLine;
    }

    public LinearLayout getToggleLinearLayout() {
        return mToggleLinearLayout;
    }
    public EvlariaVaporStoryNumberCard getVaporNumberView() {
        return mVaporNumberView;
    }

    public EvlariaStoryNumberCard getNumberView() {
        return mNumberView;
    }

    public MaterialButton getEditButton() {
        return mEditButton;
    }

    public EvlariaStoryFooter getFooterView() {
        return mFooterView;
    }

    public View getRightTopView() {
        return mRightTopView;
    }

    public TextView getTopRightSubTv() {
        return mTopRightSubTv;
    }

    public TextView getTopRightMainTv() {
        return mTopRightMainTv;
    }

    public View getTotalLine() {
        return mTotalLine;
    }

    public View getShadowLayout() {
        return mShadowLayout;
    }

    public OnEditRequestedListener getOnEditRequestedListener() {
        return mOnEditRequestedListener;
    }

    /**
     * This method will be called when user clicks on the Edit button of this card.
     * <br>
     * The callee will receive the tag set by {@link #setTag(Object)}. This follows the
     * same approach as in {@link View.OnClickListener}.
     */
    public void setOnEditRequestedListener(OnEditRequestedListener listener) {
        mOnEditRequestedListener = listener;
    }

    /**
     * The listener is notified when the collapsed state of this card changes and
     * the caller of setCollapsed asks for notification.
     */
    public void setOnCollapseStateChangedListener(OnCollapseStateChangedListener listener) {
        mOnCollapseStateChangedListener = listener;
    }

    public int getPrimaryColor() {
        return mPrimaryColor;
    }

    public AbstractStoryCardView(Context context) {
        super(context);
        setupViews(context, null);
    }

    public AbstractStoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs);
    }

    /**
     * Attaches the layout directly to this view, so the findViewById calls in setupViews search
     * this card's own children.
     */
    public void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.misfitx_story_card_abstract_layout, this, true);
    }


    /**
     * Called by both constructors; views are bound before the colors are read because every color
     * setter below writes into views that must already be bound.
     */
    public void setupViews(Context mContext, AttributeSet attrs) {
        this.mContext = mContext;
        inflateView(mContext);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        mMapHolder = (MapHolder) findViewById(R.id.img_vapor_map);
        mEventIv = (EventCircleView) findViewById(R.id.story_card_icon);
        mTriangleIv = (TriangleMaskView) findViewById(R.id.story_card_triangle_iv);
        mTitleTv = (TextView) findViewById(R.id.story_card_title_tv);
        mSubTitleTv = (TextView) findViewById(R.id.story_card_subtitle_tv);
        mNoStoryTv = (TextView) findViewById(R.id.story_nodata__title_tv);
        mRightTopView = findViewById(R.id.story_card_right_top_view);
        mTopRightMainTv = (TextView) findViewById(R.id.story_card_right_top_main_tv);
        mTopRightSubTv = (TextView) findViewById(R.id.story_card_right_top_sub_tv);
        mHeadView= findViewById(R.id.story_card_header_view);
        mTotalLine = findViewById(R.id.story_card_vertiacl_seperator);
        mHalfLine = findViewById(R.id.story_card_vertiacl_seperator_half);
        mToggleLinearLayout = (LinearLayout) findViewById(R.id.story_card_abstract_linear_layout);
        mNumberView = (EvlariaStoryNumberCard) findViewById(R.id.story_card_abstract_number_layer);
        mVaporNumberView = (EvlariaVaporStoryNumberCard) findViewById(R.id.vapor_story_card_abstract_number_layer);

        mShadowLayout = findViewById(R.id.story_card_edit_button_container);
        mEditButton = (MaterialButton) findViewById(R.id.misfitx_story_card_action_edit);
        // The listener is read at click time, so it can be set or replaced after construction; it
        // receives the View tag from getTag, not the int tag field.
        mEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEditRequestedListener != null) {
                    mOnEditRequestedListener.onEditRequested(AbstractStoryCardView.this.getTag());
                }
            }
        });
        mFooterView = (EvlariaStoryFooter) findViewById(R.id.story_card_footer);
        mEditButtonTopSpacer = findViewById(R.id.edit_button_top_spacer);

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, StyleableAttrs.AbstractStoryCardView);
        // Attribute slots 7, 8, 6 and 1 are read by index, falling back to black, white, white and
        // a fixed opaque color when the attribute is not set.
        int primaryColor = typedArray.getColor(7, Color.BLACK);
        // setPrimaryColor also repaints the event icon, which is why mEventIv must already be
        // bound at this point.
        setPrimaryColor(primaryColor);
        int primaryTextColor = typedArray.getColor(8, Color.WHITE);
        setPrimaryTextColor(primaryTextColor);
        int numberValueColor = typedArray.getColor(6, Color.WHITE);
        setNumberValueColor(numberValueColor);
        int contentBackgroundColor = typedArray.getColor(1, 0xFFF0624F);
        setContentBackgroundColor(contentBackgroundColor);
        typedArray.recycle();
    }

    /**
     * Only stores the ids; call setCollapsed afterwards for the icon to change.
     */
    public void setSessionIcon(int normalIcon, int collapsedIcon) {
        mNormalSessionIconResId = normalIcon;
        mCollapsedSessionIconResId = collapsedIcon;
    }

    /**
     * Stores the color and reapplies the icon fill; while collapsed the icon stays white, and the
     * stored color shows once the card is expanded.
     */
    public void setPrimaryColor(int primaryColor) {
        this.mPrimaryColor = primaryColor;
        refreshEventCircleViewBackgroundColor();

    }

    public void setPrimaryTextColor(int color) {
        mTitleTv.setTextColor(color);
        mTopRightMainTv.setTextColor(color);
    }

    public void setNumberValueColor(int numberColor) {
        mNumberView.setTitleColor(numberColor);
    }

    /**
     * One background color drives three views: the content area, the triangle, and the edit
     * button, which gets a lighter mix of 80% background and 20% white. For black input each
     * channel becomes 0*0.8 + 255*0.2 = 51.
     */
    public void setContentBackgroundColor(int backgroundColor) {
        mToggleLinearLayout.setBackgroundColor(backgroundColor);
        mTriangleIv.setColor(backgroundColor);
        int midColor = blendColors(backgroundColor, 0xFFFFFF, 0.8F);
        mEditButton.setButtonColor(midColor);

    }

    /**
     * Sets visibilities in one pass: each call shows the top-right view and both separators,
     * isNodataVisible swaps title and subtitle for the no-story text, and resId replaces the
     * content area's background, overriding any color from setContentBackgroundColor.
     */
    public void refresh(final int resId, boolean isNumberVisible, boolean isEditVisible, boolean isFooterVisible, boolean isHeadVisible, boolean isNodataVisible, boolean areMainViewVisible) {
        mToggleLinearLayout.setBackgroundResource(resId);
        mRightTopView.setVisibility(View.VISIBLE);
        mNumberView.setVisibility(isNumberVisible ? View.VISIBLE : View.GONE);
        mEditButton.setVisibility(isEditVisible ? View.VISIBLE : View.GONE);
        mFooterView.setVisibility(isFooterVisible ? View.VISIBLE : View.GONE);
        mHeadView.setVisibility(isHeadVisible ? View.VISIBLE : View.GONE);
        mTotalLine.setVisibility(View.VISIBLE);
        mHalfLine.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(isNodataVisible ? View.GONE : View.VISIBLE);
        mSubTitleTv.setVisibility(isNodataVisible ? View.GONE : View.VISIBLE);
        mNoStoryTv.setVisibility(isNodataVisible ? View.VISIBLE : View.GONE);
        mTriangleIv.setVisibility(areMainViewVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shorthand that notifies the listener and shows the triangle when expanded.
     */
    public void setCollapsed(boolean isCollapsed, boolean hasFooter) {
        setCollapsed(isCollapsed, hasFooter, true);
    }

    public void setCollapsed(boolean isCollapsed, boolean hasFooter, boolean notifyStateChange) {
        setCollapsed(isCollapsed, hasFooter, notifyStateChange, true);
    }

    /**
     * mIsCollapsed is stored first because the icon fill refresh below reads it. Collapsing hides
     * the content area, triangle and footer whatever hasFooter and showTriangle say; those two
     * only matter when expanding. With notifyStateChange true the listener fires on every call,
     * even if the state did not change.
     */
    public void setCollapsed(boolean isCollapsed, boolean hasFooter, boolean notifyStateChange, boolean showTriangle) {
        mIsCollapsed = isCollapsed;

        if (isCollapsed) {
            getToggleLinearLayout().setVisibility(GONE);
            getTriangleIv().setVisibility(GONE);
            getFooterView().setVisibility(GONE);

            mEventIv.setImageResource(mCollapsedSessionIconResId);
        } else {

            getToggleLinearLayout().setVisibility(VISIBLE);
            getTriangleIv().setVisibility(showTriangle ? VISIBLE : GONE);
            getFooterView().setVisibility(hasFooter ? VISIBLE : GONE);
            mEventIv.setImageResource(mNormalSessionIconResId);
        }

        refreshEventCircleViewBackgroundColor();
        if (notifyStateChange && mOnCollapseStateChangedListener != null) {
            mOnCollapseStateChangedListener.onCollapseStateChanged(isCollapsed);
        }
    }
    /**
     * Collapsed cards draw the event icon white in both normal and pressed states; expanded cards
     * use mPrimaryColor for both.
     */
    private void refreshEventCircleViewBackgroundColor() {
        if (isCollapsed()) {
            int buttonColor = getResources().getColor(R.color.white);
            mEventIv.setButtonColor(buttonColor);
            mEventIv.setButtonColorPressed(buttonColor);
        } else {
            mEventIv.setButtonColor(mPrimaryColor);
            mEventIv.setButtonColorPressed(mPrimaryColor);
        }
    }


    public boolean isCollapsed() {
        return mIsCollapsed;
    }

    /**
     * Only hides; nothing in this class makes the vapor number view visible again.
     */
    public void hideVaporNumber() {
        mVaporNumberView.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh map view through initMap on every call, even if the key and points are
     * unchanged.
     */
    public void showMap(String mapKey, List<Map<String, Double>> listMap) {
        mMapHolder.setVisibility(View.VISIBLE);
        initMap(mapKey, listMap);
    }

    public void hideMap() {
        mMapHolder.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever the holder contained with the new map view, sized to fill the holder.
     */
    public void initMap(String mapKey, List<Map<String, Double>> listMap) {
        FrameLayout fl = MapDataManager.getInstance().createMapView(mapKey, getContext(),listMap);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fl.setLayoutParams(lp);
        mMapHolder.removeAllViews();
        mMapHolder.addView(fl);
    }

    /**
     * Mixes each RGB channel as color1*ratio + color2*(1-ratio) and truncates to int; the alpha of
     * both inputs is ignored and the result from Color.rgb is always opaque. Ratio 1 gives
     * color1's channels and 0 gives color2's; keeping ratio within 0..1 keeps each channel within
     * 0..255.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1F - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Clicks go to the event icon only, not to the whole card.
     */
    public void setOnEventClickListener(View.OnClickListener listener) {
        mEventIv.setOnClickListener(listener);
    }

    public interface OnEditRequestedListener {
        void onEditRequested(Object tag);
    }

    public interface OnCollapseStateChangedListener {
        void onCollapseStateChanged(boolean isCollapsed);
    }


    /**
     * When evlariaMark is false the footer is hidden and the resource arguments are ignored.
     */
    public void refreshMisfitxFooter(boolean evlariaMark, int logoRes, int prefixRes, int sourceTextRes) {
        if (evlariaMark) {
            mFooterView.setSourceIcon(logoRes);
            mFooterView.setPrefix(prefixRes);
            mFooterView.setSourceText(sourceTextRes);
            mFooterView.setVisibility(VISIBLE);
        } else {
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * Variant that resolves sourceres to a string here and passes it with prefixRes to the
     * footer's setValues; a false evlariaMark hides the footer and ignores both ids.
     */
    public void refreshMisfitxFooter(boolean evlariaMark, int prefixRes, int sourceres) {
        if (evlariaMark) {
            mFooterView.setValues(prefixRes, getResources().getString(sourceres));
            mFooterView.setVisibility(VISIBLE);
        } else {
            mFooterView.setVisibility(GONE);
        }
    }

}
