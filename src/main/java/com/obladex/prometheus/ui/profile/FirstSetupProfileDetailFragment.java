/*
 * Shows the signed-in user's profile: avatar, highlight stats, approved friends and incoming
 * friends, all read from the ProfileDataLoader singleton. onCreate sets the host context and flow
 * controller. onCreateView inflates the layout, and initView looks up every view and then calls
 * initialize, which wires listeners, starts a load and paints cached data at once. The fragment is
 * registered on PrometheusBus.main only between onCreateView and onDestroyView; in that window,
 * load-finished and friend-list-change events repaint the widgets. The floating button opens the
 * photo dialog, while the crop result handling lives in the base class.
 */
package com.obladex.prometheus.ui.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.event.FirstLoadingEvent;
import com.obladex.prometheus.common.event.FriendListChangeEvent;
import com.obladex.prometheus.common.event.ProfileDataLoadFinishedEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.WidgetUtils;
import com.obladex.prometheus.common.widget.FixedHeightListView;
import com.obladex.prometheus.common.widget.ProfileCardView;
import com.obladex.prometheus.common.widget.ProfileHightView;
import com.obladex.prometheus.common.widget.ShineNetWorkBackgroundImageView;
import com.obladex.prometheus.model.FriendWrapper;
import com.obladex.prometheus.service.ProfileDataLoader;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.adapters.FriendListAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class FirstSetupProfileDetailFragment extends AbsProfileFlowFragment {
    public static final String TAG = "ProfileDetailFragment";

    private static final String CROPPED_DATA = "CROPPED_DATA";

    /**
     * Must equal the base class's camera request code (1), because the base onActivityResult
     * dispatches on its own constant.
     */
    private static final int REQUEST_PHOTOHRAPH = 1;

    private View rootView;

    private ImageView overflow;

    /**
     * Kept so the next onResume can remove a listener that has not yet found the overflow icon.
     */
    private ViewTreeObserver.OnGlobalLayoutListener overflowLayoutListener;

    private ProfileCardView profileCardView;

    private ShineNetWorkBackgroundImageView mPersonAvatar;

    private ScrollView profileSv;
    private SwipeRefreshLayout loadingIndicator;

    private Bitmap cacheBitmap;

    private FloatingActionButton mFloatingButton;

    /**
     * Public no-argument constructor that the fragment framework needs to re-create the fragment.
     */
    public FirstSetupProfileDetailFragment() {
    }

    /**
     * The crop URI travels in the arguments Bundle under CROPPED_DATA, which survives fragment
     * re-creation.
     */
    public static FirstSetupProfileDetailFragment newInstance(String cropUri) {
        FirstSetupProfileDetailFragment f = new FirstSetupProfileDetailFragment();
        Bundle b = new Bundle( );
        b.putString(CROPPED_DATA, cropUri);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments( );
        // Must be set here, before onCreateView, because initView calls initialNavigationBar,
        // which reads context.
        context = (HomeStoryActivity) getActivity( );
        flowController =
                new ProfileFragmentFlowController(context, R.id.profile_fragment_content);
        // Without this flag, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_first_setup_profile, container,
                                    false);
        // Widgets are first painted directly by initialize; bus registration only follows
        // afterwards.
        initView( );

        // Paired with the unregister in onDestroyView, so subscriber methods run only while the
        // view exists.
        PrometheusBus.main.register(this);
        return rootView;
    }

    @Override
    protected void initView() {
        MLog.d(TAG, "initView");
        initialNavigationBar( );
        initToolbar( );
        profileSv = (ScrollView) rootView.findViewById(R.id.profile_sv);
        // Start every newly built view at the top of the profile scroll view.
        WidgetUtils.moveScrollViewToTop(profileSv);
        profileCardView =
                (ProfileCardView) rootView.findViewById(R.id.profile_userinfo_view);

        mPersonAvatar = (ShineNetWorkBackgroundImageView) rootView.findViewById(
                R.id.profile_main_basic_info_box);
        profileHightView =
                (ProfileHightView) rootView.findViewById(R.id.profile_highlight_container);
        friendToMeContainer =
                (LinearLayout) rootView.findViewById(R.id.friend_tome_container);
        friendsListView = (FixedHeightListView) rootView.findViewById(R.id.friend_list_lv);
        friendsToMeListView =
                (FixedHeightListView) rootView.findViewById(R.id.friend_tome_list_lv);
        friendsTomeAdapter = new FriendListAdapter(getActivity( ),
                                                   this.toMeFriends == null ? new LinkedList<FriendWrapper>( ) : ProfileDataLoader
                                                           .getDefault( )
                                                           .getFriendToMeFromLocal( ),
                                                   false);

        mFloatingButton =
                (FloatingActionButton) rootView.findViewById(R.id.profile_floating_button);
        loadingIndicator =
                (SwipeRefreshLayout) rootView.findViewById(R.id.ptr_layout_content);
        // Must come after all lookups, since initialize uses the floating button, refresh layout
        // and list views.
        initialize( );

    }

    @Override
    protected void initialize() {
        profileDataloader = ProfileDataLoader.getDefault( );
        mFloatingButton.setOnClickListener(new View.OnClickListener( ) {

            @Override
            public void onClick(View v) {
                showImagePickUpDialog( );
            }
        });
        loadingIndicator.setOnRefreshListener(onRefreshListener);
        friendsListView.setOnItemClickListener(itemClickListener);
        // Completion is reported as a ProfileDataLoadFinishedEvent. The refreshWidgets call right
        // after paints whatever the loader already holds locally.
        profileDataloader.loadProfileData( );
        refreshWidgets( );
        // Keeps the embedded lists from grabbing focus inside the ScrollView.
        friendsListView.setFocusable(false);
        friendsToMeListView.setFocusable(false);
        initialiseToolbarText();
    }

    private void initialiseToolbarText(){
        // Requires initToolbar to have run (it sets evlariaToolbar) and ProfileService to hold a
        // current profile.
        evlariaToolbar.setProfileToolbarTitle(ProfileService.getInstance().getCurrentProfile().getName());
        evlariaToolbar.setProfileToolbarTitleColor(R.color.profile_title_zoomed);
    }

    @Override
    public void onResume() {
        super.onResume( );
        // Reapplied on each resume so the overflow icon is tinted again once the action bar is
        // rebuilt.
        setOverflowButtonColor(getActivity(),
                new PorterDuffColorFilter(
                        Color.WHITE,
                        PorterDuff.Mode.MULTIPLY));
    }

    /**
     * This colors the Profile Three dots button in the customized action bar
     *
     * @param activity        The activity currently in the foreground.
     * @param colorFilter     The filter used to color the ImageView
     */
    private void setOverflowButtonColor(final Activity activity, final PorterDuffColorFilter colorFilter)
    {
        // The overflow icon is identified by the AppCompat overflow content description string,
        // not by a view id.
        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        // The overflow icon is found by its content description once layout has happened. The
        // listener removes itself after the first match and stays attached until then. Each
        // onResume replaces the previous listener.
        if (overflowLayoutListener != null) {
            removeOnGlobalLayoutListener(decorView, overflowLayoutListener);
        }
        overflowLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<View>();
                decorView.findViewsWithText(outViews, overflowDescription,
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

                // Before the icon exists, the listener just waits for the next layout pass.
                if (outViews.isEmpty()) {
                    return;
                }
                // Only the first matching view is tinted.
                overflow=(ImageView) outViews.get(0);
                overflow.setColorFilter(colorFilter);
                removeOnGlobalLayoutListener(decorView, this);

            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(overflowLayoutListener);
    }

    @SuppressWarnings("deprecation")
    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before JELLY_BEAN only the older method name exists; removeOnGlobalLayoutListener was
        // added in API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void refreshWidgets() {

        // The cast assumes the avatar holds a BitmapDrawable; if it has none, the avatar is left
        // alone.
        BitmapDrawable cacheDrawable = (BitmapDrawable) mPersonAvatar.getDrawable( );
        if (cacheDrawable != null) {
            cacheBitmap = cacheDrawable.getBitmap( );
            mPersonAvatar.setLocalImageBitmap(cacheBitmap);
        }
        // Highlights take titles from the current profile and values from the current statistics
        // plus that profile.
        profileHightView.setTitleValues(ProfileDataLoader.getDefault( )
                                                .getCurrentProfile( ));
        profileHightView.setValues(ProfileDataLoader.getDefault( )
                                           .getCurrentStatistics( ),
                                   ProfileDataLoader.getDefault( )
                                           .getCurrentProfile( ));
        showFriendToMeList( );
        // A new adapter is built on every refresh. itemClickListener reads from this field, so it
        // must stay the adapter of friendsListView.
        friendListXAdapter =
                new FriendListAdapter(getActivity( ), ProfileDataLoader.getDefault( )
                        .getFriendApprovedFromLocal( ), true);
        friendsListView.setAdapter(friendListXAdapter);
        // Each repaint scrolls the page back to the top.
        WidgetUtils.moveScrollViewToTop(profileSv);

    }

    @Override
    public void onClick(TextView view, int buttonIndex, int dialogTag) {
        // Indexes follow the button order in showImagePickUpDialog. Other indexes start nothing,
        // but the dialog is dismissed in every case.
        switch (buttonIndex) {
            case 0:
                pickImageFromCamara( );
                break;
            case 1:
                pickImageFromGallery( );
                break;

        }
        DialogUtils.dismissAlert( );
    }

    public void pickImageFromCamara() {
        Intent cameraIntent =
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into the temp file, which the base class rebuilds when request 1
        // returns.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempImageUri( ));
        try {
            startActivityForResult(cameraIntent, REQUEST_PHOTOHRAPH);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity( ), R.string.crop__pick_error, Toast.LENGTH_SHORT)
                    .show( );
        }
    }

    @Subscribe
    public void handleProfileDataLoadedEvent(ProfileDataLoadFinishedEvent event) {
        MLog.d(TAG, "handleProfileDataLoadedEvent=======");
        refreshWidgets( );
        // Stops the spinner that onRefresh turned on.
        loadingIndicator.setRefreshing(false);
    }

    @Subscribe
    public void handleFriendListChangeEvent(FriendListChangeEvent event) {
        MLog.d(TAG, "handleFriendListChangeEvent=======");
        // The progress dialog is dismissed at the end of startQueryFriendListData, which runs
        // synchronously right after.
        DialogUtils.alertProgress(getActivity( ), R.string.loading_message);
        startQueryFriendListData( );
    }

    public void startQueryFriendListData() {
        // Replaces the shared counter with a fresh one at zero.
        loadingStatus = new AtomicInteger(0);
        showFriendToMeList( );
        friendListXAdapter =
                new FriendListAdapter(getActivity( ), ProfileDataLoader.getDefault( )
                        .getFriendApprovedFromLocal( ), true);
        friendsListView.setAdapter(friendListXAdapter);
        DialogUtils.dismissProgress(getActivity( ));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView( );
        PrometheusBus.main.unregister(this);
    }

    @Subscribe
    public void handleFirstLoadingEvent(FirstLoadingEvent event) {
        MLog.d(TAG, "ProfileDetailFragment==handleFirstSetupEvent");
        // The progress dialog is dismissed only when the event's isShowLoaind flag is true.
        if (event.isShowLoaind( )) {
            DialogUtils.dismissProgress(getActivity( ));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MLog.d(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        FragmentActivity activity = getActivity( );

        if (activity != null) {
            // Inflates through the activity's inflater rather than the one passed in.
            activity.getMenuInflater( ).inflate(R.menu.profile, menu);

            HomeStoryActivity act = (HomeStoryActivity) activity;
            // When the host's current page index is not 3, the inflated items are cleared, so no
            // profile menu is shown.
            if (act.getCurrentPageIndex( ) != 3) {
                // if not user visible hide the menu
                MLog.d(TAG, "not user visible");
                menu.clear( );
            }
        }

    }

    @Override
    public String getCropUriString() {
        return croppedUri;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Three item ids open screens, and any other id is ignored. The method returns true
        // unconditionally, consuming every item.
        if (item.getItemId( ) == R.id.action_setting_item) {
            startActivity(new Intent(getActivity( ), SettingsActivity.class));
            // Logs the "OpenMyProfile" user event after starting SettingsActivity.
            UserEventManager.sharedInstance( ).logEvent("OpenMyProfile");
        } else if (item.getItemId( ) == R.id.action_setting_goal_item) {
            startActivity(new Intent(getActivity( ), SettingGoalActivity.class));
        } else if(item.getItemId( ) == R.id.action_app_galary) {
            startActivity(new Intent(getActivity( ), AppGalleryActivity.class));
        }

        return true;
    }


    /**
     * Pull-to-refresh resets the loader's load status before starting a new load. The spinner
     * stays on until handleProfileDataLoadedEvent switches it off.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener( ) {
                @Override
                public void onRefresh() {
                    //reload profile page
                    profileDataloader.resetLoadStatus( );
                    profileDataloader.loadProfileData( );
                    loadingIndicator.setRefreshing(true);
                }
            };


}
