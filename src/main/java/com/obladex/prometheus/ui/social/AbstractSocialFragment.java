/*
 * Base class for the social pages shown inside HomeStoryActivity. It turns on the options menu in
 * onCreate and keeps a skin listener registered from onViewCreated until onDestroyView. The
 * add-person item is inflated only while the host's current page index is 1. Its icon is tinted
 * with the skin colour when the menu is built and again on every skin change, and tapping it opens
 * SearchFriendsActivity. Subclasses supply refresh(), which SocialDashboardFragment calls after
 * social data finishes loading.
 */
package com.obladex.prometheus.ui.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.elvishew.okskin.OkSkin;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.skinaware.SkinAware;
import com.elvishew.okskin.skinaware.viewaware.DrawableUtils;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.ui.HomeStoryActivity;

public abstract class AbstractSocialFragment extends Fragment {
    public final static String TAG = "AbsSocialFragment";

    /**
     * Set only when the menu is inflated on page 1 and stays null otherwise, so
     * updateActionIconColor does nothing until the item exists.
     */
    public MenuItem mAddFriendMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup skin
        OkSkin.addSkinAware(getActivity(), mSkinAware);
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before super runs, while getActivity still returns the activity
        // it was added under in onViewCreated.
        OkSkin.removeSkinAware(getActivity(), mSkinAware);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Activity activity = getActivity();
        // The cast requires the host to be HomeStoryActivity. On any other page index the menu
        // stays empty, so the add-person item only shows while the social page is current.
        if (activity != null && ((HomeStoryActivity) activity).getCurrentPageIndex() == 1) {
            inflater.inflate(R.menu.social_add_person, menu);
            mAddFriendMenuItem = menu.findItem(R.id.action_social_add_person);
            updateActionIconColor();
        } else {
            MLog.d(TAG, "not user visible");
        }
    }

    private void updateActionIconColor() {
        if (mAddFriendMenuItem != null) {
            // Reads the menu icon colour from the active skin, falling back to the
            // R.color.menuIcon resource when the skin has no value for it.
            int color = OkSkin.getColorOrFallback(getActivity(), R.color.menuIcon);
            Drawable coloredDrawable = DrawableUtils.getTintDrawable(mAddFriendMenuItem.getIcon(), color);
            mAddFriendMenuItem.setIcon(coloredDrawable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_social_add_person) {
            Intent intent = new Intent(getActivity(), SearchFriendsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public abstract void refresh();

    /**
     * Skin changes can arrive while the fragment is detached. The null check avoids the colour
     * lookup, which needs an activity.
     */
    private SkinAware mSkinAware = new SkinAware() {
        @Override
        public void onSkinChanged(Skin skin) {
            MLog.i(TAG, "onSkinChanged");
            if (getActivity() == null) {
                MLog.i(TAG, "Fragment not attached");
                return;
            }
            // Update icon here
            updateActionIconColor();
        }
    };
}
