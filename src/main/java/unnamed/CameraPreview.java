/*
 * Runs a torch-lit camera preview and hands raw NV21 frames to a HeartRateDetector. startPreview
 * opens the camera, picks the smallest supported preview size, sets focus, torch and a 90 degree
 * display orientation, and registers this object as the preview callback. Frames reach the
 * detector only between startFrameCallback and stopFrameCallback. Call startPreview before
 * startFrameCallback, because the detector is started with the width and height that startPreview
 * sets; stop releases the camera.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.obladex.prometheus.common.utils.CollectionUtils;

import java.io.IOException;
import java.util.List;

public class CameraPreview implements Camera.PreviewCallback {

    public Camera camera;

    public boolean previewing;

    public boolean callbackEnabled;

    public int previewWidth;

    public int previewHeight;

    public HeartRateDetector listener;

    public Camera.Parameters parameters;

    public static final String TAG = CameraPreview.class.getSimpleName();

    /**
     * Returns null instead of throwing when opening fails; Camera.open itself also returns null
     * when there is no back-facing camera, so callers test for null.
     */
    public static Camera openCamera() {
        Camera mCamera;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {//返回null
            mCamera = null;
            RemoteLogger.logInfo(TAG, "can not get a camera instance!");
        }
        return mCamera;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isCallbackEnabled() {
        return callbackEnabled;
    }

    /**
     * Does nothing without a listener, so setListener must come first.
     */
    public void startFrameCallback() {
        if (listener != null) {
            listener.start(previewWidth, previewHeight);
            callbackEnabled = true;
        }
    }

    public void stopFrameCallback() {
        if (listener != null) {
            listener.stop();
            callbackEnabled = false;
        }
    }

    public boolean startPreview(SurfaceTexture surfaceTexture) {
        RemoteLogger.logInfo(TAG, "Starting Camera");

        camera = openCamera();
        if (camera == null) {
            return false;
        }
        parameters = camera.getParameters();

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size previewSize = chooseSmallestSize(previewSizes);
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;

        parameters.setPreviewSize(previewWidth, previewHeight);
        RemoteLogger.logInfo(TAG, previewWidth + " x " + previewHeight);

        parameters.setPreviewFormat(ImageFormat.NV21);

        // set auto focus parameters
        List<String> focus = parameters.getSupportedFocusModes();
        if (focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focus.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        List<String> flashModes = parameters.getSupportedFlashModes();
        // A camera with no torch mode is refused: it is released and false is returned, so it is
        // not left open.
        if(flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            camera.release();
            camera = null;
            return false;
        }
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);

        camera.setDisplayOrientation(90);

        int fps = parameters.getPreviewFrameRate();
        try{
            camera.setPreviewCallback(this);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            previewing = true;
        }catch (IOException ioe){
            ioe.printStackTrace();
            // The callback is cleared before release so this object is no longer registered with a
            // camera that is being released.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            return false;
        }


        return true;
    }

    /**
     * Acts only after a successful startPreview. callbackEnabled is left as it was, so
     * stopFrameCallback is still needed to stop the detector.
     */
    public  void  stop(){
        if(previewing){
            RemoteLogger.logInfo(TAG, "Stopping Camera");
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (null != listener && callbackEnabled == true) {
            listener.feedFrame(data);
        }
    }

    /**
     * Picks the size with the smallest pixel area, e.g. from 640x480 (307200) and 320x240 (76800)
     * it returns 320x240. Returns null for a null or empty list.
     */
    public Camera.Size chooseSmallestSize(List<Camera.Size> sizes)  {
        if (CollectionUtils.isEmpty(sizes)) {
            return null;
        }
        long minDimension = Long.MAX_VALUE;
        Camera.Size result = null;

        for (Camera.Size size : sizes) {
            long curSize = size.height * size.width;
            // Strict less-than keeps the first of several sizes with equal area.
            if (curSize < minDimension) {
                minDimension = curSize;
                result = size;
            }
        }

        return result;
    }

    public void setListener(HeartRateDetector listener) {
        this.listener = listener;
    }

}
