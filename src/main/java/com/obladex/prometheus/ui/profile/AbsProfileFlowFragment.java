/*
 * Base class for the profile screens hosted in HomeStoryActivity. It styles the host's navigation
 * bar and toolbar, and opens UserProfileActivity when a friend row is tapped. It also runs the
 * avatar flow. The pick dialog's buttons start the camera (request 1) or the gallery picker
 * (request 9162). onActivityResult sends both results to beginCrop, which starts CropImageActivity
 * with request 6709. That result is stored in croppedUri and posted as a
 * ProfileAvatarCropChangeEvent on PrometheusBus.main. Subclasses must set context, the friend-list
 * adapters and the container views before the methods here that read them are called.
 */
package com.obladex.prometheus.ui.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.event.ProfileAvatarCropChangeEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.Crop;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.ExternalFileUtils;
import com.obladex.prometheus.common.widget.FixedHeightListView;
import com.obladex.prometheus.common.widget.EvlariaNavigationBar;
import com.obladex.prometheus.common.widget.EvlariaToolBar;
import com.obladex.prometheus.common.widget.ProfileHightView;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.FriendWrapper;
import com.obladex.prometheus.service.ProfileDataLoader;
import com.obladex.prometheus.ui.CropImageActivity;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.adapters.FriendListAdapter;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsProfileFlowFragment extends Fragment implements
        ShineDialogBuilder.OnClickOnShineDialog {

    protected ProfileFragmentFlowController flowController;
    protected int firstSetupCount;
    // adapter
    protected FriendListAdapter friendListXAdapter;
    protected FriendListAdapter friendsTomeAdapter;
    // data
    protected LinkedList<FriendWrapper> myFriends;
    protected LinkedList<FriendWrapper> toMeFriends;
    protected ProfileDataLoader profileDataloader;
    /**
     * Last crop output URI as a string. It is only overwritten when a crop returns RESULT_OK with
     * data, so a cancelled crop re-posts the previous value, which may still be null.
     */
    protected String croppedUri;
    /**
     * Must be assigned by the subclass (for example in onCreate) before initialNavigationBar runs,
     * since that method dereferences it.
     */
    protected HomeStoryActivity context;
    protected EvlariaNavigationBar navigationBar;
    protected EvlariaToolBar evlariaToolbar;

    //views
    protected ProfileHightView profileHightView;

    protected FixedHeightListView friendsListView;
    protected FixedHeightListView friendsToMeListView;
    protected LinearLayout friendToMeContainer;

    // final static fields
    private static final int REQUEST_PHOTOHRAPH = 1;

    /**
     * Extra keys placed in the Bundle that showProfile hands to UserProfileActivity.
     */
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String USER_HANDLE = "user_handle";
    private static final String FRIEND_STATUS = "friend_status";

    protected AtomicInteger loadingStatus = new AtomicInteger(0);

    abstract void refreshWidgets();

    protected abstract void initialize();

    protected abstract void initView();

    protected void initialNavigationBar() {
        navigationBar = context.getNavigationBar();
        // Restyling happens only when tab index 3 is current: the bar becomes transparent and the
        // tabs switch to the inverse accent drawable and text colour. Other tabs keep their
        // existing style.
        if (navigationBar.getCurrentTabIndex() == 3) {
            navigationBar.getNavBar().setBackgroundColor(
                    getResources().getColor(R.color.transparent));
            navigationBar.changeTabStyle(R.drawable.tab_background_accent_inverse,
                    R.color.tab_text_color_accent_inverse);
        }
    }

    protected void initToolbar() {
        // The cast assumes the host activity is a HomeStoryActivity; any other host throws
        // ClassCastException.
        evlariaToolbar =
                ((HomeStoryActivity) getActivity()).getCustomActionBar( );
    }

    /**
     * Positions are resolved against friendListXAdapter, whichever list fires the click. The
     * listener must therefore only be attached to the list view that currently shows that adapter.
     */
    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            FriendWrapper item = (FriendWrapper) friendListXAdapter.getItem(position);
            Friend friend = item.getFriend();
            showProfile(friend);
        }
    };

    public void showFriendToMeList() {
        // Reads the incoming-friends cache from the ProfileDataLoader singleton, not from the
        // toMeFriends field.
        LinkedList<FriendWrapper> friendsFromToMe =
                ProfileDataLoader.getDefault( ).getFriendToMeFromLocal( );
        // A null or empty list hides the whole container. Otherwise the container is shown and a
        // fresh adapter is installed on every call.
        if (friendsFromToMe != null && friendsFromToMe.size() != 0) {
            if (friendsFromToMe != null && friendsFromToMe.size() > 0) {
                friendToMeContainer.setVisibility(View.VISIBLE);
                friendsToMeListView.setAdapter(new FriendListAdapter(
                        getActivity(), friendsFromToMe, true));
            }
        } else {
            friendToMeContainer.setVisibility(View.GONE);
        }
    }

    protected void showProfile(Friend friend) {
        String userId = friend.getUid();
        String userName = friend.getName();
        String userHandle = friend.getHandle();
        // Every profile opened from a friend list is sent with status 3, whatever the friend's
        // actual relation.
        int currentFriendshipStatus = 3;
        Intent userDetailIntent = new Intent(getActivity(),
                                             UserProfileActivity.class);
        Bundle bundle = new Bundle( );
        bundle.putString(USER_ID, userId);
        bundle.putString(USER_NAME, userName);
        bundle.putString(USER_HANDLE, userHandle);
        bundle.putInt(FRIEND_STATUS, currentFriendshipStatus);
        userDetailIntent.putExtras(bundle);
        startActivity(userDetailIntent);
    }

    protected void showErrorDialog(int title, int content, int btn) {
		DialogUtils.alert(getActivity(), title, content, btn);
	}

    public void showImagePickUpDialog() {
        String messageContent = getString(R.string.set_profile_pic);
        String title = "";
        String takePhoto = getString(R.string.take_photo);
        String chooseFromLib = getString(R.string.choose_from_library);

        String[] buttonTitles;
        // Button order fixes the indexes the dialog reports to onClick(view, buttonIndex, tag): 0
        // is take photo, 1 is choose from library.
        buttonTitles = new String[2];
        buttonTitles[0] = takePhoto;
        buttonTitles[1] = chooseFromLib;
        // Passes this fragment as the click callback, so the subclass's onClick implementation
        // decides what each button does.
        DialogUtils.alert(getActivity(), messageContent, title, buttonTitles,
                          this);
    }

    public void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // Request 9162 is matched in onActivityResult. If no app can handle GET_CONTENT, a
            // short toast is shown instead.
            startActivityForResult(intent, 9162);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.crop__pick_error,
                           Toast.LENGTH_SHORT).show();
        }
    }

    protected void deliverDataToChildFragment(int resultCode, Intent result) {
        // The URI is updated only for RESULT_OK with a non-null intent. The event is posted in
        // every case, including cancellation.
        if (resultCode == Activity.RESULT_OK) {
            if (result != null) {
                croppedUri = Crop.getOutput(result).toString();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("CropUri", croppedUri);
        bundle.putSerializable("ScrollViewPosition", new int[2]);
        // Subscribers on the main bus receive the current croppedUri, which may be stale or null
        // as described above.
        PrometheusBus.main.post(new
                                ProfileAvatarCropChangeEvent(croppedUri));
    }

    public String getCropUriString() {
        return croppedUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Request 1 crops the temp file the camera wrote. Request 9162 crops the picked content
        // URI, skipping a null result intent. Request 6709 is the finished crop. Any other code is
        // left to super.
        switch (requestCode) {
        case REQUEST_PHOTOHRAPH:
            // The camera wrote into the URI given as EXTRA_OUTPUT, so the result intent is not
            // read. The same getTempImageUri path must be rebuilt here.
            Uri tempUri = getTempImageUri();
            beginCrop(resultCode, tempUri);
            break;
        case 9162:
            if (result != null) {
                Uri uri = result.getData();
                beginCrop(resultCode, uri);
            }
            break;
        case 6709:
            deliverDataToChildFragment(resultCode, result);
            break;
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    protected void beginCrop(int resultCode, Uri tmpSrc) {
        // Non-OK results, such as a cancelled camera or picker, start no crop and post no event.
        if (resultCode == Activity.RESULT_OK) {
            // The crop always writes to the same "cropped" file in the app cache dir, so each crop
            // overwrites the previous one.
            Uri output = Uri.fromFile(new File(getActivity().getCacheDir(),
                                               "cropped"));
            Intent cropIntent = new Intent();
            cropIntent.setData(tmpSrc);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            cropIntent.setClass(getActivity(), CropImageActivity.class);
            cropIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 6709 must match the case in onActivityResult that delivers the crop
            // result.
            startActivityForResult(cropIntent, 6709);

        }
    }

    protected Uri getTempImageUri() {
        // The fixed name temp.jpg lets the camera output and the later crop input refer to one
        // file; each capture overwrites it.
        File external = ExternalFileUtils.getFilePathFromExternalStorage();
        File file = new File(external, "temp.jpg");
        return Uri.fromFile(file);
    }
}
