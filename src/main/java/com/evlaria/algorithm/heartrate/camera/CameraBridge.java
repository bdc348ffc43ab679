/*
 * connectCamera runs initializeCamera to open and configure the camera and start the preview, then
 * starts a CameraWorker thread. On the camera callback thread, onPreviewFrame converts each frame
 * into the double-buffer slot at mChainIdx while holding this object's lock, then notifies. The
 * worker waits on that lock, flips mChainIdx and hands the just-filled slot to the listener
 * outside the lock, so the next conversion goes into the other slot. The surface texture, torch
 * and portrait settings are read only inside initializeCamera, so they take effect at the next
 * connectCamera. disconnectCamera stops and joins the worker before releasing the camera.
 */
package com.evlaria.algorithm.heartrate.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.evlaria.algorithm.heartrate.util.PLog;

import java.util.List;

/**
 * Opens a camera, converts its NV21 preview frames to RGBA through RenderScript
 * and delivers them from a worker thread using a double buffer.
 */
public class CameraBridge implements Camera.PreviewCallback {

    /**
     * CAMERA_ID_ANY, BACK and FRONT are markers, not device indices: ANY tries the default camera
     * and then each index, while BACK and FRONT are resolved by facing; any other value is passed
     * to Camera.open as is.
     */
    public static final int CAMERA_ID_ANY = -1;
    public static final int CAMERA_ID_BACK = 99;
    public static final int CAMERA_ID_FRONT = 98;

    /**
     * Assigned and cleared only while holding this object's lock.
     */
    protected Camera mCamera;

    private CameraListener mListener;
    private SurfaceTexture mSurfaceTexture;

    /** double buffer for multi-thread access, need 2 rgba frame **/
    private RgbaFrame mDoubleBuffer[];
    /**
     * The slot the next preview frame is written into; the listener reads the other slot, 1 -
     * mChainIdx.
     */
    private int mChainIdx = 0;
    private int mCameraIndex;

    /**
     * The single callback buffer handed to the camera, sized from the preview format and size.
     */
    private byte mBuffer[];
    /**
     * Set by disconnectCamera to end the worker loop.
     */
    private boolean mStopThread;
    private Thread mThread;

    private boolean mIsTorchMode = false;
    private boolean mIsPortrait = false;

    private boolean mIsEnabled = false;
    /**
     * True between a conversion and the worker picking it up; read and written under this object's
     * lock.
     */
    private boolean mCameraFrameReady = false;
    /**
     * Required: connectCamera throws IllegalStateException when it is null.
     */
    private FrameSizeSolution mFrameSizeSolution;

    private RenderScript mRenderScript;
    private ScriptIntrinsicYuvToRGB mConvertScript;
    /**
     * Recreated on each initializeCamera: the input holds the raw NV21 bytes and the output is
     * width x height RGBA.
     */
    private Allocation mAllocationIn;
    private Allocation mAllocationOut;

    private static final boolean DEBUG = false;
    private static final String TAG = "CameraBridge";

    public interface FrameSizeSolution {
        /**
         * Must return one non-null size from the list, because its width and height are used
         * without a check.
         */
        public abstract Camera.Size getProperPreviewSize(List<Camera.Size> supportedSizes);
    }

    public interface CameraListener {
        /**
         * Runs on the worker thread; the frame's byte array becomes the write target again after
         * the worker's next swap, so data needed after the call must be copied.
         */
        public void onCameraFrame(RgbaFrame rgba);
    }

    public CameraBridge(Context context, FrameSizeSolution sizeSolution) {
        this(context, CAMERA_ID_BACK, sizeSolution);
    }

    public CameraBridge(Context context, int cameraId, FrameSizeSolution sizeSolution) {
        mCameraIndex = cameraId;
        mFrameSizeSolution = sizeSolution;
        // The RenderScript context and the YUV-to-RGB intrinsic are created once and reused across
        // connections.
        mRenderScript = RenderScript.create(context);
        mConvertScript = ScriptIntrinsicYuvToRGB.create(mRenderScript, Element.U8_4(mRenderScript));
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Used as the preview target on Honeycomb and later.
        mSurfaceTexture = surfaceTexture;
    }

    public void setCameraListenerListener(CameraListener listener) {
        mListener = listener;
    }

    public void setTorchMode(boolean on) {
        mIsTorchMode = on;
    }

    /**
     * When enabled, the camera display orientation is rotated by 90 degrees.
     */
    public void setPortrait(boolean enable) {
        mIsPortrait = enable;
    }

