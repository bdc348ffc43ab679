/*
 * Base fragment for home screen tabs. Its toolbar and tab layout come from the host
 * HomeStoryActivity. Whenever this fragment becomes the shown tab, either through a visible user
 * hint or by resuming, it registers itself as the activity's current tab. It then calls the switch
 * hook, then the refresh hook, which are empty here for subclasses to override.
 */
package com.obladex.prometheus.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obladex.prometheus.common.widget.EvlariaTabLayout;
import com.obladex.prometheus.common.widget.EvlariaToolBar;

public class MainTabFragment extends Fragment {
  private HomeStoryActivity mActivity;
  
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException under any other host. Until onAttach runs, mActivity is
    // null, so the getters and visibility handling below need the fragment to be attached.
    mActivity = (HomeStoryActivity) getActivity();
  }
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }
  
  protected void onTabSelected() {
  }
  
  protected EvlariaToolBar getToolBar() {
    return mActivity.getToolBar();
  }
  
  protected EvlariaTabLayout getTabLayout() {
    return mActivity.getTabLayout();
  }
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // Registering as current comes before the hooks, and the switch hook always runs before the
      // refresh hook.
      mActivity.setCurrentTabFragment(this);
      onToolBarTabLayoutNeedSwitch();
      onToolbarTabLayoutNeedRefresh();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The home pager (behavior 1) resumes only the tab on screen and never gives it the hint.
    if (isResumed()) {
      mActivity.setCurrentTabFragment(this);
      onToolBarTabLayoutNeedSwitch();
      onToolbarTabLayoutNeedRefresh();
    }
  }

  public void onToolbarTabLayoutNeedRefresh() {
    
  }

  protected void onToolBarTabLayoutNeedSwitch() {
  }
}
