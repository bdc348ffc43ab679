package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import unnamed.DpUtils;

/**
 * Plays a video into a TextureView. Playback starts only once four things hold: a data source is
 * set, play() was requested, the player is prepared and the surface exists. Whichever of
 * onPrepared and onSurfaceTextureAvailable comes last starts it.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    public MediaPlayer mMediaPlayer;
    public State mState;
    public boolean mIsLoop;
    public boolean mIsVideoPrepared;
    public boolean mIsViewAvailable;
    public boolean mIsDataSourceSet;
    public boolean mIsPlayCalled;

    public float mVideoWidth;
    public float mVideoHeight;
    public ScaleType mScaleType;
    public int mVideoPos;

    public int mDivideCount; // 将视频分为mDivideCount段
    public int mDivideLength; // 每段的长度
    public int mVideoDuration; // 视频的总时长

    public Context mContext;
    public static final float DEFAULT_DESITY = 3;
    public float mScaleX = 1f;
    public float mScaleY = 1f;

    private Surface mSurface;

    public TextureVideoView(Context context) {
        super(context);
        initView(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        initPlayer();
        setScaleType(ScaleType.CENTER_CROP);
        setSurfaceTextureListener(this);
    }

    /**
     * Ratio of the screen density to the default density, or 1 when they are equal.
     */
    private float calculateScaleByDensity() {
        float density = DpUtils.getDensity(mContext);
        return density != DEFAULT_DESITY ? density / DEFAULT_DESITY : 1.0F;
    }

    // LOGGING
    public static final String TAG = TextureVideoView.class.getName();
    public static final boolean LOG_ON = true;

    public static void log(String message) {
        if (LOG_ON) {
            Log.d(TAG, message);
        }
    }

    /**
     * @return False once the video has ended or been stopped, true otherwise
     */
    public boolean canPlay() {
        return mState != State.END && mState != State.STOP;
    }

    /** @return The duration in milliseconds */
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    /**
     * Reset the MediaPlayer so that it points to a different data source. Can be a local file or a
     * URL. This must be invoked before play() is called for the player to refresh its display.
     *
     * @param context The Context
     * @param url The url of the video to play
     */
    @SuppressWarnings("unused")
    public void setDataSource(Context context, Uri url) {
        // initPlayer clears the prepared and play flags, so a play() made before this call is
        // forgotten.
        initPlayer();
        try {
            mMediaPlayer.setDataSource(context, url);
            mIsDataSourceSet = true;
            prepare();
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Registers the player callbacks and starts preparing the video asynchronously.
     */
    private void prepare() {
        try {
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    updateTextureViewSize();
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    // Without looping the state stays END, which turns later stop() and pause()
                    // calls into no-ops. onVideoEnd is reported only when looping.
                    mState = State.END;
                    if (mIsLoop) {
                        if (null != mListener) {
                            mListener.onVideoEnd();
                        }
                        // Restarts from mVideoPos, which pause() sets to 0.
                        mMediaPlayer.seekTo(mVideoPos);
                        play();
                    }
                }
            });
            
            // prepareAsync returns at once; mPreparedListener runs later, once the player is
            // prepared.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (null != mListener) {
                        mListener.onVideoSeekDone();
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer go on to call the completion listener
                    // after an error, so an error also ends in the END state and restarts when
                    // looping.
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.getMessage());
        } catch (SecurityException e) {
            Log.d(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            Log.d(TAG, e.toString());
        }
    }

    public MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            mIsVideoPrepared = true;
            // Duration is kept in 100 ms units, e.g. 12,345 ms becomes 123. checkDivideOccurred
            // divides the position the same way.
            mVideoDuration = mp.getDuration() / 100;
            // The count may have been set before the duration was known; running it again now
            // derives the segment length.
            if (mDivideCount != 0) {
                setDivideCount(mDivideCount);
            }

            if (mIsPlayCalled && mIsViewAvailable) {
                // Player is prepared and waiting for the surface - starting
                // playback
                log("Player is prepared and play() was called." + this.toString());
                // play() sets this back to true at once, so onSurfaceTextureDestroyed still sees
                // the request.
                mIsPlayCalled = false;
                play();
            }

            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // onVideoPrepared is reported at the first rendered frame, not when
                    // preparation completes.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (mListener != null) {
                            mListener.onVideoPrepared();
                        }
                        return true;
                    }
                    return false;
                }

            });
        }
    };

    /**
     * Stops playback if the media player is playing and destroys the internal
     * reference to the media player. The media player cannot be used again
     * unless a new instance is created.
     */
    public void release() {
        stop();
        // After this the field is null, so every method that touches the player throws until
        // setDataSource creates a new one.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    /**
     * Initialize the MediaPlayer object.
     */
    private void initPlayer() {
        // Keeps the existing instance through reset(). mIsDataSourceSet and mIsViewAvailable are
        // left unchanged.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mIsVideoPrepared = false;
        mIsPlayCalled = false;
        mState = State.UNINITIALIZED;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        mMediaPlayer.setSurface(mSurface);
        mIsViewAvailable = true;

        if (mIsDataSourceSet && mIsPlayCalled && mIsVideoPrepared) {
            // Player is prepared and waiting for the surface - starting playback
            log("View is available and play() was called.");
            updateTextureViewSize();
            // Seeks before starting, so playback resumes at mVideoPos once the surface returns.
            mMediaPlayer.seekTo(mVideoPos);
            play();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Stops the media player, but does not destroy it. If you want to destroy
     * it, make sure to call release().
     */
    public void stop() {
        if (mState == State.STOP) {
            log("stop() was called but video already stopped.");
            return;
        }

        if (mState == State.END) {
            log("stop() was called but video already ended.");
            return;
        }

        mState = State.STOP;

        // A paused player is only marked STOP here and not stopped, so a later play() resumes it
        // with start() from the paused position.
        if (mMediaPlayer.isPlaying()) {
            // If the MediaPlayer is playing, we stop it
            mMediaPlayer.stop();
        }

    }

    /**
     * When the surface is destroyed, pause the MediaPlayer.
     * 
     * @param surface The destroyed Surface
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Pauses only when playback had been requested and could have started.
        if (mIsDataSourceSet && mIsPlayCalled && mIsVideoPrepared) {
            log("View is available and pause() was called while onSurfaceTextureDestroyed ");
            pause();
            if (null != mListener) {
                mListener.onVideoDestroyed();
            }
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    /**
     * Pause the currently playing video; play() resumes playback.
     */
    public void pause() {
        if (mState == State.PAUSE) {
            log("pause() was called but video already paused.");
            return;
        }

        if (mState == State.STOP) {
            log("pause() was called but video already stopped.");
            return;
        }

        if (mState == State.END) {
            log("pause() was called but video already ended.");
            return;
        }

        if (!mIsVideoPrepared) {
            // If the video hasn't been prepared yet, there is nothing to pause
            log("pause() was called but video is not prepared yet, waiting.");
            return;
        }

        mMediaPlayer.pause();
        mState = State.PAUSE;
        // The next seek in onCompletion or onSurfaceTextureAvailable therefore goes to the start.
        // play() itself still resumes from the pause point.
        mVideoPos = 0;
    }

    /**
     * Starts playback of a media player which has just been prepared, resumed,
     * or restarted.
     */
    public void play() {
        // Set before the checks so that a deferred start in onPrepared or
        // onSurfaceTextureAvailable still happens.
        mIsPlayCalled = true;

        if (!mIsDataSourceSet) {
            log("play() was called but data source was not set.");
            return;
        }

        if (!mIsVideoPrepared) {
            log("play() was called but video is not prepared yet, waiting.");
            return;
        }

        if (!mIsViewAvailable) {
            log("play() was called but view is not available yet, waiting.");
            return;
        }

        if (mState == State.PLAY) {
            log("play() was called but video is already playing.");
            return;
        }

        if (mState == State.PAUSE) {
            // We return to the current position if the player was previously
            // paused
            log("play() was called but video is paused, resuming.");
        }

        if (mState == State.END || mState == State.STOP) {
            log("play() was called but video already ended, starting over.");

        }

        mState = State.PLAY;
        mMediaPlayer.start();
    }

    /**
     * @param isLooping True if the MediaPlayer should repeat the video once finished, false otherwise
     */
    public void setLooping(boolean isLooping) {
        mIsLoop = isLooping;
    }

    /**
     * @param scaleType The video's scale type
     */
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    /**
     * Updates the TextureView's transform matrix so that the video fits in the
     * view according to the scale type.
     */
    private void updateTextureViewSize() {
        // TextureView stretches the video to the view size; the scale below restores the aspect
        // ratio. CENTER_CROP and CENTER_INSIDE overwrite these first values, which are kept only
        // for TOP and BOTTOM. The fields persist between calls, so a branch that sets one of them
        // keeps the previous value of the other.
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (mVideoWidth > viewWidth && mVideoHeight > viewHeight) {
            mScaleX = mVideoWidth / viewWidth;
            mScaleY = mVideoHeight / viewHeight;
        } else if (mVideoWidth < viewWidth && mVideoHeight < viewHeight) {
            mScaleY = viewWidth / mVideoWidth;
            mScaleX = viewHeight / mVideoHeight;
        } else if (viewWidth > mVideoWidth) {
            mScaleY = (viewWidth / mVideoWidth) / (viewHeight / mVideoHeight);
        } else if (viewHeight > mVideoHeight) {
            mScaleX = (viewHeight / mVideoHeight) / (viewWidth / mVideoWidth);
        }

        // Calculate pivot points according to the scale type
        int pivotPointX;
        int pivotPointY;

        switch (mScaleType) {
            case TOP:
                // A pivot at the top-left corner keeps that corner fixed while scaling.
                pivotPointX = 0;
                pivotPointY = 0;
                break;

            case BOTTOM:
                // A pivot at the bottom-right corner keeps that corner fixed while scaling.
                pivotPointX = (int) (viewWidth);
                pivotPointY = (int) (viewHeight);
                break;

            case CENTER_CROP:
                // Example: a 1920x1080 video (1.78) in a 1080x1080 view (1.0) gives mScaleX 1.78
                // and mScaleY 1, so the sides overflow and are cropped around the center.
                float videoProportion = mVideoWidth / mVideoHeight;
                float screenProportion = viewWidth / viewHeight;
                if (videoProportion > screenProportion) {
                    mScaleX = videoProportion / screenProportion;
                    mScaleY = (float) 1;
                } else {
                    mScaleX = (float) 1;
                    mScaleY = screenProportion / videoProportion;
                }
                pivotPointX = (int) (viewWidth / 2);
                pivotPointY = (int) (viewHeight / 2);
                break;

            case CENTER_INSIDE:
                // With the same inputs this gives mScaleX 1 and mScaleY 0.56, leaving empty bands
                // above and below.
                videoProportion = mVideoWidth / mVideoHeight;
                screenProportion = viewWidth / viewHeight;
                if (videoProportion > screenProportion) {
                    mScaleX = (float) 1;
                    mScaleY = screenProportion / videoProportion;
                } else {
                    mScaleX = videoProportion / screenProportion;
                    mScaleY = (float) 1;
                }
                pivotPointX = (int) (viewWidth / 2);
                pivotPointY = (int) (viewHeight / 2);
                break;

            default:
                pivotPointX = (int) (viewWidth / 2);
                pivotPointY = (int) (viewHeight / 2);
                break;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(mScaleX, mScaleY, pivotPointX, pivotPointY);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    /**
     * Media player state. The player can only play when in the PLAY state.
     */
    public static enum State {
        UNINITIALIZED, PLAY, STOP, PAUSE, END
    }

    /**
     * Types of media scaling.
     */
    public static enum ScaleType {
        CENTER_CROP, TOP, BOTTOM, CENTER_INSIDE
    }

    /**
     * Interface for callbacks when the video is being played.
     */
    public interface MediaPlayerListener {
        void onVideoEnd();
        void onVideoDestroyed();
        void onVideoDivide();
        void onVideoPrepared();
        void onVideoSeekDone();
    }

    public MediaPlayerListener mListener;

    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }
    
    /**
     * A new array with the last scale applied by updateTextureViewSize, or 1 and 1 before any.
     */
    public float[] getScale(){
        return new float[]{mScaleX, mScaleY};
    }
    
    /**
     * Rounds the duration up to a multiple of count, e.g. 123 with count 4 becomes 124, so each
     * segment is 31 units (3.1 s). Before preparation the duration is 0 and only the count is
     * stored. Once the duration is known, count must not be 0, or the modulo throws
     * ArithmeticException.
     */
    public void setDivideCount(int count){
        mDivideCount = count;
        if (mVideoDuration != 0) {
            while (mVideoDuration % mDivideCount != 0) {
                mVideoDuration += 1;
            }
            mDivideLength = mVideoDuration / mDivideCount;
        }
    }

    /**
     * Fires onVideoDivide when the position, in 100 ms units, lies on a segment boundary after the
     * first one. With a length of 31 that is 3.1 s, 6.2 s and so on. It must be polled, and it
     * fires on every call made within such a 100 ms window.
     */
    public void checkDivideOccurred() {
        if (mDivideCount != 0 && mDivideLength != 0) {
            int currentNum = mMediaPlayer.getCurrentPosition() / 100;
            if (currentNum % mDivideLength == 0 && currentNum / mDivideLength > 0) {
                if (null != mListener) {
                    mListener.onVideoDivide();
                }
            }
        }
    }
}
