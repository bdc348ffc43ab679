/*
 * Represents one server-driven feature entry: a name plus two loosely typed maps parsed by Gson,
 * params and descriptions. isDeviceSupported and isHeartRateSupported answer questions from
 * params. getLandingPageInfo and getAppVersionInfo wrap the maps in small typed helper objects.
 * Map values are cast to the types Gson gives untyped JSON: numbers as Double, strings as String,
 * arrays as List. A key that holds another JSON type throws ClassCastException.
 */
package com.obladex.prometheus.model;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import unnamed.DateUtil;
import com.obladex.prometheus.common.utils.VersionComparator;

public class SupportedFeature {
    @SerializedName("name")
    @Expose
    public String mName;
    
    @SerializedName("params")
    @Expose
    public Map<String, Object> mParams;
    
    @SerializedName("descriptions")
    @Expose
    public Map<String, Object> mDescriptions;

    
    public SupportedFeature() {
        
    }

    /**
     * Returns null when descriptions is absent; otherwise it builds the version info from that
     * map.
     */
    public AppVersionInfo getAppVersionInfo() {
        if (mDescriptions != null) {
            return new AppVersionInfo(this);
        }
        else {
            return null;
        }
    }
    
    /**
     * Does no null check, unlike getAppVersionInfo. params must be non-null or the LandingPageInfo
     * constructor throws NullPointerException.
     */
    public LandingPageInfo getLandingPageInfo() {
        return new LandingPageInfo(this);
    }
    
    public boolean isDeviceSupported(String deviceKey) {
        if (DeviceControl.IWC.equals(deviceKey)) {
            /* nop */
        }
        else if (DeviceControl.BMW.equals(deviceKey)) {
            /* nop */
        }
        
        // A key counts as supported only when params holds the number 1, which Gson gives as 1.0.
        // A missing key, 0, or any other number gives false. params must be non-null here.
        if (mParams.containsKey(deviceKey)) {
            double enabledValue = ((Double)mParams.get(deviceKey)).doubleValue();
            if (enabledValue == 1) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * A null params map gives false. The value "2.20.1" is checked against except_versions first,
     * and a match returns false before the minimum is considered.
     */
    public boolean isHeartRateSupported() {
        if (mParams == null) {
            return false;
        } 
        
        if (mParams.containsKey(HeartRateFeatureControl.EXCEPT_VERSION)) {
            List<String> exceptVersions = (List<String>)(mParams.get(HeartRateFeatureControl.EXCEPT_VERSION));
            for (String exceptVersion : exceptVersions) {
                if ("2.20.1".equals(exceptVersion)) {
                    return false;
                }
            }
        }
        
        // Enables only when VersionComparator ranks "2.20.1" at or above min_enable_version. If
        // that key is missing, the result is false.
        if (mParams.containsKey(HeartRateFeatureControl.MINIMUM_ENABLE_VERSION)) {
            String minimumVersion = (String)(mParams.get(HeartRateFeatureControl.MINIMUM_ENABLE_VERSION));
            int result = VersionComparator.getInstance().compare("2.20.1", minimumVersion);
            if (result >= 0) {
                return true;
            }
        }
        
        return false;
    }
    
    public static class DeviceControl {
        public static final String IWC = "iwc_enable";
        public static final String BMW = "bmw_enable";
        public static final String FLARE = "flare_enable";
    }
    
    public static class HeartRateFeatureControl {
        public static final String EXCEPT_VERSION = "except_versions";
        public static final String MINIMUM_ENABLE_VERSION = "min_enable_version";
    }
    
    /**
     * Turns the landing-page params into typed fields. The key constants name the params entries
     * it reads.
     */
    public static class LandingPageInfo {
        
        public static final String START = "start";
        public static final String END = "end";
        public static final String DURATION = "duration";
        public static final String IMAGE = "image";
        public static final String HASH = "hash";
        public static final String FORM_URL = "form_url";
        public static final String USER_BEFORE = "user_before";
        
        /**
         * The time fields are epoch seconds, truncated to int.
         */
        public int startTimeInSeconds;
        public int endTimeInSeconds;
        public int durationSeconds;
        public String imageUrl;
        public String hash;
        public String redirectUrl;
        public int userBeforeInSeconds;
        
        /**
         * Each date string is parsed in the device's default time zone and then divided by 1000 to
         * get seconds. When parseDate returns null, start and end become 0, and user_before
         * becomes Integer.MAX_VALUE.
         */
        public LandingPageInfo(SupportedFeature feature) {
            Date userBeforeDate = DateUtil.parseDate((String)feature.mParams.get(USER_BEFORE), java.util.TimeZone.getDefault());
            userBeforeInSeconds = (null == userBeforeDate) ?  Integer.MAX_VALUE : (int)(userBeforeDate.getTime() / 1000);
            
            Date start = DateUtil.parseDate((String)feature.mParams.get(START), java.util.TimeZone.getDefault());
            startTimeInSeconds = (null == start) ?  0 : (int)(start.getTime() / 1000);
            
            Date end = DateUtil.parseDate((String)feature.mParams.get(END), java.util.TimeZone.getDefault());
            endTimeInSeconds = (null == end) ?  0 : (int)(end.getTime() / 1000);
            
            Object durationObj = feature.mParams.get(DURATION);
            // A JSON number is truncated to int, so 4.7 gives 4. A missing duration falls back to
            // 3 seconds.
            if (null != durationObj) {
                durationSeconds = (int)((Double)(durationObj)).doubleValue();
            }
            else {
                durationSeconds = 3;
            }

            imageUrl = (String)feature.mParams.get(IMAGE);
            hash = (String)feature.mParams.get(HASH);
            
            redirectUrl = (String)feature.mParams.get(FORM_URL);
        }

        /**
         * Returns a path named after hash inside the app's external cache directory, or null when
         * that directory is unavailable. The file is not created or checked here, and a null hash
         * makes the File constructor throw.
         */
        public java.io.File getImageCacheFile(Context context) {
            File baseDir = context.getExternalCacheDir();
            if (null == baseDir) {
                return null;
            }
            File dir = new File(baseDir, hash);
            return dir;
        }
    }

    public static class AppVersionInfo {
        public static final String LATEST_VERSION = "version";
        public static final String WHAT_IS_NEW = "message";
        
        public String latestVersionNumber;
        public String message;

        /**
         * Both values are cast to String. Missing keys leave the fields null.
         */
        public AppVersionInfo(SupportedFeature feature) {
            latestVersionNumber = (String)feature.mDescriptions.get(LATEST_VERSION);
            message = (String)feature.mDescriptions.get(WHAT_IS_NEW);
        }
    }

}
