/*
 * A toolbar that inflates a title and an always-expanded SearchView with a username hint, hides
 * the search view's magnifier icon, and exposes both views to callers.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.obladex.prometheus.R;

public class EvlariaSearchFriendToolBar extends Toolbar {
	private TextView mToolbarTitle;
	private SearchView mSearchView1;
	private boolean isShowSearchView;

	public EvlariaSearchFriendToolBar(Context context) {
		super(context);
		init(context, null);
	}

	public EvlariaSearchFriendToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated children are added to this toolbar, so assignViews can find them by id.
		inflater.inflate(R.layout.toolbar_actionbar_searchfriend, this, true);
		assignViews();
	}

	private void assignViews() {
		mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		mSearchView1 = (SearchView) findViewById(R.id.searchView1);
		mSearchView1.setQueryHint(getResources().getString(R.string.search_by_username));
		// Turning off iconified-by-default keeps the query field open instead of showing only a
		// search icon.
		mSearchView1.setIconifiedByDefault(false);
				
		// Hide the built-in search magnifier icon
		int magId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
		// getIdentifier returns 0 when the platform has no such id, and the null check below then
		// skips the hiding step.
		ImageView magImage = (ImageView) mSearchView1.findViewById(magId);
		if (magImage != null) {
			// Zero-size layout params take the icon out of the search row's layout without
			// removing the view.
			magImage.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		}
	}

	public TextView getmToolbarTitle() {
		return mToolbarTitle;
	}
	
	public SearchView getmSearchView1() {
		return mSearchView1;
	}
}
