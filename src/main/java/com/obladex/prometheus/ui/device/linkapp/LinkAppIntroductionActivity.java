/*
 * Shows a swipeable three-page introduction, each page with its own background, icon and step text
 * inserted into a shared format string. onCreate builds the page list before attaching the
 * adapter, because getCount and instantiateItem read it. On every page, the close button finishes
 * the activity and the get-the-app button starts StoreLinker's market intent, falling back to its
 * web intent.
 */
package com.obladex.prometheus.ui.device.linkapp;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.view.ViewPagerWithIndicator;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.StoreLinker;

public class LinkAppIntroductionActivity extends BaseActionBarActivity {
    /**
     * Resources for one page: background drawable, big icon, and the string inserted into the
     * step-pick format.
     */
    public static class PageItem {
        public int backgroundRes;
        public int iconRes;
        public int textRes;

        public PageItem(int backgroundRes, int iconRes, int textRes) {
            this.backgroundRes = backgroundRes;
            this.iconRes = iconRes;
            this.textRes = textRes;
        }
    }

    public List<PageItem> pages;
    public ViewPagerWithIndicator pager;

    // Activity life-cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_app_introduction);

        pages = buildPages();
        pager = (ViewPagerWithIndicator) findViewById(R.id.pager);
        // The adapter is an inner class, so it reads pages and uses this activity's inflater,
        // getString, startActivity and finish.
        pager.setAdapter(new PageAdapter());
    }

    // Inner classes

    public class PageAdapter extends ViewPagerWithIndicator.PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * One adapter instance serves as the listener for both buttons on every page and
         * dispatches on the view id.
         */
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            switch (id) {
                case R.id.close: {
                    finish();

                    break;
                }

                case R.id.get_the_app: {
                    // startActivity throws ActivityNotFoundException when nothing can handle the
                    // market intent; the web intent is then started instead.
                    try {
                        startActivity(StoreLinker.createMarketIntent());
                    } catch (ActivityNotFoundException e) {
                        startActivity(StoreLinker.createWebIntent());
                    }

                    break;
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PageItem item = pages.get(position);

            View view = getLayoutInflater().inflate(R.layout.link_app_introduction_page, container, false);
            view.findViewById(R.id.content).setBackgroundResource(item.backgroundRes);
            view.findViewById(R.id.close).setOnClickListener(this);
            ((ImageView)view.findViewById(R.id.big_icon)).setImageResource(item.iconRes);
            ((TextView)view.findViewById(R.id.step_pick_text)).setText(getString(R.string.link_app_introduction_step_pick_format, getString(item.textRes)));
            view.findViewById(R.id.get_the_app).setOnClickListener(this);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object itemObj) {
            container.removeView((View)itemObj);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * The order of the list is the swipe order of the pages.
     */
    public final List<PageItem> buildPages() {
        List<PageItem> pages = new ArrayList<>();
        pages.add(new PageItem(R.drawable.link_app_introduction_page_music_bg, R.drawable.link_app_introduction_music, R.string.link_app_introduction_step_pick_music));
        pages.add(new PageItem(R.drawable.link_app_introduction_page_selfie_bg, R.drawable.link_app_introduction_selfie, R.string.link_app_introduction_step_pick_selfie));
        pages.add(new PageItem(R.drawable.link_app_introduction_page_button_bg, R.drawable.link_app_introduction_button, R.string.link_app_introduction_step_pick_button));

        return pages;
    }
}
