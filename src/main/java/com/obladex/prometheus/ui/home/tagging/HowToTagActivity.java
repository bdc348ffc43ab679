/*
 * Shows a swipeable three-page guide on how to tag, built from the current device's lap counting
 * tagging animation config, with a cross-fading background behind the pager. onCreate loads the
 * config, the background drawables and the page list, then wires up the pager. The pager's adapter
 * inflates each page and binds that page's player to either a video view or a frame animator. The
 * page change listener and the pause and resume callbacks all go through activatePage, which keeps
 * in currentPage the one animated page allowed to play. The pages list and currentIndex are shared
 * by the adapter, the pages and the listener, so loadContent must run before the adapter is
 * attached.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.view.FrameAnimationPlayer;
import com.obladex.prometheus.common.view.ViewPagerWithIndicator;
import com.obladex.prometheus.common.widget.TextureVideoView;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoSourceFactory;

public class HowToTagActivity extends BaseActionBarActivity {

    public ViewPagerWithIndicator pager;
    public List<Page> pages;
    /**
     * The animated page last started by activatePage, which is the one paused when another page
     * becomes active; null until an animated page is first activated.
     */
    public Page currentPage;
    public FrameLayout backgroundContainer;
    /**
     * firstBackground and secondBackground are reassigned on every scroll to whichever container
     * child is fading out and whichever is fading in.
     */
    public ImageView firstBackground;
    public ImageView secondBackground;
    /**
     * Indexed by pager position; onPageScrolled reads backgrounds[position] and one neighbour of
     * it.
     */
    public Drawable[] backgrounds;
    public Device.ImmutableConfig.LapCountingTaggingAnimationConfig animationConfig;

    /**
     * Index of the selected page, starting at 0; each page compares itself against it in bind to
     * decide whether to start playing at once.
     */
    public int currentIndex;

    public class PageAdapter extends ViewPagerWithIndicator.PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Page item = pages.get(position);
            View layout = getLayoutInflater().inflate(R.layout.item_how_to_tag, container, false);
            ImageView animatedIv = (ImageView) layout.findViewById(R.id.image_anim_iv);
            TextureVideoView animatedVideo = (TextureVideoView) layout.findViewById(R.id.video_anim_tvv);
            TextView pageDesc = (TextView) layout.findViewById(R.id.page_desc);
            pageDesc.setText(item.getTitleRes());
            // Every layout holds both an ImageView and a TextureVideoView and only one is shown:
            // video pages bind the video view, frame animations bind the image view, and static
            // pages just get their image resource without any binding.
            if (item.isAnimated()) {
                if (item.isVideo()) {
                    item.bind(animatedVideo);
                    animatedVideo.setVisibility(View.VISIBLE);
                    animatedIv.setVisibility(View.GONE);
                } else {
                    item.bind(animatedIv);
                    animatedVideo.setVisibility(View.GONE);
                    animatedIv.setVisibility(View.VISIBLE);
                }
            } else {
                animatedIv.setImageResource(item.getImageRes());
                animatedIv.setVisibility(View.VISIBLE);
                animatedVideo.setVisibility(View.GONE);
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This holds because instantiateItem returns the inflated layout itself as the page
            // key.
            return view == object;
        }
    }

    /**
     * The base defaults describe a static page whose getImageRes returns 0 and whose start, pause
     * and release do nothing, so each subclass overrides only what it uses.
     */
    public abstract class Page {

        public int titleRes;

        public Page(int titleRes) {
            this.titleRes = titleRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getImageRes() {
            return 0;
        }

        public boolean isAnimated() {
            return false;
        }

        public boolean isVideo() {
            return false;
        }

        public void bind(View view) {

        }

        public void start() {
        }

        public void pause() {
        }

        public void release() {
        }
    }

    /**
     * The only subclass whose isAnimated is false, so the adapter shows imageRes directly and
     * activatePage never stores it in currentPage.
     */
    public class ImagePage extends Page {

        public int imageRes;

        public ImagePage(int titleRes, int imageRes) {
            super(titleRes);
            this.imageRes = imageRes;
        }

        @Override
        public boolean isAnimated() {
            return false;
        }

        @Override
        public int getImageRes() {
            return imageRes;
        }
    }

    /**
     * Holds the TextureVideoView it was bound to; start, pause and release do nothing until bind
     * has run, because videoView stays null until then.
     */
    public class VideoPage extends Page {

        public int videoRes;

        public TextureVideoView videoView;

        public VideoPage(int titleRes, int videoRes) {
            super(titleRes);
            this.videoRes = videoRes;
        }

        @Override
        public boolean isAnimated() {
            return true;
        }

        @Override
        public boolean isVideo() {
            return true;
        }

        @Override
        public void bind(View view) {
            if (!(view instanceof TextureVideoView)) {
                return;
            }
            videoView = (TextureVideoView) view;
            videoView.setDataSource(getContext(), VideoSourceFactory.createSource(getContext(), videoRes));
            videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
            videoView.setLooping(true);
            // Because the offscreen limit covers every page, all pages are bound together, so only
            // the page at currentIndex starts here and the others wait for activatePage when they
            // are selected.
            if (pages.get(currentIndex) == this) {
                start();
            }
        }

        @Override
        public void start() {
            // play is only called when canPlay reports true; otherwise the call is skipped and a
            // later activatePage tries again.
            if (videoView != null && videoView.canPlay()) {
                videoView.play();
            }
        }

        @Override
        public void pause() {
            if (videoView != null) {
                videoView.pause();
            }
        }

        @Override
        public void release() {
            if (videoView != null) {
                videoView.release();
            }
        }
    }


    /**
     * Plays the configured frames on the bound ImageView through a FrameAnimationPlayer, drawn
     * over the configured background resource.
     */
    public class AnimatedPage extends Page {

        public int backgroundRes;
        public String frames[];
        public FrameAnimationPlayer animator;

        public AnimatedPage(int titleRes, String frames[], int backgroundRes) {
            super(titleRes);
            this.backgroundRes = backgroundRes;
            this.frames = frames;
        }

        @Override
        public boolean isAnimated() {
            return true;
        }

        @Override
        public boolean isVideo() {
            return false;
        }

        @Override
        public void bind(View view) {
            if (!(view instanceof ImageView)) {
                return;
            }
            ImageView animatedImage = (ImageView) view;
            animatedImage.setBackgroundResource(backgroundRes);
            animator = new FrameAnimationPlayer(animatedImage);
            if (pages.get(currentIndex) == this) {
                start();
            }
        }

        @Override
        public void start() {
            // The player is stopped and cleared before the frames are added again, so each start
            // from page selection or onResume works on a fresh frame list instead of adding to the
            // old one; null frames leave the page static.
            if (animator != null && frames != null) {
                animator.stop();
                animator.removeAllFrames();
                animator.addAllFrames(frames, 33);
                animator.startDelayed(500);
            }
        }

        @Override
        public void pause() {
            if (animator != null) {
                animator.stop();
            }
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Cross-fade between the two background views while scrolling
            int scrollFirst = position % 2;
            // Children swap roles by parity. At position 0 with offset 0.25, child 0 shows
            // backgrounds[0] at alpha 0.75 and child 1 shows backgrounds[1] at 0.25. Once position
            // becomes 1, child 1 is the first view, still holding backgrounds[1] but now at full
            // alpha, and child 0 takes backgrounds[2], so the visible drawable never jumps between
            // views.
            int scrollSecond = (position + 1) % 2;
            firstBackground = (ImageView) backgroundContainer.getChildAt(scrollFirst);
            secondBackground = (ImageView) backgroundContainer.getChildAt(scrollSecond);
            firstBackground.setImageDrawable(backgrounds[position]);
            // At the last background index there is no next drawable, so the previous one is used
            // instead.
            secondBackground.setImageDrawable(position == backgrounds.length - 1 ?
                    backgrounds[position - 1] : backgrounds[position + 1]);
            firstBackground.setAlpha(1 - positionOffset);
            secondBackground.setAlpha(positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Updated before activatePage runs, so pages bound later and the onPause and onResume
            // callbacks all act on the newly selected page.
            currentIndex = position;
            activatePage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_tag);
        loadContent();
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pages that were never bound have a null player, so release does nothing for them.
        for (Page i : pages) {
            i.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current page only if it is animated; onResume later restarts it through the
        // same currentIndex.
        activatePage(currentIndex, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        activatePage(currentIndex, true);
    }

    /**
     * Activating pauses the previous animated page first so two never run together, and so
     * nothing plays behind a static page. Static pages leave currentPage unchanged.
     */
    public final void activatePage(int pagePosition, boolean activate) {
        // Deactivating never clears currentPage, and deactivating a static page does nothing,
        // because any animation behind it was already paused when it was activated.
        Page item = pages.get(pagePosition);
        if (item.isAnimated()) {
            if (activate) {
                if (currentPage != null) {
                    currentPage.pause();
                }
                item.start();
                currentPage = item;
            } else {
                item.pause();
            }
        } else if (activate && currentPage != null) {
            currentPage.pause();
        }
    }

    /**
     * Throws IllegalArgumentException when the device has no lap counting tagging animation
     * config, because buildPages reads every page's text and media from it. It must run before
     * setupViews, since the adapter's getCount reads pages.
     */
    public final void loadContent() {
        Device profile = DeviceManager.getInstance().getCurrentDevice();
        animationConfig = profile.getImmutableConfig().getLapCountingTaggingAnimationConfig();
        if (animationConfig == null) {
            throw new IllegalArgumentException("Please provide a valid lap counting animation config");
        }
        backgrounds = new Drawable[]{
                ContextCompat.getDrawable(getContext(), R.drawable.speedo_how_to_tag_bg_1),
                ContextCompat.getDrawable(getContext(), R.drawable.speedo_how_to_tag_bg_2),
                ContextCompat.getDrawable(getContext(), R.drawable.speedo_how_to_tag_bg_3),
                ContextCompat.getDrawable(getContext(), R.drawable.speedo_how_to_tag_bg_4),
        };
        pages = buildPages();
    }

    /**
     * Always builds three pages: a start animation, a static strokes tip and an end animation.
     * Both animated pages are either videos or frame animations depending on isVideoAnimation, and
     * the frame version uses the same frames and background for the start and the end.
     */
    public final List<Page> buildPages() {
        List<Page> infos = new ArrayList<>();
        infos.add(animationConfig.isVideoAnimation() ? new VideoPage(animationConfig.getTaggingStartText(), animationConfig.getTaggingStartAnimationVideo()) :
                new AnimatedPage(animationConfig.getTaggingStartText(), animationConfig.getTaggingAnimationFrames(), animationConfig.getTaggingAnimationBackground()));
        infos.add(new ImagePage(R.string.speedo_how_to_tag_desc_3, R.drawable.ic_speedo_tips_strokes));
        infos.add(animationConfig.isVideoAnimation() ? new VideoPage(animationConfig.getTaggingEndText(), animationConfig.getTaggingEndAnimationVideo()) :
                new AnimatedPage(animationConfig.getTaggingEndText(), animationConfig.getTaggingAnimationFrames(), animationConfig.getTaggingAnimationBackground()));
        return infos;
    }

    public final void setupViews() {
        pager = (ViewPagerWithIndicator) findViewById(R.id.intro_vp);
        PageAdapter mPageAdapter = new PageAdapter();
        pager.setAdapter(mPageAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
        // A limit of 3 covers all three pages that were built, so the adapter never destroys and
        // rebuilds a page while the user swipes.
        pager.setOffscreenPageLimit(3);
        // We're changing the background in a transition way
        // So we must keep two background container
        backgroundContainer = (FrameLayout) findViewById(R.id.rl_page_bg_container);
        firstBackground = (ImageView) findViewById(R.id.bg_1);
        secondBackground = (ImageView) findViewById(R.id.bg_2);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it behaves the same as the system back
                // action.
                onBackPressed();
            }
        });
    }

    /**
     * Starts the guide with no extras; all of its content comes from the current device's config.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HowToTagActivity.class);
        context.startActivity(intent);
    }
}
