/*
 * Pager adapter that keeps each page as a fragment in the given FragmentManager, tagged by
 * container id and item id, and attaches or detaches pages instead of removing them. The pager
 * calls startUpdate first. instantiateItem, destroyItem and setPrimaryItem then queue work on one
 * shared transaction created on demand, and finishUpdate commits it at once. curFragment tracks
 * the primary page; behavior 1 marks it through lifecycle limits, any other value through the
 * user-visible hint.
 */
package unnamed;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

public abstract class TabFragmentPagerAdapter extends PagerAdapter {
    public final FragmentManager fragmentManager;
    public final int behavior;
    /**
     * Created by whichever call first needs it and cleared once finishUpdate commits it.
     */
    public FragmentTransaction curTransaction = null;
    public Fragment curFragment = null;

    public TabFragmentPagerAdapter(FragmentManager manager, int behavior) {
        this.fragmentManager = manager;
        this.behavior = behavior;
    }

    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position The absolute position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(final ViewGroup container) {
        // Fragment tags and the add call both use the container id, so a container without an id
        // cannot host pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        final String name = makeFragmentName(container.getId(), itemId);
        // A fragment found by tag was detached earlier and is reattached with its state; getItem
        // is asked only when none exists.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        // Non-primary pages start hidden from the menu and, with behavior 1, capped at STARTED
        // until setPrimaryItem promotes one.
        if (fragment != curFragment) {
            fragment.setMenuVisibility(false);
            if (behavior == 1) {
                curTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            } else {
                fragment.setUserVisibleHint(false);
            }
        }

        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container,
                            final int position,
                            final Object object) {
        final Fragment fragment = (Fragment) object;

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager, so instantiateItem can find it again by the
        // same tag.
        curTransaction.detach(fragment);
        if (fragment == curFragment) {
            curFragment = null;
        }
    }

    @Override
    public void setPrimaryItem(final ViewGroup container,
                               final int position,
                               final Object object) {
        final Fragment fragment = (Fragment) object;
        // A repeated call for the same page does nothing. A change demotes the old primary before
        // raising the new one to RESUMED or visible.
        if (fragment != curFragment) {
            if (curFragment != null) {
                curFragment.setMenuVisibility(false);
                if (behavior == 1) {
                    if (curTransaction == null) {
                        curTransaction = fragmentManager.beginTransaction();
                    }
                    curTransaction.setMaxLifecycle(curFragment, Lifecycle.State.STARTED);
                } else {
                    curFragment.setUserVisibleHint(false);
                }
            }
            fragment.setMenuVisibility(true);
            if (behavior == 1) {
                if (curTransaction == null) {
                    curTransaction = fragmentManager.beginTransaction();
                }
                curTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                fragment.setUserVisibleHint(true);
            }
            curFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(final ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously, allowing state loss, so the queued attaches, detaches and
            // lifecycle limits take effect before this returns.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // The adapter saves nothing itself; pages come back through the fragment manager's tags.
        return null;
    }

    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p>
     * The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(final int position) {
        return position;
    }

    public static String makeFragmentName(final int viewId, final long id) {
        // For example, container id 7 and item id 2 give the tag android:switcher:7:2.
        return "android:switcher:" + viewId + ":" + id;
    }
}
