/*
 * Runs a fingertip pulse measurement: a TextureView surface feeds camera preview through MyCamera
 * into a HeartrateProcessor, and the processor's callbacks are passed on to the fragment currently
 * shown. The camera starts only when the surface is ready and the detector is stopped. Frame
 * processing is held back while a dialog is up, so the intro dialogs must be dismissed before
 * measuring begins. The dialogShowing and surfaceReady flags are shared by lifecycle callbacks,
 * surface callbacks and dialog listeners to coordinate this. Fragment swaps are posted to a
 * main-thread Handler, and a finished result is handed to HeartRateResultActivity through
 * openResult.
 */
package com.obladex.prometheus.ui.home.tagging.fingertiphr;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.heartrate.HeartrateProcessor;
import com.obladex.prometheus.heartrate.MyCamera;
import com.obladex.prometheus.model.HeartRateSession;
import com.obladex.prometheus.ui.BaseFragmentActivity;

import unnamed.DialogHelper;
import unnamed.InfoDialog;
import unnamed.Preferences;

public class HeartRateDetectionActivity extends BaseFragmentActivity implements TextureView.SurfaceTextureListener {

    public TextureView cameraView;
    public MyCamera detector;
    public HeartrateProcessor processor;
    public Handler handler;

    /**
     * Set by showDialog and cleared only by the info dialog's dismiss listener; while true,
     * processor callbacks are dropped and startCamera does not begin frame processing.
     */
    public boolean dialogShowing;
    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; startCamera and
     * onResume start nothing while it is false.
     */
    public boolean surfaceReady;

    /**
     * Assigned only inside the runnable that switchFragment posts, right after the replace
     * transaction is committed.
     */
    public Fragment currentFragment;

    /**
     * Each result reaches the current fragment only if it implements HeartrateProcessCallback
     * and no dialog is up. Results that arrive while a dialog is showing are dropped, not queued.
     */
    public HeartrateProcessor.HeartrateProcessCallback listener = new HeartrateProcessor.HeartrateProcessCallback() {
        @Override
        public void onPerData(float bpm, float progress) {
            if (!dialogShowing && currentFragment != null && currentFragment instanceof HeartrateProcessor.HeartrateProcessCallback) {
                ((HeartrateProcessor.HeartrateProcessCallback)currentFragment).onPerData(bpm, progress);
            }
        }

        @Override
        public void onFinished(float bpm) {
            if (!dialogShowing && currentFragment != null && currentFragment instanceof HeartrateProcessor.HeartrateProcessCallback) {
                ((HeartrateProcessor.HeartrateProcessCallback)currentFragment).onFinished(bpm);
            }
        }

        @Override
        public void onInterrupted() {
            if (!dialogShowing && currentFragment != null && currentFragment instanceof HeartrateProcessor.HeartrateProcessCallback) {
                ((HeartrateProcessor.HeartrateProcessCallback)currentFragment).onInterrupted();
            }
        }
    };

