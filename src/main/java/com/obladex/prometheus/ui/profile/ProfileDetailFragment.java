/*
 * Shows the user's profile page: an info card with an avatar and navigation, a highlight card, an
 * achievements card and a list of pending friend requests, with a header that changes style as the
 * page scrolls. onCreateView binds the views and registers with the event bus, the avatar listener
 * and the friend observer, then starts a profile load. The loader's ProfileDataLoadFinishedEvent
 * then redraws every card through refreshWidgets. The scroll listener turns the scroll offset into
 * a 0 to 1 progress over mMaxTransitionY, which switches the toolbar and tab header between two
 * styles and allows pull-to-refresh only at the top. An avatar change goes from a dialog through a
 * permission check, the camera or gallery, and cropping, then a Base64 upload whose result is
 * stored in ProfileService.
 */
package com.obladex.prometheus.ui.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elvishew.okskin.OkSkin;
import com.elvishew.okskin.skinaware.viewaware.DrawableUtils;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.event.FirstLoadingEvent;
import com.obladex.prometheus.common.event.ProfileDataLoadFinishedEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.PullToRefreshEvent;
import com.obladex.prometheus.common.event.UnitChangeEvent;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.ExternalFileUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.utils.PermissionEnum;
import com.obladex.prometheus.common.utils.PermissionUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.AchievementsCard;
import com.obladex.prometheus.common.widget.FriendRequestView;
import com.obladex.prometheus.common.widget.HighlightCardView;
import com.obladex.prometheus.common.widget.EvlariaTabLayout;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.common.widget.NotifyingScrollView;
import com.obladex.prometheus.common.widget.RevealColorView;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.UserInfoCardView;
import com.obladex.prometheus.common.widget.UserInfoNavigationBar;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.Statistics;
import com.obladex.prometheus.service.FriendManager;
import com.obladex.prometheus.service.ProfileDataLoader;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.ui.HomeScreenDimensionUtils;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.crop.CropHelper;
import com.obladex.prometheus.ui.setting.SettingsActivity;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click callback for the photo-source dialog and as a listener for avatar changes from
 * ProfileService.
 */
