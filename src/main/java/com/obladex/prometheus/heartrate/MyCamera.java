/*
 * Opens the device camera with the torch on and routes its preview frames to a HeartrateProcessor.
 * startPreview must succeed before startProcessPreviewFrame, since it chooses the preview size
 * that the processor is started with. onPreviewFrame forwards frames only while processing is
 * started. stopProcessPreviewFrame and stopPreview undo the two steps separately, and stopPreview
 * also releases the camera.
 */
package com.obladex.prometheus.heartrate;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class MyCamera implements Camera.PreviewCallback {
    private static final String TAG = MyCamera.class.getSimpleName();
    /**
     * Non-null only between a successful startPreview and stopPreview; each failure path in
     * startPreview releases it and sets it back to null.
     */
    private Camera mCamera;
    private Camera.Parameters mCameraParams;


    private HeartrateProcessor mHeartrateProcessor;
    private boolean mIsPreviewFrameProcessingStarted;
    /**
     * Preview size chosen in startPreview; zero until then, and passed to the processor as the
     * frame size.
     */
    private int mCurrentWidth;
    private int mCurrentHeight;
    private boolean mIsRunning;


    public boolean startPreview(SurfaceTexture surface) {
        MLog.d(TAG, "Starting Camera");
        mCamera = getCameraInstance();
        // Camera.open failed or threw, so no camera is held and nothing needs releasing.
        if (mCamera == null) return false;
        // Configure the camera parameters
        mCameraParams = mCamera.getParameters();
        // The smallest supported size is chosen, for example 176x144 over 640x480, which keeps the
        // data per frame small.
        Camera.Size properPreviewSize = getProperPreviewSize(mCameraParams.getSupportedPreviewSizes());
        mCurrentWidth = properPreviewSize.width;
        mCurrentHeight = properPreviewSize.height;

        mCameraParams.setPreviewSize(mCurrentWidth, mCurrentHeight);
        MLog.d(TAG, mCurrentWidth + " x " + mCurrentHeight);
        // NV21 is requested explicitly, so the processor receives frames in that layout.
        mCameraParams.setPreviewFormat(ImageFormat.NV21);

        List<String> focusModes = mCameraParams.getSupportedFocusModes();
        // Continuous-picture focus is preferred and auto focus is the fallback; with neither, the
        // default mode stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

        List<String> flashModes = mCameraParams.getSupportedFlashModes();
        // A torch is required: without FLASH_MODE_TORCH support the camera is released and
        // startPreview returns false.
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
            mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        else {
            // Release the camera so it is not left locked
            mCamera.release();
            mCamera = null;
            return false;
        }
        mCamera.setParameters(mCameraParams);
        // Rotates only the on-screen preview by 90 degrees; the buffers passed to onPreviewFrame
        // are not rotated.
        mCamera.setDisplayOrientation(90);

        // Start the camera
        mCameraParams.getPreviewFrameRate();
        try {
            // The callback is registered before the preview starts, so the first frames reach
            // onPreviewFrame.
            mCamera.setPreviewCallback(this);
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
            mIsRunning = true;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The callback is cleared before release, so no frame is delivered for a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            return false;
        }
    }

    /**
     * Picks the supported size with the smallest area.
     */
    public Camera.Size getProperPreviewSize(List<Camera.Size> sizes) {
        Camera.Size pickedSize = null;
        if (CollectionUtils.isEmpty(sizes)) {
            return null;
        } else {
            long min = Long.MAX_VALUE;
            for (Camera.Size s:sizes) {
                // Strict less-than below keeps the first of several sizes with equal area.
                long area = s.height * s.width;
                if (area < min) {
                    pickedSize = s;
                    min = area;
                }
            }
        }
        return pickedSize;
    }

    /** Opens the default camera */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            MLog.d(TAG, "can not get a camera instance!");
        }
        return c; // returns null if camera is unavailable
    }

    public boolean isStarted() {
        return mIsRunning;
    }

    public void stopPreview() {
        // Does nothing unless startPreview succeeded, so a second call does nothing.
        if (mIsRunning) {
            MLog.d(TAG, "Stopping Camera");
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mIsRunning = false;
        }
    }

    public void setPreviewFrameProcessor(HeartrateProcessor heartrateProcessor) {
        this.mHeartrateProcessor = heartrateProcessor;
    }

    public void startProcessPreviewFrame() {
        if (mHeartrateProcessor != null) {
            // Uses the size from startPreview; before that, width and height are still zero.
            mHeartrateProcessor.startProcess(mCurrentWidth, mCurrentHeight);
            mIsPreviewFrameProcessingStarted = true;
        }
    }

    public void stopProcessPreviewFrame() {
        if (mHeartrateProcessor != null) {
            mHeartrateProcessor.stopProcess();
            mIsPreviewFrameProcessingStarted = false;
        }
    }

    public boolean isPreviewFrameProcessingStarted() {
        return this.mIsPreviewFrameProcessingStarted;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving before startProcessPreviewFrame or after stopProcessPreviewFrame are
        // dropped here.
        if (mHeartrateProcessor != null && this.mIsPreviewFrameProcessingStarted) {
            mHeartrateProcessor.onPreviewFrameReceived(data);
        }
    }
}
