/*
 * Lets a pager adapter serve several data set observers. One internal observer is registered with
 * the base PagerAdapter. It forwards each change or invalidation to every observer in this class's
 * own list.
 */
package com.obladex.prometheus.common.view;

import android.database.DataSetObserver;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class MultiObserverPagerAdapter extends PagerAdapter {
	
	private ArrayList<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();
	
	private boolean mInternalRegistered;
	
	private DataSetObserver mInternalObserver = new DataSetObserver() {
		
		@Override
		public void onChanged() {
			for (DataSetObserver observer: mObservers) {
				observer.onChanged();
			}
		}
		
		@Override
		public void onInvalidated() {
			for (DataSetObserver observer : mObservers) {
				observer.onInvalidated();
			}
		}
	};
	
	public MultiObserverPagerAdapter() {
		super.registerDataSetObserver(mInternalObserver);
		mInternalRegistered = true;
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Re-attaches the internal observer if an earlier unregister emptied the list. The list is
		// an ArrayList, so registering the same observer twice delivers each event twice.
		boolean alone = !mInternalRegistered;
		if (alone) {
			super.registerDataSetObserver(mInternalObserver);
			mInternalRegistered = true;
		}
		addDataSetObserver(observer);
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		removeDataSetObserver(observer);
		// Once the last observer is gone, the internal one is detached and the base adapter stops
		// notifying it.
		if (mObservers.size() == 0) {
			super.unregisterDataSetObserver(mInternalObserver);
			mInternalRegistered = false;
		}
	}
	
	public void addDataSetObserver(DataSetObserver observer) {
		mObservers.add(observer);
	}
	
	public void removeDataSetObserver(DataSetObserver observer) {
		mObservers.remove(observer);
	}
	
}