public class ProfileDetailFragment extends Fragment implements ShineDialogBuilder.OnClickOnShineDialog, ProfileService.OnAvatarChangedListener{
    private static final String TAG = "ProfileDetailFragment";
    /**
     * The three request codes are 1, 2 and 3; onActivityResult tells the camera, gallery and crop
     * results apart by these values.
     */
    private static final int REQUEST_PHOTOHRAPH = 0x1;
    private static final int REQUEST_PICK = REQUEST_PHOTOHRAPH + 1;
    private static final int REQUEST_CROP = REQUEST_PICK + 1;

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null before it runs.
     */
    @Bind(R.id.scrollview) NotifyingScrollView scrollView;
    @Bind(R.id.mifsitx_home_revealview) RevealColorView revealColorView;
    @Bind(R.id.swipe_container)  SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.profile_user_info_card) UserInfoCardView mUserInfoCardView;
    @Bind(R.id.profile_highlight_card) HighlightCardView mHighlightCardView;
    @Bind(R.id.profile_achievement_card) AchievementsCard mAchievementsCard;
    @Bind(R.id.container_friend_request) LinearLayout mFriendRequestContainer;
    @Bind(R.id.list_friend_request) LinearLayout mFriendRequestListContainer;
    @Bind(R.id.iv_background) ImageView mBackgroundBg;
    /**
     * This is set only when the menu is inflated on page 3; otherwise it stays null, which is why
     * updateActionIconColor checks it.
     */
    private MenuItem mSettingsMenuItem;

    private EvlariaTabLayout tabLayout;
    private EvlariaToolBar evlariaToolbar;
    /**
     * Starts true. It becomes false once the scroll reaches full progress and the reveal runs, and
     * becomes true again on an upward scroll in the middle range.
     */
    private boolean isNavZoomed = true;

    private UserInfoNavigationBar mInFoCardNavigationBar;
    /**
     * The scroll distance, in pixels, over which the header transition and the background parallax
     * run; initializeScroll computes it.
     */
    private int mMaxTransitionY;


    public static ProfileDetailFragment newInstance() {
        return new ProfileDetailFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MLog.d(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        Activity activity = getActivity();
        // The menu is inflated only when the host activity is on page index 3, and the cast
        // assumes the host is a HomeStoryActivity. Calling changeHeaderStyle straight after
        // inflating applies the current header state to the new settings icon.
        if(activity != null && ((HomeStoryActivity)activity).getCurrentPageIndex() == 3) {
            inflater.inflate(R.menu.profile, menu);
            mSettingsMenuItem = menu.findItem(R.id.action_setting_item);
            changeHeaderStyle(isNavZoomed);
        }else{
            MLog.d(TAG, "not user visible");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MLog.d(TAG, "onOptionsItemSelected");
        if(item.getItemId() == R.id.action_setting_item){
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            UserEventManager.sharedInstance().logEvent("OpenMyProfile");
        }
        // Returns true for every item, so any menu item that reaches this fragment counts as
        // handled.
        return true;
    }

    @Override
    public void onDestroyView() {
        // Undoes the three registrations made in onCreateView and initialize, so that bus events,
        // friend changes and avatar changes no longer reach views that have been torn down.
        PrometheusBus.main.unregister(this);
        FriendManager.getInstance().unregisterObserver(mFriendDataObserver);
        ProfileService.getInstance().removeOnAvatarChangedListener(this);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        // Binding must come first, because the following lines use the bound mUserInfoCardView.
        ButterKnife.bind(this, rootView);
        mInFoCardNavigationBar = new UserInfoNavigationBar(getContext());
        mUserInfoCardView.setCustomView(mInFoCardNavigationBar);
        initView();
        // The bus is registered before initialize starts the load, so a
        // ProfileDataLoadFinishedEvent posted by the loader can reach
        // handleProfileDataLoadedEvent.
        PrometheusBus.main.register(this);
        ProfileService.getInstance().addOnAvatarChangedListener(this);
        initializeScroll();
        initialize();
        setUpEvent();
        UserEventManager.sharedInstance().logEvent("profile");
        return  rootView;
    }

    private void initializeScroll() {
        Resources resources = getResources();
        // Converts the white spacing to pixels, subtracts the top bar height and adds the card
        // shadow margin, then truncates to int. For example, 200 − 56 + 4 gives 148 px.
        mMaxTransitionY = (int)(resources.getDimension(R.dimen.user_info_white_spacing)
                - HomeScreenDimensionUtils.getTopBarHeight(getActivity())
                + resources.getDimensionPixelSize(R.dimen.card_shadow_margin));
    }


    private void initView() {
        MLog.d(TAG, "initView");
        // The toolbar and tab layout belong to the host activity; this fragment only restyles
        // them. The cast assumes the host is a HomeStoryActivity.
        evlariaToolbar = ((HomeStoryActivity) getActivity()).getCustomActionBar();
        tabLayout = ((HomeStoryActivity) getActivity()).getTabLayout();
        // Starts transparent; zoomNavibar later reveals or hides colour over it.
        revealColorView.setBackgroundColor(Color.TRANSPARENT);
    }

    protected void initialize(){
        ProfileDataLoader profileDataLoader = ProfileDataLoader.getDefault();
        // The load status is reset before every load, both here and in the pull-to-refresh
        // listener.
        profileDataLoader.resetLoadStatus();
        profileDataLoader.loadProfileData();
        FriendManager.getInstance().registerObserver(mFriendDataObserver);
    }

    private void setUpEvent() {
        mUserInfoCardView.setOnAvatarClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.d(TAG, "onNavItemSelected");
                showImagePickUpDialog();
            }
        });

        mInFoCardNavigationBar.setOnNavigationClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.d(TAG, "onNavItemSelected");
                // Opens the screen that matches the tapped navigation item; any other id is
                // ignored.
                switch (v.getId()){
                    case R.id.action_friends:
                        startActivity(new Intent(getActivity(), FriendListActivity.class));
                        break;
                    case R.id.action_apps_gallery:
                        startActivity(new Intent(getActivity(), AppGalleryActivity.class));
                        break;
                    case R.id.action_setting_goal:
                        startActivity(new Intent(getActivity(), SettingGoalActivity.class));
                        break;
                }
            }
        });

        scrollView.setOnScrollChangedListener(onScrollChangedListener);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    private void showImagePickUpDialog() {
        // let user choose image get way
        String[] buttons = new String[]{getString(R.string.take_photo), getString(R.string.choose_from_library)};
        // Passes this fragment as the callback, so onClick receives the button index: 0 for take
        // photo, 1 for choose from library.
        DialogUtils.alert(getActivity(), getString(R.string.set_profile_pic), "",buttons, this);
    }

    private void refreshWidgets() {
        Profile currentProfile = ProfileService.getInstance().getCurrentProfile();
        mUserInfoCardView.setValues(currentProfile);

        // The stored statistics may be null, in which case the lifetime distance passed to the
        // achievements card stays 0.
        Statistics userStatistics = ProfileDataLoader.readUserStatsFromPreferences();
        Settings settings = SettingsService.getInstance().getLastSettings();
        int sleepGoal = settings.getSleepGoal();
        float lifTimeDistance = 0f;
        if(userStatistics != null){
            lifTimeDistance = userStatistics.getLifetimeDistance();
        }
        mHighlightCardView.setValue(currentProfile, userStatistics, sleepGoal);

        mAchievementsCard.setCardTitleByProfile(currentProfile);
        mAchievementsCard.setDistance(lifTimeDistance);
        refreshActionbar(currentProfile);

        // The friend count and the request list are refreshed here as well as by
        // mFriendDataObserver, so both stay current after a profile load.
        mInFoCardNavigationBar.setFriendsCount(FriendManager.getInstance().getFriends().size());
        refreshFriendRequestList();
    }

    private void refreshFriendRequestList() {
        List<Friend> friendRequestList = FriendManager.getInstance().getFriendRequests();
        // A null or empty list hides the whole section. Otherwise the child views are removed and
        // rebuilt from scratch, so repeated refreshes don't add duplicate rows.
        if(CollectionUtils.isEmpty(friendRequestList)) {
            mFriendRequestContainer.setVisibility(View.GONE);
        } else if(friendRequestList.size() > 0) {
            mFriendRequestListContainer.removeAllViews();
            for(Friend friend :friendRequestList) {
                FriendRequestView requestView = new FriendRequestView(getActivity());
                requestView.setValue(friend);
                mFriendRequestListContainer.addView(requestView);
            }
            mFriendRequestContainer.setVisibility(View.VISIBLE);
        }
    }

    private void refreshActionbar(Profile profile) {
        // The toolbar can be null if initView hasn't run, so the title is set only when it exists.
        if(evlariaToolbar!=null) evlariaToolbar.setProfileToolbarTitle(profile.getName());
    }

    /**
     * Both callbacks dismiss the progress dialog that was opened before the upload. On error, the
     * VolleyError is cast to ShineRequestError. A non-null metaMessage leads to the generic
     * unexpected-error dialog, and any other failure is reported as a network error. On success,
     * the returned avatar and updatedAt are stored through ProfileService.
     */
    private RequestListener<ProfileRequest> updateAvatarListener = new RequestListener<ProfileRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DialogUtils.dismissProgress(getActivity());
            ShineRequestError requestError = (ShineRequestError) error;
            if (requestError.metaMessage != null) {
                showErrorDialog(R.string.alert_oops, R.string.error_unexpected, android.R.string.ok);
            } else {
                showErrorDialog(R.string.alert_network_error, R.string.alert_network_error_msg, android.R.string.ok);
            }
        }

        @Override
        public void onResponse(ProfileRequest response) {
            DialogUtils.dismissProgress(getActivity());
            ProfileService.getInstance().updateAvatar(response.profile.getAvatar(), response.profile.getUpdatedAt());
        }
    };

    /**
     * Called when the friend data changes; it updates the friend count and rebuilds the request
     * list. onFriendRequestHandled takes no action.
     */
    private FriendManager.FriendDataObserver mFriendDataObserver = new FriendManager.FriendDataObserver() {
        @Override
        public void onFriendListChanged() {
            mInFoCardNavigationBar.setFriendsCount(FriendManager.getInstance().getFriends().size());
            refreshFriendRequestList();
        }

        @Override
        public void onFriendRequestHandled(String uid) {

        }
    };

    /**
     * Pull-to-refresh starts a fresh profile load and a friend fetch. The spinner is stopped in
     * handleProfileDataLoadedEvent when the load finishes.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            ProfileDataLoader profileDataLoader = ProfileDataLoader.getDefault();
            profileDataLoader.resetLoadStatus();
            profileDataLoader.loadProfileData();
            FriendManager.getInstance().fetchFriends();
        }
    };

    /**
     * Progress is the scroll offset, capped at mMaxTransitionY, divided by mMaxTransitionY and
     * clamped to 0..1. With a maximum of 148, a scroll of 74 gives 0.5, and a scroll of 300 is
     * capped to 148, giving 1. A negative t − oldt means the content is scrolling back toward the
     * top.
     */
    private NotifyingScrollView.OnScrollChangedListener onScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            int currentScrollY = who.getScrollY();
            boolean isUpCScroll = t - oldt < 0;
            int scrollYNeTran = Math.min(currentScrollY, mMaxTransitionY);
            mBackgroundBg.setTranslationY(calculateBgTransitionY(currentScrollY));
            float progress = MathUtils.clamp((float)scrollYNeTran / (float)mMaxTransitionY, 0f, 1f);
            // At full progress, the reveal and header change run only on the first frame where
            // isNavZoomed is still true, and refresh stays off.
            if(progress == 1){
                if(isNavZoomed) {
                    zoomNavibar(true);
                    isNavZoomed = false;
                    changeHeaderStyle(isNavZoomed);
                }
                swipeRefreshLayout.setEnabled(false);
            }else if(0f < progress && progress < 1f){
                if(isUpCScroll) {
                    if(!isNavZoomed) {
                        zoomNavibar(false);
                        isNavZoomed = true;
                        changeHeaderStyle(isNavZoomed);
                    }
                }
                swipeRefreshLayout.setEnabled(false);
            }else if(0f == progress){
                swipeRefreshLayout.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(TextView textView, int index, int tag) {
        switch (index){
            case 0: // take photo
            {
                // check camera permission and file permission
                List<String> permissionInfo = PermissionUtil.checkCameraPermission(getContext());
                permissionInfo.addAll(PermissionUtil.checkFilePermission(getContext()));
                if (permissionInfo.size() == 0) {
                    pickImageFromCamera();
                } else {
                    //fire permission dialog
                    type = PermissionEnum.PROFILE_CAMERA;
                    requestPermissions(permissionInfo.toArray(new String[0]), PermissionUtil.REQUEST_CODE_TAKE_PICTURE);
                }
                break;
            }
            case 1: // pick a photo from library
            {
                // check file permission
                List<String> permissionInfo = PermissionUtil.checkFilePermission(getContext());
                if (permissionInfo.size() == 0) {
                    pickImageFromGallery();
                } else {
                    type = PermissionEnum.PROFILE_LIBRARY;
                    requestPermissions(permissionInfo.toArray(new String[0]), PermissionUtil.REQUEST_CODE_TAKE_PICTURE);
                }
            }
            break;
            default:
                break;
        }
        DialogUtils.dismissAlert();
    }

    enum PermissionType{
        CAMERA,
        LIBRARY
    }

    /**
     * Holds the picker waiting for permission, or null if none is waiting; it is cleared after
     * being resumed.
     */
    private PermissionEnum type = null;

    private void pickImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image to this temp URI. onActivityResult reads the same
        // URI back instead of the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ExternalFileUtils.getTempImageUri(getContext()));
        try {
            startActivityForResult(intent, REQUEST_PHOTOHRAPH);
        } catch (ActivityNotFoundException e) {
            // If no app can handle the intent, the user sees a toast instead of a crash; the
            // gallery picker does the same.
            Toast.makeText(getActivity(), R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // check all accepted
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // resume the pick action that was waiting for permissions
        if (type != null) {
            switch (type) {
                case PROFILE_CAMERA:
                    pickImageFromCamera();
                    break;
                case PROFILE_LIBRARY:
                    pickImageFromGallery();
                    break;
            }
            type = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PHOTOHRAPH:{
                // For the camera, the image is read from the temp URI given as EXTRA_OUTPUT. For
                // the gallery, it is the URI in the returned Intent, and a null Intent skips
                // cropping.
                beginCrop(resultCode, ExternalFileUtils.getTempImageUri(getContext()));
                break;
            }
            case REQUEST_PICK :{
                if (data != null) {
                    beginCrop(resultCode, data.getData());
                }
                break;
            }
            case REQUEST_CROP :{
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bitmap bitmap = null;
                    try {
                        // If decoding fails, the bitmap stays null and nothing is uploaded, so no
                        // progress dialog is shown.
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        DialogUtils.alertProgress(getActivity(),R.string.saving);
                        Profile profile = ProfileService.getInstance().getCurrentProfile();
                        // The upload sends the profile's current updatedAt together with the
                        // cropped image as a Base64 string; LinkedHashMap keeps that key order.
                        Map<String, Object> changedValues = new LinkedHashMap<>();
                        String avatar = PrometheusUtils.Bitmap2StringBase64(bitmap);
                        changedValues.put("updatedAt", profile.getUpdatedAt());
                        changedValues.put("avatarImg", avatar);
                        APIClient.ProfileApi.updateUserProfile(changedValues, updateAvatarListener);
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void beginCrop(int resultCode, Uri sourceUri) {
        // Cropping starts only on RESULT_OK, producing a square of avatar_image_size on each side,
        // and its result returns with REQUEST_CROP.
        if (resultCode == Activity.RESULT_OK) {
            int imageSize = getResources().getInteger(R.integer.avatar_image_size);
            CropHelper.startCrop(this, sourceUri, imageSize, imageSize, REQUEST_CROP);
        }
    }

    @Subscribe
    public void handleProfileDataLoadedEvent(ProfileDataLoadFinishedEvent event){
        MLog.d(TAG, "handleProfileDataLoadedEvent=======" );
        refreshWidgets();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void handleFirstLoadingEvent(FirstLoadingEvent event){
        MLog.d(TAG, "ProfileDetailFragment==handleFirstSetupEvent");
        // The progress dialog is dismissed only when the event's flag is set.
        if(event.isShowLoaind()) {
            DialogUtils.dismissProgress(getActivity());
        }
    }

    @Subscribe
    public void handleUnitChangedEvent(UnitChangeEvent event){
        MLog.d(TAG, "ProfileDetailFragmenthandleUnitChangedEvent");
        refreshWidgets();
    }

    @Override
    public void onAvatarChanged(String url) {
        updateSmallAvatar(isNavZoomed);
        mUserInfoCardView.setValues(ProfileService.getInstance().getCurrentProfile());
        PrometheusBus.main.post(new PullToRefreshEvent());
    }

    private void zoomNavibar(boolean isReaveled){
        // Both directions use the same fixed centre point in the reveal view, and the tab layout
        // and toolbar are told whether the coloured header is showing.
        Point centerPoint = new Point(78, 90);
        if(isReaveled){
            revealColorView.reveal(centerPoint.x, centerPoint.y, 67, 500, null);
            tabLayout.setProfileZoomReaveled(true);
            evlariaToolbar.markIsProfileRippled(true);
        }else{
            revealColorView.hide(centerPoint.x, centerPoint.y, 0, 500, null);
            tabLayout.setProfileZoomReaveled(false);
            evlariaToolbar.markIsProfileRippled(false);
        }
    }

    /**
     * The title text is the same in both states; only its colour changes. The settings icon tint,
     * toolbar avatar and tab style for page 3 are then updated to match.
     */
    private void changeHeaderStyle(boolean zoomNav){
        if(zoomNav){
            evlariaToolbar.setProfileToolbarTitle(ProfileService.getInstance().getCurrentProfile().getName());
            evlariaToolbar.setProfileToolbarTitleColor(R.color.profile_title_zoomed);
        }else{
            evlariaToolbar.setProfileToolbarTitle(ProfileService.getInstance().getCurrentProfile().getName());
            evlariaToolbar.setProfileToolbarTitleColor(R.color.profile_title);
        }
        updateActionIconColor(zoomNav);
        updateSmallAvatar(zoomNav);
        tabLayout.updateTabStyle(3);
    }

    /**
     * Re-tints the icon currently on the item. true uses the dark menu colour, and false uses the
     * skin's menu icon colour through OkSkin.
     */
    private void updateActionIconColor(boolean lightColor) {
        if(mSettingsMenuItem != null) {
            if (lightColor) {
                int dark = ContextCompat.getColor(getActivity(), R.color.menuIconDark);
                Drawable drawable =DrawableUtils.getTintDrawable(mSettingsMenuItem.getIcon(),dark);
                mSettingsMenuItem.setIcon(drawable);
            } else {
                int primary = OkSkin.getColorOrFallback(getActivity(), R.color.menuIcon);
                Drawable drawable =DrawableUtils.getTintDrawable(mSettingsMenuItem.getIcon(), primary);
                mSettingsMenuItem.setIcon(drawable);
            }
        }
    }

    /**
     * true shows a fixed accent icon. false shows the user's avatar URL, and an empty URL leaves
     * the icon that is already there.
     */
    private void updateSmallAvatar(boolean lightColor) {
        if(lightColor) {
            //dark
            evlariaToolbar.setProfileIcon(R.drawable.ic_menu_profile_accent_inverse);
        } else {
            //light
            String avatarUrl = ProfileService.getInstance().getCurrentProfile().getAvatar();
            if(!TextUtils.isEmpty(avatarUrl)) {
                evlariaToolbar.setProfileIcon(avatarUrl);
            }
        }
    }

    private void showErrorDialog(int titleRes, int msgRes, int confirmRes) {
        DialogUtils.alert(getActivity(), titleRes, msgRes, confirmRes);
    }

    private float calculateBgTransitionY(int scrollY) {
        // The background moves at half the scroll speed, up to the cap. For example, a scroll of
        // 100 moves it −50, and any scroll past a maximum of 148 holds it at −74.
        return -(Math.min(scrollY, mMaxTransitionY) / 2.0f);
    }


}
