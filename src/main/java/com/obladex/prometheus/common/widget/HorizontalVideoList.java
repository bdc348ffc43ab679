/*
 * Horizontally paged list of video cards, each with a title, caption and play button that opens a
 * full-screen player for that video. The layout is inflated on construction, and setVideoList
 * hands a new list to the inner pager adapter, which rebuilds every page. Touches on this
 * container are forwarded to the pager so swipes anywhere on it turn pages.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.ui.device.FullScreenVideoPlayerActivity;
import com.obladex.prometheus.ui.device.models.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class HorizontalVideoList extends LinearLayout {
    private static final String TAG = "HorizontalVideoList";
    private Context context;
    private ViewPager list;
    private HorizontalVideoListAdaptor listAdaptor;
    private LayoutInflater inflater;

    public HorizontalVideoList(Context context) {
        super(context);
        init(context);
    }

    public HorizontalVideoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalVideoList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The given list is stored as is, not copied.
     */
    public void setVideoList(List<VideoInfo> newVideoList) {
        listAdaptor.setVideoNameList(newVideoList);
    }


    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupViews();
        setupEvents();
    }

    private void setupEvents() {
    }

    private void setupViews() {
        inflater.inflate(R.layout.widget_horizontal_video_list, this, true);
        list = (ViewPager) findViewById(R.id.horizontal_video_list_pager);
        // The page margin is in pixels, not dp.
        list.setPageMargin(16);
        // Keeps two pages on each side alive; setVideoNameList later sets this to the list size.
        list.setOffscreenPageLimit(2);
        listAdaptor = new HorizontalVideoListAdaptor();
        list.setAdapter(listAdaptor);
        // Forwarding this container's touches to the pager lets drags outside the pager's bounds
        // still swipe it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return list.dispatchTouchEvent(event);
            }
        });
    }

    private class HorizontalVideoListAdaptor extends PagerAdapter {
        private List<VideoInfo> videoList = new ArrayList<VideoInfo>();

        public HorizontalVideoListAdaptor() {

        }

        public void setVideoNameList(List<VideoInfo> newList) {
            videoList = newList;
            // An offscreen limit equal to the list size keeps every page instantiated, so cards
            // are not rebuilt while swiping.
            list.setOffscreenPageLimit(videoList.size());
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            MLog.d(TAG, "instantiateItem called with position " + position);

            View page = inflater.inflate(R.layout.horizontal_video_list_item, container, false);
            // Captured as final so the click handler below can pass it as the "videoName" extra.
            final int videoName = videoList.get(position).getName();
            TextView title = (TextView) page.findViewById(R.id.horizontal_video_list_item_title);
            title.setText(videoList.get(position).getTitle());

            TextView desc = (TextView) page.findViewById(R.id.horizontal_video_list_item_desc);
            desc.setText(videoList.get(position).getCaption());

            Button playBtn = (Button) page.findViewById(R.id.horizontal_video_list_item_play);
            playBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent playIntent = new Intent(context, FullScreenVideoPlayerActivity.class);
                    playIntent.putExtra("videoName", videoName);
                    context.startActivity(playIntent);
                }
            });

            // The page is added to the container here, and the returned view is the key that
            // isViewFromObject compares against.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a
         * new list replaces all old cards.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
