/*
 * Renders a share picture offscreen and hands it to another app through a send intent.
 * shareProgress drives the flow: generateShareImage stacks a logo, the circular progress with its
 * value view, and the summary view over the background onto one bitmap. saveImage then compresses
 * that bitmap into a fixed file in the external cache, and shareImage sends the file with a
 * caption chosen by whether the goal was hit. The class is a lazily created singleton that also
 * holds one share-button listener for callers to set, read and clear.
 */
package com.obladex.prometheus.common.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ExternalFileUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.skin.SkinManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper for composing a progress image from the given views and sharing it to other apps.
 */
public class ShareHelper {

    private static final String TAG = ShareHelper.class.getSimpleName();

    /**
     * Base name of the saved picture. Every share writes to the same share.png or share.jpg, so a
     * new share overwrites the previous file.
     */
    private static final String SHARE_FILE_NAME = "share";

    /**
     * Declared volatile so that the double-checked read in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile ShareHelper sInstance;
    private OnShareButtonClickListener mOnShareButtonClickListener;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ShareHelper getInstance() {
        if (sInstance == null) {
            synchronized (ShareHelper.class) {
                if (sInstance == null) {
                    sInstance = new ShareHelper();
                }
            }
        }

        return sInstance;
    }

    private ShareHelper() {

    }

    /**
     * Callback for a share button. This class only stores it; other code fetches it through
     * getOnShareButtonClickListener to invoke it.
     */
    public interface OnShareButtonClickListener {
        void onShareButtonClick(boolean isHitGoal, View circleProgressView, View summaryView);
    }

    /**
     * Replaces any listener set earlier, so only one is held at a time.
     */
    public void setOnShareButtonClickListener(OnShareButtonClickListener onShareRequestListener) {
        mOnShareButtonClickListener = onShareRequestListener;
    }

    /**
     * Drops the reference so the singleton no longer holds the previously set listener.
     */
    public void unregisterListener() {
        mOnShareButtonClickListener = null;
    }

    public OnShareButtonClickListener getOnShareButtonClickListener() {
        return mOnShareButtonClickListener;
    }

    /**
     * Builds, saves and shares the picture in that order. If the external cache dir is missing or
     * saving fails, it returns without starting any activity, and the caller gets no signal either
     * way.
     */
    public void shareProgress(Activity activity, boolean isHitGoal, ImageView background, View circleProgressView,
                              View circleProgressValueView, View summaryView) {
        Bitmap.CompressFormat format;
        String mimeType;
        String extension;

        Bitmap bitmap = generateShareImage(activity, background, circleProgressView, circleProgressValueView,
                summaryView);
        // Format, MIME type and extension are picked as a set so that the saved file and the
        // intent type agree.
        if (background.getDrawable() instanceof ColorDrawable) {
            // For solid color background.
            format = Bitmap.CompressFormat.PNG;
            mimeType = "image/png";
            extension = ".png";
        } else {
            // For photo mode background.
            format = Bitmap.CompressFormat.JPEG;
            mimeType = "image/jpeg";
            extension = ".jpg";
        }

        // getExternalCacheDir returns null when shared storage is not available, so there is
        // nowhere to write the file.
        File cacheDir = activity.getExternalCacheDir();
        if (cacheDir == null) {
            MLog.e(TAG, "Cache dir not ready.");
            return;
        }

        File imageFile = new File(cacheDir, SHARE_FILE_NAME + extension);
        boolean saveSucceed = saveImage(bitmap, format, imageFile);
        if (saveSucceed) {
            shareImage(activity, isHitGoal, imageFile, mimeType);
        }
    }

    /**
     * Draws into a new ARGB_8888 bitmap as wide as the background view, using each view's current
     * width and height, which are 0 until the view has been laid out. A background width of 0
     * makes Bitmap.createBitmap throw. The timestamps taken along the way are logged only when
     * MLog.DEBUG is set.
     */
    @NonNull
    private Bitmap generateShareImage(Activity activity, ImageView background, View circleProgressView,
                                      View circleProgressValueView, View summaryView) {
        Drawable shareLogoDrawable;

        long sTime = System.currentTimeMillis();
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.share_progress_padding);
        long getPaddingTime = System.currentTimeMillis();

