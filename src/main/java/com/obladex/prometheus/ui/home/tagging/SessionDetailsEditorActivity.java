/*
 * Screen for entering or editing one session's details, driven by a SessionDetailsEditor built
 * from the launching intent before the layout is inflated. The editor supplies colors, icons,
 * text, the editable field views and the intensity value. It also reports each change through a
 * listener that refreshes the overlap jump button and whether the save button is enabled. Saving
 * and deleting go through the editor behind a progress dialog and finish the screen with RESULT_OK
 * on success. For food-day sessions a photo can be taken or picked, then cropped, and the cropped
 * URI is handed back to the editor and shown as the background.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.utils.ExternalFileUtils;
import com.obladex.prometheus.common.utils.PermissionEnum;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.crop.CropHelper;
import com.obladex.prometheus.view.widget.HorizontalValueSeeker;

import java.io.IOException;

import unnamed.AnalyticsTracker;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.PermissionUtil;

/**
 * Acts as the click listener only for rightButton and selectFoodDayButton; the left button gets
 * its own listener in updateJumpButton.
 */
public class SessionDetailsEditorActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Request codes are all distinct so onActivityResult can route each returning result by code
     * alone.
     */
    private static final int RQ_OVERLAP_JUMP = 1;
    private static final int REQUEST_CODE_CAMERA = 0x02;
    private static final int REQUEST_CODE_PICK_PICTURE = 0x04;
    private static final int REQUEST_CODE_CROP_FOOD_SOURCE = 0x03;

    /**
     * Maps seeker positions to stored intensity values: position 0 is level 2, 1 is 3, 2 is 4.
     */
    private static final int[] intensityLevels = new int[]{2, 3, 4};

    /**
     * Created in loadSession before the layout is set; every binding and update method reads from
     * it, so it must exist before initViews runs.
     */
    private SessionDetailsEditor sessionPresenter;

    private ViewGroup headerContainer;
    private ImageView largeIcon;
    private View largeIconBottomSpacer;
    private HorizontalValueSeeker intensitySeeker;
    private LinearLayout editableFieldsContainer;

    MaterialButton leftButton;
    MaterialButton rightButton;
    private FloatingActionButton selectFoodDayButton;
    private ImageView foodBackground;

    /**
     * Each flag is set once its request starts and cleared only in the matching onFailed, so
     * repeat taps are ignored while a request is in flight; on success the screen finishes and the
     * flag is never reset.
     */
    private boolean deleting;
    private boolean saving;

    /**
     * Holds either a local content URI string or a remote URL, depending on the food session type
     * chosen in bindSessionData.
     */
    private String photoUri;
    /**
     * Remembers which picker the user chose so onRequestPermissionsResult can open it once
     * permissions are granted.
     */
    private PermissionEnum pendingImageSource;

    /**
     * Success returns RESULT_OK with no extra, which the caller reads as a save rather than a
     * deletion.
     */
    private ResultListener saveCallback = new ResultListener() {
        @Override
        public void onSuccess() {
            DialogHelper.dismissProgress();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailed() {
            DialogHelper.dismissProgress();
            DialogHelper.showErrorDialog();
            saving = false;
        }
    };

    /**
     * The DELETED extra is what onActivityResult checks when this same screen was opened for an
     * overlapped session, so the two outcomes can be told apart.
     */
    private ResultListener deleteCallback = new ResultListener() {
        @Override
        public void onSuccess() {
            DialogHelper.dismissProgress();
            // use RESULT_OK and extra to tell previous activity just delete and not overlap
            Intent data = new Intent();
            data.putExtra("prometheus.intent.extra.DELETED", true);
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onFailed() {
            DialogHelper.dismissProgress();
            DialogHelper.showErrorDialog();
            deleting = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadSession must come before setContentView and initViews, because initViews binds views
        // from the editor it creates.
        super.onCreate(savedInstanceState);

        // read intent args
        loadSession(getIntent());

        setContentView(R.layout.activity_session_details_editor);
        initViews();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A missing EDIT_TYPE extra defaults to 0, which means creating a new session; any other
        // value means editing.
        boolean createSession = getIntent().getIntExtra("prometheus.intent.extra.EDIT_TYPE", 0) == 0;
        // Activity type 3 gets its own fixed title; every other editor fills a create-or-edit
        // format string with its own title text.
        if (sessionPresenter instanceof BaseActivityDetailsEditor
                && ((BaseActivityDetailsEditor)sessionPresenter).getActivityType() == 3) {
            getSupportActionBar().setTitle(getString(R.string.swim_activity_detail_edit_title));
        } else {
            getSupportActionBar().setTitle(getString(createSession ?
                    R.string.activity_title_enter_details_format : R.string.activity_title_edit_details_format,
                    getString(sessionPresenter.getTitleResId())));
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Runs the overlap check once the window exists; the left button may still have zero width
        // here, which updateJumpButton handles.
        super.onAttachedToWindow();
        updateJumpButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete menu is inflated only for deletable sessions; returning true still lets the
        // options menu show, even if empty.
        if (sessionPresenter.isDeletable()) {
            getMenuInflater().inflate(R.menu.edit_session, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // confirm delete session
                DialogHelper.showOptionsDialog(getString(R.string.delete),
                        getString(sessionPresenter.getDeleteWarningMessageResId()),
                        new String[]{getString(R.string.alert_no),
                                getString(R.string.alert_yes)},
                        true,
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onSecondButtonClicked() {
                                if (!deleting) {
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        DialogHelper.showProgress(R.string.deleting, false);
                                        sessionPresenter.delete(deleteCallback);
                                        deleting = true;
                                    } else {
                                        DialogHelper.showErrorDialog();
                                    }
                                }
                            }
                        });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rightButton) {
            // Ignored while a save is in flight; the button is also disabled whenever the editor
            // reports it is not ready to commit.
            if (!saving) {
                if (NetworkUtils.isNetworkAvailable()) {
                    DialogHelper.showProgress(R.string.saving, false);
                    sessionPresenter.commitEdit(saveCallback);
                    saving = true;
                } else {
                    DialogHelper.showErrorDialog();
                }
            }
        } else if (v == selectFoodDayButton) {
            showPhotoPicker();
        }
    }

    @SuppressLint("RestrictedApi")
    private void bindSessionData() {

        // Notifies the editor before any view is filled from it.
        sessionPresenter.onBeginBindEditor();

        headerContainer.setBackgroundColor(sessionPresenter.getPrimaryColor());
        largeIcon.setImageResource(sessionPresenter.getLargeIconResId());

        // set up intensity picker
        if (sessionPresenter.isHasIntensityField()) {
            intensitySeeker.setVisibility(View.VISIBLE);
            // With three levels the seeker ranges over positions 0 to 2.
            intensitySeeker.setMaxValue(intensityLevels.length - 1);
            // For example an initial intensity of 4 sets position 2; a value not in the table
            // falls back to position 0, level 2.
            intensitySeeker.setValue(indexOfIntensity(sessionPresenter.getInitIntensity()));

            intensitySeeker.setOnValueChangedListener(new HorizontalValueSeeker.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    // Position 1, for instance, stores intensity 3.
                    sessionPresenter.setIntensity(intensityLevels[value]);
                }
            });
        } else {
            intensitySeeker.setVisibility(View.GONE);

            // change bottom spacer height
            ViewGroup.LayoutParams params = largeIconBottomSpacer.getLayoutParams();
            // Shrinks the spacer to 1 px so no gap remains where the hidden seeker would sit.
            params.height = 1;
            largeIconBottomSpacer.setLayoutParams(params);
        }

        rightButton.setButtonColor(sessionPresenter.getPrimaryColor());
        rightButton.setText(sessionPresenter.getConfirmButtonTextResId());

        sessionPresenter.buildEditableFieldViews(editableFieldsContainer);

        // For food-day sessions the photo replaces the large icon; type 0 treats the stored value
        // as a local URI, any other type as a remote image.
        if (sessionPresenter.isFoodDaySession()) {
            selectFoodDayButton.setVisibility(View.VISIBLE);
            foodBackground.setVisibility(View.VISIBLE);
            largeIcon.setVisibility(View.GONE);
            photoUri = sessionPresenter.getFoodBitmapUrl();
            if (sessionPresenter.getFoodSessionType() == 0) {
                showLocalPhoto();
            } else {
                showRemotePhoto();
            }
        }
    }

    /**
     * Linear search returning the first matching position, or 0 when the value is not found.
     */
    private int indexOfIntensity(int value) {
        int index = 0;
        int length = intensityLevels.length;
        for (int i = 0; i < length; i++) {
            if (intensityLevels[i] == value) {
                index = i;
                break;
            }
        }

        return index;
    }

    private void loadSession(Intent intent) {
        sessionPresenter = SessionDetailsEditorCreator.createSessionDetailsEditor(this, intent);
        sessionPresenter.initialize();
        // Every edit re-runs the overlap check and re-evaluates whether saving is allowed.
        sessionPresenter.setOnDetailsChangedListener(new SessionDetailsEditor.OnDetailsChangedListener() {
            @Override
            public void onDetailsChanged() {
                updateJumpButton();
                updateSaveButton();
            }
        });
    }

    private void updateJumpButton() {
        // Acts only on a change of visibility, so repeated change events while an overlap persists
        // neither re-add listeners nor re-show the popup.
        if (sessionPresenter.getOverlapChecker().checkOverlap()) {
            if (leftButton.getVisibility() != View.VISIBLE) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(sessionPresenter.getJumpButtonTextResId());
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = sessionPresenter.getEditOverlappedSessionIntent(getContext());
                        startActivityForResult(intent, RQ_OVERLAP_JUMP);
                    }
                });
                // Zero width means the button has just become visible and is not laid out; the
                // popup position needs its width and location, so it waits for the first layout
                // with a real width and then removes the listener so it fires once.
                if (leftButton.getWidth() == 0) {
                    // show message after button is laid;
                    leftButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (view.getWidth() != 0) {
                                view.removeOnLayoutChangeListener(this);

                                showJumpMessage();
                            }
                        }
                    });
                } else {
                    showJumpMessage();
                }
            }
        } else {
            // On the way back to hidden the text and click listener are cleared too.
            if (leftButton.getVisibility() == View.VISIBLE) {
                leftButton.setVisibility(View.GONE);
                leftButton.setText(null);
                leftButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Builds a small centred text view and shows it in a popup anchored to the bottom of the
     * window, placed just above the left button.
     */
    private void showJumpMessage() {
        TextView messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_xsmall));
        messageView.setText(sessionPresenter.getJumpMessageResId());

        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_overlap_jump_message_background));
        popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.tagging_jump_to_edit_message_width));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(messageView);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        int[] location = new int[2];
        leftButton.getLocationInWindow(location);
        // center the popup over the left button, just above its top edge
        int offsetX = location[0] + leftButton.getWidth() / 2 - getWindow().getDecorView().getWidth() / 2;
        // Example: window height 1920 and button top at 1700 give 220, so the popup's bottom edge
        // sits at the button's top.
        int offsetY = getWindow().getDecorView().getHeight() - location[1];
        popupWindow.showAtLocation(leftButton, Gravity.BOTTOM, offsetX, offsetY);
    }

    private void updateSaveButton() {
        rightButton.setEnabled(sessionPresenter.isReadyToCommit());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RQ_OVERLAP_JUMP:
                // An OK result without the DELETED extra means the overlapped session was saved,
                // so this screen finishes with OK too; a deletion removes the overlap, so the
                // editor is told to recheck instead. This case returns before super is called.
                if (resultCode == RESULT_OK) {
                    // check if it is delete
                    boolean deleted = data != null && data.getBooleanExtra("prometheus.intent.extra.DELETED", false);
                    if (!deleted) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        sessionPresenter.onOverlappedSessionChanged();
                    }
                }
                return;
            case REQUEST_CODE_CAMERA:
                // The camera wrote its picture to the temp URI passed as EXTRA_OUTPUT, so that URI
                // is cropped rather than anything in data; cropImage ignores non-OK results.
                cropImage(resultCode, ExternalFileUtils.getTempImageUri(getContext()));
                break;
            case REQUEST_CODE_PICK_PICTURE:
                // The gallery returns the chosen image's URI in data.
                if (data != null) {
                    cropImage(resultCode, data.getData());
                }
                break;
            case REQUEST_CODE_CROP_FOOD_SOURCE:
                // The cropped image is stored in both photoUri and the editor, and is always shown
                // as a local photo.
                if (resultCode == RESULT_OK && data != null) {
                    photoUri = data.getData().toString();
                    sessionPresenter.setFoodBitmapUrl(photoUri);
                    showLocalPhoto();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Only session types 1 and 2 log a cancel event; a missing extra reads as -1 and logs
        // nothing.
        int sessionId = getIntent().getIntExtra("prometheus.intent.extra.SESSION_TYPE", -1);
        if (sessionId == 1) {
            AnalyticsTracker.getInstance().trackAction("sleep_edit_cancled");
        } else if (sessionId == 2) {
            AnalyticsTracker.getInstance().trackAction("weight_edit_cancled");
        }
    }

    private void initViews() {
        // Views are looked up before bindSessionData fills them, and updateSaveButton runs last to
        // set the initial enabled state.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        headerContainer = (ViewGroup) findViewById(R.id.header_container);
        largeIcon = (ImageView) findViewById(R.id.large_icon);
        largeIconBottomSpacer = findViewById(R.id.large_icon_bottom_spacer);
        intensitySeeker = (HorizontalValueSeeker) findViewById(R.id.intensity_seeker);

        editableFieldsContainer = (LinearLayout) findViewById(R.id.editable_fields_container);

        leftButton = (MaterialButton) findViewById(R.id.btn_left);
        leftButton.setTextColor(getResources().getColor(R.color.black));
        leftButton.setButtonColor(getResources().getColor(R.color.white));
        leftButton.setVisibility(View.GONE);

        rightButton = (MaterialButton) findViewById(R.id.btn_right);
        rightButton.setTextColor(getResources().getColor(R.color.white));
        rightButton.setOnClickListener(this);

        selectFoodDayButton = (FloatingActionButton)findViewById(R.id.select_food_day_img);
        selectFoodDayButton.setOnClickListener(this);
        foodBackground = (ImageView)findViewById(R.id.food_background);

        bindSessionData();
        updateSaveButton();
    }

    private void showPhotoPicker() {
        // First option opens the camera, second the library; when the permission helper returns
        // false the picker opens at once, otherwise the choice waits in pendingImageSource.
        DialogHelper.showOptionsDialog(
                getString(R.string.set_food_pic), "",
                new String[]{
                        getString(R.string.take_photo),
                        getString(R.string.choose_from_library)},
                true,
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onFirstButtonClicked() {
                        if (!PermissionUtil.requestAllPermissions(getContext())) {
                            launchCamera();
                        }
                        pendingImageSource = PermissionEnum.FOOD_CAMERA;
                    }

                    @Override
                    public void onSecondButtonClicked() {
                        if (!PermissionUtil.requestStoragePermissions(getContext())) {
                            launchGallery();
                        }
                        pendingImageSource = PermissionEnum.FOOD_LIBRARY;
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // check permission result
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (pendingImageSource == null)
            return;
        switch (pendingImageSource) {
            case FOOD_CAMERA:
                launchCamera();
                break;
            case FOOD_LIBRARY:
                launchGallery();
                break;
        }
        // Cleared after launching so a later permission result does not reopen the picker.
        pendingImageSource = null;
    }

    private void showLocalPhoto() {
        // Nothing is drawn without a URI; a decoding IOException is printed and the background
        // stays unchanged.
        if (photoUri == null)
            return;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(photoUri));
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            foodBackground.setBackground(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showRemotePhoto() {
        if (photoUri == null)
            return;
        // Loads the remote image into the background view with a profile drawable as placeholder.
        ImageLoader.getInstance().displayImage(photoUri, foodBackground, R.drawable.ic_menu_profile_accent_inverse);
    }

    public void launchCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The full-size photo goes to the shared temp URI, which onActivityResult reads back for
        // the camera code.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ExternalFileUtils.getTempImageUri(getContext()));
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            // No app able to handle the intent only shows a toast.
            Toast.makeText(this, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void launchGallery() {

        Intent intent = new Intent();
        // Accepts any image type from any app handling GET_CONTENT.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void cropImage(int resultCode, Uri sourceUri) {
        // Crops only on an OK result, to the food image width and height from integer resources,
        // returning under REQUEST_CODE_CROP_FOOD_SOURCE.
        if (resultCode == RESULT_OK) {
            CropHelper.startCropForActivity(
                    this,
                    sourceUri,
                    getResources().getInteger(R.integer.food_image_width),
                    getResources().getInteger(R.integer.food_image_height),
                    REQUEST_CODE_CROP_FOOD_SOURCE);
        }
    }
}
