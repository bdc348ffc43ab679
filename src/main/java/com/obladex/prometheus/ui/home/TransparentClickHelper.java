package com.obladex.prometheus.ui.home;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.obladex.prometheus.common.widget.TransparentClickView;

import java.util.ArrayList;
import java.util.List;

/** Manage {@link TransparentClickView}s and their observers to built the relation ship.
 *
 * What actual we need to support developing the {@link TransparentClickView} it need to build the relation ship
 * from several {@link TransparentClickView}'s touch event delivering to some beneath components like several 
 * ListViews. But the beneath components need to support their own step, then the top transparent views just only 
 * observe interesting touch event on its height and the delivering the event to bottom view to make it works. 
 * After the bottom view done with it, then transparent view will go to next bottom view or stop here.<p>
 * 
 * So this helper it support such work solving, we can build one observer with one {@link View} and build one observer
 * for {@link TransparentClickView}. When we need to keep observer with beneath components, we can call
 * {@link #registerClickObserverView(View, OnViewClickListener)} when we need to get rid of the relation ship or
 * there no visibility with some beneath components, we can just call {@link #unregisterClickObserverView(View)}
 * to do it. When the top views trying to get interesting spot and then to callback the beneath components to do 
 * their work, we need to build the connection with the top view, it the case we can use 
 * {@link #addToObserveClick(TransparentClickView)} to do it, when no need the connection or the view is released or not 
 * visibility, we can quite the work by adding {@link #removeFromObserveClick(TransparentClickView)}.<p>
 * 
 * To help avoid memory leaks, {@link #release(Activity)} is provided to resolve them.
 *
 */
public class TransparentClickHelper {
    
    /**
     * The instance is created lazily with no locking, so getInstance must only be called from one
     * thread.
     */
    private static TransparentClickHelper sTransparentClickHelper;
    
    /**
     * Both lists outlive any Activity. Entries referring to an Activity's views stay here until
     * release(Activity) removes them.
     */
    private List<TransparentClickView> mActiveTransparentClickView = new ArrayList<TransparentClickView>();
    private List<ViewClickObserver> mClickObservers = new ArrayList<ViewClickObserver>();
    
    private TransparentClickHelper() {
        
    }
    
    public static TransparentClickHelper getInstance() {
        if(sTransparentClickHelper == null ) {
            sTransparentClickHelper = new TransparentClickHelper();
        }
        
        return sTransparentClickHelper;
    }
    
    public void addToObserveClick(TransparentClickView transparentClickView) {
        transparentClickView.setTransparentClickEnabled(true);

        // Unregister first, it suppose not to register observer repeatedly.
        transparentClickView.unregisterClickObservers();
        // Each active view gets the full current observer list. Observers added later reach it
        // through registerClickObserverView.
        transparentClickView.registerClickObservers(mClickObservers);
        if(!mActiveTransparentClickView.contains(transparentClickView)) {
            mActiveTransparentClickView.add(transparentClickView);
        }
    }
    
    public void removeFromObserveClick(TransparentClickView transparentClickView) {
        transparentClickView.setTransparentClickEnabled(false);
        
        transparentClickView.unregisterClickObservers();
        if(mActiveTransparentClickView.contains(transparentClickView)) {
            mActiveTransparentClickView.remove(transparentClickView);
        }
    }
    
    /**
     * Very very important, it will help to release the keeping {@link TransparentClickView} and {@link ViewClickObserver}
     * on this activity may leaking.
     */
    public void release(Activity activity) {
        // Release all clickObservers
        List<ViewClickObserver> releases = new ArrayList<TransparentClickHelper.ViewClickObserver>();
        for(ViewClickObserver vco : mClickObservers) {
            // Matching uses the view's exact Context. A view whose context wraps the Activity is
            // not equal to it and is not released.
            if(vco.mView.getContext() == activity) {
                releases.add(vco);
            }
        }
        
        // Removal happens in a second pass because removing from mClickObservers while iterating
        // it would throw ConcurrentModificationException.
        for(ViewClickObserver vco : releases) {
            // Do release
            mClickObservers.remove(vco);
            // Observers are detached from every active view, including views belonging to other
            // Activities.
            for(TransparentClickView transparentClickView : mActiveTransparentClickView) {
                transparentClickView.unregisterClickObserver(vco);
            }
        }
        
        // Release all click views 
        List<TransparentClickView> releases2 = new ArrayList<TransparentClickView>();
        for(TransparentClickView tcv : mActiveTransparentClickView) {
            if(tcv.getContext() == activity) {
                releases2.add(tcv);
            }
        }
        
        for(TransparentClickView tcv : releases2) {
            tcv.unregisterClickObservers();
            mActiveTransparentClickView.remove(tcv);
        }
        
    }
    
    public void registerClickObserverView(View aObserverView, OnViewClickListener clickListerner) {
        // If an observer already exists for this view, it keeps its original listener and
        // clickListerner is not used.
        ViewClickObserver vco = getViewClickObserver(aObserverView);
        if(vco == null) {
            vco = new ViewClickObserver(aObserverView, clickListerner);
            mClickObservers.add(vco);
        }
        
        for(TransparentClickView tcv : mActiveTransparentClickView) {
            tcv.registerClickObserver(vco);
        }
    }

    public void unregisterClickObserverView(View aObserverView) {
        ViewClickObserver vco = getViewClickObserver(aObserverView);
        if(vco != null) {
            mClickObservers.remove(vco);
        }
        
        for(TransparentClickView tcv : mActiveTransparentClickView) {
            tcv.unregisterClickObserver(vco);
        }
    }
    
    private ViewClickObserver getViewClickObserver(View aObserverView){
        for(ViewClickObserver vco :  mClickObservers) {
            // Identity comparison, so there is at most one observer per View instance.
            if(vco.mView == aObserverView) {
                return vco;
            }
        }
        
        return null;
    }

    private class ViewClickObserver implements TransparentClickView.ClickObserver {
        
        private View mView;
        
        /**
         * Reused buffer, so each getObserveArea call does not allocate.
         */
        private int[] mTempLocationInWindow = new int[2];

        private OnViewClickListener mClickListener;
        
        ViewClickObserver(View aObserverView, OnViewClickListener clickListerner) {
            mView = aObserverView;
            
            this.mClickListener = clickListerner;
        }

        @Override
        public void getObserveArea(Rect aObserveArea) {
            // A view that is not shown, itself or through an ancestor, reports an empty 0,0,0,0
            // area.
            if(!mView.isShown()) {
                aObserveArea.set(0, 0, 0, 0);
                return;
            }
            
            // Observe this area within the view 
            mView.getLocationInWindow(mTempLocationInWindow);
            // Window coordinates: a 200x100 view at window position (40, 300) gives Rect(40, 300,
            // 240, 400).
            aObserveArea.set(mTempLocationInWindow[0], 
                    mTempLocationInWindow[1], 
                    mTempLocationInWindow[0] + mView.getWidth(), 
                    mTempLocationInWindow[1] + mView.getHeight());
        }

        @Override
        public void onClick(int x, int y) {
            // Forward the click to the observed view's listener.
            this.mClickListener.onClick(mView, x, y);
        }
        
        @Override
        public String toString() {
            return "ViewClickObserver[view=" + mView;
        }

    }
    
    public static interface OnViewClickListener {
        public void onClick(View clickView, int x, int y);
    }
}
