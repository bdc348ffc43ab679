/*
 * Transparent view that routes its clicks to registered observers by position. onTouchEvent stores
 * each down position in window coordinates. Once setTransparentClickEnabled turns click handling
 * on, the framework calls onClick, which asks each observer for its area and passes the hit
 * observer coordinates relative to that area. register skips duplicates, and onClick and
 * getClickObservers work on copies of the shared observer list.
 */
package com.obladex.prometheus.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TransparentClickView extends View implements View.OnClickListener{

    public static final String TAG = "TransparentClickView";

    public static final boolean DEBUG = false;
    
    public interface ClickObserver {
        public void onClick(int x, int y);
        public void getObserveArea(Rect area);
    }
    
    /**
     * Kept in registration order; onClick walks it from the end, so later observers win where
     * their areas overlap.
     */
    public List<ClickObserver> mClickObservers = new ArrayList<ClickObserver>();
    
    public int mDownXInWindow;
    
    public int mDownYInWindow;
    
    /**
     * Reused buffers: this one receives the view's window location, and the Rect below is filled
     * by each observer's getObserveArea.
     */
    public int[] mTempLocationInWindow = new int[2];
    
    public Rect mTempAreaInWindow = new Rect();
    
    public TransparentClickView(Context context) {
        super(context);
        init();
    }

    public TransparentClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransparentClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    @TargetApi(value = android.os.Build.VERSION_CODES.LOLLIPOP)
    public TransparentClickView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }
    
    private void init() {
        
    }

    /**
     * Registers the observer unless it is already registered.
     * 
     * @param observer
     */
    public void registerClickObserver(ClickObserver observer) {
        // The contains check keeps each observer in the list at most once, so the single remove in
        // unregisterClickObserver takes it out completely.
        if (!mClickObservers.contains(observer)) {
            mClickObservers.add(observer);
        }
    }
    
    /**
     * Registers each of the given observers.
     * 
     * @param observers
     */
    public void registerClickObservers(List<? extends ClickObserver> observers) {
        for (ClickObserver observer : observers) {
            registerClickObserver(observer);
        }
    }
    
    public void setTransparentClickEnabled(boolean enabled) {
        if (enabled) {
            // Without this listener the framework never calls onClick, so observers get no clicks
            // even though down positions are still recorded.
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }
    }
    
    public void unregisterClickObserver(ClickObserver observer) {
        if (mClickObservers.contains(observer)) {
            mClickObservers.remove(observer);
        }
    }
    
    public void unregisterClickObservers() {
        mClickObservers.clear();
    }

    public List<ClickObserver> getClickObservers() {
        // Returns a copy, so callers cannot change the registered list through it.
        List<ClickObserver> cloneClickObservers = new ArrayList<ClickObserver>(mClickObservers.size());
        cloneClickObservers.addAll(mClickObservers);
        return cloneClickObservers; 
    }
    
    /**
     * Suppresses the default click sound; onClick plays it only when an observer
     * receives the click.
     */
    @Override
    public void playSoundEffect(int soundConstant) {
    }
    
    /**
     * All four edges count as inside, so a point exactly on the right or bottom edge also hits.
     */
    private boolean pointInArea(float x, float y, Rect area) {
        return (x >= area.left && x <= area.right && y >= area.top && y <= area.bottom);
    }

    /**
     * Dispatches the click to the most recently registered observer whose area
     * contains the down position; only that observer is notified.
     */
    @Override
    public void onClick(View v) {
        List<ClickObserver> cloneClickObservers = new ArrayList<ClickObserver>(mClickObservers.size());
        // Iterating over a copy lets an observer register or unregister inside its own onClick
        // without disturbing this loop.
        cloneClickObservers.addAll(mClickObservers);
        for (int i = cloneClickObservers.size() - 1; i >= 0; i--) {
            ClickObserver observer = cloneClickObservers.get(i);
            observer.getObserveArea(mTempAreaInWindow);
            if (pointInArea(mDownXInWindow, mDownYInWindow, mTempAreaInWindow)) {
                // It calls super because this class's own override is silent.
                super.playSoundEffect(SoundEffectConstants.CLICK);
                // Example: with the view at window (100, 200) and a touch at (10, 20), the down
                // position is (110, 220); an area with left 100 and top 200 receives (10, 20).
                observer.onClick(mDownXInWindow - mTempAreaInWindow.left, mDownYInWindow - mTempAreaInWindow.top);
                break;
            }
        }
    }
    /**
     * Records the down position in window coordinates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the down position is stored, so the click reported on release uses where the press
        // began, not where it ended.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getLocationInWindow(mTempLocationInWindow);
            mDownXInWindow = mTempLocationInWindow[0] + (int)ev.getX();
            mDownYInWindow = mTempLocationInWindow[1] + (int)ev.getY();
        }
        // Calling super keeps the standard press and click detection that leads to onClick.
        return super.onTouchEvent(ev);
    }
}
