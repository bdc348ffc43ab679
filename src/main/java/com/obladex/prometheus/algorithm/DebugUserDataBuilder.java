/*
 * Replays recorded sync sessions from a text file, where each line is one JSON object, through the
 * native activity algorithm into saved daily user data. readFile passes each line to
 * processOneLine, which builds a BinaryFileShine from every event's responseFinished value. Only
 * when all events build does it post the line, tagged with the current user and device, as a raw
 * data request, then run the files through parseBinaries and getActivities. The activities are
 * saved as flash or shine days according to the current device, and an upload of all data follows.
 * The native library loads when the class is initialized, before any of this runs.
 */
package com.obladex.prometheus.algorithm;

import com.evlaria.cloud.algorithm.algos.BinaryFileAlgorithm;
import com.evlaria.cloud.algorithm.algos.EvlariaDataModels;
import com.evlaria.cloud.algorithm.models.ACEEntryVect;
import com.evlaria.cloud.algorithm.models.ActivityShine;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.BinaryFileShine;
import com.evlaria.cloud.algorithm.models.BinaryFileShineVect;
import com.evlaria.cloud.algorithm.models.PerMinActShineVect;
import com.evlaria.cloud.algorithm.models.SWLEntryVect;
import com.obladex.prometheus.api.request.device.RawDataRequest;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.SyncDataUploader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; saving goes through DailyUserDataBuilder.getInstance() rather than
 * through an instance of this class.
 */
public class DebugUserDataBuilder extends DailyUserDataBuilder{
    private static final String TAG = DebugUserDataBuilder.class.getSimpleName();
    static {
        // Runs once at class initialization; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and no method here can run.
        System.loadLibrary("EvlariaAlgorithmLib");
    };

    private static BinaryFileShine buildBinaryFileShine(double startAt, JSONObject shineMsg){
        BinaryFileShine binaryFileShine = new BinaryFileShine();
        // The line's single start_at value becomes the mobile timestamp of every file built from
        // that line.
        binaryFileShine.setMobileTimestamp(startAt);
        try {
            binaryFileShine.setData(shineMsg.getString("activityData"));
            binaryFileShine.setFormat(transferTrickyFormat(shineMsg.getInt("fileFormat")));
            binaryFileShine.setTimestamp(shineMsg.getInt("fileTimestamp"));
            binaryFileShine.setTimezoneOffsetInMinute(shineMsg.getInt("fileTimezoneOffsetInMinutes"));
            // The minor file type is fixed at 1 for every file, whatever the recorded message
            // holds.
            binaryFileShine.setMinorFileType(1);
            MLog.d(TAG,  String.format("buildBinaryFileShine: activityData %s, fileFormat %d, fileTimestamp %d" +
                    ", fileTimezoneOffsetInMinutes %d, minorFileType %d", binaryFileShine.getData(), binaryFileShine.getFormat(),
            binaryFileShine.getTimestamp(), binaryFileShine.getTimezoneOffsetInMinute(), binaryFileShine.getMinorFileType()));
        } catch (JSONException e) {
            // A missing or mistyped field is printed and no object is returned.
            e.printStackTrace();
            return null;
        }
        return binaryFileShine;
    }

    /**
     * Only two codes are remapped: 11 becomes 17 and 12 becomes 18. Any other value passes through
     * unchanged, so 5 stays 5.
     */
    private static int transferTrickyFormat(int originalFormat){
        int transferedFormat = originalFormat;
        if(originalFormat == 11){
            transferedFormat = 17;
        }else if(originalFormat == 12){
            transferedFormat = 18;
        }
        return transferedFormat;
    }

