/*
 * Shows a paged onboarding tutorial whose content depends on the current device type. Device type
 * 6 gets three fragment pages, each driven by a position argument, with video playback managed on
 * page changes. Other types get two image pages built in code. Every page change updates the dot
 * indicator and the animated title and caption switchers. The start button appears only on the
 * last page and either finishes the activity or opens the home screen. pageSize is shared by both
 * adapters and the dots, so initPageSize must run before any of them is used.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.enums.DeviceType;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.widget.DotPagerView;
import com.obladex.prometheus.common.widget.FlashTutorialFragment;
import com.obladex.prometheus.common.widget.VideoFragment;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseFragmentActivity;

import java.lang.ref.WeakReference;

public class TutorialActivity extends BaseFragmentActivity {
	
    /**
     * Base duration in milliseconds for the title and caption fades; half of it is used for fading
     * out, and 80% of that half for fading in.
     */
    private static int DEFAULT_ANIMATION_TIME = 1000;

    private ViewSwitcher.ViewFactory captionVF = new CaptionViewFactory();
    private ViewSwitcher.ViewFactory titleVF = new TitleViewFactory();

    private int currentDeviceType;
    /**
     * Overwritten by initPageSize before any adapter, page limit or dot row reads it.
     */
    private int pageSize = 3;
    private FlashTutorialPageAdapter adapter;
    private ShineTutorialPageAdapter shineTutorialAdapter;
    private ViewPager viewPager;
    private DotPagerView dotPagerView;
    private TextSwitcher title;
    private TextSwitcher smallTitle;
    private Button start;
    private boolean isFromDeviceProfileView;
    /**
     * Position of the video page last resumed; only the type-6 branch uses it, to release that
     * page's video when another page is selected.
     */
    private int lastPlayIndex = 0;
    
    private Animation titleInAnimation;
    private Animation titleOutAnimation;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Decides what the start button does: finish back to the caller, or go on to the home
        // screen.
        isFromDeviceProfileView = getIntent().getBooleanExtra("prometheus.intent.extra.FROM_DEVICE_PROFILE", false);
        currentDeviceType = DeviceManager.getInstance().getCurrentDeviceType();
        viewPager = (ViewPager) findViewById(R.id.tutorial_vp);
        dotPagerView = (DotPagerView) findViewById(R.id.tutorial_dots);
        title = (TextSwitcher)findViewById(R.id.tutorial_pane_title);
        smallTitle = (TextSwitcher)findViewById(R.id.tutorial_pane_caption);
        start = (Button) findViewById(R.id.tutorial_start_button);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFromDeviceProfileView) {
                    finish();
                } else {
                	navToHomeScreen();
                }
            }
        });
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it appears on the last page.
        start.setVisibility(View.INVISIBLE);
        
        titleInAnimation = new AlphaAnimation(0.0f, 1.0f);
        titleInAnimation.setInterpolator(new AccelerateInterpolator());
        // 1000 / 2 is integer division giving 500, and 500 * 0.8f gives 400, so fading in takes
        // 400 ms while fading out takes 500 ms.
        titleInAnimation.setDuration((int)(DEFAULT_ANIMATION_TIME/2 * 0.8f));
        titleOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        titleOutAnimation.setInterpolator(new AccelerateInterpolator());
        titleOutAnimation.setDuration(DEFAULT_ANIMATION_TIME/2);
        
        // Must run before the adapters are built: both getCount methods, the offscreen limit and
        // the bitmap cache's capacity all read pageSize.
        initPageSize();
        // Flash devices get the video tutorial
        if (currentDeviceType == 6) {
        	adapter = new FlashTutorialPageAdapter(getSupportFragmentManager());
        	viewPager.setAdapter(adapter);
        	// Every page stays attached, so the manager's fragment list keeps the pager's order.
        	viewPager.setOffscreenPageLimit(pageSize - 1);
        	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        		@Override
        		public void onPageSelected(int position) {
        			dotPagerView.setSelectedDot(position);
        			title.setText(getShowTitles(position));
        			smallTitle.setText(getShowCaption(position));

        			// With three pages the last index is 2, so the button shows only there.
        			if (position == adapter.getCount() - 1) {
        				start.setVisibility(View.VISIBLE);
        			} else {
        				start.setVisibility(View.INVISIBLE);
        			}
        			// Releases the previously played video and resumes the selected one. The fragment
        			// manager's list order matches pager positions, as no page is ever detached.
        			// lastPlayIndex starts at 0, the first page.
        			if (position != lastPlayIndex) {
        				((VideoFragment) getSupportFragmentManager().getFragments().get(lastPlayIndex)).release();
        			}
        			((VideoFragment) getSupportFragmentManager().getFragments().get(position)).resume();
        			// Recorded after the resume call so the next selection knows which video to
        			// release.
        			lastPlayIndex = position;
        		}   

        		@Override
        		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        		}

        		@Override
        		public void onPageScrollStateChanged(int state) {

        		}
        	});
        } else {
        	shineTutorialAdapter = new ShineTutorialPageAdapter();
        	viewPager.setAdapter(shineTutorialAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    dotPagerView.setSelectedDot(position);
                    title.setText(getShowTitles(position));
                    smallTitle.setText(getShowCaption(position));

                    // With two pages the last index is 1.
                    if (position == shineTutorialAdapter.getCount() - 1) {
                        start.setVisibility(View.VISIBLE);
                    } else {
                        start.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
		}

        initTextSwitcher();
        
        // On recreation the pager jumps to the saved pane (default 0); only a fresh start builds
        // the dot row and selects its first dot here.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("pager_pane_num", 0);
            viewPager.setCurrentItem(index);
        } else {
            dotPagerView.create(pageSize);
            dotPagerView.setSelectedDot(0);
        }
    }


    public void initPageSize() {
    	// Type 6 gets three pages and every other type gets two, matching the three video pages
    	// and two bitmaps the content methods provide.
    	pageSize = currentDeviceType == 6 ? 3 : 2;
    }
    
    private void initTextSwitcher(){
        // The factories must be set before any setText, because each TextSwitcher builds its two
        // child views from its factory.
        title.setFactory(titleVF);
        smallTitle.setFactory(captionVF);
        
        title.setInAnimation(titleInAnimation);
        title.setOutAnimation(titleOutAnimation);
        smallTitle.setInAnimation(titleInAnimation);
        smallTitle.setOutAnimation(titleOutAnimation);
        
        // Page 0's text is set directly because the page-change listeners only fire when the
        // selection changes.
        title.setText(getShowTitles(0));
        smallTitle.setText(getShowCaption(0));
    }

    /**
     * Maps positions 0–2 to the device type's title resource ids; any other position gives an
     * empty string. The id array needs an entry for each position the pager can reach.
     */
    private String getShowTitles(int position){
        int[] textIds = DeviceType.getTutorialScreenTitleIds(currentDeviceType);
        String title = "";
        switch (position) {
        case 0:
        	title = getString(textIds[0]);
        	break;
        case 1:
            title = getString(textIds[1]);
            break;
        case 2:
            title = getString(textIds[2]);
            break;
		default:
			break;
        }
        return title;
    }

    /**
     * Captions go through Html.fromHtml, so markup in the string resources renders as styled text.
     * At position 2 an id of 0 yields an empty caption. Positions outside 0–2 return null.
     */
    private Spanned getShowCaption(int position){
        int[] textIds = DeviceType.getTutorialScreenCaptionIds(currentDeviceType);
        Spanned caption = null;
        switch (position) {
        	case 0:
        		caption = Html.fromHtml(getString(textIds[0]));
        		break;
        	case 1:
        		caption = Html.fromHtml(getString(textIds[1]));
        		break;
        	case 2:
        		if (textIds[2] == 0) {
        			caption = Html.fromHtml("");
        		} else {
        			caption = Html.fromHtml(getString(textIds[2]));
        		}
        		break;
        	default:
        		break;
        }
        return caption;
    }
    
    private String getVideoFilePath(int position) {
    	String filePath = "";
    	switch (position) {
    	case 0:
    		filePath = String.format("android.resource://%s/%s", getPackageName(), R.raw.flash_tut_1);
    		break;
    	case 1:
    		filePath = String.format("android.resource://%s/%s", getPackageName(), R.raw.flash_tut_2);
    		break;
    	case 2:
    		filePath = String.format("android.resource://%s/%s", getPackageName(), R.raw.flash_tut_3);
    		break;
    	default:
    		break;
    	}
    	return filePath;
    }
    
    /**
     * Only positions 0 and 1 have images; any other position returns null, and instantiateItem
     * then leaves that page's image empty.
     */
    private Bitmap loadBitmap(int position) {
    	Bitmap b = null;
    	switch (position) {
    	case 0:
    		b = BitmapFactory.decodeResource(getResources(), R.drawable.img_tut_progress_and_clock);
    		break;
    	case 1:
    		b = BitmapFactory.decodeResource(getResources(), R.drawable.img_tut_activity_tagging_shine);
    		break;
    	default:
    		break;
    	}
    	return b;
    }

    protected void navToHomeScreen() {
        Bundle bundle = new Bundle();
        // Forwards the sync config flag to the next screen under the NEED_SYNC extra.
        bundle.putBoolean("prometheus.intent.extra.NEED_SYNC", PrometheusConfig.SKIP_SYNC_IN_LINKING_FLOW);
        ActivityFlowController.sharedController().showScreen(this, 5, true, bundle);
    }
    
    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position exists yet, so
     * each tutorial event is logged when its page is first created, not on every visit.
     */
    public class FlashTutorialPageAdapter extends FragmentPagerAdapter {

    	public FlashTutorialPageAdapter(FragmentManager fm) {
    		super(fm);
    	}

    	@Override
    	public Fragment getItem(int position) {
    		FlashTutorialFragment f = new FlashTutorialFragment();
    		Bundle bundle = new Bundle();
    		// The fragment reads its position from its arguments to choose its page content.
    		bundle.putInt("position", position);
    		f.setArguments(bundle);
    		postFlurryEventOnPosition(position);
    		return f;
    	}

    	private void postFlurryEventOnPosition(int pos) {
    		switch (pos) {
    		case 0:
    			UserEventManager.sharedInstance().logEvent("m_evlaria_signup_tutorial_clock");
    			break;
    		case 1:
    			UserEventManager.sharedInstance().logEvent("m_evlaria_signup_tutorial_tagin");
    			break;
    		case 2:
    			UserEventManager.sharedInstance().logEvent("m_evlaria_signup_tutorial_tagout");
    			break;
    		default:
    			break;
    		}
    	}

    	@Override
    	public int getCount() {
    		return pageSize;
    	}


    }
    
    public class ShineTutorialPageAdapter extends PagerAdapter {

    	/**
    	 * Weak references let the garbage collector reclaim the bitmaps once pages are destroyed,
    	 * while a page that is re-instantiated can reuse its bitmap if it is still alive.
    	 */
    	private SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<WeakReference<Bitmap>>(pageSize);

    	@Override
    	public int getCount() {
    		return pageSize;
    	}

    	@Override
    	public boolean isViewFromObject(View view, Object object) {
    		// The page key is the LinearLayout returned by instantiateItem, so a plain identity
    		// comparison identifies the page.
    		return view == ((LinearLayout) object);
    	}

    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object) {
    		// Only the view is removed; the cache keeps its weak reference, so a later
    		// re-instantiation can reuse the bitmap if it survives.
    		container.removeView((View)object);
    	}

    	@Override
    	public Object instantiateItem(ViewGroup container, int position) {
    		LinearLayout layout = new LinearLayout(container.getContext());
    		ImageView imageView = new ImageView(container.getContext());
    		// A newly created LinearLayout has no layout params yet, so the branch builds them;
    		// they go on the image view, pinning it to the bottom with the configured margin.
    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
    		if (params == null) {
    			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    			params.gravity = Gravity.BOTTOM;
    			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.tutorial_pic_margin_bottom);
    		}
    		imageView.setLayoutParams(params);
    		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		WeakReference<Bitmap> cachedRef = bitmapCache.get(position);
    		if (cachedRef != null && cachedRef.get() != null) {
    			imageView.setImageBitmap(cachedRef.get());
    		} else {
    			// A cache miss or a collected bitmap triggers a fresh decode, which is cached only
    			// when the decode returned a bitmap.
    			Bitmap bitmap = loadBitmap(position);
    			if (bitmap != null) {
    				imageView.setImageBitmap(bitmap);
    				bitmapCache.put(position, new WeakReference<Bitmap>(bitmap));
    			}
    		}

    		layout.addView(imageView);
    		// The layout is added to the pager container and returned as this page's key for
    		// isViewFromObject and destroyItem.
    		container.addView(layout);
    		return layout;
    	}
    }
    
    /**
     * Each switcher gets its own factory so titles and captions inflate their own text view
     * layouts; the switcher calls makeView once for each of its two children.
     */
    private class CaptionViewFactory implements ViewSwitcher.ViewFactory {

        @Override
        public View makeView() {
            return LayoutInflater.from(TutorialActivity.this).inflate(R.layout.tutorial_pane_caption_textview, null);
        }
    }
    
    private class TitleViewFactory implements ViewSwitcher.ViewFactory {

        @Override
        public View makeView() {
            return LayoutInflater.from(TutorialActivity.this).inflate(R.layout.tutorial_pane_title_textview, null);
        }
    }

}
