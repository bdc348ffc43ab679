/*
 * Connects the profile screen's layout views to the fragment's package-visible fields. bind looks
 * up each of the nine views by resource id in the source and casts it to the type of the matching
 * field. unbind sets the same nine fields back to null. bind has to run before the fragment uses
 * any of these fields, and the two methods must stay in step: every field that bind assigns should
 * be cleared by unbind.
 */
package com.obladex.prometheus.ui.profile;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AchievementsCard;
import com.obladex.prometheus.common.widget.HighlightCardView;
import com.obladex.prometheus.common.widget.NotifyingScrollView;
import com.obladex.prometheus.common.widget.RevealColorView;
import com.obladex.prometheus.common.widget.UserInfoCardView;

// Generated code from Butter Knife. Do not modify!
public class ProfileDetailFragment$$ViewBinder<T extends com.obladex.prometheus.ui.profile.ProfileDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which fails with the quoted field description if
   * the id is missing from the inflated layout. castView then converts it to the field's declared
   * type, so a layout whose view type doesn't match the field fails here instead of later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.mifsitx_home_revealview, "field 'revealColorView'");
    target.revealColorView = finder.castView(view, R.id.mifsitx_home_revealview, "field 'revealColorView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.profile_user_info_card, "field 'mUserInfoCardView'");
    target.mUserInfoCardView = finder.castView(view, R.id.profile_user_info_card, "field 'mUserInfoCardView'");
    view = finder.findRequiredView(source, R.id.profile_highlight_card, "field 'mHighlightCardView'");
    target.mHighlightCardView = finder.castView(view, R.id.profile_highlight_card, "field 'mHighlightCardView'");
    view = finder.findRequiredView(source, R.id.profile_achievement_card, "field 'mAchievementsCard'");
    target.mAchievementsCard = finder.castView(view, R.id.profile_achievement_card, "field 'mAchievementsCard'");
    view = finder.findRequiredView(source, R.id.container_friend_request, "field 'mFriendRequestContainer'");
    target.mFriendRequestContainer = finder.castView(view, R.id.container_friend_request, "field 'mFriendRequestContainer'");
    view = finder.findRequiredView(source, R.id.list_friend_request, "field 'mFriendRequestListContainer'");
    target.mFriendRequestListContainer = finder.castView(view, R.id.list_friend_request, "field 'mFriendRequestListContainer'");
    view = finder.findRequiredView(source, R.id.iv_background, "field 'mBackgroundBg'");
    target.mBackgroundBg = finder.castView(view, R.id.iv_background, "field 'mBackgroundBg'");
  }

  /**
   * Clears exactly the fields that bind assigned, so the fragment keeps no references to the old
   * view tree. A field added to bind should also be nulled here.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.revealColorView = null;
    target.swipeRefreshLayout = null;
    target.mUserInfoCardView = null;
    target.mHighlightCardView = null;
    target.mAchievementsCard = null;
    target.mFriendRequestContainer = null;
    target.mFriendRequestListContainer = null;
    target.mBackgroundBg = null;
  }
}
