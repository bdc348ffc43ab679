/*
 * Collects the app's server calls as static wrappers grouped into nested classes by area, plus a
 * few instance methods that mostly forward to the device group. Each wrapper turns its arguments
 * into a JSONObject body or a Properties query, gets a request object from a factory or
 * constructor, sometimes stores caller objects on it, then calls execute. Results reach callers
 * through the ResponseListener, or as a boolean from the three batch uploads. The two pull
 * triggers instead post straight to the shared Volley queue and throttle themselves with a
 * timestamp kept in Preferences. A JSON error is printed and then stops the call, lets a partial
 * body go out, or propagates to the caller.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.GsonBuilder;
import com.obladex.prometheus.algorithm.NativeLoader;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.request.FeatureRequest;
import com.obladex.prometheus.api.request.FriendUserInfoRequest;
import com.obladex.prometheus.api.request.GetDevicesStatusRequest;
import com.obladex.prometheus.api.request.alarms.CreateAlarmRequest;
import com.obladex.prometheus.api.request.alarms.DeleteAlarmRequest;
import com.obladex.prometheus.api.request.auth.CheckPasscodeRequest;
import com.obladex.prometheus.api.request.auth.SignInRequest;
import com.obladex.prometheus.api.request.config.CalculationFactorsRequest;
import com.obladex.prometheus.api.request.device.CreateSyncLogRequest;
import com.obladex.prometheus.api.request.device.DeviceTokenRequest;
import com.obladex.prometheus.api.request.enterprise.GetCompanyRequest;
import com.obladex.prometheus.api.request.enterprise.JoinCompanyRequest;
import com.obladex.prometheus.api.request.enterprise.UnlinkCompanyRequest;
import com.obladex.prometheus.api.request.fitness.ActivityDayRequest;
import com.obladex.prometheus.api.request.fitness.AllResourcesRequest;
import com.obladex.prometheus.api.request.fitness.BatchInsertActivityRequest;
import com.obladex.prometheus.api.request.fitness.BatchInsertGraphRequest;
import com.obladex.prometheus.api.request.fitness.FoodDayRequest;
import com.obladex.prometheus.api.request.fitness.FoodSessionRequest;
import com.obladex.prometheus.api.request.fitness.HeartRateSessionRequest;
import com.obladex.prometheus.api.request.fitness.SummaryRequest;
import com.obladex.prometheus.api.request.fitness.UserStatisticsRequest;
import com.obladex.prometheus.api.request.lapcounting.OrderRequest;
import com.obladex.prometheus.api.request.link.LinkButtonRequest;
import com.obladex.prometheus.api.request.profile.DeleteAccountRequest;
import com.obladex.prometheus.api.request.social.ContactsMatchRequest;
import com.obladex.prometheus.api.request.social.DownloadLeaderboardInfoRequest;
import com.obladex.prometheus.api.request.social.SocialFriendsRequest;
import com.obladex.prometheus.api.request.social.SocialFriendshipRequest;
import com.obladex.prometheus.api.request.social.SocialSearchUsersRequest;
import com.obladex.prometheus.api.request.social.SocialFriendFromMeRequest;
import com.obladex.prometheus.api.request.social.SocialFriendToMeRequest;
import com.obladex.prometheus.api.request.social.SocialSearchFriendOnShineRequest;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.DataRequest;
import com.obladex.prometheus.model.DataRequestModel;
import com.obladex.prometheus.model.GraphSessionRequest;
import com.obladex.prometheus.model.HeartRateSession;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.model.SyncLog;
import com.obladex.prometheus.model.TimeZone;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.service.FirmwareDownloadService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncRequests
{
    /**
     * Log tag used by every RemoteLogger call in this class.
     */
    public static final String TAG;
    
    static {
        TAG = "sy1";
    }

    /** The request groups under the names their callers use. */
    public static final SyncRequests instance = new SyncRequests();
    /**
     * The group classes declare only static methods, so these instances hold no state and every
     * call through them reaches the same static code.
     */
    public static final ProfileRequests profileRequests = new ProfileRequests();
    /**
     * Same object as profileRequests under a second name.
     */
    public static final ProfileRequests profile = profileRequests;
    public static final TimeZoneRequests timeZoneRequests = new TimeZoneRequests();
    public static final SocialRequests socialRequests = new SocialRequests();

    /**
     * Builds the request through DeleteAccountRequest's factory and sends it at once. Its only
     * result is the listener callback.
     */
    public void deleteAccount(final ResponseListener<DeleteAccountRequest> responseListener) {
        DeleteAccountRequest.buildRequest(responseListener).execute();
    }

    /**
     * Makes the given pedometer the current device through setCurrentPedometer. A JSONException
     * from building the body propagates to the caller.
     */
    public void uploadPedometer(final Pedometer pedometer, final ResponseListener<PedometerListResponse> responseListener) throws JSONException {
        DeviceRequests.setCurrentPedometer(pedometer, responseListener);
    }

    /**
     * Sends a partial pedometer update built from the map, keeping null values, through
     * updatePedometer. JSON errors are printed, not thrown.
     */
    public void uploadData(final ResponseListener<PedometerRequest> responseListener, final Map<String, Object> map) {
        DeviceRequests.updatePedometer(responseListener, map);
    }

    /**
     * Sends data rather than reading it: it hands the pedometer to savePedometer, which creates or
     * updates it on the server depending on its server id.
     */
    public void fetchPedometer(final Pedometer pedometer, final ResponseListener<PedometerRequest> responseListener) {
        DeviceRequests.savePedometer(pedometer, responseListener);
    }
    
    /**
     * Alarm create, update and delete calls. Each builds its request from the Alarm and executes
     * it immediately.
     */
    public static class AlarmRequests
    {
        public static void addAlarm(final Alarm alarm, final ResponseListener<CreateAlarmRequest> responseListener) {
            CreateAlarmRequest.buildCreateAlarmRequest(alarm, responseListener).execute();
        }
        
        public static void updateAlarm(final Alarm alarm, final ResponseListener<UpdateAlarmRequest> responseListener) {
            UpdateAlarmRequest.create(alarm, responseListener).execute();
        }
        
        public static void deleteAlarm(final Alarm alarm, final ResponseListener<DeleteAlarmRequest> responseListener) {
            DeleteAlarmRequest.buildDeleteAlarmRequest(alarm, responseListener).execute();
        }
    }
    
    public static class CallbackRequests
    {
        /**
         * No arguments beyond the listener. The result arrives only through the callback.
         */
        public static void fetchCallbacks(final ResponseListener<FeatureRequest> responseListener) {
            new FeatureRequest(responseListener).execute();
        }
    }
    
    /**
     * Device and pedometer calls. Bodies are built as JSONObject and queries as Properties. Two
     * methods let JSONException reach the caller; the others print it and either skip the request
     * or send a partial body.
     */
    public static class DeviceRequests
    {
        public static void listPedometers(final ResponseListener<PedometerListResponse> responseListener) {
            // Uses the list_all path with no body.
            PedometerListResponse.listAll(responseListener).execute();
        }
        
        public static void setCurrentPedometer(final Pedometer lastPedometer, final ResponseListener<PedometerListResponse> responseListener) throws JSONException {
            final JSONObject jsonObject = new JSONObject();
            // The body is just {"serverId": ...}. A null lastPedometer fails here with
            // NullPointerException before anything is sent.
            jsonObject.put("serverId", lastPedometer.getServerId());
            final PedometerListResponse setCurrentDevice = PedometerListResponse.setCurrentDevice(jsonObject, responseListener);
            // Assigned before execute, so the pedometer is already in place on the request when it
            // runs.
            setCurrentDevice.pedometer = lastPedometer;
            setCurrentDevice.execute();
        }
        
        public static void listThirdPartyUsers(final ResponseListener<ThirdPartyUsersRequest> responseListener) {
            ThirdPartyUsersRequest.listThirdParty(responseListener).execute();
        }
        
        public static void savePedometer(final Pedometer pedometer, final ResponseListener<PedometerRequest> responseListener) {
            try {
                // The pedometer goes through the shared serializer, is reparsed into a JSONObject
                // and nested under one key, giving {"pedometer": {...fields...}}.
                final JSONObject jsonObject = new JSONObject(NetworkUtils.serializer.toJson(pedometer));
                final JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("pedometer", jsonObject);
                PedometerRequest pedometerRequest;
                // A pedometer without a server id has not been created on the server yet
                if (TextUtils.isEmpty(pedometer.getServerId())) {
                    // TextUtils.isEmpty treats both null and "" as having no server id, so either
                    // one takes the create path. Any other value takes the update path.
                    pedometerRequest = PedometerRequest.createPedometer(jsonObject2, responseListener);
                }
                else {
                    pedometerRequest = PedometerRequest.updatePedometer(jsonObject2, responseListener);
                }
                // Attached on both paths, before execute.
                pedometerRequest.lastPedometer = pedometer;
                pedometerRequest.execute();
            }
            catch (JSONException ex) {
                // On a JSONException nothing is sent, and this method does not call the listener.
                ex.printStackTrace();
            }
        }
        
        public static void unlinkPedometer(final String serverId, final ResponseListener<UnlinkPedometerRequest> listener) throws JSONException {
            final JSONObject jsonObject = new JSONObject();
            // serverId is sent as given. A null value makes JSONObject.put remove the key, so the
            // body would be empty.
            jsonObject.put("serverId", serverId);
            final UnlinkPedometerRequest unlinkPedometerRequest = new UnlinkPedometerRequest(jsonObject, listener);
            // Turned off for this request only, so its response is neither stored in nor served
            // from the Volley cache.
            unlinkPedometerRequest.setShouldCache(false);
            unlinkPedometerRequest.execute();
        }
        
        public static void fetchDeviceStatus(final ResponseListener<GetDevicesStatusRequest> responseListener) {
            // An empty Properties is passed, so this side adds no query fields.
            new GetDevicesStatusRequest(new Properties(), responseListener).execute();
        }
        
        public static void updatePedometer(final ResponseListener<PedometerRequest> responseListener, final Map<String, Object> map) {
            try {
                // A fresh serializer, one that also writes null entries, is used here instead of the
                // shared NetworkUtils.serializer.
                final GsonBuilder builder = new GsonBuilder();
                // With serializeNulls, a map entry such as "name" -> null is written as "name":
                // null instead of being dropped, so the server still receives the key.
                builder.serializeNulls();
                final String json = builder.create().toJson(map);
                final JSONObject jsonObject = new JSONObject(json);
                final JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("pedometer", jsonObject);
                // Always takes the update path, whatever the map holds. savePedometer, by
                // contrast, chooses by server id.
                PedometerRequest.updatePedometer(jsonObject2, responseListener).execute();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        public static void requestDeviceToken(final ResponseListener<DeviceTokenRequest> responseListener, final String deviceToken) {
            // The second argument to registerAndroidDevice is always null here.
            APIClient.DeviceApi.registerAndroidDevice(deviceToken, null, responseListener);
        }
        
        public static void startDeviceTask(final Handler handler, final String modelNumber) {
            final FirmwareDownloadService runner = FirmwareDownloadService.sharedInstance();
            // The handler is set before start, so it is already attached when the download for
            // modelNumber begins.
            runner.setDownloadFirmwareHandler(handler);
            runner.start(modelNumber);
        }
        
        public static void pushSyncLog(final SyncLog syncLog, final ResponseListener<CreateSyncLogRequest> responseListener) {
            // Nothing is built here; APIClient.DeviceApi receives the SyncLog as is.
            APIClient.DeviceApi.pushSyncLog(syncLog, responseListener);
        }
        
        public static void unlinkThirdPartyUser(final int source, final String sourceUserId, final ResponseListener<ThirdPartyUsersRequest> unlinkCallback) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // If a put throws, the exception is only printed and the request below still goes
                // out with whatever fields were added. source is passed through as an unchanged
                // int.
                jsonObject.put("source", source);
                jsonObject.put("source_user_id", sourceUserId);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            ThirdPartyUsersRequest.unlinkThirdParty(jsonObject, unlinkCallback).execute();
        }
        
        public static void checkSerialNumber(final String serialNumber, final ResponseListener<SerialNumberRequest> responseListener) {
            final Properties properties = new Properties();
            // The serial number travels both as the serial_number_string query value and on the
            // request's serialNumber field. Properties rejects a null value with
            // NullPointerException.
            properties.put("serial_number_string", serialNumber);
            final SerialNumberRequest serialNumberRequest = new SerialNumberRequest(properties, responseListener);
            serialNumberRequest.serialNumber = serialNumber;
            serialNumberRequest.execute();
        }
    }
    
    /**
     * Fitness data calls for settings, weight, sleep, timeline, heart rate, food, activity and
     * batch uploads, plus two throttled pull triggers. Several range fetches send start_date and
     * end_date along with a resource_type naming the kind of record.
     */
    public static class HealthDataRequests
    {
        public static void postSettings(final Map<String, Object> map, final ResponseListener<SettingsResponse> responseListener) {
            try {
                final JSONObject jsonObject = new JSONObject(NetworkUtils.serializer.toJson(map));
                // timestamp is added after serialization, so it overwrites any "timestamp" key the
                // map held. Its value is the current time in seconds, cast to long.
                jsonObject.put("timestamp", (long) DateUtil.getNowSeconds());
                SettingsResponse.post(jsonObject, responseListener).execute();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                // The error is printed and also logged remotely under TAG. No request is sent.
                RemoteLogger.logWarning(SyncRequests.TAG, ex.toString());
            }
        }
        
        public static void addWeightSession(final WeightSession weightSession, final ResponseListener<UserResponse> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // date comes from the session's weight day. A null day throws
                // NullPointerException, which the JSONException catch does not handle.
                jsonObject.put("date", weightSession.getWeightDay().getDate());
                jsonObject.put("timestamp", weightSession.getTimestamp());
                jsonObject.put("weight", weightSession.getWeight());
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Runs even if a put above failed, sending whatever fields were added.
            UserResponse.add(jsonObject, responseListener).execute();
        }
        
        public static void fetchHealthConfig(final ResponseListener<CalculationFactorsRequest> responseListener) {
            new CalculationFactorsRequest(responseListener).execute();
        }
        
        public static void deleteSleepSession(final String id, final ResponseListener<com.obladex.prometheus.api.request.fitness.SleepSessionRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // Uses the fully qualified SleepSessionRequest from the fitness request package,
                // not the model class of the same simple name imported at the top.
                jsonObject.put("id", id);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            com.obladex.prometheus.api.request.fitness.SleepSessionRequest.buildDeleteRequest(jsonObject, responseListener).execute();
        }
        
        public static void fetchSleepDays(final String startDate, final String endDate, final ResponseListener<SleepDayResponse> responseListener) {
            final Properties properties = new Properties();
            properties.put("start_date", startDate);
            properties.put("end_date", endDate);
            // resource_type selects sleep records. The timeline, weight and activity fetches
            // differ from this one only in this value and the request class.
            properties.put("resource_type", "sleep");
            SleepDayResponse.create(properties, responseListener).execute();
        }
        
        public static void fetchTimelineList(final String startDate, final String endDate, final ResponseListener<TimelineListRequest> responseListener) {
            final Properties properties = new Properties();
            properties.put("start_date", startDate);
            properties.put("end_date", endDate);
            properties.put("resource_type", "timeline");
            TimelineListRequest.createBatchGetRequest(properties, responseListener).execute();
        }
        
        public static void fetchWeightSessions(final String startDate, final String endDate, final ResponseListener<WeightListRequest> responseListener) {
            final Properties properties = new Properties();
            properties.put("start_date", startDate);
            properties.put("end_date", endDate);
            properties.put("resource_type", "weight");
            WeightListRequest.create(properties, responseListener).execute();
        }
        
        public static void fetchSettings(final int startTime, final int endTime, final ResponseListener<SettingsResponse> responseListener) {
            final Properties properties = new Properties();
            // start_time and end_time go into the Properties as Integer objects, not strings.
            // startTime is also kept on the response object.
            properties.put("start_time", startTime);
            properties.put("end_time", endTime);
            final SettingsResponse settingsResponse = SettingsResponse.fetch(properties, responseListener);
            settingsResponse.startTime = startTime;
            settingsResponse.execute();
        }
        
        public static void deleteHeartRate(final String heartRateId, final ResponseListener<HeartRateSessionRequest> responseListener) {
            HeartRateSessionRequest.createDeleteRequest(heartRateId, responseListener).execute();
        }
        
        public static void tagFoodSession(final String date, final int timestamp, final String imgData, final ResponseListener<FoodSessionRequest> responseListener) {
            // date, timestamp and image data are passed to the builder unchanged. No body is
            // assembled in this method.
            FoodSessionRequest.buildTagRequest(date, timestamp, imgData, responseListener).execute();
        }
        
        public static void fetchDailySummaries(final String startDate, final String endDate, final ResponseListener<SummaryRequest> responseListener) {
            // No execute call here; sending is left to APIClient.FitnessApi.batchGetDailySummary.
            APIClient.FitnessApi.batchGetDailySummary(startDate, endDate, responseListener);
        }
        
        public static void editWeightSession(final WeightSession weightSession, final ResponseListener<UserResponse> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // Edits address the session by its server id, whereas addWeightSession sends the
                // weight day's date instead.
                jsonObject.put("id", weightSession.getServerId());
                jsonObject.put("timestamp", weightSession.getTimestamp());
                jsonObject.put("weight", weightSession.getWeight());
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            UserResponse.edit(jsonObject, responseListener).execute();
        }
        
        /**
         * Asks the service at PrometheusConfig.mapmyfitnessNotifyUrl to pull the current user's data. It is
         * throttled by a timestamp stored in local preferences.
         */
        public static void triggerMapMyFitnessPull() {
            final String currentUserID = User.getCurrentUserID();
            // With no signed-in user id, no request is made and the stored timestamp stays
            // unchanged.
            if (TextUtils.isEmpty(currentUserID)) {
                return;
            }
            // Defaults to 0, so the first call on a device always passes the throttle.
            final long lastSynced = Preferences.getInstance().getLong("shared_ref", "appgallery_mmf_last_synced", 0L);
            final long nowSeconds = DateUtil.getNowSeconds();
            // Send at most one pull request every two minutes
            if ((int) ((nowSeconds - lastSynced) / 60L) < 2) {
                return;
            }
            // Example: stored 1000, now 1119 gives 119 / 60 = 1, so the call returned above. At
            // now 1120 the result is 2 and it proceeds. If the clock reads earlier than the stored
            // value, the difference is negative and the call returns. The time is saved before the
            // request is sent, so a failed request still holds off the next one for two minutes.
            Preferences.getInstance().putLong("shared_ref", "appgallery_mmf_last_synced", nowSeconds);
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", currentUserID);
                // Adds apiKey from NativeLoader's config, alongside the user id and the event
                // name.
                jsonObject.put("api_key", NativeLoader.getInstance().getConfig().apiKey);
                jsonObject.put("event", "on_app_start");
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Method 1 is Volley's POST. The JSON body goes to the notify URL from the app config.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, PrometheusConfig.mapmyfitnessNotifyUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject jsonObject) {
                    // Only logs; the response body is not read, and no caller is notified.
                    RemoteLogger.logInfo(SyncRequests.TAG, "MMF pull request sented");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    RemoteLogger.logInfo(SyncRequests.TAG, "MMF pull request error");
                }
            });
            // Added directly to the shared Volley queue, outside the ResponseListener-based
            // request classes used elsewhere in this class.
            PrometheusApi.getInstance().getRequestQueue().add(jsonObjectRequest);
        }
        
        public static void fetchAllSessions(final String startDate, final String customData, final ResponseListener<AllResourcesRequest> responseListener) {
            final Properties properties = new Properties();
            properties.put("start_date", startDate);
            // The second argument fills both end_date and the request's customData, so the two
            // always match.
            properties.put("end_date", customData);
            properties.put("resource_type", "all");
            final AllResourcesRequest request = AllResourcesRequest.buildBatchGetAllResourcesRequest(properties, responseListener);
            request.customData = customData;
            request.execute();
        }
        
        public static void deleteFoodSession(final String id, final ResponseListener<FoodSessionRequest> responseListener) {
            FoodSessionRequest.buildDeleteRequest(id, responseListener).execute();
        }
        
        public static void fetchTimeline(final String startDate, final String endDate, final ResponseListener<TimelineResponse> responseListener) {
            final Properties properties = new Properties();
            properties.put("start_date", startDate);
            properties.put("end_date", endDate);
            final TimelineResponse timelineResponse = TimelineResponse.create(properties, responseListener);
            // The dates are kept on the response object as well as in the query. No resource_type
            // is sent here, unlike the other range fetches.
            timelineResponse.startDate = startDate;
            timelineResponse.endDate = endDate;
            timelineResponse.execute();
        }
        
        public static void fetchFoodItems(final String startDay, final String endDay, final ResponseListener<FoodDayRequest> responseListener) {
            FoodDayRequest.buildBatchGetRequest(startDay, endDay, responseListener).execute();
        }
        
        public static void addTimezoneChange(final TimelineSession timelineSession, final ResponseListener<TimezoneChangeRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("date", timelineSession.getTimelineDay().getDate());
                jsonObject.put("timestamp", timelineSession.getTimestamp());
                // Both offsets are read from the session as stored; no conversion happens here.
                jsonObject.put("before_timezone_offset", timelineSession.getBeforeTimezoneOffset());
                jsonObject.put("after_timezone_offset", timelineSession.getAfterTimezoneOffset());
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            final TimezoneChangeRequest create = TimezoneChangeRequest.create(jsonObject, responseListener);
            // The TimelineSession is attached before execute, together with the body built above.
            create.session = timelineSession;
            create.execute();
        }
        
        public static void uploadHeartRate(final String date, final HeartRateSession heartRateSession, final ResponseListener<HeartRateSessionRequest> responseListener) {
            HeartRateSessionRequest.createTagRequest(date, heartRateSession, responseListener).execute();
        }
        
        public static void insertData(final DataRequestModel dataRequestModel, final ResponseListener<DataRequest> responseListener) {
            // The DataRequestModel is passed to the builder as is.
            DataRequest.buildInsertDataRequest(dataRequestModel, responseListener).execute();
        }
        
        public static void fetchSyncStatus(final ResponseListener<UserStatisticsRequest> responseListener) {
            new UserStatisticsRequest(responseListener).execute();
        }
        
        public static boolean syncGraphSessions(final GraphSessionRequest graphSessionRequest, final ResponseListener<BatchInsertGraphRequest> responseListener) {
            try {
                // Returns whatever execute reports. A JSONException from building or executing is
                // printed, and false is returned. The sleep and activity variants below follow the
                // same pattern.
                return BatchInsertGraphRequest.buildRequest(graphSessionRequest, responseListener).execute();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        
        public static boolean syncSleepSessions(final SleepSessionRequest sleepSessionRequest, final ResponseListener<SleepSessionUpload> responseListener) {
            try {
                // SleepSessionRequest here is the model type imported at the top, not the fitness
                // request class used for tagging and editing.
                return SleepSessionUpload.create(sleepSessionRequest, responseListener).execute();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        
        public static boolean syncActivitySessions(final ActivitySessionRequest activitySessionRequest, final ResponseListener<BatchInsertActivityRequest> responseListener) {
            try {
                return BatchInsertActivityRequest.buildRequest(activitySessionRequest, responseListener).execute();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        
        public static void logActivity(final String date, final int startTime, final int duration, final int activityType, final int intensityLevel, final ResponseListener<ActivityRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // All five values are sent as given; this method checks none of them for range.
                jsonObject.put("date", date);
                jsonObject.put("start_time", startTime);
                jsonObject.put("duration", duration);
                jsonObject.put("activity_type", activityType);
                jsonObject.put("intensity_level", intensityLevel);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            ActivityRequest.logActivity(jsonObject, responseListener).execute();
        }
        
        public static void addSleepSession(final String date, final int startTime, final int endTime, final ResponseListener<com.obladex.prometheus.api.request.fitness.SleepSessionRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("date", date);
                jsonObject.put("start_time", startTime);
                jsonObject.put("end_time", endTime);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            com.obladex.prometheus.api.request.fitness.SleepSessionRequest.buildTagRequest(jsonObject, responseListener).execute();
        }
        
        public static void editActivity(final ActivitySession activitySession, final ResponseListener<ActivityRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            final int activityType = activitySession.getActivityType();
            try {
                jsonObject.put("id", activitySession.getServerId());
                jsonObject.put("activity_type", activityType);
                // Intensity is sent only for activity types 8 and 9. Example: type 8 sends id,
                // activity_type, intensity_level, start_time and end_time.
                if (activityType == 8 || activityType == 9) {
                    jsonObject.put("intensity_level", activitySession.getIntensityLevel());
                }
                // The getEditingStartTime and getEditingEndTime values are sent under the plain
                // start_time and end_time keys.
                jsonObject.put("start_time", activitySession.getEditingStartTime());
                jsonObject.put("end_time", activitySession.getEditingEndTime());
                // Type 3 adds is_lap_counting. laps, pool_length and pool_length_unit follow only
                // when it is true, so type 3 without lap counting sends just the flag.
                if (activityType == 3) {
                    jsonObject.put("is_lap_counting", activitySession.isLapCounting());
                    if (activitySession.isLapCounting()) {
                        jsonObject.put("laps", activitySession.getLaps());
                        jsonObject.put("pool_length", activitySession.getPoolLength());
                        jsonObject.put("pool_length_unit", activitySession.getPoolLengthUnit());
                    }
                }
            }
            catch (JSONException ex) {
                // On failure the edit is still sent with the fields put so far.
                ex.printStackTrace();
            }
            ActivityRequest.editActivity(jsonObject, responseListener).execute();
        }
        
        public static void deleteActivity(final String id, final ResponseListener<ActivityRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // The id alone forms the body. A null id leaves the body empty, because put
                // removes null values.
                jsonObject.put("id", id);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            ActivityRequest.deleteActivity(jsonObject, responseListener).execute();
        }
        
        public static void editSleepSession(final SleepSession sleepSession, final ResponseListener<com.obladex.prometheus.api.request.fitness.SleepSessionRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", sleepSession.getServerId());
                // Sleep edits use the edited_start_time and edited_end_time keys, unlike
                // editActivity's start_time and end_time.
                jsonObject.put("edited_start_time", sleepSession.getEditingStartTime());
                jsonObject.put("edited_end_time", sleepSession.getEditingEndTime());
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            com.obladex.prometheus.api.request.fitness.SleepSessionRequest.buildEditRequest(jsonObject, responseListener).execute();
        }
        
        public static void fetchActivityDays(final String startDate, final String endDate, final ResponseListener<ActivityDayRequest> responseListener) {
            final Properties properties = new Properties();
            properties.put("start_date", startDate);
            properties.put("end_date", endDate);
            properties.put("resource_type", "activity");
            ActivityDayRequest.buildBatchGetRequest(properties, responseListener).execute();
        }
        
        /**
         * Mirrors the pull trigger above but uses its own stored-timestamp key and notify URL. The
         * two throttles are therefore independent, and sending one never delays the other.
         */
        public static void triggerRunKeeperPull() {
            final String currentUserID = User.getCurrentUserID();
            if (TextUtils.isEmpty(currentUserID)) {
                return;
            }
            final long lastSynced = Preferences.getInstance().getLong("shared_ref", "appgallery_runkeeper_last_synced", 0L);
            final long nowSeconds = DateUtil.getNowSeconds();
            // Send at most one pull request every two minutes
            if ((int) ((nowSeconds - lastSynced) / 60L) < 2) {
                return;
            }
            // Saved before sending, as above, so a failed request still holds off the next two
            // minutes.
            Preferences.getInstance().putLong("shared_ref", "appgallery_runkeeper_last_synced", nowSeconds);
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", currentUserID);
                jsonObject.put("api_key", NativeLoader.getInstance().getConfig().apiKey);
                jsonObject.put("event", "on_app_start");
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            // POST (method 1) to this trigger's configured notify URL. Both callbacks only log.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, PrometheusConfig.runkeeperNotifyUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject jsonObject) {
                    RemoteLogger.logInfo(SyncRequests.TAG, "RunKeeper pull request sent");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    RemoteLogger.logInfo(SyncRequests.TAG, "RunKeeper pull request error");
                }
            });
            PrometheusApi.getInstance().getRequestQueue().add(jsonObjectRequest);
        }
    }
    
    /**
     * Order and license calls that pass raw string and int arguments straight to the request
     * builders.
     */
    public static class ItemRequests
    {
        public static void fetchItemByIndex(final String s, final int n, final ResponseListener<OrderRequest> responseListener) {
            // Sends a create-order request built from s and n.
            OrderRequest.buildCreateOrderRequest(s, n, responseListener).execute();
        }
        
        public static void fetchLicenses(final String s, final ResponseListener<DeviceLicenseRequest> responseListener) {
            final Properties properties = new Properties();
            // s becomes the itemId query value.
            properties.put("itemId", s);
            DeviceLicenseRequest.fetchLicenses(properties, responseListener).execute();
        }
        
        public static void fetchItemByKey(final String s, final String s2, final ResponseListener<OrderRequest> responseListener) {
            // Sends an update-order request built from s and s2.
            OrderRequest.buildUpdateOrderRequest(s, s2, responseListener).execute();
        }
        
        public static void createLicense(final String s, final int n, final ResponseListener<DeviceLicenseRequest> responseListener) {
            DeviceLicenseRequest.createLicenseForItem(s, n, responseListener).execute();
        }
    }
    
    /**
     * Button mapping and link calls for a device identified by MAC address or serial number.
     */
    public static class LinkRequests
    {
        public static void fetchButtonMappings(final String macAddress, final ResponseListener<ButtonMappingRequest> responseListener) {
            ButtonMappingRequest.fetchMappings(macAddress, responseListener).execute();
        }
        
        public static void postButtonMappings(final Button button, final ResponseListener<ButtonMappingRequest> responseListener) {
            // The Button is handed to the builder whole; no body is assembled here.
            ButtonMappingRequest.postMappings(button, responseListener).execute();
        }
        
        public static void fetchMappingResponse(final String deviceSerialNumber, final ResponseListener<LinkButtonRequest> responseListener) {
            LinkButtonRequest.buildGetButtonRequest(deviceSerialNumber, responseListener).execute();
        }
    }
    
    /**
     * Profile and user info calls. Profile bodies are serialized through NetworkUtils.serializer
     * and nested under a "profile" key.
     */
    public static class ProfileRequests
    {
        public static void lookupProfile(final String userId, final ResponseListener<ProfileResponse> responseListener) {
            ProfileResponse.lookup(userId, responseListener).execute();
        }
        
        public static void fetchAccount(final ResponseListener<com.obladex.prometheus.api.request.profile.UserInfoRequest> responseListener) {
            // This is the fully qualified profile-package UserInfoRequest, a different type from
            // the UserInfoRequest that fetchUserInfo uses.
            new com.obladex.prometheus.api.request.profile.UserInfoRequest(responseListener).execute();
        }
        
        public static void fetchUserInfo(final ResponseListener<UserInfoRequest> responseListener) {
            new UserInfoRequest(responseListener).execute();
        }

        public static void getUserInfo(final ResponseListener<UserInfoRequest> responseListener) {
            // Alias of fetchUserInfo.
            fetchUserInfo(responseListener);
        }
        
        public static void updateProfileFields(final Map<String, Object> map, final ResponseListener<ProfileResponse> responseListener) {
            try {
                final JSONObject jsonObject = new JSONObject(NetworkUtils.serializer.toJson(map));
                final JSONObject jsonObject2 = new JSONObject();
                // Example: a map holding height 180 becomes {"profile": {"height": 180}}.
                jsonObject2.put("profile", jsonObject);
                ProfileResponse.update(jsonObject2, responseListener).execute();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                // The error is printed and also logged remotely under TAG. No request is sent.
                RemoteLogger.logWarning(SyncRequests.TAG, ex.toString());
            }
        }
        
        public static void fetchProfile(final String userId, final ResponseListener<ProfileResponse> responseListener) {
            // Takes the same userId argument as lookupProfile but builds the request with
            // ProfileResponse.fetch instead of lookup.
            ProfileResponse.fetch(userId, responseListener).execute();
        }
        
        public static void updateProfile(final ResponseListener<ProfileResponse> responseListener, final Profile profile) {
            try {
                // The output of buildServerRequestModel is serialized, not the Profile itself. The
                // Profile is then attached to the response before execute.
                final JSONObject jsonObject = new JSONObject(NetworkUtils.serializer.toJson(profile.buildServerRequestModel()));
                final JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("profile", jsonObject);
                final ProfileResponse profileResponse = ProfileResponse.update(jsonObject2, responseListener);
                profileResponse.profile = profile;
                profileResponse.execute();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                RemoteLogger.logWarning(SyncRequests.TAG, ex.toString());
            }
        }
        
        public static void createProfile(final ResponseListener<ProfileResponse> responseListener, final Profile profile) {
            try {
                final JSONObject jsonObject = new JSONObject(NetworkUtils.serializer.toJson(profile.buildServerRequestModel()));
                final JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("profile", jsonObject);
                // Identical to updateProfile except that it uses ProfileResponse.create.
                final ProfileResponse profileResponse = ProfileResponse.create(jsonObject2, responseListener);
                profileResponse.profile = profile;
                profileResponse.execute();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                RemoteLogger.logWarning(SyncRequests.TAG, ex.toString());
            }
        }
    }
    
    /**
     * Sign-in, passcode check, registration, token exchange and password reset. Each passes its
     * strings to a request factory and executes the result.
     */
    public static class ResourceRequests
    {
        public static void login(final String email, final String password, final ResponseListener<SignInRequest> responseListener) {
            SignInRequest.buildRequest(email, password, responseListener).execute();
        }
        
        public static void checkAccount(final String passcode, final ResponseListener<CheckPasscodeRequest> responseListener) {
            CheckPasscodeRequest.buildRequest(passcode, responseListener).execute();
        }
        
        public static void register(final String email, final String password, final ResponseListener<RegistrationRequest> responseListener) {
            RegistrationRequest.register(email, password, responseListener).execute();
        }
        
        public static void exchangeToken(final String oldToken, final ResponseListener<TokenExchangeResponse> responseListener) {
            TokenExchangeResponse.create(oldToken, responseListener).execute();
        }
        
        public static void resetPassword(final String email, final ResponseListener<PasswordResetRequest> responseListener) {
            PasswordResetRequest.create(email, responseListener).execute();
        }
    }
    
    public static class SessionRequests
    {
        /**
         * start and join differ only in the factory they use. Both pass a timeout, which
         * fetchSession does not take.
         */
        public static void startSession(final String service, final String accessToken, final int timeout, final ResponseListener<ResponseData> responseListener) {
            ResponseData.start(service, accessToken, timeout, responseListener).execute();
        }
        
        public static void fetchSession(final String service, final String accessToken, final ResponseListener<ResponseData> responseListener) {
            ResponseData.fetch(service, accessToken, responseListener).execute();
        }
        
        public static void joinSession(final String service, final String accessToken, final int timeout, final ResponseListener<ResponseData> responseListener) {
            ResponseData.join(service, accessToken, timeout, responseListener).execute();
        }
    }
    
    public static class SocialRequests
    {
        public static void fetchFriendProfile(final Long friendId, final ResponseListener<FriendUserInfoRequest> responseListener) {
            // String.valueOf on a null Long yields the string "null", which is then passed on as
            // the id.
            APIClient.SocialAPI.getUsetProfileInfo(String.valueOf(friendId), responseListener);
        }
        
        public static void fetchFriends(final ResponseListener<SocialFriendsRequest> responseListener) {
            final Properties properties = new Properties();
            // include_avg_user is the string "true", the same value fetchLeaderboard sends.
            properties.put("include_avg_user", "true");
            new SocialFriendsRequest(properties, responseListener).execute();
        }
        
        public static void findFriends(final HashSet<String> set, final ResponseListener<ContactsMatchRequest> responseListener) {
            // The set is handed to the builder as is.
            ContactsMatchRequest.buildContactsMatchRequest(set, responseListener).execute();
        }
        
        public static void addFriend(final String friendId, final ResponseListener<SocialFriendshipRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // friend_id forms the body and is also stored as the request's customData. Accept,
                // cancel, remove and decline use the same pattern and differ only in the factory.
                jsonObject.put("friend_id", friendId);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            final SocialFriendshipRequest request = SocialFriendshipRequest.buildCreateFriendShipRequest(jsonObject, responseListener);
            request.customData = friendId;
            request.execute();
        }
        
        public static void fetchLeaderboard(final ResponseListener<DownloadLeaderboardInfoRequest> responseListener) {
            final Properties properties = new Properties();
            properties.put("include_avg_user", "true");
            new DownloadLeaderboardInfoRequest(properties, responseListener).execute();
        }
        
        public static void acceptFriend(final String friendId, final ResponseListener<SocialFriendshipRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("friend_id", friendId);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            final SocialFriendshipRequest request = SocialFriendshipRequest.buildAcceptFriendShipRequest(jsonObject, responseListener);
            request.customData = friendId;
            request.execute();
        }
        
        public static void fetchPendingRequests(final ResponseListener<PendingRequestsRequest> responseListener) {
            new PendingRequestsRequest(responseListener).execute();
        }
        
        public static void cancelFriendRequest(final String friendId, final ResponseListener<SocialFriendshipRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("friend_id", friendId);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            final SocialFriendshipRequest request = SocialFriendshipRequest.buildDeleteFriendShipRequest(jsonObject, responseListener);
            request.customData = friendId;
            request.execute();
        }
        
        public static void fetchSentRequests(final ResponseListener<SentRequestsRequest> responseListener) {
            new SentRequestsRequest(responseListener).execute();
        }
        
        public static void removeFriend(final String friendId, final ResponseListener<SocialFriendshipRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("friend_id", friendId);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Uses buildDeleteFriendRequest, which is distinct from the
            // buildDeleteFriendShipRequest used by cancelFriendRequest.
            final SocialFriendshipRequest request = SocialFriendshipRequest.buildDeleteFriendRequest(jsonObject, responseListener);
            request.customData = friendId;
            request.execute();
        }
        
        public static void fetchSuggestions(final ResponseListener<SuggestionsRequest> responseListener) {
            new SuggestionsRequest(responseListener).execute();
        }
        
        public static void declineFriend(final String friendId, final ResponseListener<SocialFriendshipRequest> responseListener) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("friend_id", friendId);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Declining goes through the ignore-friendship factory.
            final SocialFriendshipRequest request = SocialFriendshipRequest.buildIgnoreFriendShipRequest(jsonObject, responseListener);
            request.customData = friendId;
            request.execute();
        }
        
        public static void searchFriends(final String keyword, final ResponseListener<SocialSearchUsersRequest> responseListener) {
            final Properties properties = new Properties();
            // keyword is sent as given. Properties rejects a null value with NullPointerException.
            properties.put("keyword", keyword);
            new SocialSearchUsersRequest(properties, responseListener).execute();
        }

        public static void getThirdPartyFriends(final ResponseListener<SocialSearchFriendOnShineRequest> responseListener) {
            // No query fields; only the listener is passed.
            new SocialSearchFriendOnShineRequest(responseListener).execute();
        }

        public static void getFriendRequestsFromMe(final ResponseListener<SocialFriendFromMeRequest> responseListener) {
            new SocialFriendFromMeRequest(responseListener).execute();
        }

        public static void getFriendRequestsToMe(final ResponseListener<SocialFriendToMeRequest> responseListener) {
            new SocialFriendToMeRequest(responseListener).execute();
        }
    }
    
    /**
     * Time zone state and list calls. TimeZoneListResponse.create takes a numeric first argument:
     * 0 with no list for fetching, and 2 with the list for saving.
     */
    public static class TimeZoneRequests
    {
        public static void updateTimeZoneState(final int method, final boolean enabled, final ResponseListener<TimeZoneStateResponse> responseListener) {
            // create takes the listener before enabled, unlike this method's parameter order.
            TimeZoneStateResponse.create(method, responseListener, enabled).execute();
        }
        
        public static void setTimeZoneState(final int method, final boolean enabled, final ResponseListener<TimeZoneStateResponse> responseListener) {
            // Alias of updateTimeZoneState.
            updateTimeZoneState(method, enabled, responseListener);
        }

        public static void syncTimeZones(final List<TimeZone> list, final ResponseListener<TimeZoneListResponse> responseListener) {
            // Alias of saveTimeZones.
            saveTimeZones(list, responseListener);
        }

        public static void fetchTimeZones(final ResponseListener<TimeZoneListResponse> responseListener) {
            TimeZoneListResponse.create(0, null, responseListener).execute();
        }
        
        public static void saveTimeZones(final List<TimeZone> list, final ResponseListener<TimeZoneListResponse> responseListener) {
            TimeZoneListResponse.create(2, list, responseListener).execute();
        }
    }
    
    public static class WearableRequests
    {
        /**
         * These methods send company requests, get, join and unlink, with join and unlink keyed by
         * companyId.
         */
        public static void listWearables(final ResponseListener<GetCompanyRequest> responseListener) {
            GetCompanyRequest.buildGetCompanyRequest(responseListener).execute();
        }
        
        public static void linkWearable(final String companyId, final ResponseListener<JoinCompanyRequest> responseListener) {
            JoinCompanyRequest.buildJoinCompanyRequest(companyId, responseListener).execute();
        }
        
        public static void unlinkWearable(final String companyId, final ResponseListener<UnlinkCompanyRequest> responseListener) {
            UnlinkCompanyRequest.buildUnlinkEnterpriseRequest(companyId, responseListener).execute();
        }
    }
}
