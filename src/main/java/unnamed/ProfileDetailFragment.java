/*
 * Shows the current user's profile screen inside a HomeStoryActivity: a user info card, highlight
 * and achievements cards, pending friend requests, and a scroll-driven header that restyles the
 * activity's shared toolbar and tab strip. onCreateView binds the views, registers with the event
 * bus and with the avatar and friend listeners, and starts loading statistics; onDestroyView
 * undoes those registrations. The scroll position toggles isZoomed, which applyZoomState and
 * applyRipple turn into the title color, menu tint, profile icon and a reveal overlay. Changing
 * the avatar runs as a chain: options dialog, permission check, camera or gallery, crop, then
 * upload, with request codes 1, 2 and 3 linking each launch to onActivityResult. Unit-change and
 * profile-loaded bus events rebuild the views through refreshProfileViews, while friend count
 * changes update only the friends count and the request list.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.elvishew.okskin.OkSkin;
import com.elvishew.okskin.skinaware.viewaware.DrawableUtils;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.ExternalFileUtils;
import com.obladex.prometheus.common.utils.MathUtils;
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
import com.obladex.prometheus.model.RequestableWithUpdate;
import com.obladex.prometheus.model.Statistics;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.profile.AppGalleryActivity;
import com.obladex.prometheus.ui.profile.FriendListActivity;
import com.obladex.prometheus.ui.profile.SettingGoalActivity;
import com.obladex.prometheus.ui.setting.SettingsActivity;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * You can see all current user's information in this page, like profile, friends, highlights and some settings
 *
 */
