package com.obladex.prometheus.common.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * A player that shows a sequence of asset images to simulate an animation.
 * <p>
 * Frames are posted through a Handler and each frame's image is loaded from the assets when it is due.
 * 
 */
public class FrameAnimationPlayer {

    
    public interface OnAnimationStoppedListener{
        /**
         * Notifies when the animation stops.
         */
        void onAnimationStopped();
    }
    
    public interface OnAnimationFrameChangedListener{
        /**
         * Notifies when the animation frame changes.
         */
        void onAnimationFrameChanged(int index);
    }
    
    /**
     * One frame: the asset path to decode and how long it stays before the next is scheduled, in
     * ms.
     */
    private class AnimationFrame {

        private String mAssetName;
        private int mDuration;

        AnimationFrame(String assetName, int duration) {
            mAssetName = assetName;
            mDuration = duration;
        }

        public String getAssetName() {
            return mAssetName;
        }

        public int getDuration() {
            return mDuration;
        }
    }
    
    /**
     * Decodes a frame's asset off the main thread and applies it on the main thread.
     */
    private class GetImageDrawableTask extends AsyncTask<String, Void, Drawable> {

        private ImageView mImageView;
        private Resources mResources;
        
        public GetImageDrawableTask(ImageView imageView) {
            this.mImageView = imageView;
            this.mResources = imageView.getResources();
        }
        
        @Override
        protected Drawable doInBackground(String... path) {
            Drawable drawable = null;
            InputStream is = null;
            try {
                is = mResources.getAssets().open(path[0]);
                Bitmap bm = BitmapFactory.decodeStream(is);
                // The bitmap is tagged as 480 dpi, so it is drawn scaled relative to the display
                // density.
                bm.setDensity(480);
                drawable = new BitmapDrawable(mResources, bm);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            
            // A view that is not shown gets no image, but the frame listener is still notified. It
            // reports mIndex as it stands when decoding finishes.
            if (result != null && mImageView.isShown()) {
                mImageView.setImageDrawable(result);
            }

            if (mOnAnimationFrameChangedListener != null) {
                mOnAnimationFrameChangedListener.onAnimationFrameChanged(mIndex);
            }
        }
    }
    
    /**
     * One tick: loads the next frame and reschedules itself after that frame's duration. Once
     * stopped or the view is collected, the loop ends and the stopped listener fires.
     */
    private class NextFrameRunnable implements Runnable {

        @Override
        public void run() {
            ImageView imageView = mSoftReferenceImageView.get();

            if (mShouldRun && imageView != null) {
                mIsRunning = true;
                // At least one frame must exist before start; getNext reads from the list
                // unconditionally.
                AnimationFrame nextFrame = getNext();
                GetImageDrawableTask task = new GetImageDrawableTask(imageView);
                task.execute(nextFrame.getAssetName());
                // The delay runs from scheduling, not from when the image appears, so a slow
                // decode shortens its visible time.
                mHandler.postDelayed(this, nextFrame.getDuration());
            } else {
                mIsRunning = false;
                if (mOnAnimationStoppedListener != null) {
                    mOnAnimationStoppedListener.onAnimationStopped();
                }
            }
        }
    }
    
    private Handler mHandler;
    private ArrayList<AnimationFrame> mAnimationFrames;
    private int mIndex;
    private boolean mShouldRun; // Tells if the animation should run or not 
    private boolean mIsRunning; // Indicates if the animation is running or not
    /**
     * Soft, so the player does not keep the view alive. If the view is collected, the loop stops
     * at its next tick.
     */
    private SoftReference<ImageView> mSoftReferenceImageView;

    private OnAnimationStoppedListener mOnAnimationStoppedListener;
    private OnAnimationFrameChangedListener mOnAnimationFrameChangedListener;

    public FrameAnimationPlayer(ImageView imageView) {
        init(imageView);
    }

    /**
     * Called automatically in constructor - use it only if you want to reset the player to fresh state
     */
    public void init(ImageView imageView) {
        mAnimationFrames = new ArrayList<AnimationFrame>();
        mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler();
        // A running loop is stopped here. Its pending runnable is removed and the stopped
        // listener is notified right away.
        if (mIsRunning) {
            stop();
            if (mOnAnimationStoppedListener != null) {
                mOnAnimationStoppedListener.onAnimationStopped();
            }
        }
        mShouldRun = false;
        mIsRunning = false;
        // -1 so the first getNext() returns frame 0.
        mIndex = -1;
    }
    
    /**
     * Add an animation frame at a specified location in the list
     */
    public void addFrame(int index, String assetName, int duration) {
        mAnimationFrames.add(index, new AnimationFrame(assetName, duration));
    }

    /**
     * Add an animation frame
     */
    public void addFrame(String assetName, int duration) {
        mAnimationFrames.add(new AnimationFrame(assetName, duration));
    }

    /**
     * Add an array of frames
     */
    public void addAllFrames(String[] assetNameArray, int duration) {
        for (String assetName : assetNameArray) {
            mAnimationFrames.add(new AnimationFrame(assetName, duration));
        }
    }

    /**
     * Remove an animation frame
     */
    public void removeFrame(int index) {
        mAnimationFrames.remove(index);
    }

    /**
     * Remove all animation frame
     */
    public void removeAllFrames() {
        mAnimationFrames.clear();
    }

    /**
     * Replace an animation frame. This can be used to set a new duration on the fly.
     */
    public void replaceFrame(int index, String assetName, int duration) {
        mAnimationFrames.set(index, new AnimationFrame(assetName, duration));
    }

    private AnimationFrame getNext() {
        // Wraps to 0, so the animation loops until stop().
        mIndex++;
        if (mIndex >= mAnimationFrames.size())
            mIndex = 0;
        return mAnimationFrames.get(mIndex);
    }

    /**
     * Set a listener to receive updates when the animation stops.
     */
    public void setOnAnimationStoppedListener(OnAnimationStoppedListener listener) {
        mOnAnimationStoppedListener = listener;
    }

    /**
     * Set a listener to receive update when the animation frame changes.
     */
    public void setOnAnimationFrameChangedListener(OnAnimationFrameChangedListener listener) {
        mOnAnimationFrameChangedListener = listener;
    }

    public void start() {
        startDelayed(0);
    }
    
    /**
     * The mIsRunning guard keeps a second loop from starting. After stop(), a call made before the
     * old loop's next tick resumes that loop instead.
     */
    public void startDelayed(int delay) {
        mShouldRun = true;
        if (!mIsRunning) {
            mHandler.postDelayed(new NextFrameRunnable(), delay);
        }
    }
    
    /**
     * Stops the animation.
     */
    public void stop() {
        // Pending callbacks are not removed. The loop ends at its next tick, and that is when the
        // stopped listener fires.
        mShouldRun = false;
        // Reset so the next start begins at frame 0.
        mIndex = -1;
        ImageView imageView = mSoftReferenceImageView.get();
        if(imageView != null){
            imageView.setImageDrawable(null);
        }
    }

}