    protected boolean initializeCamera() {
        PLog.d(TAG, "Initialize java camera");
        boolean result = true;
        synchronized (this) {
            // Cleared first so that every failed open below leaves mCamera null and the result
            // false.
            mCamera = null;

            if (mCameraIndex == CAMERA_ID_ANY) {
                PLog.d(TAG, "Trying to open camera with old open()");
                try {
                    mCamera = Camera.open();
                } catch (Exception e) {
                    PLog.e(TAG, "Camera is not available (in use or does not exist): " + e.getLocalizedMessage());
                }

                // Fallback: tries each index in turn and stops at the first camera that opens.
                if (mCamera == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    boolean connected = false;
                    for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); ++camIdx) {
                        PLog.d(TAG, "Trying to open camera with new open(" + Integer.valueOf(camIdx) + ")");
                        try {
                            mCamera = Camera.open(camIdx);
                            connected = true;
                        } catch (RuntimeException e) {
                            PLog.e(TAG, "Camera #" + camIdx + "failed to open: " + e.getLocalizedMessage());
                        }
                        if (connected) break;
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // Keeps the marker value if no camera with the wanted facing exists, which the
                    // checks below detect.
                    int localCameraIndex = mCameraIndex;
                    if (mCameraIndex == CAMERA_ID_BACK) {
                        PLog.i(TAG, "Trying to open back camera");
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); ++camIdx) {
                            Camera.getCameraInfo(camIdx, cameraInfo);
                            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                localCameraIndex = camIdx;
                                break;
                            }
                        }
                    } else if (mCameraIndex == CAMERA_ID_FRONT) {
                        PLog.i(TAG, "Trying to open front camera");
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); ++camIdx) {
                            Camera.getCameraInfo(camIdx, cameraInfo);
                            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                localCameraIndex = camIdx;
                                break;
                            }
                        }
                    }
                    // A marker still present here means the facing search found nothing, so no
                    // camera is opened.
                    if (localCameraIndex == CAMERA_ID_BACK) {
                        PLog.e(TAG, "Back camera not found!");
                    } else if (localCameraIndex == CAMERA_ID_FRONT) {
                        PLog.e(TAG, "Front camera not found!");
                    } else {
                        PLog.d(TAG, "Trying to open camera with new open(" + Integer.valueOf(localCameraIndex) + ")");
                        try {
                            mCamera = Camera.open(localCameraIndex);
                        } catch (RuntimeException e) {
                            PLog.e(TAG, "Camera #" + localCameraIndex + "failed to open: " + e.getLocalizedMessage());
                        }
                    }
                }
            }

            if (mCamera == null) {
                result = false;
            } else {
                try {
                    Camera.Parameters params = mCamera.getParameters();
                    PLog.d(TAG, "getSupportedPreviewSizes()");
                    List<Camera.Size> sizes = params.getSupportedPreviewSizes();
                    if (sizes != null) {
                        Camera.Size frameSize = mFrameSizeSolution.getProperPreviewSize(sizes);
                        // NV21 is the format that the buffer size and the YUV-to-RGB conversion
                        // below assume.
                        params.setPreviewFormat(ImageFormat.NV21);
                        PLog.d(TAG, "Set preview size to " + frameSize.width + "x" + frameSize.height);
                        params.setPreviewSize(frameSize.width, frameSize.height);
                        List<String> FocusModes = params.getSupportedFocusModes();
                        if (FocusModes != null && FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                        if (mIsTorchMode) {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        }
                        mCamera.setParameters(params);
                        // Rotate screen in portrait view
                        if (mIsPortrait) {
                            mCamera.setDisplayOrientation(90);
                        }
                        // Parameters are read back after setting them, so the buffers use the size
                        // the camera reports.
                        params = mCamera.getParameters();

                        int frameWidth = params.getPreviewSize().width;
                        int frameHeight = params.getPreviewSize().height;

                        int size = frameWidth * frameHeight;
                        // NV21 uses 12 bits per pixel, e.g. 640x480 gives 307200 * 12 / 8 = 460800
                        // bytes.
                        size = size * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8;
                        mBuffer = new byte[size];

                        // renderScript
                        if (mAllocationIn != null) mAllocationIn.destroy();
                        if (mAllocationOut != null) mAllocationOut.destroy();
                        // A one-dimensional byte allocation of the same length, so copyFrom needs
                        // a frame of exactly mBuffer's size.
                        Type.Builder yuvType = new Type.Builder(mRenderScript, Element.U8(mRenderScript)).setX(size);
                        mAllocationIn = Allocation.createTyped(mRenderScript, yuvType.create(), Allocation.USAGE_SCRIPT);
                        // Four bytes per pixel, e.g. 640x480 gives 1228800 bytes for each
                        // double-buffer slot.
                        Type.Builder rgbaType = new Type.Builder(mRenderScript, Element.RGBA_8888(mRenderScript)).setX(frameWidth).setY(frameHeight);
                        mAllocationOut = Allocation.createTyped(mRenderScript, rgbaType.create(), Allocation.USAGE_SCRIPT);

                        // Fresh slots on each initialization, so frames handed out by an earlier
                        // connection are not written again.
                        mDoubleBuffer = new RgbaFrame[2];
                        mDoubleBuffer[0] = new RgbaFrame(new byte[mAllocationOut.getBytesSize()], frameWidth, frameHeight);
                        mDoubleBuffer[1] = new RgbaFrame(new byte[mAllocationOut.getBytesSize()], frameWidth, frameHeight);

                        // With one buffer, the camera can deliver the next frame only after
                        // onPreviewFrame adds the buffer back; frames arriving before that are
                        // dropped.
                        mCamera.addCallbackBuffer(mBuffer);
                        mCamera.setPreviewCallbackWithBuffer(this);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            mCamera.setPreviewTexture(mSurfaceTexture);
                        } else
                            mCamera.setPreviewDisplay(null);

                        /* Finally we are ready to start the preview */
                        PLog.d(TAG, "startPreview");
                        // Callbacks can start before connectCamera launches the worker; a
                        // converted frame then waits in its slot.
                        mCamera.startPreview();
                    } else
                        result = false;
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }
                // On any failure the opened camera is released, so a false result leaves no camera
                // held.
                if (!result) {
                    mCamera.release();
                    mCamera = null;
                }
            }

            return result;
        }
    }

    protected void releaseCamera() {
        synchronized (this) {
            if (mCamera != null) {
                // Preview is stopped and the callback cleared before release so no frame arrives
                // for a released camera.
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
            }
            mCamera = null;
        }
    }

    public boolean connectCamera() {
        /* 1. We need to instantiate camera
         * 2. We need to start thread which will be getting frames
		 */
        PLog.d(TAG, "Connecting to camera");
        if (mFrameSizeSolution == null) {
            throw new IllegalStateException("No size solution exist");
        }
        boolean success = false;
        // The worker starts only after a successful initialization; a frame flagged ready before
        // the next line is ignored, and the worker waits for the following one.
        if (initializeCamera()) {
            mCameraFrameReady = false;

            PLog.d(TAG, "Starting processing thread");
            mStopThread = false;
            mThread = new Thread(new CameraWorker());
            mThread.start();
            success = true;
            mIsEnabled = true;
        }

        return success;
    }

    public void disconnectCamera() {
        PLog.d(TAG, "Disconnecting from camera");
        try {
            // The flag is set before notify so the woken worker sees it and leaves its wait loop;
            // join then waits for any listener call in progress.
            mStopThread = true;
            PLog.d(TAG, "Notify thread");
            synchronized (this) {
                notify();
            }
            PLog.d(TAG, "Waiting for thread");
            if (mThread != null) {
                mThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Cleared even if the join was interrupted.
            mThread = null;
        }
        // The camera is released only after the worker has been stopped.
        releaseCamera();
        mCameraFrameReady = false;
        mIsEnabled = false;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        PLog.d(TAG, Thread.currentThread().getName() + " Preview Frame received. Frame size: " + frame.length);
        synchronized (this) {
            // Conversion runs under the lock, so the worker cannot swap slots mid-write; a frame
            // the worker has not yet taken is overwritten by the newer one.
            convertToRgba(frame, mDoubleBuffer[mChainIdx].data());
            mCameraFrameReady = true;
            this.notify();
        }
        // The buffer goes back after the lock is released; after releaseCamera, mCamera is null
        // and no buffer is added back.
        if (mCamera != null)
            mCamera.addCallbackBuffer(mBuffer);
    }

    private void convertToRgba(byte[] yuv420sp, byte[] rgbaBuffer) {
        // Copies the NV21 bytes into the input allocation, runs the intrinsic over the output
        // allocation and copies the RGBA result into the slot.
        mAllocationIn.copyFrom(yuv420sp);
        mConvertScript.setInput(mAllocationIn);
        mConvertScript.forEach(mAllocationOut);
        mAllocationOut.copyTo(rgbaBuffer);
    }

    private class CameraWorker implements Runnable {

        @Override
        public void run() {
            do {
                boolean hasFrame = false;
                synchronized (CameraBridge.this) {
                    try {
                        // The loop re-checks after each wake-up and exits on a new frame or a stop
                        // request.
                        while (!mCameraFrameReady && !mStopThread) {
                            CameraBridge.this.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mCameraFrameReady) {
                        // After the flip, the callback writes the other slot while the listener
                        // reads the one just filled.
                        mChainIdx = 1 - mChainIdx;
                        mCameraFrameReady = false;
                        hasFrame = true;
                    }
                }

                // Re-checks the stop flag so no frame is delivered once disconnect has begun.
                if (!mStopThread && hasFrame) {
                    if (mListener != null) {
                        PLog.i("CameraBridge", Thread.currentThread().getName() + " deliver");
                        mListener.onCameraFrame(mDoubleBuffer[1 - mChainIdx]);
                    }
                }
            } while (!mStopThread);
            PLog.d(TAG, "Finish processing thread");
        }
    }
}