    public static void readFile(File file) {
        MLog.d(TAG, "readFile");
         try(FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader)){
            String shineMsgStr = bufferedReader.readLine();
        while (shineMsgStr != null){
            // The two-second pause follows only a line that was both sent and built, which spaces
            // out the requests. Lines that fail are skipped at once, with no pause.
            if(processOneLine(shineMsgStr)){
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; reading goes on with the next line.
                    e.printStackTrace();
                }
            }
            shineMsgStr = bufferedReader.readLine();
        }
        } catch (IOException e) {
            // An error while opening or reading stops the remaining lines, while lines already
            // processed keep their effects.
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null or empty line, an empty events array, or a line that fails to
     * parse; such a line is neither sent nor built.
     */
    private static boolean processOneLine(String shineMsgArrayStr){
        MLog.d(TAG, "processOneLine");
        BinaryFileShineVect binaryFileShineVect = new BinaryFileShineVect();
        // A null or empty line skips parsing and falls through to return false.
        if(shineMsgArrayStr != null && shineMsgArrayStr.length() > 0){
            try {
                JSONObject shineMsgArrayJson = new JSONObject(shineMsgArrayStr);
                double startAt = shineMsgArrayJson.getDouble("start_at");
                JSONArray events = shineMsgArrayJson.getJSONArray("events");
                if(events.length() > 0){
                    for(int i=0; i < events.length(); i++){
                        JSONObject event = events.getJSONObject(i);
                        JSONObject shineMsg = event.getJSONObject("responseFinished").getJSONObject("value");
                        // Every event in the line shares the same startAt.
                        BinaryFileShine binaryFileShine = DebugUserDataBuilder.buildBinaryFileShine(startAt, shineMsg);
                        // One event that fails to build rejects the whole line, so events that
                        // built before it are dropped and nothing is sent.
                        if(binaryFileShine == null){
                            return false;
                        }
                        binaryFileShineVect.add(binaryFileShine);
                    }
                }else{
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // The line is sent before the algorithm runs, and only after every event has parsed,
            // so a request is never made for a line that cannot be built.
            DebugUserDataBuilder.sendDataToDC(shineMsgArrayStr);
            DebugUserDataBuilder.buildOneLineUserData(binaryFileShineVect);
            return true;
        }
        return false;
    }

    private static void sendDataToDC(String shineMsgArrayStr){
        MLog.d(TAG, "sendDataToDC");
        // If the line cannot be re-parsed here, updateFields returns an empty string, and that
        // empty string is what goes into the request.
        String shineMsgArrayStr_ = DebugUserDataBuilder.updateFields(shineMsgArrayStr);
        MLog.d(TAG, shineMsgArrayStr_);
        final RawDataRequest rawDataRequest = RawDataRequest.buildRawDataRequest(shineMsgArrayStr_);
        rawDataRequest.execute();
    }

    private static void buildOneLineUserData(BinaryFileShineVect binaryFileShineVect){
        MLog.d(TAG, "buildOneLineUserData");
        if(binaryFileShineVect != null && binaryFileShineVect.size() > 0){
            MLog.d(TAG, "binaryFileShineVect size " + binaryFileShineVect.size());
            BinaryFileAlgorithm binaryFileAlgorithm = new BinaryFileAlgorithm();
            PerMinActShineVect perMinActShineVect = new PerMinActShineVect();
            // parseBinaries fills the empty per-minute vector from the files, and getActivities
            // then folds those minutes into activity records.
            binaryFileAlgorithm.parseBinaries(binaryFileShineVect, perMinActShineVect);
            MLog.d(TAG,"parse binary over");
            logPerMinActShineVect(perMinActShineVect);
            ActivityShineVect activityShineVect = new ActivityShineVect();
            EvlariaDataModels.getActivities(perMinActShineVect, activityShineVect);
            MLog.d(TAG,"get activity over");
            buildDailyUserData(activityShineVect);
        }
    }

    private static void buildDailyUserData(ActivityShineVect activityShineVect){
        MLog.d(TAG, "buildDailyUserData: activityShineVect size " + activityShineVect.size());
        for(int j=0; j < activityShineVect.size(); j++){
            ActivityShine activityShine = activityShineVect.get(j);
            MLog.d(TAG, String.format("startTime: %d, bipedal: %d, endtime: %d, points: %d, variance: %d",
                    activityShine.getStartTime(), activityShine.getBipedalCount(),
                    activityShine.getEndTime(), activityShine.getPoint(),
                    activityShine.getVariance()));
        }

        // The current device decides the save path and supplies the serial number stored with each
        // day.
        Pedometer device =  PedometerService.getInstance().getCurrentDevice();
        String deviceSN = device.getSerialNumberString();
        if(device.isFlashDevice()){
            // The flash path takes only the activities. Both paths use the current time in seconds
            // as their reference time.
            DailyUserDataBuilder.getInstance().buildAndSaveDaysForFlash(activityShineVect, DateUtil.getCurrentTimeInSeconds(), deviceSN, 20);
        }else{
            // The shine path is given empty ACE and SWL vectors, so its days are built from
            // activities alone.
            DailyUserDataBuilder.getInstance().buildAndSaveDaysForShine(activityShineVect, new ACEEntryVect(), new SWLEntryVect(), DateUtil.getCurrentTimeInSeconds(), deviceSN, 20);
        }
        // The upload starts only after the days have been saved, so it includes the data just
        // built.
        SyncDataUploader.getInstance().startUploadAllData();
    }

    private static void logPerMinActShineVect(PerMinActShineVect perMinActShineVect){
        MLog.d(TAG,"logPerMinActShineVect");
        for(int i=0; i < perMinActShineVect.size(); i++){
            // Only each minute's start time is logged, which is enough to check which minutes the
            // parser produced.
            MLog.d(TAG, String.format("perMinActShine : %d", perMinActShineVect.get(i).getStartTime()));
        }

    }

    /**
     * Adds user_id, serial_number and sdk_version to the top-level object. JSONObject.put replaces
     * any key already present under those names.
     */
    private static String updateFields(String shineMsgArrayStr){
        String updatedMsg = "";
        try {
            JSONObject shineMsgArrayJson = new JSONObject(shineMsgArrayStr);
            User user = User.getCurrentUser();
            Pedometer device =  PedometerService.getInstance().getCurrentDevice();
            shineMsgArrayJson.put("user_id", user.getUserId());
            shineMsgArrayJson.put("serial_number", device.getSerialNumberString());
            shineMsgArrayJson.put("sdk_version", "1.8.1.1-servercalc-evlaria-staging");
            updatedMsg = shineMsgArrayJson.toString();
        } catch (JSONException e) {
            // On a parse failure the trace is printed and the initial empty string is returned.
            e.printStackTrace();
        }
        return updatedMsg;
    }
}
