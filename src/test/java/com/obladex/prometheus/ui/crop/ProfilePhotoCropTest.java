package com.obladex.prometheus.ui.crop;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.BorderedAvatarView;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture chosen on the profile tab is cropped by CropActivity and kept as the user's avatar,
 * on the stand-in server and in the local profile, and the profile tab shows it (over https).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoCropTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    private static HomeStoryActivity openProfile() {
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        home.navigateToTab(3);
        // The profile tab first asks for a user name, then shows the profile.
        SignedInUser.await(() -> home.findViewById(R.id.edit_profile_username_et) != null);
        ((EditText) home.findViewById(R.id.edit_profile_username_et)).setText("annexample");
        home.findViewById(R.id.profile_create_bt).performClick();
        SignedInUser.await(() -> home.findViewById(R.id.action_avatar) != null);
        return home;
    }

    @Test
    public void photoTakenForTheAvatarOpensTheCropScreen() throws Exception {
        HomeStoryActivity home = openProfile();
        // home's start asks for the call and text permissions: declined
        HomeTimelineTest.answerPermissions(home, false);
        home.findViewById(R.id.action_avatar).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons_layout)).getChildAt(0).performClick();
        HomeTimelineTest.takePhoto(home);
        Intent cropIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // the crop screen shows the photo: it stays open, as it does not without a picture
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        assertFalse(crop.isFinishing());
    }

    @Test
    public void pickedPictureIsCroppedAndKeptAsTheAvatar() throws Exception {
        HomeStoryActivity home = openProfile();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.action_avatar).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buttons_layout)).getChildAt(1).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Bitmap picture = Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.RED);
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent cropIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        int size = app.getResources().getInteger(R.integer.avatar_image_size);
        assertEquals(size, cropIntent.getIntExtra("outputX", 0));
        assertEquals(size, cropIntent.getIntExtra("outputY", 0));

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().visible().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        assertTrue(SignedInUser.await(() -> ProfileService.getInstance().getCurrentProfile().getAvatar() != null));
        // The profile shows the avatar, loaded over https: the picture cut to the avatar's size, not the 8-pixel placeholder.
        BorderedAvatarView shown = home.findViewById(R.id.action_avatar);
        int avatarSize = app.getResources().getDimensionPixelSize(R.dimen.profile_user_avatar_size);
        assertTrue(LinkedTracker.await(() -> shown.mBitmap != null && shown.mBitmap.getWidth() == avatarSize));
    }
}