public class ProfileDetailFragment extends Fragment implements ShineDialogBuilder.OnClickOnShineDialog,
        ProfileManager.AvatarListener {

    /***** Views ****/
    public NotifyingScrollView scrollView;
    public RevealColorView revealView;
    public SwipeRefreshLayout refreshLayout;
    public UserInfoCardView userInfoCard;
    public HighlightCardView highlightCard;
    public AchievementsCard achievementsCard;
    public LinearLayout friendRequestContainer;
    public LinearLayout friendRequestList;
    public ImageView backgroundView;

    public UserInfoNavigationBar navigationBar;


    /**
     * Scroll distance in pixels over which the header goes from expanded to fully collapsed; set
     * by computeUserInfoSpacing in onCreateView and used as the cap in the scroll listener and in
     * translationForScroll.
     */
    public int userInfoSpacing;

    /**
     * Photo source chosen in the avatar dialog while permissions are being requested;
     * onRequestPermissionsResult reads it to launch the camera or the gallery and then clears it.
     */
    public PhotoSource pendingPhotoSource;

    public EvlariaToolBar toolbar;
    public EvlariaTabLayout tabLayout;
    /**
     * Settings menu item, set only when onCreateOptionsMenu inflates the menu; it stays null
     * otherwise, which updateMenuIconTint checks for.
     */
    public MenuItem profileMenuItem;

    /**
     * Starts true and becomes false once the header is fully scrolled away; the scroll listener
     * flips it, and applyZoomState styles the toolbar to match.
     */
    public boolean isZoomed = true;

    /**
     * Registered in startDataSync and removed in onDestroyView; errors are ignored, while count
     * changes refresh the friends count and the request list.
     */
    public FriendManager.FriendCountListener friendsListener = new FriendManager.FriendCountListener() {

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCountChanged() {
            navigationBar.setFriendsCount(FriendManager.getInstance().getFriends().size());
            refreshFriendRequests();
        }
    };

    public ResponseListener<ProfileResponse> avatarCallback = new ResponseListener<ProfileResponse>() {
        @Override
        public void onResponse(ProfileResponse response) {
            // Closes the saving dialog opened in onActivityResult before storing the new avatar
            // and its update time in ProfileManager.
            DeviceSyncController.dismissProgressDialog(getActivity());
            ProfileManager.getInstance().updateAvatar(response.profile.getAvatar(), response.profile.getUpdatedAt());
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            DeviceSyncController.dismissProgressDialog(getActivity());
            // When the error carries a meta message, the generic unexpected-error alert is shown;
            // without one, the network-error alert is shown.
            MetaMessageError metaError = (MetaMessageError) error;
            if (metaError.metaMessage != null) {
                showAlertDialog(R.string.alert_oops, R.string.error_unexpected,
                        android.R.string.ok);
            } else {
                showAlertDialog(R.string.alert_network_error, R.string.alert_network_error_msg,
                        android.R.string.ok);
            }
        }

    };


    public static ProfileDetailFragment newInstance() {
        ProfileDetailFragment fragment = new ProfileDetailFragment();
        return fragment;
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads statistics from scratch and refreshes friends; within this
            // class the spinner is turned off only in handleProfileDataLoadedEvent.
            StatisticsManager.getInstance().reset();
            StatisticsManager.getInstance().load();
            FriendManager.getInstance().refresh();
        }
    };
    /**
     * Listens to scrolling of the main profile ScrollView, and adjusts the toolbar color to always
     * match the background located behind it.
     */
    public NotifyingScrollView.OnScrollChangedListener scrollListener = new NotifyingScrollView.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
            // Example with userInfoSpacing 200: scrollY 100 gives progress 100, ratio 0.5 and a
            // background translation of -50; scrollY 350 is capped to progress 200, giving ratio
            // 1.
            final int scrollY = scrollView.getScrollY();
            // A negative vertical delta means the content moved back toward the top.
            boolean isScrollingUp = (t - oldt) < 0;

            final int progress = Math.min(scrollY, userInfoSpacing);

            backgroundView.setTranslationY(translationForScroll(scrollY));
            // The progress value is >=0 and <=userInfoSpacing.
            final float ratio = MathUtils.clamp((float) progress / userInfoSpacing, 0, 1);

            // Fully collapsed: the overlay is revealed and the style switched once, guarded by
            // isZoomed, so repeated scroll events at the cap change nothing more.
            if (ratio == 1) {
                if (isZoomed) {
                    applyRipple(true);
                    isZoomed = false;
                    applyZoomState(isZoomed);
                }

                // Pull-to-refresh is disabled whenever the content is not at the very top, so a
                // downward drag mid-page scrolls instead of refreshing.
                refreshLayout.setEnabled(false);
            } else if (0 < ratio && ratio < 1) {

                // Only scrolling back up restores the expanded style, so a partly scrolled header
                // keeps whichever style it had while moving down.
                if (isScrollingUp && !isZoomed) {
                    applyRipple(false);

                    isZoomed = true;

                    applyZoomState(isZoomed);
                }
                refreshLayout.setEnabled(false);
            } else if (0 == ratio) {
                // Back at the top, pull-to-refresh works again.
                refreshLayout.setEnabled(true);
            }
        }
    };

    /**
     * The title text is the same in both states and only its color differs; the menu tint, profile
     * icon and tab strip are then restyled to match the state passed in.
     */
    public final void applyZoomState(boolean isZoomed) {
        if (isZoomed) {

            toolbar.setProfileToolbarTitle(ProfileManager.getInstance().getProfile().getName());

            toolbar.setProfileToolbarTitleColor(R.color.profile_title_zoomed);

        } else {

            toolbar.setProfileToolbarTitle(ProfileManager.getInstance().getProfile().getName());

            toolbar.setProfileToolbarTitleColor(R.color.profile_title);
        }
        // update menu icon color
        updateMenuIconTint(isZoomed);
        // update tab icon
        updateProfileIcon(isZoomed);
        // update tab strip
        tabLayout.updateTabStyle(3);
    }

    /**
     * Must run before anything else touches the view fields; toolbar and tabLayout come from the
     * host activity, which must be a HomeStoryActivity or the casts throw ClassCastException.
     */
    public final void bindViews(View rootView) {
        scrollView = (NotifyingScrollView) rootView.findViewById(R.id.scrollview);
        revealView = (RevealColorView) rootView.findViewById(R.id.mifsitx_home_revealview);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        userInfoCard = (UserInfoCardView) rootView.findViewById(R.id.profile_user_info_card);
        highlightCard = (HighlightCardView) rootView.findViewById(R.id.profile_highlight_card);
        achievementsCard = (AchievementsCard) rootView.findViewById(R.id.profile_achievement_card);
        friendRequestContainer = (LinearLayout) rootView.findViewById(R.id.container_friend_request);
        friendRequestList = (LinearLayout) rootView.findViewById(R.id.list_friend_request);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_background);
        RemoteLogger.logInfo("ProfileDetailFragment", "initView");
        toolbar = ((HomeStoryActivity) getActivity()).getToolBar();
        tabLayout = ((HomeStoryActivity) getActivity()).getTabLayout();

        // The overlay starts transparent, so nothing shows until applyRipple reveals it.
        revealView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Reveals or hides the toolbar color overlay, starting from a fixed point.
     */
    public final void applyRipple(boolean doRimple) {
        // The reveal and the hide both animate from this same point over 500 ms, so they mirror
        // each other; the tab layout and toolbar are then marked with the new state.
        Point revealPosition = new Point(78, 90);
        if (doRimple) {
            revealView.reveal(revealPosition.x, revealPosition.y, 67,
                    500L, null);

            tabLayout.setProfileZoomReaveled(true);
            toolbar.markIsProfileRippled(true);

        } else {
            revealView.hide(revealPosition.x, revealPosition.y, 0,
                    500L, null);

            tabLayout.setProfileZoomReaveled(false);
            toolbar.markIsProfileRippled(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        RemoteLogger.logInfo("ProfileDetailFragment", "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        // update menu only if user is visible
        FragmentActivity activity = getActivity();
        // The menu is inflated only when the host activity's current page is 3; applyZoomState
        // then runs at once so the fresh icon gets the right tint, while on other pages
        // profileMenuItem keeps its previous value.
        if (activity != null && ((HomeStoryActivity) activity).getCurrentPage() == 3) {
            inflater.inflate(R.menu.profile, menu);
            profileMenuItem = menu.findItem(R.id.action_setting_item);
            applyZoomState(isZoomed);
        } else {
            RemoteLogger.logInfo("ProfileDetailFragment", "not user visible");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragLayout = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        bindViews(fragLayout);
        // navigationBar must exist before startDataSync and setupListeners, because the friends
        // listener and the navigation click listener both use it.
        navigationBar = new UserInfoNavigationBar(getContext());
        userInfoCard.setCustomView(navigationBar);

        // The bus, avatar and friend registrations made from here on are undone in onDestroyView.
        PrometheusBus.main.register(this);
        ProfileManager.getInstance().addAvatarListener(this);
        // Spacing is computed before the scroll listener is attached, because that listener
        // divides by it.
        computeUserInfoSpacing();
        startDataSync();
        setupListeners();
        AnalyticsTracker.getInstance().trackAction("profile");
        return fragLayout;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops bus events and manager callbacks from reaching views that are
        // being destroyed.
        PrometheusBus.main.unregister(this);
        FriendManager.getInstance().removeListener(friendsListener);
        ProfileManager.getInstance().removeAvatarListener(this);

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        RemoteLogger.logInfo("ProfileDetailFragment", "onOptionsItemSelected");
        int id = item.getItemId();
        if (id == R.id.action_setting_item) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            AnalyticsTracker.getInstance().trackAction("OpenMyProfile");
        }
        // Returns true for every item, including ones it does not handle.
        return true;
    }

    public final void computeUserInfoSpacing() {
        // Example: a white spacing of 300 px, a 56 px toolbar and an 8 px shadow margin give 300 -
        // 56 + 8 = 252; the float sum is truncated to int.
        float cardTop =
                getResources().getDimension(R.dimen.user_info_white_spacing)
                        - ActionBarUtils.getToolbarHeight(getActivity());
        int shadowMargin = getResources().getDimensionPixelSize(R.dimen.card_shadow_margin);
        userInfoSpacing = (int) (cardTop + shadowMargin);
    }

    /**************
     * Avatar changing results: camera capture, library pick and crop
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Request codes match the launchers: 1 comes from launchCamera, 2 from launchGallery, and
        // 3 from the crop started in handleImageResult.
        switch (requestCode) {
            case 2: // picked from library
                // Library results need the returned data for their Uri; camera results ignore data
                // because the photo was written to the temporary Uri passed as EXTRA_OUTPUT.
                if (data != null) {
                    handleImageResult(resultCode, data.getData());
                }
                break;
            case 1: // captured with camera
                handleImageResult(resultCode, ExternalFileUtils.getTempImageUri(getContext()));
                break;
            case 3: // cropped avatar
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bitmap newBe = null;
                    try {
                        newBe = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the bitmap cannot be read, the IOException is printed and newBe stays
                    // null, so no dialog is shown and nothing is uploaded.
                    if (newBe != null) {
                        DeviceSyncController.showProgressDialog(getActivity(), R.string.saving);
                        RequestableWithUpdate profile = ProfileManager.getInstance().getProfile();
                        // The upload parameters pair the profile's current updatedAt with the
                        // encoded image; avatarCallback handles both outcomes and closes the
                        // progress dialog.
                        Map<String, Object> params = new LinkedHashMap<>();
                        String imageString = NetworkUtils.encodeBitmap(newBe);
                        params.put("updatedAt", profile.getUpdatedAt());
                        params.put("avatarImg", imageString);
                        SyncRequests.ProfileRequests.uploadAvatar(params, avatarCallback);
                    }
                }
                break;
        }
        // super runs for every request code, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAvatarChanged(String avatarUri) {
        // The icon follows the current zoom state, so while zoomed the fixed icon stays and the
        // new avatar appears only after collapsing.
        updateProfileIcon(isZoomed);
        userInfoCard.setValues(ProfileManager.getInstance().getProfile());

        // Other bus subscribers are told that the avatar changed.
        PrometheusBus.main.post(new AvatarUpdatedEvent());
    }

    public final void showAlertDialog(int titleRes, int messageRes, int buttonRes) {
        DeviceSyncController.showAlertDialog(getActivity(), titleRes, messageRes, buttonRes);
    }

    public final void refreshProfileViews() {
        Profile profile = ProfileManager.getInstance().getProfile();
        userInfoCard.setValues(profile);

        // The distance defaults to 0 when no statistics are loaded yet; highlightCard still
        // receives the possibly null statistics.
        float lifetimeDistance = 0;
        int checkupSleepGoal = SettingsManager.getInstance().getCurrentSettings().getSleepGoal();
        Statistics statistics = StatisticsManager.getStatistics();
        if (statistics != null) {
            lifetimeDistance = statistics.getLifetimeDistance();
        }

        highlightCard.setValue(profile, statistics, checkupSleepGoal);

        achievementsCard.setCardTitleByProfile(profile);
        achievementsCard.setDistance(lifetimeDistance);

        updateToolbarTitle(profile);
        navigationBar.setFriendsCount(FriendManager.getInstance().getFriends().size());
        refreshFriendRequests();
    }

    /**
     * Update the toolbar's title to the current user name.
     */
    public final void updateToolbarTitle(Profile profile) {
        if (toolbar != null) {
            toolbar.setProfileToolbarTitle(profile.getName());
        }
    }

    /**
     * Needs bindViews and navigationBar to be set up first, since every listener is attached to
     * views they create.
     */
    public final void setupListeners() {
        userInfoCard.setOnAvatarClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Show avatar picker dialog.
                RemoteLogger.logInfo("ProfileDetailFragment", "onNavItemSelected");
                showAvatarPickerDialog();
            }
        });
        navigationBar.setOnNavigationClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RemoteLogger.logInfo("ProfileDetailFragment", "onNavItemSelected");
                switch (v.getId()) {
                    case R.id.action_setting_goal:
                        startActivity(new Intent(getActivity(), SettingGoalActivity.class));
                        break;
                    case R.id.action_friends:
                        startActivity(new Intent(getActivity(), FriendListActivity.class));
                        break;
                    case R.id.action_apps_gallery:
                        startActivity(new Intent(getActivity(), AppGalleryActivity.class));
                        break;
                    // Unknown view ids are ignored.
                    default:
                        break;
                }
            }
        });
        scrollView.setOnScrollChangedListener(scrollListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public final void showAvatarPickerDialog() {
        String options[] = new String[]{getString(R.string.take_photo),
                getString(R.string.choose_from_library)};
        // Passes this fragment as the click handler, so the choice arrives in onClick with index 0
        // for taking a photo and 1 for the library, matching the order of options.
        DeviceSyncController.showOptionsDialog(getActivity(),
                getString(R.string.set_profile_pic), "", options, this);

    }

    /** Handle user interaction for crop */

    public final void handleImageResult(final int resultCode, Uri sourceUri) {
        if (resultCode == Activity.RESULT_OK) {
            final int cropSize = getResources().getInteger(R.integer.avatar_image_size);
            CropHelper.startCropForFragment(this, sourceUri, cropSize, cropSize, 3);
        }
    }

    @Override
    public void onClick(TextView view, int index, int which) {
        PhotoSource photoSource;
        switch (index) {
            case 0:
                photoSource = PhotoSource.PROFILE_CAMERA;
                // Collects every missing camera and storage permission so they can all be
                // requested in one call.
                List<String> permissions = PermissionUtil.getMissingCameraPermissions(getContext());
                permissions.addAll(PermissionUtil.getMissingStoragePermissions(getContext()));
                // With nothing reported missing, the has-permission checks are still consulted; if
                // either is false, a dialog names the lacking permission instead of launching the
                // camera.
                if (permissions.size() == 0) {
                    boolean camera = PermissionUtil.hasCameraPermission(getContext());
                    boolean storage = PermissionUtil.hasStoragePermission(getContext());
                    if (camera && storage) {
                        launchCamera();
                    } else {
                        StringBuilder title = new StringBuilder();
                        StringBuilder isAreTitle = new StringBuilder();
                        StringBuilder itThemTitle = new StringBuilder();
                        // Message parts: lacking camera only gives the camera text and it; storage
                        // only gives the file text and it; both give the camera text, a comma and
                        // the file text, plus s and them.
                        if (!camera) {
                            title.append(getContext().getString(R.string.camera));
                        }
                        if (!storage) {
                            String str = getContext().getString(R.string.file);
                            if (title.toString().isEmpty()) {
                                itThemTitle.append(getContext().getString(R.string.it));
                                title.append(str);
                            } else {
                                isAreTitle.append("s");
                                itThemTitle.append(getContext().getString(R.string.them));
                                title.append(", " + str);
                            }
                        }
                        // Fallback for the camera-only case, where the storage branch never set a
                        // pronoun.
                        if (itThemTitle.length() == 0) {
                            itThemTitle.append(getContext().getString(R.string.it));
                        }
                        DialogHelper.showPermissionDialog(getContext(), title.toString(),
                                isAreTitle.toString(), itThemTitle.toString());
                    }
                } else {
                    // Remembered so onRequestPermissionsResult can resume with the same source
                    // once the permissions are granted.
                    pendingPhotoSource = photoSource;
                    this.requestPermissions(permissions.toArray(new String[0]),
                            PermissionUtil.REQUEST_ALL);
                }
                break;
            case 1:
                photoSource = PhotoSource.PROFILE_LIBRARY;
                List<String> storagePermission = PermissionUtil.getMissingStoragePermissions(getContext());
                if (storagePermission.size() == 0) {
                    if (PermissionUtil.hasStoragePermission(getContext())) {
                        launchGallery();
                    } else {
                        DialogHelper.showPermissionDialog(getContext(), getContext().getString(R.string.file), "",
                                getContext().getString(R.string.it));
                    }
                } else {
                    pendingPhotoSource = photoSource;
                    this.requestPermissions(storagePermission.toArray(new String[0]),
                            PermissionUtil.REQUEST_ALL);

                }
                break;
        }
        // The options dialog is hidden whatever was chosen, including indexes other than 0 and 1.
        DeviceSyncController.hideOptionsDialog();
    }

    public final void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written to this temporary Uri, which onActivityResult reads back for
        // request code 1.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ExternalFileUtils.getTempImageUri(getContext()));
        try {
            // When no activity can handle the intent, ActivityNotFoundException is caught and
            // shown as a short toast.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    public final void launchGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshFriendRequests() {
        List<Friend> requests = FriendManager.getInstance().getFriendRequests();
        // A null or empty list hides the whole section; otherwise the rows are rebuilt from
        // scratch, so repeated calls do not duplicate entries.
        if (CollectionUtils.isNullOrEmpty(requests)) {
            friendRequestContainer.setVisibility(View.GONE);
        } else {
            if (requests.size() > 0) {
                friendRequestList.removeAllViews();
                for (Friend friend : requests) {
                    FriendRequestView requestView = new FriendRequestView(getActivity());
                    requestView.setValue(friend);
                    friendRequestList.addView(requestView);
                }

                friendRequestContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public final float translationForScroll(int scrollY) {
        // The background moves up at half the scroll speed, capped at half of userInfoSpacing; for
        // example, with spacing 200, scrollY 120 gives -60 and scrollY 500 gives -100.
        return -Math.min(scrollY, userInfoSpacing) / 2f;
    }

    /**
     * Otto delivers these events only while the fragment is registered, which is between
     * onCreateView and onDestroyView.
     */
    @Subscribe
    public void handleUnitChangedEvent(UnitChangedEvent event) {
        RemoteLogger.logInfo("ProfileDetailFragment", "ProfileDetailFragmenthandleUnitChangedEvent");
        refreshProfileViews();
    }

    @Subscribe
    public void handleProfileDataLoadedEvent(ProfileLoadedEvent event) {
        RemoteLogger.logInfo("ProfileDetailFragment", "handleProfileDataLoadedEvent=======");
        refreshProfileViews();
        // Also stops the pull-to-refresh spinner that refreshListener left running.
        refreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void handleFirstLoadingEvent(FirstLoadingEvent event) {
        RemoteLogger.logInfo("ProfileDetailFragment", "ProfileDetailFragment==handleFirstSetupEvent");
        // Closes a progress dialog only when the event marks a first setup.
        if (event.isFirstSetup()) {
            DeviceSyncController.dismissProgressDialog(getActivity());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission ends the method here and leaves pendingPhotoSource set; an empty
        // result array passes this check.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (pendingPhotoSource == null) return;
        switch (pendingPhotoSource) {
            case PROFILE_CAMERA:
                // The camera still requires both permissions at this point, while the gallery
                // launches without a recheck.
                boolean camera = PermissionUtil.hasCameraPermission(getContext());
                boolean storage = PermissionUtil.hasStoragePermission(getContext());
                if (camera && storage) {
                    launchCamera();
                }
                break;
            case PROFILE_LIBRARY:
                launchGallery();
                break;
            default:
                break;
        }

        // Cleared after handling so that a later permission result does not relaunch a picker.
        pendingPhotoSource = null;
    }

    public final void updateMenuIconTint(boolean isZoomed2) {

        // The menu may not be inflated yet, in which case tinting is skipped; applyZoomState runs
        // again after inflation.
        if (profileMenuItem == null) {
            return;
        }

        // The expanded state uses a fixed dark color; the collapsed state uses the color read
        // through OkSkin.getColorOrFallback.
        if (isZoomed2) {
            int tintColor = ContextCompat.getColor(getActivity(), R.color.menuIconDark);
            Drawable normalDrawable = profileMenuItem.getIcon();
            Drawable wrapDrawable = DrawableUtils.getTintDrawable(normalDrawable, tintColor);
            profileMenuItem.setIcon(wrapDrawable);
        } else {
            int tintColor = OkSkin.getColorOrFallback(getActivity(), R.color.menuIcon);
            Drawable normalDrawable = profileMenuItem.getIcon();
            Drawable wrapDrawable = DrawableUtils.getTintDrawable(normalDrawable, tintColor);
            profileMenuItem.setIcon(wrapDrawable);
        }
    }

    public final void updateProfileIcon(boolean isZoomed2) {

        if (isZoomed2) {
            toolbar.setProfileIcon(R.drawable.ic_menu_profile_accent_inverse);
        } else {
            String avatar = ProfileManager.getInstance().getProfile().getAvatar();
            // An empty avatar leaves the toolbar icon as it was.
            if (!TextUtils.isEmpty(avatar)) {

                toolbar.setProfileIcon(avatar);
            }
        }
    }

    /**
     * Resets and reloads statistics and starts listening for friend changes; the listener is
     * removed in onDestroyView.
     */
    public void startDataSync() {
        StatisticsManager.getInstance().reset();
        StatisticsManager.getInstance().load();
        FriendManager.getInstance().addListener(friendsListener);
    }
}
