/*
 * Shows another user's profile screen. It reads the user id, name, avatar and friend status from
 * the launching intent, builds the cards, and then fetches the profile over the network to fill
 * them. A button inside the user info card drives the friendship flow: send a request, cancel a
 * pending one (also through a snackbar's undo action), or remove a friend after a confirmation
 * dialog. Each successful call stores the new value in currentFriendStatus and redraws the button
 * through updateFriendStatusButton. On back, a changed status is returned to the caller, and
 * scrolling shifts the background image up at half the scroll speed.
 */
package com.obladex.prometheus.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.widget.AchievementsCard;
import com.obladex.prometheus.common.widget.AutofitTextView;
import com.obladex.prometheus.common.widget.HighlightCardView;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.common.widget.NotifyingScrollView;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.UserInfoCardView;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Statistics;
import com.obladex.prometheus.service.FriendManager;
import com.obladex.prometheus.ui.BaseFragmentActivity;

import unnamed.ProfileResponse;
import unnamed.AnalyticsTracker;
import unnamed.NetworkUtils;
import unnamed.DeviceSyncController;
import unnamed.SyncRequests;
import unnamed.Logger;
import unnamed.ResponseListener;

public class UserProfileActivity extends BaseFragmentActivity {

    private static final String CLASSNAME = "UserProfileActivity";
    public static final String INTENT_EXTRA_USER_ID = "prometheus.intent.extra.user_id";
    public static final String INTENT_EXTRA_USER_NAME = "prometheus.intent.extra.user_name";
    /**
     * Unlike the other keys this one is private, so outside callers set the avatar only through
     * createIntent.
     */
    private static final String INTENT_EXTRA_USER_AVATAR = "prometheus.intent.extra.user_avatar";
    public static final String INTENT_EXTRA_FRIEND_STATUS = "prometheus.intent.extra.friend_status";
    private String userId;
    /**
     * The status passed in by the caller; it is never changed afterwards, so onBackPressed can
     * compare it with currentFriendStatus.
     */
    private int friendStatus;
    private String userName;
    private String userAvatar;

    private HighlightCardView highlightCard;
    private ImageView backgroundImage;

    private UserInfoCardView userInfoCard;
    private MaterialButton friendStatusButton;
    /**
     * Holds the snackbar only while it is created and shown; it is reset to null on dismissal so
     * the next call builds a fresh one.
     */
    private Snackbar friendRequestSnackbar;
    /**
     * The live status, changed by the profile response and by each successful friend operation.
     * The switch comments give 0 as not friend, 1 as pending and 3 as already friend, and 4 is
     * handled like 0.
     */
    private int currentFriendStatus;

    private NotifyingScrollView scrollView;
    private AchievementsCard achievementsCard;

