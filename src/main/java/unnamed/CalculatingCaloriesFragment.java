/*
 * Screen that auto-scrolls a pager of seven identical empty plate pages and then moves on to the
 * average-calories share screen, passing along its own arguments. onCreateView finds the pager,
 * onViewCreated builds the pager and starts the timer, and onDestroyView cancels both. The pager
 * must exist before setupPager and startAutoPlay run, so their order in onViewCreated matters.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AutoScrollViewPager;

import java.util.ArrayList;

public class CalculatingCaloriesFragment extends BaseFragment {

  public AutoScrollViewPager pager;
  public PagerAdapter pagerAdapter;
  public ArrayList<View> plates = new ArrayList<>();
  /**
   * Kept as a field so onDestroyView can remove the pending navigation callback from the pager's
   * queue.
   */
  private Runnable autoPlayEnd;

  public final void setupViews() {
  }

  public final void setupPager() {
    // set up the empty plate pages
    plates.clear();
    // The pages are inflated once with no parent. The adapter then adds and removes these same
    // view instances instead of creating new ones.
    for (int i = 0; i < 7; i++) {
      View item = LayoutInflater.from(getActivity())
          .inflate(R.layout.empty_plate, null, false);
      plates.add(item);
    }
    pagerAdapter = new PagerAdapter() {
      @Override
      public int getCount() {
        return plates.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object o) {
        return view == o;
      }

      @Override
      public int getItemPosition(Object object) {
        return super.getItemPosition(object);
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, and isViewFromObject matches it by
        // identity.
        container.addView(plates.get(position));
        return plates.get(position);
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(plates.get(position));
      }
    };
    pager.setAdapter(pagerAdapter);
    // Keeping two pages attached on each side, together with a negative 100dp margin, lets
    // neighbouring plates overlap the current one.
    pager.setOffscreenPageLimit(2);
    pager.setPageMargin((int) -DimensionUtils.convertDpToPixel(100.0F));
    // Starting on item 1 leaves a page visible on the left from the first frame.
    pager.setCurrentItem(1, true);

    pager.setSlideBorderMode(1);
    pager.setInterval(1800L);
    pager.setStopScrollWhenTouch(false);
    // Consuming every touch blocks manual swiping. Because stop-on-touch is off, auto-scrolling
    // carries on regardless.
    pager.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_calculating_calories, container, false);
    pager = (AutoScrollViewPager) view.findViewById(R.id.empty_plate_vp);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews();
    setupPager();
    startAutoPlay();
  }

  @Override
  public void onDestroyView() {
    // Without this, the delayed callback could fire after the view is gone and call
    // navigateForward on a detached fragment.
    pager.removeCallbacks(autoPlayEnd);
    pager.stopAutoScroll();
    super.onDestroyView();
  }

  /**
   * The bundle stored here is what navigateForward later hands unchanged to the next screen.
   */
  public static CalculatingCaloriesFragment newInstance(Bundle bundle) {
    CalculatingCaloriesFragment fragment = new CalculatingCaloriesFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public ActionBarConfig createActionBarConfig() {
    return new ActionBarConfig(getHostContext()) {
      @Override public String getTitle() {
        return CalculatingCaloriesFragment.this.getHostContext().getString(R.string.calculating_avg_calories_title);
      }

      @Override public boolean isMenuVisible() {
        return false;
      }

      @Override public boolean isBackVisible() {
        return false;
      }
    };
  }

  public final void startAutoPlay() {
    pager.startAutoScroll();
    autoPlayEnd = new Runnable() {
      @Override
      public void run() {
        pager.stopAutoScroll();
        navigateForward();
      }
    };
    // With an 1800 ms scroll interval, the 8000 ms delay allows four automatic page turns before
    // navigation.
    pager.postDelayed(autoPlayEnd, 8000L);
  }

  public final void navigateForward() {
    Navigator.navigateTo(AvgCaloriesShareFragment.newInstance(getArguments()), null, false);
  }
}
