/*
 * Fetches the landing page config, stores it as JSON in shared preferences, downloads its image
 * into a cache file, and decides at display time whether to show it. requestLandingPageContent
 * starts the request; LandingPageRequestListener saves the info when its hash is new and starts
 * DownloadImageTask when the image file is missing. getLandingPage later reads the saved info,
 * checks locale, account age and time window, and decodes the cached image. mIsRequesting blocks a
 * second request until the listener or the download task finishes.
 */
package com.obladex.prometheus.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.config.SupportedFeatureRequest;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.model.SupportedFeature;

import java.io.File;
import java.util.Locale;

/**
 * LandingPageManager request the landing page config form server side, download and save the image to local, and
 * decide whether the landing page should be displayed.
 */
public class LandingPageManager {
    private static final String TAG = "LandingPageManager";

    /**
     * Always an application context, set by getInstance, so the singleton does not keep an
     * activity alive.
     */
    private Context mContext;
    private boolean mIsRequesting;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance;
     * context arguments after the first call are ignored.
     */
    private volatile static LandingPageManager sInstance;

    private LandingPageManager(Context context) {
        mContext = context;
    }

    public static LandingPageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LandingPageManager.class) {
                if (sInstance == null) {
                    sInstance = new LandingPageManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void requestLandingPageContent() {
        // Cleared on every terminal path: a request error, missing feature data, an unavailable or
        // already present cache file, or the end of DownloadImageTask.
        if (mIsRequesting) {
            MLog.w(TAG, "Still requesting, ignore this request.");
        } else {
            MLog.i(TAG, "Start request landing page.");
            mIsRequesting = true;
            APIClient.ConfigAPI.getLandingPage(new LandingPageRequestListener());
        }
    }

    class LandingPageRequestListener implements RequestListener<SupportedFeatureRequest> {

        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.e(TAG, "Request landing page info failed: " + error);
            mIsRequesting = false;
        }

        @Override
        public void onResponse(SupportedFeatureRequest response) {
            MLog.i(TAG, "Request landing page info succeeded.");
            if (response.mSupportedFeature != null) {
                SupportedFeature.LandingPageInfo newInfo = response.mSupportedFeature.getLandingPageInfo();
                SupportedFeature.LandingPageInfo lastLandingPage = getLastLandingPageInfo();
                // We compare the hash for landing page info, the hash will uniquely identify the content.
                if (lastLandingPage == null || !newInfo.hash.equals(lastLandingPage.hash)) {
                    MLog.i(TAG, "Landing page info is new, save it.");
                    saveLandingPageInfo(newInfo);
                }
                // The image file is checked even when the info is unchanged, so a missing or
                // deleted image gets downloaded again.
                File tempFile = newInfo.getImageCacheFile(mContext);
                if (tempFile == null) {
                    MLog.w(TAG, "File system not ready, no need to download the image.");
                    mIsRequesting = false;
                } else if (tempFile.exists()) {
                    MLog.i(TAG, "Image file already exist.");
                    mIsRequesting = false;
                } else {
                    MLog.i(TAG, "Start download image.");
                    DownloadImageTask downloadImageTask = new DownloadImageTask();
                    // The arguments are the URL and the final path; the task writes next to that
                    // path under a .tmp name, and mIsRequesting stays true until its
                    // onPostExecute.
                    downloadImageTask.execute(newInfo.imageUrl, tempFile.getAbsolutePath());
                }
            } else {
                mIsRequesting = false;
            }
        }
    }

    /**
     * Stored under the landingPage key as Gson JSON; getLastLandingPageInfo reads the same key
     * back.
     */
    void saveLandingPageInfo(SupportedFeature.LandingPageInfo landingPageInfo) {
        SharedPreferencesUtils.sharedInstance().saveInfo("landingPage", PrometheusUtils.gson.toJson
                (landingPageInfo));
    }

    SupportedFeature.LandingPageInfo getLastLandingPageInfo() {
        // Returns null when nothing was saved, which onResponse treats as new info.
        String landingPageInfo = SharedPreferencesUtils.sharedInstance().getInfo("landingPage", null);
        if (landingPageInfo != null) {
            return PrometheusUtils.gson.fromJson(landingPageInfo, SupportedFeature.LandingPageInfo.class);
        } else {
            return null;
        }
    }

    /**
     * Returns null unless every check passes, in this order: saved info exists, the locale equals
     * Locale.SIMPLIFIED_CHINESE, the profile was created before userBeforeInSeconds, the current
     * time is within the start and end times, and the cached image exists and decodes. Each failed
     * check is logged.
     */
    @Nullable
    public LandingPage getLandingPage() {
        SupportedFeature.LandingPageInfo info = getLastLandingPageInfo();
        if (info != null) {
            LandingPage landingPage = null;

            // Locale.equals compares language, country and variant, so a Chinese locale with
            // another country or with a variant fails the check below.
            Locale locale = Locale.getDefault();
            // Check user locale
            if (!Locale.SIMPLIFIED_CHINESE.equals(locale)) {
                MLog.i(TAG, "User locale not match: " + locale);
            }
            // Check user created time
            else if (!DEBUG_IGNORE_USER_CREATED_TIME && ProfileService.getInstance().getCurrentProfile()
                    .getCreatedAt() >= info.userBeforeInSeconds) {
                // Reached when createdAt is at or after the limit; for example, with a limit of
                // 1000, createdAt 1000 is refused and 999 passes.
                MLog.i(TAG, "Only user created before " + info.userBeforeInSeconds + " are allowed to display this"
                        + " landing page.");
            } else {
                // Check time range
                int now = (int) (System.currentTimeMillis() / 1000L);
                // Both bounds are inclusive: with start 100 and end 200, now 200 passes and 201
                // fails. now is seconds since the epoch, cast to int.
                if (!DEBUG_IGNORE_TIME_RANGE && (now < info.startTimeInSeconds || now > info.endTimeInSeconds)) {
                    MLog.i(TAG, "Current time " + now + " is not in range of start time(" + info.startTimeInSeconds
                            + ") and end time(" + info.endTimeInSeconds + ").");
                }
                // All check passed, try load image from cache
                else {
                    File cachedFile = info.getImageCacheFile(mContext);
                    if (cachedFile == null) {
                        MLog.e(TAG, "File system not available.");
                    } else if (!cachedFile.exists()) {
                        MLog.e(TAG, "Image file not exist.");
                    } else {
                        // decodeFile returns null for an unreadable or non-image file, which is
                        // handled below as a failed load.
                        Bitmap bitmap = BitmapFactory.decodeFile(cachedFile.getAbsolutePath());
                        if (bitmap == null) {
                            MLog.e(TAG, "Image decoding failed.");
                        } else {
                            landingPage = new LandingPage();
                            landingPage.image = new BitmapDrawable(mContext.getResources(), bitmap);
                            if (DEBUG_USE_MOCKED_REDIRECT_URL) {
                                landingPage.redirectUrl = DEBUG_MOCKED_REDIRECT_URL;
                            } else {
                                landingPage.redirectUrl = info.redirectUrl;
                            }
                            landingPage.durationSeconds = info.durationSeconds;
                        }
                    }
                }
            }
            return landingPage;
        } else {
            MLog.i(TAG, "No landing page available.");
            return null;
        }
    }

    /**
     * Downloads to a .tmp file and renames it on success, so a partly written image never appears
     * under the final name that onResponse and getLandingPage test with exists().
     */
    class DownloadImageTask extends AsyncTask<String, Integer, String> {
        private static final String TEMP_FILE_SUFFIX = ".tmp";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MLog.i(TAG, "Download started.");
        }

        @Override
        protected String doInBackground(String... params) {
            MLog.i(TAG, "Downloading...");
            String url = params[0];
            String tempFilePath = getTempFilePath(params[1]);

            // On failure the task returns null, so onPostExecute skips the rename.
            boolean result = PrometheusUtils.fetchFileFromUrl(url, tempFilePath);
            if (!result) {
                tempFilePath = null;
            }
            return tempFilePath;
        }

        private String getTempFilePath(String filePath) {
            return filePath + TEMP_FILE_SUFFIX;
        }

        /**
         * Inverse of getTempFilePath: for example, "/cache/a.png.tmp" becomes "/cache/a.png". It
         * throws if the suffix is missing, which paths built by getTempFilePath never are.
         */
        private String getFilePath(String tempFilePath) {
            if (!tempFilePath.endsWith(TEMP_FILE_SUFFIX)) {
                throw new IllegalArgumentException("Temp file should ends with " + TEMP_FILE_SUFFIX);
            }
            return tempFilePath.subSequence(0, tempFilePath.length() - TEMP_FILE_SUFFIX.length()).toString();
        }

        @Override
        protected void onPostExecute(String tempFilePath) {
            if (tempFilePath != null) {
                MLog.i(TAG, "Download succeeded.");
                // A failed rename leaves only the .tmp file, so the final file still does not
                // exist and the next request downloads again.
                boolean renamed = new File(tempFilePath).renameTo(new File(getFilePath(tempFilePath)));
                if (!renamed) {
                    MLog.e(TAG, "Download succeeded, but rename failed.");
                }
            } else {
                MLog.w(TAG, "Download failed.");
            }
            // Cleared whatever the result, so the next requestLandingPageContent can run.
            mIsRequesting = false;
        }
    }

    /**
     * Result of getLandingPage: the decoded image, the URL to open, and the display duration
     * copied from the saved info.
     */
    public static class LandingPage {
        public Drawable image;
        public String redirectUrl;
        public int durationSeconds;
    }

    // Debug
    private static final boolean DEBUG = false;
    /**
     * Each flag is false, so getLandingPage applies the time and creation checks and uses the
     * saved redirect URL.
     */
    private static final boolean DEBUG_IGNORE_TIME_RANGE = false;
    private static final boolean DEBUG_IGNORE_USER_CREATED_TIME = false;
    private static final boolean DEBUG_USE_MOCKED_REDIRECT_URL = false;
    private static final String DEBUG_MOCKED_REDIRECT_URL = "https://m.baidu.com/";
}