    /**
     * Also builds the camera pipeline: detector hands preview frames to processor, which reports
     * back through listener. It must run before anything touches detector or handler, which is why
     * onCreate calls it before switchFragment.
     */
    public final void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.estimated_pulse);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);

        findViewById(R.id.btn_info).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog();
                    }
                }
        );

        cameraView = (TextureView)findViewById(R.id.camera_view);
        cameraView.setSurfaceTextureListener(this);

        detector = new MyCamera();
        processor = new HeartrateProcessor(listener);
        detector.setPreviewFrameProcessor(processor);
        // Bound to the main looper, so switchFragment's transactions run on the UI thread
        // whichever thread calls it.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The alert's only button backs out of the activity; it is used both when the device has no
     * camera and when the preview fails to start.
     */
    public final void showError(String msg) {
        DialogHelper.showAlert(getString(R.string.alert_oops), msg,
                new String[]{getString(android.R.string.ok)}, false, new DialogHelper.DialogCallback() {
                    @Override
                    public void onButtonClick() {
                        onBackPressed();
                    }
                });
    }

    /**
     * Sets dialogShowing before showing the dialog, so results and frame processing are held back
     * until a dismiss listener clears the flag; this method itself never clears it.
     */
    public final void showDialog(String title, String message, String ok, DialogInterface.OnDismissListener dismissListener) {
        dialogShowing = true;
        InfoDialog dialog = new InfoDialog(this, dismissListener);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButtonText(ok);
        dialog.show();
    }

    /**
     * Returns false only when startPreview fails, after showing the error alert; if the detector
     * is already started or the surface is not ready it does nothing and returns true. While a
     * dialog is showing, the preview starts but frame processing waits for the info dialog's
     * dismiss listener.
     */
    public final boolean startCamera(SurfaceTexture surface) {
        if (!detector.isStarted() && surfaceReady) {
            if (!detector.startPreview(surface)) {
                showError(getString(R.string.start_camera_failed));
                return false;
            } else {
                if (!dialogShowing && !detector.isPreviewFrameProcessingStarted()) {
                    detector.startProcessPreviewFrame();
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Stops frame processing before the preview, and only when the detector reports it is started.
     */
    public final void pauseDetection() {
        if (detector.isStarted()) {
            detector.stopProcessPreviewFrame();
            detector.stopPreview();
        }
    }

    public void showInfoDialog() {
        showDialog(getString(R.string.estimated_pulse), getString(R.string.pulse_info_content),
                getString(R.string.ok_thanks),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The flag is cleared before processing restarts; the
                        // isPreviewFrameProcessingStarted check avoids starting processing a
                        // second time.
                        switchFragment(HeartRateTutorialFragment.newInstance());
                        dialogShowing = false;
                        if (!detector.isPreviewFrameProcessingStarted()) {
                            detector.startProcessPreviewFrame();
                        }
                    }
                }
        );
    }

    // public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void openResult(String date, HeartRateSession session) {
        // Hands the date and session to the result screen, then finishes this activity so going
        // back from the result does not return to the measurement.
        Intent intent = HeartRateResultActivity.createIntent(this, date, session);
        MLog.d("HeartRateDetectionActivity", "create new session");
        intent.setClass(this, HeartRateResultActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The posted runnable runs after the current callback returns, and the class check happens at
     * that time. A request for the fragment class already shown is ignored, even with a fresh
     * instance. commitAllowingStateLoss lets the swap go through even if it lands after the state
     * has been saved.
     */
    public void switchFragment(final Fragment fragment) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.getClass().isInstance(currentFragment)) {
                    // has been showing, do nothing
                    return;
                }

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commitAllowingStateLoss();
                currentFragment = fragment;
            }
        });
    }

    // override base-class methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a camera the activity stops here with no layout, detector or handler set up,
        // which is why onPause checks detector for null.
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            showError(getString(R.string.no_camera_found));
            return;
        }

        setContentView(R.layout.activity_heart_rate_detection);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupViews();
        switchFragment(HeartRateTutorialFragment.newInstance());

        // Check if this is first time opened
        boolean isHeartRateFirstOpen = Preferences.getInstance().getBoolean("tutorial_viewed", "is_heart_rate_first_open", true);
        // The flag is cleared before the warning is shown, so the warning appears only on the
        // first open even if it is never dismissed. Its dismiss listener chains into the info
        // dialog, which sets dialogShowing again, so processing stays held until that second
        // dialog closes.
        if (isHeartRateFirstOpen) {
            Preferences.getInstance().putBoolean("tutorial_viewed", "is_heart_rate_first_open", false);

            showDialog(getString(R.string.pulse_info_first_warming_title), getString(R.string.pulse_info_first_warming_content),
                    getString(R.string.i_understand),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showInfoDialog();
                        }
                    });
        } else {
            showInfoDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (detector != null) {
            pauseDetection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentFragment instanceof HeartRateTutorialFragment) {
            switchFragment(HeartRateTutorialFragment.newInstance());
        }
        // On first launch the surface is not ready yet and the camera starts from
        // onSurfaceTextureAvailable instead; later resumes restart the preview that onPause
        // stopped.
        if (surfaceReady) {
            startCamera(cameraView.getSurfaceTexture());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Matches the texture's buffer to the view size; surfaceReady must be set before
        // startCamera, which checks it.
        surface.setDefaultBufferSize(width, height);
        this.surfaceReady = true;
        startCamera(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Records that no surface exists, so startCamera will not start a preview, and stops the camera.
        this.surfaceReady = false;
        pauseDetection();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Plain launch with no extras; HeartRateResultActivity uses it to restart a measurement.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HeartRateDetectionActivity.class);
    }

    public static Intent createInfoIntent(Context context, boolean openInfo) {
        Intent intent = new Intent(context, HeartRateDetectionActivity.class);
        intent.putExtra("extra_open_info", openInfo);
        return intent;
    }
}