        // The logo resource depends on whether the current skin's home background is light, so one
        // of two logo variants is drawn.
        if (SkinManager.getInstance(activity).isCurrentSkinHomeBackgroundLight()) {
            shareLogoDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_standalone_share_logo);
        } else {
            shareLogoDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_share_logo_light);
        }
        long getLogoDrawableTime = System.currentTimeMillis();

        // Height is the three stacked parts plus three paddings: one above the logo, and one each
        // above and below the progress circle once it is centred in the remaining band. Example:
        // logo 60, circle 400, summary 200 and padding 40 give 60 + 400 + 200 + 120 = 780.
        int height = shareLogoDrawable.getIntrinsicHeight() + circleProgressView.getHeight() + summaryView.getHeight
                () + padding * 3;
        Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), height, Bitmap.Config.ARGB_8888);
        long createBitmapTime = System.currentTimeMillis();
        Canvas canvas = new Canvas(bitmap);

        // Draw background.
        background.draw(canvas);
        long drawBackgroundTime = System.currentTimeMillis();

        // Draw share logo at the top of image.
        shareLogoDrawable.setBounds(bitmap.getWidth() / 2 - shareLogoDrawable.getIntrinsicWidth() / 2, padding, bitmap
                .getWidth() / 2 - shareLogoDrawable.getIntrinsicWidth() / 2 + shareLogoDrawable.getIntrinsicWidth(),
                shareLogoDrawable.getIntrinsicHeight() + padding);
        // The bounds set above centre the logo horizontally at its intrinsic size, from y =
        // padding to padding + intrinsic height. With a bitmap width of 1080 and a 200 px wide
        // logo, that is x 440 to 640.
        shareLogoDrawable.draw(canvas);
        long drawLogoTime = System.currentTimeMillis();

        // Draw progress cycle and progress value txt.
        int progressHeaderHeight = padding + shareLogoDrawable.getIntrinsicHeight();
        // The header (padding plus logo height) and the summary height bound the band in which
        // both the circle and its value are centred.
        int progressFooterHeight = summaryView.getHeight();
        int progressLeft = bitmap.getWidth() / 2 - circleProgressView.getWidth() / 2;
        // Centres the circle vertically inside the band. With the numbers above, the header is 100
        // and the band is 780 - 100 - 200 = 480, so a 400 px circle gets a top of 100 + 40 = 140,
        // leaving 40 px above the summary.
        int progressTop = progressHeaderHeight + (bitmap.getHeight() - progressHeaderHeight - progressFooterHeight
                - circleProgressView.getHeight()) / 2;
        // Each view draws relative to its own origin, so the canvas is translated to the target
        // spot and restored afterwards to keep later draws in bitmap coordinates.
        canvas.save();
        canvas.translate(progressLeft, progressTop);
        circleProgressView.draw(canvas);
        canvas.restore();
        long drawCircleProgressTime = System.currentTimeMillis();
        int progressValueLeft = bitmap.getWidth() / 2 - circleProgressValueView.getWidth() / 2;
        // Same formula as the circle, so the two centres coincide: a 100 px tall value view gets a
        // top of 100 + (480 - 100) / 2 = 290 and a centre of 340, matching the circle's 140 + 200.
        int progressValueTop = progressHeaderHeight + (bitmap.getHeight() - progressHeaderHeight - progressFooterHeight
                - circleProgressValueView.getHeight()) / 2;
        canvas.save();
        canvas.translate(progressValueLeft, progressValueTop);
        circleProgressValueView.draw(canvas);
        canvas.restore();
        long drawCircleProgressValueTime = System.currentTimeMillis();

        // Draw summary.
        canvas.save();
        // The summary is centred horizontally and pinned to the bottom edge, at y = 780 - 200 =
        // 580 in the example.
        canvas.translate(bitmap.getWidth() / 2 - summaryView.getWidth() / 2, bitmap.getHeight() - summaryView
                .getHeight());
        summaryView.draw(canvas);
        canvas.restore();
        long drawSummaryTime = System.currentTimeMillis();
        long eTime = System.currentTimeMillis();

        if (MLog.DEBUG) {
            MLog.i(TAG, "get padding, time consume: " + (getPaddingTime - sTime) + "ms");
            MLog.i(TAG, "get logo drawable, time consume: " + (getLogoDrawableTime - getPaddingTime) + "ms");
            MLog.i(TAG, "create bitmap time consume: " + (createBitmapTime - getLogoDrawableTime) + "ms");
            MLog.i(TAG, "draw background, time consume: " + (drawBackgroundTime - createBitmapTime) + "ms");
            MLog.i(TAG, "draw logo, time consume: " + (drawLogoTime - drawBackgroundTime) + "ms");
            MLog.i(TAG, "draw circle progress, time consume: " + (drawCircleProgressTime - drawLogoTime) + "ms");
            MLog.i(TAG, "draw circle progress value txt, time consume: " + (drawCircleProgressValueTime -
                    drawCircleProgressTime) + "ms");
            MLog.i(TAG, "draw summary time consume: " + (drawSummaryTime - drawCircleProgressValueTime) + "ms");
            MLog.i(TAG, "draw whole share picture, time consume: " + (eTime - sTime) + "ms");
        }

        return bitmap;
    }

    /**
     * Writes the bitmap into imageFile, replacing any earlier content, and returns true. If the
     * file cannot be opened or written, it prints the stack trace and returns false. Quality 90
     * matters only for JPEG, since PNG compression ignores the quality setting.
     */
    private boolean saveImage(Bitmap bitmap, Bitmap.CompressFormat compressFormat, File imageFile) {
        long sTime = System.currentTimeMillis();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            bitmap.compress(compressFormat, 90, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        long eTime = System.currentTimeMillis();
        MLog.i(TAG, "save share picture, time consume: " + (eTime - sTime) + "ms");
        return true;
    }

    /**
     * The caption is the goal-dependent message, the topic text and the link, joined by single
     * spaces. The same text goes into the standard text extra and into a custom Kdescription
     * extra.
     */
    private void shareImage(Activity activity, boolean isHitGoal, File imageFile, String mimeType) {
        String shareTxt;
        if (isHitGoal) {
            shareTxt = activity.getString(R.string.share_progress_hit_goal);
        } else {
            shareTxt = activity.getString(R.string.share_progress_not_hit_goal);
        }
        String topicTxt = activity.getString(R.string.share_topic_txt);
        String shareLink = activity.getString(R.string.share_link);
        shareTxt = shareTxt + " " + topicTxt + " " + shareLink;

        // ShareCompat builds a send intent that carries the file URI from ExternalFileUtils as its
        // stream, with the chosen MIME type.
        Intent shareIntent = ShareCompat.IntentBuilder.from(activity).setType(mimeType)
                .setStream(ExternalFileUtils.getUri(activity, imageFile))
                .setText(shareTxt).getIntent();

        shareIntent.putExtra("Kdescription", shareTxt);
        // Grants the receiving app read access to the stream URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starts the send intent directly rather than wrapping it in a chooser.
        activity.startActivity(shareIntent);
    }
}
