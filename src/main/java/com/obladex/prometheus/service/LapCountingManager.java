/*
 * Keeps per-device lap counting license records and a one-time info window flag in shared
 * preferences. Each device record is a small object serialized with Gson under a key made of a
 * prefix and the serial number. Every setter reads the record, changes one field and writes the
 * whole record back, so no record is held in memory between calls. Reading falls back to a default
 * record (no trial used, no license) when nothing is stored or the stored text does not parse. The
 * window flag lives in the "shared_ref" category, apart from the license records.
 */
package com.obladex.prometheus.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;

public class LapCountingManager {

    private static final String PREF_CATEGORY = "lap_counting";
    private static final String KEY_LAP_COUNTING_MODAL_WINDOW = "lap_counting_modal_window";
    private static final String KEY_PREFIX = "info_";

    private Gson mGson = new Gson();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe without locking.
     */
    private static class LapCountingManagerHolder {
        private static final LapCountingManager INSTANCE = new LapCountingManager();
    }

    public  static LapCountingManager getInstance(){
        return LapCountingManagerHolder.INSTANCE;
    }

    private LapCountingManager() {
    }

    public boolean isLapCountingInfoWindowShowed() {
        return SharedPreferencesUtils.sharedInstance().getBoolean("shared_ref", KEY_LAP_COUNTING_MODAL_WINDOW, false);
    }

    public void updateModalWindowDisplayState(boolean state) {
        SharedPreferencesUtils.sharedInstance().saveBoolean("shared_ref", KEY_LAP_COUNTING_MODAL_WINDOW, state);
    }

    /**
     * Null or empty serial gives -1; a device with no stored record gives 0 from the default
     * record.
     */
    public int getUsedFreeTrialCount(String sn) {
        if(TextUtils.isEmpty(sn)) return -1;
        LapCountingLicenseState license = getInfoBySerialNumber(sn);
        return license.usedFreeTrailCount;
    }

    /**
     * Fixed at 10 and not stored, so it is the same for every device.
     */
    public int getTotalFreeTrialCount() {
        return 10;
    }

    public boolean isLicenseStateApplied(String sn){
        LapCountingLicenseState licenseState = getInfoBySerialNumber(sn);
        return licenseState.isLicenseApplied();
    }

    public boolean isLicenseStatePending(String sn){
        LapCountingLicenseState licenseState = getInfoBySerialNumber(sn);
        return licenseState.isLicensePending();
    }

    /**
     * Read-modify-write: the trial count already stored is kept, and only the state changes,
     * replacing applied if it was set.
     */
    public void setLicenseStateAsPending(String sn){
        LapCountingLicenseState licenseState = getInfoBySerialNumber(sn);
        licenseState.setLicenseAsPending();
        writeInfoBySerialNumber(sn,licenseState);
    }

    public void setLicenseStateAsApplied(String sn){
        LapCountingLicenseState licenseState = getInfoBySerialNumber(sn);
        licenseState.setLicenseAsApplied();
        writeInfoBySerialNumber(sn,licenseState);
    }

    /**
     * The count is stored as given, with no check against the total of 10.
     */
    public void setUsedFreeTrialCount(String sn, int count) {
        LapCountingLicenseState licenseState = getInfoBySerialNumber(sn);
        licenseState.usedFreeTrailCount = count;
        writeInfoBySerialNumber(sn,licenseState);
    }

    /**
     * For serial "ABC" the key is "info_ABC"; a null serial concatenates to "info_null".
     */
    private LapCountingLicenseState getInfoBySerialNumber(String sn){
        String key = KEY_PREFIX + sn;
        String str= SharedPreferencesUtils.sharedInstance().getInfo(PREF_CATEGORY,key,null);
        LapCountingLicenseState licenseState;
        try {
            // Gson returns null for null input, which the check below turns into the default,
            // while unparsable text is caught here.
            licenseState = mGson.fromJson(str, LapCountingLicenseState.class);
        } catch (Exception e) {
            licenseState = LapCountingLicenseState.getDefault();
        }
        if(null == licenseState)
            licenseState = LapCountingLicenseState.getDefault();
        return licenseState;
    }

    private void writeInfoBySerialNumber(String sn, LapCountingLicenseState licenseState){
        String key = KEY_PREFIX + sn;
        SharedPreferencesUtils.sharedInstance().saveInfo(PREF_CATEGORY,key,mGson.toJson(licenseState));
    }

    /**
     * Gson maps these field names to JSON keys, so renaming usedFreeTrailCount or licenseState
     * makes stored records read back as 0 for that field.
     */
    private static class LapCountingLicenseState {
        private static final int LICENSE_NONE = 0;//default state, used when nothing is stored in SharedPreferences yet
        /**
         * The three states are exclusive: each setter overwrites licenseState, so a record is
         * pending or applied, never both.
         */
        private static final int LICENSE_PENDING = 1;
        private static final int LICENSE_APPLIED = 2;

        private int usedFreeTrailCount;
        private int licenseState;

        static LapCountingLicenseState getDefault(){
            LapCountingLicenseState ret  = new LapCountingLicenseState();
            ret.usedFreeTrailCount = 0;
            ret.licenseState = LICENSE_NONE;
            return ret;
        }

        boolean isLicensePending(){
            return licenseState == LICENSE_PENDING;
        }

        boolean isLicenseApplied(){
            return licenseState == LICENSE_APPLIED;
        }

        void setLicenseAsPending(){
            licenseState = LICENSE_PENDING;
        }

        void setLicenseAsApplied(){
            licenseState = LICENSE_APPLIED;
        }

    }
}
