/*
 * Plays a paged series of tutorial videos, passed in the launching intent as a list of VideoInfo,
 * with one VideoFragment per page. An animated title and an HTML caption sit above a dot
 * indicator. onCreate reads the list and finds the views before building the pager and the text
 * switchers, because both depend on them. A single page listener moves the dot, swaps the text,
 * shows the finish button on the last page and hands playback from the previous page's fragment to
 * the new one, tracked in lastPlayIndex.
 */
package com.obladex.prometheus.ui.device;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.widget.DotPagerView;
import com.obladex.prometheus.common.widget.VideoFragment;
import com.obladex.prometheus.ui.BaseFragmentActivity;
import com.obladex.prometheus.ui.device.models.VideoInfo;

import java.util.List;

public class ButtonTutorialActivity extends BaseFragmentActivity {
	private static final String TAG = "ButtonTutorialActivity";
	private ViewPager viewPager;
	private DotPagerView dotPagerView;
	private TextSwitcher title, smallTitle;
	private Button start;
	/**
	 * Each factory inflates the text view a TextSwitcher displays; the switcher calls it to build
	 * its two alternating children.
	 */
	private ViewSwitcher.ViewFactory captionVF = new CaptionViewFactory();
	private ViewSwitcher.ViewFactory titleVF = new TitleViewFactory();
	private Animation titleInAnimation, titleOutAnimation;
	private ButtonTutorialPageAdapter buttonTutorialAdapter;
	private List<VideoInfo> videoInfoList;
	/**
	 * Base duration in milliseconds: the fade-in lasts 1000 / 2 * 0.8 = 400 ms and the fade-out
	 * 1000 / 2 = 500 ms, so new text appears faster than old text leaves.
	 */
	private static int DEFAULT_ANIMATION_TIME = 1000;
	private int lastPlayIndex = 0;
	private int tutorialType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list arrives as a Serializable extra, which VideoInfo supports. A missing key leaves
		// it null, and the readers then fall back to zero pages or null text.
		videoInfoList = (List<VideoInfo>) (getIntent().getExtras().get("videoInfoList"));
		MLog.d(TAG, "videoInfoList is " + videoInfoList);
		setContentView(R.layout.activity_button_tutorial);
		viewPager = (ViewPager) findViewById(R.id.base_tutorial_vp);
		dotPagerView = (DotPagerView) findViewById(R.id.tutorial_dots);
		title = (TextSwitcher) findViewById(R.id.tutorial_pane_title);
		smallTitle = (TextSwitcher) findViewById(R.id.tutorial_pane_caption);
		start = (Button) findViewById(R.id.tutorial_start_button);
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		start.setVisibility(View.INVISIBLE);
		titleInAnimation = new AlphaAnimation(0.0f, 1.0f);
		titleInAnimation.setInterpolator(new AccelerateInterpolator());
		titleInAnimation.setDuration((int) (DEFAULT_ANIMATION_TIME / 2 * 0.8f));

		titleOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		titleOutAnimation.setInterpolator(new AccelerateInterpolator());
		titleOutAnimation.setDuration(DEFAULT_ANIMATION_TIME / 2);
		tutorialType = getIntent().getIntExtra("TUTORIAL_TYPE", -1);
		buildButtonTutorial();
		initTextSwitcher();
		// After recreation the pager jumps to the saved page; only a fresh start builds the dots
		// and selects the first one.
		if (savedInstanceState != null) {
			int index = savedInstanceState.getInt("pager_pane_num", 0);
			viewPager.setCurrentItem(index);
		} else {
			dotPagerView.create(getPageSize());
			dotPagerView.setSelectedDot(0);
		}
	}

	private int getPageSize() {
		return videoInfoList == null ? 0 : videoInfoList.size();
	}

	/**
	 * Scans the fragments held by the support manager and matches the position argument set in
	 * getItem. Returns null when that page's fragment is not held there.
	 */
	private VideoFragment findVideoFragment(int pos) {
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof VideoFragment && f.getArguments() != null
					&& f.getArguments().getInt("position", -1) == pos) {
				return (VideoFragment) f;
			}
		}
		return null;
	}

	private void buildButtonTutorial() {
		buttonTutorialAdapter = new ButtonTutorialPageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(buttonTutorialAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
				dotPagerView.setSelectedDot(pos);
				title.setText(getShowTitles(pos));
				smallTitle.setText(getShowCaption(pos));
				// With three videos, selecting page 2 hides the dots and shows the start button;
				// going back to page 1 reverses this.
				if (pos == (getPageSize() - 1)) {
					dotPagerView.setVisibility(View.GONE);
					start.setVisibility(View.VISIBLE);
				} else {
					dotPagerView.setVisibility(View.VISIBLE);
					start.setVisibility(View.INVISIBLE);
				}
				// Releases the video of the page being left before resuming the new one, so only
				// one plays at a time. Fragments are looked up by the page position stored in
				// their arguments.
				VideoFragment last = findVideoFragment(lastPlayIndex);
				// Reselecting the same page skips the release, so its video is only resumed.
				if (pos != lastPlayIndex && last != null) {
					last.release();
				}
				VideoFragment current = findVideoFragment(pos);
				if (current != null) {
					current.resume();
				}
				lastPlayIndex = pos;
			}
		});
	}

	/**
	 * Factories must be set before the first setText because the switcher needs its child views.
	 * The initial text comes from page 0 without waiting for a page event.
	 */
	private void initTextSwitcher() {
		title.setFactory(titleVF);
		smallTitle.setFactory(captionVF);
		title.setInAnimation(titleInAnimation);
		title.setOutAnimation(titleOutAnimation);
		smallTitle.setInAnimation(titleInAnimation);
		smallTitle.setOutAnimation(titleOutAnimation);
		title.setText(getShowTitles(0));
		smallTitle.setText(getShowCaption(0));
	}
	
	/**
	 * Returns null when there is no list. The caption variant also parses its text as HTML so that
	 * markup renders in the switcher.
	 */
	private String getShowTitles(int index){
		return videoInfoList == null ? null : videoInfoList.get(index).getTitle();
	}

	private Spanned getShowCaption(int index){
		return videoInfoList == null ? null : Html.fromHtml(videoInfoList.get(index).getCaption());
	}
	private class TitleViewFactory implements ViewSwitcher.ViewFactory {

		@Override
		public View makeView() {
			return LayoutInflater.from(ButtonTutorialActivity.this).inflate(R.layout.tutorial_pane_title_textview, null);
		}
	}

	private class CaptionViewFactory implements ViewSwitcher.ViewFactory {

		@Override
		public View makeView() {
			return LayoutInflater.from(ButtonTutorialActivity.this).inflate(R.layout.tutorial_pane_caption_textview, null);
		}
	}
	
	/**
	 * Creates one VideoFragment per VideoInfo, each playing the raw resource whose integer id is
	 * stored as the name, through an android.resource URI built from the package name. The page
	 * position goes into the arguments so findVideoFragment can find the fragment later.
	 */
	public class ButtonTutorialPageAdapter extends FragmentPagerAdapter {

		public ButtonTutorialPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			final int videoName = videoInfoList.get(pos).getName();
			VideoFragment fragment = new VideoFragment() {

				@Override
				public String getVideoPath() {
					return String.format("android.resource://%s/%s", context.getPackageName(), videoName);
				}

			};
			Bundle bundle = new Bundle();
			bundle.putInt("position", pos);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return getPageSize();
		}

	}
}