    /**
     * Pixel cap on the parallax offset; it is loaded in setScrollViewListener before the listener
     * that reads it is installed.
     */
    private int userInfoWhiteSpacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Order matters: initView reads userName and currentFriendStatus set here, and the
        // download callback writes into the cards that initView looks up.
        getIntentData();
        initView();
        downloadFriendProfile();
        AnalyticsTracker.getInstance().trackAction("account_info");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toolbar becomes the action bar in initView during onCreate, so here it exists and
        // its title can be blanked.
        getSupportActionBar().setTitle("");

    }

    @Override
    public void onBackPressed() {
        // A result is set only when the status changed; otherwise the activity finishes with the
        // default result and no data.
        if (friendStatus != currentFriendStatus) {
            Intent data = new Intent();
            data.putExtra(INTENT_EXTRA_USER_ID, userId);
            data.putExtra(INTENT_EXTRA_FRIEND_STATUS, currentFriendStatus);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    /**
     * Shows a single OK button whose click just closes the dialog; the profile is not requested
     * again.
     */
    private void showConnectionErrorView() {
        DeviceSyncController.showDialog(this, getString(R.string.alert_network_error),
                getString(R.string.alert_network_error_msg), getString(android.R.string.ok),
                true, new ShineDialogBuilder.OnClickOnShineDialog() {
                    @Override
                    public void onClick(TextView textView, int clickIndex, int tag) {
                        DeviceSyncController.dismissDialog();
                    }
                });
    }

    /**
     * Builds the intent that getIntentData later reads, so the keys used here must match that
     * method.
     */
    public static Intent createIntent(Context context, String userId, String userName,
            String userAvatar, int friendStatus) {
        Intent i = new Intent(context, UserProfileActivity.class);
        Bundle extras = new Bundle();
        extras.putString(INTENT_EXTRA_USER_ID, userId);
        extras.putString(INTENT_EXTRA_USER_NAME, userName);
        extras.putString(INTENT_EXTRA_USER_AVATAR, userAvatar);
        extras.putInt(INTENT_EXTRA_FRIEND_STATUS, friendStatus);
        i.putExtras(extras);
        return i;
    }

    /**
     * When offline, only the error dialog appears and the cards keep the name and avatar from the
     * intent.
     */
    private void downloadFriendProfile() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showConnectionErrorView();
            return;
        }
        SyncRequests.ProfileRequests.lookupProfile(userId, friendProfileCallback);
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        userId = extras.getString(INTENT_EXTRA_USER_ID);
        friendStatus = extras.getInt(INTENT_EXTRA_FRIEND_STATUS);
        userName = extras.getString(INTENT_EXTRA_USER_NAME);
        userAvatar = extras.getString(INTENT_EXTRA_USER_AVATAR);
        // Starting equal to friendStatus means that pressing back without any change sets no
        // result.
        currentFriendStatus = friendStatus;
    }

    private ResponseListener<ProfileResponse> friendProfileCallback = new ResponseListener<ProfileResponse>() {
        @Override
        public void onResponse(final ProfileResponse response) {
            // Only a meta code of 1000 fills the cards; any other code leaves the screen as built
            // from the intent, with no message.
            if (response.metaMessage.getCode() == 1000) {
                Logger.logInfo(CLASSNAME, "UserProfileActivityget  friend profile info successfully");
                Statistics statistics = response.statistics;
                Profile profile = response.profile;
                // Defaults to 0 so the achievements card still gets a distance when the response
                // has no statistics.
                float lifetimeDistance = 0f;
                if (statistics != null) {
                    lifetimeDistance = statistics.getLifetimeDistance();
                }
                highlightCard.setValue(profile, statistics, 0);
                userInfoCard.setValues(profile);
                achievementsCard.setCardTitleByProfile(profile);
                achievementsCard.setDistance(lifetimeDistance);
                // The server's status replaces the one from the intent. If they differ,
                // onBackPressed reports a result even when the user tapped nothing.
                currentFriendStatus = response.friendStatus;
                updateFriendStatusButton(currentFriendStatus);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Failures are only logged, and the user sees no error.
            Logger.logInfo(CLASSNAME, "download friend profile info request fail");
        }
    };

    private void initView() {
        initActionBar();
        userInfoCard = (UserInfoCardView) findViewById(R.id.profile_user_info_card);
        highlightCard = (HighlightCardView) findViewById(R.id.profile_highlight_card);
        achievementsCard = (AchievementsCard) findViewById(R.id.profile_achievement_card);
        scrollView = (NotifyingScrollView) findViewById(R.id.scrollview);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);

        // Users matched by Friend.isAverageUser get a text description in place of the friend
        // button, and their achievements card is hidden.
        if (Friend.isAverageUser(userName)) {
            String averageUserText;
            if (Friend.isMissFit(userName)) {
                averageUserText = getResources().getString(R.string.missfit_beating_message);
            } else {
                averageUserText = getResources().getString(R.string.misterfit_beating_message);
            }
            userInfoCard.setName(userName);
            userInfoCard.setAvatar(userAvatar);
            // Inflated without a parent, so the layout params are set by hand before the view is
            // handed to the card.
            View descriptionView = LayoutInflater.from(this).inflate(R.layout.text_average_user_description, null);
            AutofitTextView text = (AutofitTextView) descriptionView.findViewById(R.id.tv_average_user_desc);
            text.setText(averageUserText);
            descriptionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            userInfoCard.setCustomView(descriptionView);
            achievementsCard.setVisibility(View.GONE);
        } else {
            achievementsCard.setVisibility(View.VISIBLE);
            View friendStatusView = LayoutInflater.from(this).inflate(R.layout.button_friend_status_action, null);
            // The button is created only in this branch. For average users it stays null, and
            // updateFriendStatusButton then returns at once.
            friendStatusButton = (MaterialButton) friendStatusView.findViewById(R.id.btn_friend_status_action);
            friendStatusButton.setOnClickListener(actionClickListener);
            // Draws the status from the intent straight away; the download callback redraws it
            // later with the server's value.
            updateFriendStatusButton(currentFriendStatus);
            friendStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            userInfoCard.setCustomView(friendStatusView);
            userInfoCard.setName(userName);
            userInfoCard.setAvatar(userAvatar);
        }

        setScrollViewListener();
    }

    private void setScrollViewListener() {
        userInfoWhiteSpacing = getResources().getDimensionPixelSize(R.dimen.user_info_white_spacing);
        scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Each scroll change recomputes the background offset from the current vertical
                // scroll position.
                int scrollY = scrollView.getScrollY();
                backgroundImage.setTranslationY(translateYValue(scrollY));
            }
        });
    }

    private void initActionBar() {
        final Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Moves the image up by half the scroll, capped at half of userInfoWhiteSpacing. With a
     * spacing of 200, scrollY 100 gives -50 and scrollY 500 gives -100.
     */
    private float translateYValue(int scrollY) {
        float gap = Math.min(scrollY, userInfoWhiteSpacing);
        return -gap/2;
    }

    /**
     * Maps a status to the button's label and clickability. Only status 1 makes it non-clickable,
     * and that also shows the undo snackbar. Every other status dismisses the snackbar, and an
     * unlisted status keeps the old label.
     */
    private void updateFriendStatusButton(int friendStatus) {
        if (friendStatusButton == null) {
            return;
        }
        boolean isClickable = true;
        switch (friendStatus) {
        case 0: //not friend
            friendStatusButton.setText(R.string.add_friend);
            break;
        case 1: // friend request pending
            friendStatusButton.setText(R.string.request_pending);
            isClickable = false;
            break;
        case 3: //already friend
            friendStatusButton.setText(R.string.unfriend);
            break;
        case 4:
            friendStatusButton.setText(R.string.add_friend);
            break;
        default:
            break;
        }
        friendStatusButton.setClickable(isClickable);
        // The snackbar is visible exactly when the button is disabled, which means only while a
        // request is pending.
        showFriendRequestSnackbar(!isClickable);
    }

    /**
     * Shared by a successful removal and by the removal errors treated as a friendship already
     * gone.
     */
    private void setNotFriend() {
        currentFriendStatus = 0;
        updateFriendStatusButton(currentFriendStatus);
    }

    /**
     * Creates one indefinite snackbar on demand and shows it if hidden, or dismisses it and drops
     * the reference. Because the null check comes first, repeated calls never stack several
     * snackbars.
     */
    private void showFriendRequestSnackbar(boolean shouldBeVisible) {
        if (shouldBeVisible) {
            if (friendRequestSnackbar == null) {
                friendRequestSnackbar = Snackbar
                        .make(findViewById(android.R.id.content), R.string.friend_request_sent, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.friend_request_undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The undo action cancels only while the request is still pending,
                                // so a tap that arrives after the status has already changed does
                                // nothing.
                                if (currentFriendStatus == 1) {
                                    cancelFriendRequest(userId);
                                }
                            }
                        }).addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int i) {
                                // A swipe or other dismissal also clears the reference, so the
                                // next show builds a new snackbar.
                                friendRequestSnackbar = null;
                            }
                        }).setActionTextColor(ContextCompat.getColor(this, R.color.cancle_friend_request));
            }
            if (!friendRequestSnackbar.isShown()) {
                friendRequestSnackbar.show();
            }
        } else {
            if (friendRequestSnackbar != null && friendRequestSnackbar.isShown()) {
                friendRequestSnackbar.dismiss();
                friendRequestSnackbar = null;
            }
        }
    }

    /**
     * On success the status becomes 1, which disables the button and brings up the undo snackbar.
     * On failure the status stays as it was and a generic error is shown.
     */
    private void sendFriendRequest(final String userId) {
        if (NetworkUtils.isNetworkAvailable()) {
            DialogDisplayer.alertProgress(R.string.loading_message);
            FriendManager.getInstance().sendFriendRequest(userId, new FriendManager.FriendOperationCallback() {
                @Override
                public void onFailed(final ShineRequestError error) {
                    DialogDisplayer.dismissProgress();
                    DialogDisplayer.alertUnexpectedError();
                }

                @Override
                public void onSucceed() {
                    DialogDisplayer.dismissProgress();
                    // Set only after the server confirms, so a failed request never changes what
                    // onBackPressed reports.
                    currentFriendStatus = 1;
                    updateFriendStatusButton(currentFriendStatus);
                }
            });
        } else {
            DialogDisplayer.alertNetworkError();
        }
    }

    /**
     * Reached through the snackbar's undo action. On success the status goes back to 0, which also
     * dismisses the snackbar through updateFriendStatusButton.
     */
    private void cancelFriendRequest(final String userId) {
        if (NetworkUtils.isNetworkAvailable()) {
            DialogDisplayer.alertProgress(R.string.loading_message);
            FriendManager.getInstance().cancelFriendRequest(userId, new FriendManager.FriendOperationCallback() {
                @Override
                public void onFailed(ShineRequestError error) {
                    DialogDisplayer.dismissProgress();
                    DialogDisplayer.alertUnexpectedError();
                }

                @Override
                public void onSucceed() {
                    DialogDisplayer.dismissProgress();
                    currentFriendStatus = 0;
                    updateFriendStatusButton(currentFriendStatus);
                }
            });
        } else {
            DialogDisplayer.alertNetworkError();
        }
    }

    /**
     * Every button press first closes the dialog. The buttons are passed in the order cancel,
     * remove by showRemoveFriendDialog.
     */
    private ShineDialogBuilder.OnClickOnShineDialog removeFriendDialogListener = new ShineDialogBuilder.OnClickOnShineDialog() {
        @Override
        public void onClick(TextView view, int clickIndex, int tag) {
            DeviceSyncController.dismissDialog();
            // Only clickIndex 1 starts the removal; any other value just closes the dialog.
            switch (clickIndex) {
                case 1:
                    if (NetworkUtils.isNetworkAvailable()) {
                        DialogDisplayer.alertProgress(R.string.loading_message);
                        // Uses the userId field; the outcome is handled by
                        // friendshipChangeListener.
                        FriendManager.getInstance().removeFriend(userId, friendshipChangeListener);
                    } else {
                        DialogDisplayer.alertNetworkError();
                    }
                    break;
            }
        }
    };
    /**
     * Handles the remove-friend result. Success and the two codes below both reset the status to
     * 0; any other failure, or one without a meta message, shows a network error and keeps the
     * status at 3.
     */
    private FriendManager.FriendOperationCallback friendshipChangeListener = new FriendManager.FriendOperationCallback() {
        @Override
        public void onFailed(final ShineRequestError error) {
            DialogDisplayer.dismissProgress();
            // These error codes are treated as the friendship being gone already
            if (error.metaMessage != null && ((error.metaMessage.getCode() == 306)
                    || error.metaMessage.getCode() == 2205)) {
                setNotFriend();
            } else {
                DialogDisplayer.alertNetworkError();
            }
        }

        @Override
        public void onSucceed() {
            DialogDisplayer.dismissProgress();
            setNotFriend();
        }
    };

    private void showRemoveFriendDialog(final String userId) {
        // Inserts userName into the remove_friend_message string with NetworkUtils.formatWithArgs
        // before it is shown.
        String message = NetworkUtils.formatWithArgs(getString(R.string.remove_friend_message), new String[] {userName}, false, 0).toString();
        DeviceSyncController.showDialog(this, getString(R.string.remove_friend),
                message, new String[] {
                        getString(android.R.string.cancel), getString(R.string.remove) },
                removeFriendDialogListener);
    }

    /**
     * Chooses the button's action from currentFriendStatus: 0 or 4 sends a request, 1 cancels it,
     * 3 asks to confirm removal, and any other value does nothing.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Average users never get this button, but the guard still stops any friend operation
            // for them.
            if (Friend.isAverageUser(userName)) {
                return;
            }
            switch (currentFriendStatus) {
                case 0: //not friend
                case 4:
                    sendFriendRequest(userId);
                    break;
                case 1: // friend request pending
                    cancelFriendRequest(userId);
                    break;
                case 3: //already friend
                    showRemoveFriendDialog(userId);
                    break;
                default:
                    break;
            }
        }
    };
}
