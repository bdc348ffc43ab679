/*
 * Static entry points for the app's server calls, grouped into nested classes by domain: story and
 * fitness days, alarms, serial numbers, devices and profiles, social, registration and sign-in,
 * config, licences, button links and second time zones. Most methods pack their arguments into
 * query Properties, a JSONObject body, or a model that Gson turns into JSON, then hand them with
 * the caller's RequestListener to a request class's builder or constructor and call execute(). The
 * server's answer reaches the caller only through that listener; no method here returns server
 * data. Some methods also set fields on the request, such as customData, pStartDay or
 * originalProfile, for the response side to read back. Several newer classes (ProfileApi,
 * DeviceApi, ConfigAPI, parts of FitnessApi) only forward to the older ones, so a change to an
 * older method also reaches its forwarders. Logout cleanup stops the shared API queue and resets
 * the database, preferences and several singletons.
 */
package com.obladex.prometheus.api.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.request.ActivityDayRequest;
import com.obladex.prometheus.api.request.AllResourcesRequest;
import com.obladex.prometheus.api.request.config.CalculationFactorsRequest;
import com.obladex.prometheus.api.request.ChangePasswordRequest;
import com.obladex.prometheus.api.request.ConfirmSerialNumberRequest;
import com.obladex.prometheus.api.request.device.CreateSyncLogRequest;
import com.obladex.prometheus.api.request.device.DeviceTokenRequest;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.DownloadLeaderboardInfoRequest;
import com.obladex.prometheus.api.request.DownloadWorldFeedRequest;
import com.obladex.prometheus.api.request.FacebookRequest;
import com.obladex.prometheus.api.request.FeatureRequest;
import com.obladex.prometheus.api.request.FirmwareRequest;
import com.obladex.prometheus.api.request.FriendUserInfoRequest;
import com.obladex.prometheus.api.request.GetDevicesStatusRequest;
import com.obladex.prometheus.api.request.device.GetShineStatusRequest;
import com.obladex.prometheus.api.request.fitness.GlobalStatsRequest;
import com.obladex.prometheus.api.request.GraphDayRequest;
import com.obladex.prometheus.api.request.LoginRequest;
import com.obladex.prometheus.api.request.LogoutRequest;
import com.obladex.prometheus.api.request.NewSerialNumberRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.auth.ResetPasswordRequest;
import com.obladex.prometheus.api.request.SettingsRequest;
import com.obladex.prometheus.api.request.SignupRequest;
import com.obladex.prometheus.api.request.SleepDayRequest;
import com.obladex.prometheus.api.request.SocialFriendFromMeRequest;
import com.obladex.prometheus.api.request.SocialFriendToMeRequest;
import com.obladex.prometheus.api.request.SocialFriendsRequest;
import com.obladex.prometheus.api.request.SocialFriendshipRequest;
import com.obladex.prometheus.api.request.SocialSearchFriendOnShineRequest;
import com.obladex.prometheus.api.request.SocialSearchUsersRequest;
import com.obladex.prometheus.api.request.SummaryRequest;
import com.obladex.prometheus.api.request.TimelineDayRequest;
import com.obladex.prometheus.api.request.TimezoneChangeRequest;
import com.obladex.prometheus.api.request.device.UnlinkRequest;
import com.obladex.prometheus.api.request.UserInfoRequest;
import com.obladex.prometheus.api.request.device.UserServerRequest;
import com.obladex.prometheus.api.request.UserStatisticsRequest;
import com.obladex.prometheus.api.request.WeightDayRequest;
import com.obladex.prometheus.api.request.WeightSessionRequest;
import com.obladex.prometheus.api.request.alarms.CreateAlarmRequest;
import com.obladex.prometheus.api.request.auth.SignInRequest;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.api.request.auth.TokenExchangeRequest;
import com.obladex.prometheus.api.request.config.SupportedFeatureRequest;
import com.obladex.prometheus.api.request.device.PedometersRequest;
import com.obladex.prometheus.api.request.alarms.DeleteAlarmRequest;
import com.obladex.prometheus.api.request.alarms.EditAlarmRequest;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.ble.BackgroundJobsHelper;
import com.obladex.prometheus.ble.dsn.DSNFixHelper;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.enums.ActivityType;
import com.obladex.prometheus.common.pushnotification.PushNotificationService;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.DataRequest;
import com.obladex.prometheus.model.DataRequestModel;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.GraphSessionRequest;
import com.obladex.prometheus.model.HeartRateSession;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.model.SyncLog;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.FirmwareDownloadService;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.ActivityFlowController;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class APIClient {
    /**
     * Log tag passed to MLog by pushSyncLog, the two pull methods and the FitnessApi methods; some
     * other methods log under the literal "APIClient" instead.
     */
    final static protected String TAG = "APIClient";

    /**
     * The private constructor blocks instances, so callers only reach the static methods of the
     * nested classes.
     */
    private APIClient() {
    }

    /**
     * Server API for story
     */
    public static class StoryAPI {
        /**
         * Asks for every resource type in one call by sending resource_type "all" with the date
         * range as query properties.
         */
        public static void batchGetAllResource(String p_start_date, String p_end_date, RequestListener<AllResourcesRequest> responseListener) {
            Properties props = new Properties();
            props.put("start_date", p_start_date);
            props.put("end_date", p_end_date);
            props.put("resource_type", "all");
            AllResourcesRequest request = AllResourcesRequest.buildBatchGetAllResourcesRequest(props, responseListener);
            // The end date travels on the request as customData so the code that handles the
            // response can read back which range this call was for.
            request.customData = p_end_date;
            request.execute();
        }

        /**
         * Server API for activity day
         */
        public static void batchGetActivityDay(String p_start_date, String p_end_date, RequestListener<ActivityDayRequest> responseListener) {
            // Same query shape as batchGetAllResource but with resource_type "activity", and no
            // customData is attached.
            Properties props = new Properties();
            props.put("start_date", p_start_date);
            props.put("end_date", p_end_date);
            props.put("resource_type", "activity");
            ActivityDayRequest request = ActivityDayRequest.buildBatchGetRequest(props, responseListener);
            request.execute();
        }

        /**
         * Posts activity sessions after a sync; the request model goes through Gson to a string
         * and is parsed back into the org.json object the builder takes.
         */
        public static void batchInsertActivityDay(ActivitySessionRequest dataSessionRequest, RequestListener<ActivityDayRequest> responseListener) {

            try {
                // If the Gson output can't be parsed, the JSONException is only printed: no
                // request is built or sent, and the listener is never called.
                String postJsonStr = PrometheusUtils.gson.toJson(dataSessionRequest);
                JSONObject postJson = new JSONObject(postJsonStr);

                ActivityDayRequest request = ActivityDayRequest.buildBatchInsertRequest(postJson, responseListener);
                request.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Server API for Sleep day
         */
        public static void batchGetSleepDay(String startDate, String endDate, RequestListener<SleepDayRequest> responseListener) {
            // Reads sleep days for the range; the three query keys match the other batch reads,
            // with resource_type "sleep".
            Properties props = new Properties();
            props.put("start_date", startDate);
            props.put("end_date", endDate);
            props.put("resource_type", "sleep");
            SleepDayRequest request = SleepDayRequest.buildBatchGetRequest(props, responseListener);
            request.execute();
        }

        /**
         * Same serialize-then-parse path as batchInsertActivityDay; a parse failure sends nothing
         * and gives the listener no callback.
         */
        public static void batchInsertSleepDay(SleepSessionRequest postSession, RequestListener<SleepDayRequest> responseListener) {
            try {
                String postJsonStr = PrometheusUtils.gson.toJson(postSession);
                JSONObject postJson = new JSONObject(postJsonStr);
                SleepDayRequest request = SleepDayRequest.buildBatchInsertRequest(postJson, responseListener);

                request.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Server API for weight day
         */
        public static void batchGetWeightDay(String startDate, String endDate, RequestListener<WeightDayRequest> responseListener) {
            // Reads weight days; resource_type "weight" is the only difference from the other
            // batch reads.
            Properties props = new Properties();
            props.put("start_date", startDate);
            props.put("end_date", endDate);
            props.put("resource_type", "weight");

            WeightDayRequest request = WeightDayRequest.buildBatchGetRequest(props, responseListener);
            request.execute();
        }

        /**
         * Server API for graph day.
         */
        public static void batchInsertGraphDay(GraphSessionRequest graphSessionRequest, RequestListener<GraphDayRequest> responseListener) {
            // Posts graph data built into a GraphSessionRequest model, by the same Gson round trip
            // as the other batch inserts.
            try {
                String postJsonStr = PrometheusUtils.gson.toJson(graphSessionRequest);
                JSONObject postJson = new JSONObject(postJsonStr);

                GraphDayRequest request = GraphDayRequest.buildBatchInsertRequest(postJson, responseListener);

                request.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Server API for Timeline
         */
        public static void batchGetTimelineDay(String startDate, String endDate, RequestListener<TimelineDayRequest> responseListener) {
            // Reads timeline days, which carry time zone changes among other entries, for the
            // given date range.
            Properties props = new Properties();
            props.put("start_date", startDate);
            props.put("end_date", endDate);
            props.put("resource_type", "timeline");
            TimelineDayRequest request = TimelineDayRequest.buildBatchGetRequest(props, responseListener);
            // The start and end dates are kept on the request object as well as in the query, so
            // the response side can tell which days were asked for.
            request.pStartDay = startDate;
            request.pEndDay = endDate;
            request.execute();
        }


        /**
         * Sends one time zone change: its day's date, its timestamp and the offsets before and
         * after the change.
         */
        public static void insertTimezoneChange(TimelineSession session, RequestListener<TimezoneChangeRequest> responseListener) {
            JSONObject paramObj = new JSONObject();
            // A JSONException stops filling at that key, but the request below is still built and
            // sent with the keys added so far.
            try {
                paramObj.put("date", session.getTimelineDay().getDate());
                paramObj.put("timestamp", session.getTimestamp());
                paramObj.put("before_timezone_offset", session.getBeforeTimezoneOffset());
                paramObj.put("after_timezone_offset", session.getAfterTimezoneOffset());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TimezoneChangeRequest request = TimezoneChangeRequest.buildInsertTimezoneChangeRequest(paramObj, responseListener);
            // The local session rides on the request so the response handler can link the server's
            // answer back to it.
            request.session = session;
            request.execute();
        }

        /**
         * Server API for daily statistics
         */
        public static void batchGetDailySummary(String startDate, String endDate, RequestListener<SummaryRequest> responseListener) {
            // The daily summary query sends only start_date and end_date; unlike the batch day
            // reads it has no resource_type.
            Properties props = new Properties();
            props.put("start_date", startDate);
            props.put("end_date", endDate);

            SummaryRequest request = SummaryRequest.buildBatchGetDailyRequest(props, responseListener);
            // The dates are stored on the request, as in batchGetTimelineDay, for the response
            // side to read.
            request.pStartDay = startDate;
            request.pEndDay = endDate;
            request.execute();
        }

        /**
         * Tags a new activity on a day. The body keys are date, start_time, duration,
         * activity_type and intensity_level, and the builder comes from the fitness request
         * package, which is why FitnessApi can forward here.
         */
        public static void tagActivitySession(String date, int startTime, int duration, int activityType, int
                intensity, RequestListener<com.obladex.prometheus.api.request.fitness.ActivitySessionRequest> responseListener) {
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("date", date);
                paramObj.put("start_time", startTime);
                paramObj.put("duration", duration);
                paramObj.put("activity_type", activityType);
                paramObj.put("intensity_level", intensity);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            com.obladex.prometheus.api.request.fitness.ActivitySessionRequest request = com.obladex.prometheus.api.request.fitness.ActivitySessionRequest.buildTagRequest(paramObj, responseListener);
            request.execute();
        }

        /**
         * Edits an existing activity by its server id. The start and end come from the session's
         * editing values, not its stored ones, and some keys depend on the activity type.
         */
        public static void editActivitySession(ActivitySession session, RequestListener<com.obladex.prometheus.api.request.fitness.ActivitySessionRequest> responseListener) {
            JSONObject paramObj = new JSONObject();
            // The type is read once and reused for both type checks below.
            int sportType = session.getActivityType();
            try {
                paramObj.put("id", session.getServerId());
                paramObj.put("activity_type", sportType);
                // only these activity types carry an intensity level
                if (sportType == ActivityType.YOGA || sportType == ActivityType.DANCING) {
                    paramObj.put("intensity_level", session.getIntensityLevel());
                }

                paramObj.put("start_time", session.getEditingStartTime());
                paramObj.put("end_time", session.getEditingEndTime());

                // this activity type carries lap and pool data
                if (sportType == ActivityType.SWIMMING) {
                    paramObj.put("is_lap_counting", session.isLapCounting());
                    if (session.isLapCounting()) {
                        paramObj.put("laps", session.getLaps());
                        paramObj.put("pool_length", session.getPoolLength());
                        paramObj.put("pool_length_unit", session.getPoolLengthUnit());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            com.obladex.prometheus.api.request.fitness.ActivitySessionRequest request = com.obladex.prometheus.api.request.fitness.ActivitySessionRequest.buildEditRequest(paramObj, responseListener);
            request.execute();
        }

        /**
         * Deletes an activity by server id; the id is the only key in the body.
         */
        public static void deleteActivitySession(String id, RequestListener<com.obladex.prometheus.api.request.fitness.ActivitySessionRequest> responseListener) {
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            com.obladex.prometheus.api.request.fitness.ActivitySessionRequest request = com.obladex.prometheus.api.request.fitness.ActivitySessionRequest.buildDeleteRequest(paramObj, responseListener);
            request.execute();
        }

        /**
         * Tags a sleep span on a day using start_time and end_time, with no duration, unlike
         * tagActivitySession.
         */
        public static void tagSleepSession(String date, int startTime, int endTime,
                                           RequestListener<com.obladex.prometheus.api.request.fitness.SleepSessionRequest> responseListener) {
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("date", date);
                paramObj.put("start_time", startTime);
                paramObj.put("end_time", endTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            com.obladex.prometheus.api.request.fitness.SleepSessionRequest request = com.obladex.prometheus.api.request.fitness.SleepSessionRequest.buildTagRequest(paramObj, responseListener);
            request.execute();
        }

        /**
         * Edits sleep by server id; its keys are edited_start_time and edited_end_time, not the
         * start_time and end_time names the activity edit uses.
         */
        public static void editSleepSession(SleepSession session, RequestListener<com.obladex.prometheus.api.request.fitness.SleepSessionRequest> responseListener) {
            JSONObject paramObj = new JSONObject();

            try {
                paramObj.put("id", session.getServerId());
                paramObj.put("edited_start_time", session.getEditingStartTime());
                paramObj.put("edited_end_time", session.getEditingEndTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            com.obladex.prometheus.api.request.fitness.SleepSessionRequest request = com.obladex.prometheus.api.request.fitness.SleepSessionRequest.buildEditRequest(paramObj, responseListener);
            request.execute();
        }

        /**
         * Deletes a sleep session by server id, with the same body shape as deleteActivitySession.
         */
        public static void deleteSleepSession(String id, RequestListener<com.obladex.prometheus.api.request.fitness.SleepSessionRequest> responseListener) {
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.obladex.prometheus.api.request.fitness.SleepSessionRequest request = com.obladex.prometheus.api.request.fitness.SleepSessionRequest.buildDeleteRequest(paramObj, responseListener);
            request.execute();
        }

        /**
         * Tags a weight reading; the date comes from the session's weight day, and the timestamp
         * and weight from the session itself.
         */
        public static void tagWeightSession(WeightSession session, RequestListener<WeightSessionRequest> responseListener) {
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("date", session.getWeightDay().getDate());
                paramObj.put("timestamp", session.getTimestamp());
                paramObj.put("weight", session.getWeight());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WeightSessionRequest request = WeightSessionRequest.buildTagRequest(paramObj, responseListener);
            request.execute();
        }

        /**
         * An edit names the reading by its server id and sends no date, only the new timestamp and
         * weight.
         */
        public static void editWeightSession(WeightSession session, RequestListener<WeightSessionRequest> responseListener) {
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("id", session.getServerId());
                paramObj.put("timestamp", session.getTimestamp());
                paramObj.put("weight", session.getWeight());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WeightSessionRequest request = WeightSessionRequest.buildEditRequest(paramObj, responseListener);
            request.execute();
        }
    }

    /**
     * Server API for data
     */
    public static class DataAPI {
        /**
         * Requests global stats; it takes no parameters, and FitnessApi.getGlobalStats forwards
         * here.
         */
        public static void getGlobalStats(RequestListener<GlobalStatsRequest> listener) {
            GlobalStatsRequest globalRequest = GlobalStatsRequest.buildGetGlobalStatsRequest(listener);
            globalRequest.execute();
        }
    }

    /**
     * Server API for alarms
     */
    public static class AlarmApi {
        /**
         * The alarm model goes straight to the builder; turning it into a request body happens
         * inside CreateAlarmRequest.
         */
        public static void createAlarm(Alarm alarm, RequestListener<CreateAlarmRequest> alarmListemer) {
            CreateAlarmRequest request = CreateAlarmRequest.buildCreateAlarmRequest(alarm, alarmListemer);
            request.execute();
        }

        /**
         * Same pattern as createAlarm, using the edit builder.
         */
        public static void editAlarm(Alarm alarm, RequestListener<EditAlarmRequest> alarmListemer) {
            EditAlarmRequest request = EditAlarmRequest.buildEditAlarmRequest(alarm, alarmListemer);
            request.execute();
        }

        /**
         * Same pattern, using the delete builder; the Alarm is passed whole, not just an id.
         */
        public static void deleteAlarm(Alarm alarm, RequestListener<DeleteAlarmRequest> alarmListemer) {
            DeleteAlarmRequest request = DeleteAlarmRequest.buildDeleteAlarmRequest(alarm, alarmListemer);
            request.execute();
        }
    }


    /**
     * Server API for DSN fix.
     */
    public static class DSNFixAPI {

        /**
         * Tells the server a serial number is in use, with the number sent as serial_number in the
         * body.
         */
        public static void confirmUsedSerialNumber(String serialNumber, RequestListener<ConfirmSerialNumberRequest> confirmSerialNumberRequestListener) {
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("serial_number", serialNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new ConfirmSerialNumberRequest(params, confirmSerialNumberRequestListener).execute();
        }

        /**
         * Asks for a new serial number with no query properties; requestNewFlashSerialNumber
         * differs only by adding device_type.
         */
        public static void requestNewShineSerialNumber(RequestListener<NewSerialNumberRequest> newSerialNumberRequestListener) {
            NewSerialNumberRequest newSerialNumberRequest = new NewSerialNumberRequest(newSerialNumberRequestListener);
            newSerialNumberRequest.execute();
        }

        public static void requestNewFlashSerialNumber(RequestListener<NewSerialNumberRequest> newSerialNumberRequestListener) {
            Properties properties = new Properties();
            // The device_type value is sent as written; the constructor that takes Properties
            // carries it as a query property.
            properties.put("device_type", "venus");

            NewSerialNumberRequest newSerialNumberRequest = new NewSerialNumberRequest(properties, newSerialNumberRequestListener);
            newSerialNumberRequest.execute();
        }

    }

    /**
     * Common API shared by other domains.
     */
    public static class CommonAPI {
        /**
         * Fire-and-forget: the listener is built here, and a response writes the duplicate-serial
         * fix flag and the special firmware version into DSNFixHelper.
         */
        public static void updateFeature() {
            final FeatureRequest featureRequest = new FeatureRequest(new RequestListener<FeatureRequest>() {
                @Override
                public void onResponse(FeatureRequest response) {
                    boolean shouldApplyDSNFix = response.isEnabledDuplicateSerialNumberFix();
                    DSNFixHelper.setShouldApplyResetSNFixFlag(shouldApplyDSNFix);
                    DSNFixHelper.setSpecialFirmwareVersion(response.getSpecialFirmwareVersion());
                }

                // Errors are ignored, so a failed call leaves DSNFixHelper untouched.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            );

            // Caching is turned off for this request before it runs, so the flags come from a
            // fresh server answer.
            featureRequest.setShouldCache(false);
            featureRequest.execute();
        }

        public static void requestCalculationFactors(RequestListener<CalculationFactorsRequest> requestListener) {

            // Passes the caller's listener straight to the request; there are no parameters.
            CalculationFactorsRequest calculationFactorsRequest = new CalculationFactorsRequest(requestListener);
            calculationFactorsRequest.execute();

        }

        /**
         * Sends only the changed pedometer fields given in the map. This Gson instance serializes
         * nulls, so a key mapped to null goes out as JSON null rather than being dropped; for
         * example {"name": null} is sent as {"pedometer": {"name": null}}.
         */
        public static void updatePedometer(RequestListener<PedometerRequest> pedometerListemer, Map<String, Object>
                setDic) {
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                String jsonString = gson.toJson(setDic);
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject paraJson = new JSONObject();
                // The server expects the fields nested under "pedometer", the same wrapper
                // createOrUpdatePedometer uses.
                paraJson.put("pedometer", jsonObject);

                PedometerRequest pedometerRequest = PedometerRequest.buildUpdateRequest(paraJson, pedometerListemer);
                pedometerRequest.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Chooses create or update from the pedometer's server id: a null, empty or
         * whitespace-only id means the server doesn't know this device yet, so the create builder
         * is used; any other id uses the update builder.
         */
        public static void createOrUpdatePedometer(Pedometer pedometer, RequestListener<PedometerRequest>
                pedometerListemer) {
            try {
                // The server request model, not the Pedometer itself, is serialized as the body;
                // the whole Pedometer is only logged on the next line.
                String jsonString = PrometheusUtils.gson.toJson(pedometer.buildServerRequestModel());
                JSONObject jsonObject = new JSONObject(jsonString);
                MLog.d("Pedometer", PrometheusUtils.gson.toJson(pedometer));

                JSONObject paraJson = new JSONObject();
                paraJson.put("pedometer", jsonObject);

                PedometerRequest pedometerRequest;
                if (StringUtils.isBlank(pedometer.getServerId())) {
                    pedometerRequest = PedometerRequest.buildCreateRequest(paraJson, pedometerListemer);
                } else {
                    pedometerRequest = PedometerRequest.buildUpdateRequest(paraJson, pedometerListemer);
                }
                // The local Pedometer is attached as originalData so the response side can match
                // the server's answer, such as a new server id, to this object.
                pedometerRequest.originalData = pedometer;
                pedometerRequest.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Lists all the user's devices, with no parameters.
         */
        public static void listAllDevices(RequestListener<DevicesRequest> listemer) {
            DevicesRequest devicesRequest = DevicesRequest.listAllDeviceRequest(listemer);
            devicesRequest.execute();
        }

        /**
         * Unlike most methods here, a JSONException from building the body is thrown to the caller
         * instead of being printed.
         */
        public static void changeDeviceStatus(Pedometer newDevice, RequestListener<DevicesRequest> listener) throws
                JSONException {
            JSONObject jsonObject = new JSONObject();
            // The key is the camelCase "serverId", not the snake_case used in most other bodies in
            // this class.
            jsonObject.put("serverId", newDevice.getServerId());
            DevicesRequest devicesRequest = DevicesRequest.changeCurrentRequest(jsonObject, listener);
            // The device being made current is attached to the request for the response side to
            // use.
            devicesRequest.newDevice = newDevice;
            devicesRequest.execute();
        }

        /**
         * Uploads one sync log, with the Gson form of the SyncLog nested under "log".
         */
        public static void pushSyncLog(SyncLog syncLogModel, final RequestListener<CreateSyncLogRequest>
                createSyncLogListener) {
            try {
                String jsonString = PrometheusUtils.gson.toJson(syncLogModel);
                JSONObject jsonObject = new JSONObject(jsonString);

                JSONObject paraJson = new JSONObject();
                paraJson.put("log", jsonObject);

                // The log's start time is narrowed to int before it goes to the request
                // constructor along with the body.
                CreateSyncLogRequest createSyncLogRequest = new CreateSyncLogRequest((int) syncLogModel.getStartTime(), paraJson, createSyncLogListener);
                createSyncLogRequest.execute();
            } catch (JSONException e) {
                // A failure here is logged under TAG, and nothing is sent.
                MLog.e(TAG, "Error when pushing sync log to server", e);
            }
        }

        public static void downloadLatestFirmware(RequestListener<FirmwareRequest> latestRequestListemer, String
                modelNumber) {
            // Builds the latest-firmware request for the model number and runs it at once.
            FirmwareRequest.getLatestRequest(latestRequestListemer, modelNumber).execute();
        }

        /**
         * Uses no request class: the handler is given to the shared FirmwareDownloadService first,
         * so it is in place when start runs the download for the model number.
         */
        public static void downloadLatestFirmwareWithHandler(Handler latestFirmwareHandler, String modelNumber) {
            FirmwareDownloadService firmwareService = FirmwareDownloadService.sharedInstance();
            firmwareService.setDownloadFirmwareHandler(latestFirmwareHandler);
            firmwareService.start(modelNumber);
        }

        /**
         * The serial number goes out as the serial_number_string query property and is also stored
         * on the request for the response side.
         */
        public static void downloadShineStatus(String serialNumber, RequestListener<GetShineStatusRequest> getShineStatusListener) {
            Properties properties = new Properties();
            properties.put("serial_number_string", serialNumber);
            GetShineStatusRequest getShineStatusRequest = new GetShineStatusRequest(properties, getShineStatusListener);
            getShineStatusRequest.serialNumber = serialNumber;
            getShineStatusRequest.execute();
        }

        /**
         * All serial numbers go in one string property, serial_numbers; this method does not split
         * or join them.
         */
        public static void downloadDevicesStatus(String serialNumbers,
                                                 RequestListener<GetDevicesStatusRequest> getDevicesStatusRequestRequestListener) {
            Properties properties = new Properties();
            properties.put("serial_numbers", serialNumbers);
            GetDevicesStatusRequest getDevicesStatusRequest = new GetDevicesStatusRequest(properties, getDevicesStatusRequestRequestListener);
            getDevicesStatusRequest.execute();
        }

        /**
         * The server request model goes under the "profile" key. The local Profile is attached as
         * originalProfile for the response handler. createProfile follows the same pattern with the
         * create builder.
         */
        public static void updateProfile(RequestListener<ProfileRequest> updateProfileListener, Profile profile) {
            try {
                // The profile's server request model is serialized, not the Profile object itself.
                String jsonString = PrometheusUtils.gson.toJson(profile.buildServerRequestModel());
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject paraJson = new JSONObject();
                paraJson.put("profile", jsonObject);

                ProfileRequest profileRequest = ProfileRequest.buildUpdateProfileRequest(paraJson, updateProfileListener);
                profileRequest.originalProfile = profile;
                profileRequest.execute();
            } catch (JSONException e) {
                e.printStackTrace();
                MLog.e("APIClient", e.toString());
            }
        }

        public static void createProfile(RequestListener<ProfileRequest> profileListener, Profile profile) {
            try {
                String jsonString = PrometheusUtils.gson.toJson(profile.buildServerRequestModel());
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject paraJson = new JSONObject();
                paraJson.put("profile", jsonObject);

                // Only the builder differs from updateProfile.
                ProfileRequest profileRequest = ProfileRequest.buildCreateProfileRequest(paraJson, profileListener);
                profileRequest.originalProfile = profile;
                profileRequest.execute();
            } catch (JSONException e) {
                e.printStackTrace();
                MLog.e("APIClient", e.toString());
            }
        }

        /**
         * Sends changed settings from a map, adding the current time in seconds as "timestamp".
         */
        public static void updateSettings(Map<String, Object> setDic, RequestListener<SettingsRequest> settingsRequestListener){
            try {
                String jsonString = PrometheusUtils.gson.toJson(setDic);
                JSONObject jsonObject = new JSONObject(jsonString);
                long currentTimestamp = DateUtil.getCurrentTimeInSeconds();
                // put replaces an existing key, so a "timestamp" entry in the map is overwritten;
                // for example {"unit": 1, "timestamp": 5} is sent with the current seconds in
                // place of 5.
                jsonObject.put("timestamp", currentTimestamp);

                SettingsRequest settingRequest = SettingsRequest.buildUpdateSettingsRequest(jsonObject, settingsRequestListener);
                settingRequest.execute();
            } catch (JSONException e) {
                e.printStackTrace();
                MLog.e("APIClient", e.toString());
            }
        }

        /**
         * Asks for settings changed between two timestamps; the ints go into Properties as Integer
         * values, not strings.
         */
        public static void getSettingsChanges(int startTimestamp, int endTimestamp, RequestListener<SettingsRequest> settingsRequestListener) {
            Properties properties = new Properties();
            properties.put("start_time", startTimestamp);
            properties.put("end_time", endTimestamp);
            SettingsRequest settingRequest = SettingsRequest.buildGetSettingsChangeRequest(properties, settingsRequestListener);
            // The start of the window is kept on the request for the response side.
            settingRequest.startQueryTime = startTimestamp;
            settingRequest.execute();
        }

        public static void loadProfile(String uid, RequestListener<ProfileRequest> profileListener) {
            // Loads a profile by user id; the builder takes the uid directly, not through
            // Properties.
            ProfileRequest profileRequest = ProfileRequest.buildGetProfileRequest(uid, profileListener);
            profileRequest.execute();
        }

        public static void downloadUserInfo(final RequestListener<UserInfoRequest> listener) {
            // Fetches the current user's info with no parameters.
            UserInfoRequest request = new UserInfoRequest(listener);
            request.execute();
        }

        public static void downloadUserStatistics(final RequestListener<UserStatisticsRequest> listener) {
            // Fetches the current user's statistics with no parameters.
            UserStatisticsRequest request = new UserStatisticsRequest(listener);
            request.execute();
        }
    }

    /**
     * Server api for social
     */
    public static class SocialAPI {
        /**
         * Sends an arbitrary map under "profile" through the same builder as
         * CommonAPI.updateProfile. originalProfile is not set here, so no local Profile travels with
         * the request.
         */
        public static void updateUserProfile(Map<String, Object> dPostDictionary, RequestListener<ProfileRequest>
                profileListener) {
            try {
                // The map is serialized as given, so only the keys the caller includes are sent.
                String jsonString = PrometheusUtils.gson.toJson(dPostDictionary);
                JSONObject jsonObject = new JSONObject(jsonString);

                JSONObject paraJson = new JSONObject();
                paraJson.put("profile", jsonObject);

                ProfileRequest pedometerRequest = ProfileRequest.buildUpdateProfileRequest(paraJson, profileListener);
                pedometerRequest.execute();
            } catch (JSONException e) {
                e.printStackTrace();
                MLog.e("APIClient", e.toString());
            }
        }

        public static void searchFriends(RequestListener<SocialFriendsRequest> profileListemer) {
            Properties properties = new Properties();
            // Asks the server to include the average user with the friend list; the flag is the
            // string "true", not a boolean.
            properties.put("include_avg_user", "true");
            SocialFriendsRequest request = new SocialFriendsRequest(properties, profileListemer);
            request.execute();
        }

        public static void searchFriendToMe(RequestListener<SocialFriendToMeRequest> profileListemer) {
            // Lists friend requests sent to the current user; there are no parameters.
            SocialFriendToMeRequest request = new SocialFriendToMeRequest(profileListemer);
            request.execute();
        }

        public static void searchFriendFromMe(RequestListener<SocialFriendFromMeRequest> profileListemer) {
            // Lists friend requests the current user has sent.
            SocialFriendFromMeRequest request = new SocialFriendFromMeRequest(profileListemer);
            request.execute();
        }

        /**
         * Removes an existing friend. Like the other friendship methods below, it sends the id as
         * friend_id and keeps it as customData so the response handler knows which user the answer
         * is about.
         */
        public static void removeFriend(String userIdToRemove, RequestListener<SocialFriendshipRequest> friendshipRequestListener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("friend_id", userIdToRemove);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocialFriendshipRequest request = SocialFriendshipRequest.buildDeleteFriendRequest
                    (jsonPost, friendshipRequestListener);
            request.customData = userIdToRemove;
            request.execute();
        }

        /**
         * Accepts a request from the given user, through the accept builder.
         */
        public static void acceptFriend(String userIdToAccept, RequestListener<SocialFriendshipRequest>
                friendshipRequestListener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("friend_id", userIdToAccept);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocialFriendshipRequest request = SocialFriendshipRequest.buildAcceptFriendShipRequest
                    (jsonPost, friendshipRequestListener);
            request.customData = userIdToAccept;
            request.execute();
        }

        /**
         * Ignores a request from the given user, through the ignore builder.
         */
        public static void ignoreFriend(String userIdToIgnore, RequestListener<SocialFriendshipRequest>
                friendshipRequestListener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("friend_id", userIdToIgnore);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocialFriendshipRequest request = SocialFriendshipRequest.buildIgnoreFriendShipRequest
                    (jsonPost, friendshipRequestListener);
            request.customData = userIdToIgnore;
            request.execute();
        }

        /**
         * Withdraws a friendship request through the delete-friendship builder, which differs from
         * the delete-friend builder removeFriend uses.
         */
        public static void deleteFriendRequest(String userIdToDelete, RequestListener<SocialFriendshipRequest>
                friendshipRequestListener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("friend_id", userIdToDelete);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocialFriendshipRequest request = SocialFriendshipRequest.buildDeleteFriendShipRequest(jsonPost,
                    friendshipRequestListener);
            request.customData = userIdToDelete;
            request.execute();
        }

        public static void createFriendRequest(String userToAddId, RequestListener<SocialFriendshipRequest>
                friendshipRequestListener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("friend_id", userToAddId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocialFriendshipRequest request = SocialFriendshipRequest.buildCreateFriendShipRequest(jsonPost,
                    friendshipRequestListener);
            request.customData = userToAddId;
            request.execute();
        }

        /**
         * Uses the same delete-friendship builder and body as deleteFriendRequest.
         */
        public static void cancleFriendRequest(String userIdToAccept, RequestListener<SocialFriendshipRequest>
                friendshipRequestListener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("friend_id", userIdToAccept);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocialFriendshipRequest request = SocialFriendshipRequest.buildDeleteFriendShipRequest(jsonPost,
                    friendshipRequestListener);
            request.customData = userIdToAccept;
            request.execute();
        }

        /**
         * Fetches world feed items before the given timestamp; the value goes to the builder
         * unchanged.
         */
        public static void downloadWorldFeed(Long timeStamp, RequestListener<DownloadWorldFeedRequest> listener) {
            DownloadWorldFeedRequest worldfeedRequest = DownloadWorldFeedRequest.requestWorldFeedBefore(timeStamp,
                    listener);
            worldfeedRequest.execute();
        }

        /**
         * With includeAverageUser false the properties stay null and the request is built with no
         * query properties; with true it sends include_avg_user "true".
         */
        public static void downloadLeaderboardInfo(boolean includeAverageUser, RequestListener<DownloadLeaderboardInfoRequest> listener) {

            Properties properties = null;
            if (includeAverageUser) {
                properties = new Properties();
                properties.put("include_avg_user", "true");
            }
            DownloadLeaderboardInfoRequest request = new DownloadLeaderboardInfoRequest(properties, listener);
            request.execute();
        }

        /**
         * Searches users by keyword, sent as the keyword query property.
         */
        public static void searchUsers(String keyword, RequestListener<SocialSearchUsersRequest> listener) {
            Properties properties = new Properties();
            properties.put("keyword", keyword);
            SocialSearchUsersRequest request = new SocialSearchUsersRequest(properties, listener);
            request.execute();
        }

        /**
         * Runs a friend search that takes no parameters.
         */
        public static void searchFriendsOnShine(RequestListener<SocialSearchFriendOnShineRequest> listener) {
            SocialSearchFriendOnShineRequest request = new SocialSearchFriendOnShineRequest(listener);
            request.execute();
        }

        /**
         * Asks an outside service to pull the user's data, sending no listener, through a raw
         * Volley request. It does nothing when no user is signed in or when the last send was
         * under two whole minutes ago.
         */
        public static void pullRunkeeperData() {
            String currentUserId = User.getCurrentUserID();
            if (StringUtils.isBlank(currentUserId)) {
                return;
            }
            long lastSynced = SharedPreferencesUtils.sharedInstance().getLong("shared_ref",
                    "appgallery_runkeeper_last_synced", 0L);
            long currentTimestamp = DateUtil.getCurrentTimeInSeconds();
            // Integer division in whole minutes: last send at 1000 and now at 1100 gives 100 / 60
            // = 1, so the call is skipped; now at 1130 gives 130 / 60 = 2, so it sends.
            int diff = (int) ((currentTimestamp - lastSynced) / 60);

            // notify at most once every two minutes
            if (diff < 2) {
                return;
            }

            // The time is saved before the request goes out, so a failed POST still starts a new
            // two-minute wait.
            SharedPreferencesUtils.sharedInstance().saveLong("shared_ref", "appgallery_runkeeper_last_synced",
                    currentTimestamp);

            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("userId", currentUserId);
                paramObj.put("api_key", PrometheusConfig.apiKey);
                paramObj.put("event", "on_app_start");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // A plain Volley JsonObjectRequest POSTs the user id, API key and event name to the
            // notify URL from PrometheusConfig; both callbacks only log.
            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                    PrometheusConfig.runkeeperNotifyUrl,
                    paramObj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            MLog.d(TAG, "RunKeeper pull request sented");
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            MLog.d(TAG, "RunKeeper pull request error");

                        }
                    }
            );

            // The request goes onto the request queue held by PrometheusApi, the same queue that
            // stop() is called on at logout.
            PrometheusApi.getInstance().getRequestQueue().add(myReq);
        }

        /**
         * Same steps as pullRunkeeperData, but with its own preference key and URL, so the two
         * throttles run apart from each other.
         */
        public static void pullMapMyFitnessData() {
            String currentUserId = User.getCurrentUserID();
            if (StringUtils.isBlank(currentUserId)) {
                return;
            }
            long lastSynced = SharedPreferencesUtils.sharedInstance().getLong("shared_ref",
                    "appgallery_mmf_last_synced", 0L);
            long currentTimestamp = DateUtil.getCurrentTimeInSeconds();
            // Same whole-minute arithmetic as above: for example, 119 seconds since the last send
            // gives 1 and skips.
            int diff = (int) ((currentTimestamp - lastSynced) / 60);

            // notify at most once every two minutes
            if (diff < 2) {
                return;
            }

            // As above, the time is saved before the POST is queued.
            SharedPreferencesUtils.sharedInstance().saveLong("shared_ref", "appgallery_mmf_last_synced",
                    currentTimestamp);

            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("userId", currentUserId);
                paramObj.put("api_key", PrometheusConfig.apiKey);
                paramObj.put("event", "on_app_start");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                    PrometheusConfig.mapmyfitnessNotifyUrl,
                    paramObj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            MLog.d(TAG, "MMF pull request sented");
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    MLog.d(TAG, "MMF pull request error");

                }
            }
            );

            PrometheusApi.getInstance().getRequestQueue().add(myReq);
        }

        /**
         * Loads another user's profile info, with the uid sent as the user_id query property.
         */
        public static void getUsetProfileInfo(String uid, RequestListener<FriendUserInfoRequest>
                downloadFriendListener) {
            Properties properties = new Properties();
            properties.put("user_id", uid);
            FriendUserInfoRequest socialProfileRequest = new FriendUserInfoRequest(properties, downloadFriendListener);
            socialProfileRequest.execute();
        }
    }


    /**
     * Server API for user registration
     */
    public static class RegistrationAPI {

        /**
         * Registers by email and password, sent as "email" and "password" in the body.
         */
        public static void signup(String username, String password, final RequestListener<SignupRequest> listener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("email", username);
                jsonPost.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SignupRequest signupRequest = new SignupRequest(jsonPost, listener);
            signupRequest.execute();
        }

        /**
         * Logs in with the same body keys as signup, through LoginRequest.
         */
        public static void login(String username, String password, RequestListener<LoginRequest> listener) {
            JSONObject paramters = null;
            try {
                paramters = new JSONObject();
                paramters.put("email", username);
                paramters.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LoginRequest loginRequest = new LoginRequest(paramters, listener);

            loginRequest.execute();
        }

        /**
         * The request is built by ResetPasswordRequest.buildRequest from the email, the same
         * builder AuthApi.resetPassword uses.
         */
        public static void resetPassword(String email, String packageName, final RequestListener<ResetPasswordRequest> listener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("email", email);
                jsonPost.put("app_id", packageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ResetPasswordRequest resetPasswordRequest = ResetPasswordRequest.buildRequest(email, listener);
            resetPasswordRequest.execute();
        }

        /**
         * Sends the new password, its confirmation and a token; any comparison of the two
         * passwords is not done here.
         */
        public static void changePassword(String newPassword, String confirmPassword, String token, final RequestListener<ChangePasswordRequest> listener) {
            JSONObject postObject = null;
            try {
                postObject = new JSONObject();
                postObject.put("new_password", newPassword);
                postObject.put("confirm_password", confirmPassword);
                postObject.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(postObject, listener);
            changePasswordRequest.execute();
        }

        /**
         * Connects with a Facebook access token. StringUtils.isEmpty is true for null and "", so
         * in those cases no email key is sent, only access_token.
         */
        public static void signUpWithFacebook(String email, String accessToken, RequestListener<FacebookRequest> listener) {
            JSONObject jsonPost = null;
            try {
                jsonPost = new JSONObject();
                if (!StringUtils.isEmpty(email)) {
                    jsonPost.put("email", email);
                }
                jsonPost.put("access_token", accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FacebookRequest connectRequest = FacebookRequest.buildFacebookConnectRequest(jsonPost, listener);
            connectRequest.execute();
        }

        /**
         * Links a Facebook token to the signed-in account, through the linked builder rather than
         * the connect one.
         */
        public static void linkFacebook(String accessToken, RequestListener<FacebookRequest> listener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("access_token", accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            FacebookRequest request = FacebookRequest.buildFacebookLinkedRequest(jsonPost, listener);
            request.execute();
        }

        /**
         * Unlinks a device by server id, under the camelCase key "serverId"; a JSONException goes
         * to the caller, and caching is turned off before execute.
         */
        public static void unlink(String id, RequestListener<UnlinkRequest> listener) throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serverId", id);

            UnlinkRequest unlinkRequest = new UnlinkRequest(jsonObject, listener);
            unlinkRequest.setShouldCache(false);
            unlinkRequest.execute();
        }

        /**
         * Private: the public logout(Activity) calls it with the listener that runs cleanup. The
         * push service's device id is sent as device_token only when it is not null or empty;
         * otherwise the body is an empty object.
         */
        private static void logout(RequestListener<LogoutRequest> listener) {
            JSONObject jsonPost = new JSONObject();
            String androidId =
                    PushNotificationService.sharedService().getDeviceId();
            if (!StringUtils.isEmpty(androidId)) {
                try {
                    jsonPost.put("device_token", androidId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogoutRequest logoutRequest = new LogoutRequest(jsonPost, listener);
            logoutRequest.execute();
        }

        /**
         * Signs out on the server, then clears local state on both success and error, so the local
         * sign-out happens even if the server call fails.
         */
        public static void logout(final Activity context) {
            // With a null activity the network check and progress dialog are skipped and the
            // request is sent anyway; with an activity and no network, an alert shows and nothing
            // is cleaned up.
            if (context != null) {
                if (!PrometheusUtils.isNetworkAvailable()) {
                    DialogUtils.alertNetworkError(context);
                    return;
                } else {
                    DialogUtils.alertProgress(context, context.getString(R.string.loading_message));
                }
            }

            logout(new RequestListener<LogoutRequest>() {

                @Override
                public void onResponse(LogoutRequest response) {
                    cleanupAndGoToSignInSignUpActivity(context);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    cleanupAndGoToSignInSignUpActivity(context);
                }
            });
        }

        /**
         * Runs the same resets as cleanupAndGoToSignInSignUpActivity, in the same order, but with
         * no dialog or navigation; the context must not be null since its system service is read.
         */
        public static void cleanupForTest(Context context) {
            PrometheusApi.getInstance(context).stop();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            User currentUser = User.getCurrentUser();

            if (currentUser != null && currentUser.getFacebookId() != null) {
                new Bundle().putBoolean("isFacebookLoginOut", true);
            }

            BackgroundJobsHelper.stopSchedulingBackgroundSyncing(context);
            DatabaseHelper.getHelper().resetDatabase();
            HomeDataLoader.getInstance().clearLocal();
            SharedPreferencesUtils.sharedInstance().reset();
            DeviceManager.getInstance().setCurrentDeviceType(0);
            DataLoader.sharedInstance().resetLoadingStatus();
            ProfileService.getInstance().cleanUp();

        }

        /**
         * Runs in this order: stop the API, cancel notifications, build the navigation bundle,
         * stop background syncing, then reset the database, home data, preferences, device type,
         * loading status and profile service.
         */
        protected static void cleanupAndGoToSignInSignUpActivity(final Activity context) {
            // The API is stopped first, before any local data is cleared.
            PrometheusApi.getInstance().stop();

            // A null activity (logout from a push) still cancels notifications and background
            // syncing through the application context.
            Context cleanupContext = context != null ? context : PrometheusApplication.getContext();
            NotificationManager notificationManager = (NotificationManager) cleanupContext.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            Bundle param = null;
            // The user is read here, before the resets below, and the bundle flag is set only when
            // that user has a Facebook id.
            User currentUser = User.getCurrentUser();

            if (currentUser != null && currentUser.getFacebookId() != null) {
                param = new Bundle();
                param.putBoolean("isFacebookLoginOut", true);
            }

            BackgroundJobsHelper.stopSchedulingBackgroundSyncing(cleanupContext);
            DatabaseHelper.getHelper().resetDatabase();
            HomeDataLoader.getInstance().clearLocal();
            SharedPreferencesUtils.sharedInstance().reset();
            DeviceManager.getInstance().setCurrentDeviceType(0);
            DataLoader.sharedInstance().resetLoadingStatus();
            ProfileService.getInstance().cleanUp();
            // The dialog and screen change need an activity, so a null context ends after the
            // resets.
            if (context != null) {
                DialogUtils.dismissProgress(context);
                ActivityFlowController.sharedController().showScreen(context, 0, false, param);
            }
        }

        /**
         * Registers a push token and channel, sent as device_token and parse_channel.
         */
        public static void registerAndroidDevice(String newDeviceToken, String channel, final RequestListener<DeviceTokenRequest> listener) {
            JSONObject jsonPost = null;
            try {
                jsonPost = new JSONObject();
                jsonPost.put("device_token", newDeviceToken);
                jsonPost.put("parse_channel", channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DeviceTokenRequest request = new DeviceTokenRequest(jsonPost, listener);
            request.execute();
        }

        /**
         * Unlinks an outside account, named by the numeric source and the user id on that service.
         */
        public static void unlinkThirdPartyAccount(int source, String pid, RequestListener<UserServerRequest>
                listener) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("source", source);
                jsonPost.put("source_user_id", pid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UserServerRequest request = UserServerRequest.buildUnlinkThirdPartyRequest(jsonPost, listener);
            request.execute();
        }

        public static void listThirdPartyAccount(RequestListener<UserServerRequest> listener) {
            // Lists the linked outside accounts, with no parameters.
            UserServerRequest request = UserServerRequest.buildListThirdPartyRequest(listener);
            request.execute();
        }
    }

    /**
     * Server API for the account: sign up and sign in by email, password reset, and the exchange
     * of an old token for a current one.
     */
    public static class AuthApi {
        public static void signUp(String email, String password, RequestListener<SignUpRequest> listener) {
            // Each AuthApi method hands its arguments to a static buildRequest and runs the result
            // at once; building the body is left to the request classes.
            SignUpRequest.buildRequest(email, password, listener).execute();
        }

        public static void signIn(String email, String password, RequestListener<SignInRequest> listener) {
            SignInRequest.buildRequest(email, password, listener).execute();
        }

        public static void resetPassword(String email, RequestListener<ResetPasswordRequest> listener) {
            ResetPasswordRequest.buildRequest(email, listener).execute();
        }

        public static void exchangeToken(String authToken, RequestListener<TokenExchangeRequest> listener) {
            // Trades the given auth token through TokenExchangeRequest; what comes back reaches
            // the listener.
            TokenExchangeRequest.buildRequest(authToken, listener).execute();
        }
    }

    /**
     * Server API for the user's profile and info.
     */
    public static class ProfileApi {
        /**
         * Uses the UserInfoRequest from the profile package, a different class from the one
         * CommonAPI.downloadUserInfo uses.
         */
        public static void getUserInfo(RequestListener<com.obladex.prometheus.api.request.profile.UserInfoRequest> listener) {
            new com.obladex.prometheus.api.request.profile.UserInfoRequest(listener).execute();
        }

        /**
         * ProfileApi adds no logic of its own: loadProfile, createProfile and updateProfile
         * forward to CommonAPI.
         */
        public static void loadProfile(String uid, RequestListener<ProfileRequest> listener) {
            CommonAPI.loadProfile(uid, listener);
        }

        public static void createProfile(RequestListener<ProfileRequest> listener, Profile profile) {
            CommonAPI.createProfile(listener, profile);
        }

        public static void updateProfile(RequestListener<ProfileRequest> listener, Profile profile) {
            CommonAPI.updateProfile(listener, profile);
        }

        public static void updateUserProfile(Map<String, Object> changedValues, RequestListener<ProfileRequest> listener) {
            // Forwards to SocialAPI.updateUserProfile, so no originalProfile is attached to this
            // request.
            SocialAPI.updateUserProfile(changedValues, listener);
        }
    }

    /**
     * Server API for the user's devices.
     */
    public static class DeviceApi {
        public static void listAllDevices(RequestListener<DevicesRequest> listener) {
            CommonAPI.listAllDevices(listener);
        }

        public static void changeDeviceStatus(Pedometer newDevice, RequestListener<DevicesRequest> listener) throws JSONException {
            CommonAPI.changeDeviceStatus(newDevice, listener);
        }

        public static void unsetCurrentDevice(RequestListener<PedometersRequest> listener) {
            // Clears the current device through PedometersRequest, a separate class from the
            // PedometerRequest the single-pedometer calls use.
            PedometersRequest.buildUnsetCurrentRequest(listener).execute();
        }

        public static void createOrUpdatePedometer(Pedometer pedometer, RequestListener<PedometerRequest> listener) {
            // Keeps the create-or-update choice based on the blank server id.
            CommonAPI.createOrUpdatePedometer(pedometer, listener);
        }

        public static void updatePedometer(RequestListener<PedometerRequest> listener, Map<String, Object> changedValues) {
            CommonAPI.updatePedometer(listener, changedValues);
        }

        /**
         * Forwards to RegistrationAPI.unlink, and a JSONException from there still reaches the
         * caller.
         */
        public static void unlink(String serverId, RequestListener<UnlinkRequest> listener) throws JSONException {
            RegistrationAPI.unlink(serverId, listener);
        }

        public static void unlinkThirdPartyAccount(int source, String pid, RequestListener<UserServerRequest> listener) {
            RegistrationAPI.unlinkThirdPartyAccount(source, pid, listener);
        }

        public static void registerAndroidDevice(String deviceToken, String channel, RequestListener<DeviceTokenRequest> listener) {
            RegistrationAPI.registerAndroidDevice(deviceToken, channel, listener);
        }

        public static void pushSyncLog(SyncLog syncLog, RequestListener<CreateSyncLogRequest> listener) {
            CommonAPI.pushSyncLog(syncLog, listener);
        }

        public static void downloadShineStatus(String serialNumber, RequestListener<GetShineStatusRequest> listener) {
            CommonAPI.downloadShineStatus(serialNumber, listener);
        }

        public static void downloadLatestFirmwareWithHandler(Handler handler, String modelNumber) {
            // Forwards to CommonAPI, which sets the handler on the firmware service before
            // starting it.
            CommonAPI.downloadLatestFirmwareWithHandler(handler, modelNumber);
        }
    }

    /**
     * Server API for the app's configuration: calculation factors and named features.
     */
    public static class ConfigAPI {
        public static void requestCalculationFactors(RequestListener<CalculationFactorsRequest> listener) {
            CommonAPI.requestCalculationFactors(listener);
        }

        public static void getSupportedDevices(RequestListener<SupportedFeatureRequest> listener) {
            // The four feature lookups share one builder and differ only in the feature name
            // string passed to it.
            SupportedFeatureRequest.buildRequest("supported_devices", listener).execute();
        }

        public static void getHeartRateSupport(RequestListener<SupportedFeatureRequest> listener) {
            SupportedFeatureRequest.buildRequest("heart_rate", listener).execute();
        }

        public static void getLatestAppVersionInfo(RequestListener<SupportedFeatureRequest> listener) {
            SupportedFeatureRequest.buildRequest("app_version", listener).execute();
        }

        public static void getLandingPage(RequestListener<SupportedFeatureRequest> listener) {
            SupportedFeatureRequest.buildRequest("landing_page", listener).execute();
        }
    }

    /**
     * Server API for the day data: batch reads of the days, uploads after a sync, and the tagging,
     * editing and deleting of single sessions.
     */
    public static class FitnessApi {
        /**
         * Builds the same three query properties the StoryAPI batch reads set by hand.
         */
        private static Properties dateRange(String startDate, String endDate, String resourceType) {
            Properties props = new Properties();
            props.put("start_date", startDate);
            props.put("end_date", endDate);
            props.put("resource_type", resourceType);
            return props;
        }

        public static void batchGetAllResource(String startDate, String endDate, RequestListener<com.obladex.prometheus.api.request.fitness.AllResourcesRequest> listener) {
            // Same as StoryAPI.batchGetAllResource, including the end date as customData, but with
            // the fitness package's request class.
            com.obladex.prometheus.api.request.fitness.AllResourcesRequest request = com.obladex.prometheus.api.request.fitness.AllResourcesRequest.buildBatchGetAllResourcesRequest(dateRange(startDate, endDate, "all"), listener);
            request.customData = endDate;
            request.execute();
        }

        public static void batchGetActivityDay(String startDate, String endDate, RequestListener<com.obladex.prometheus.api.request.fitness.ActivityDayRequest> listener) {
            com.obladex.prometheus.api.request.fitness.ActivityDayRequest.buildBatchGetRequest(dateRange(startDate, endDate, "activity"), listener).execute();
        }

        public static void batchGetSleepDay(String startDate, String endDate, RequestListener<com.obladex.prometheus.api.request.fitness.SleepDayRequest> listener) {
            com.obladex.prometheus.api.request.fitness.SleepDayRequest.buildBatchGetRequest(dateRange(startDate, endDate, "sleep"), listener).execute();
        }

        public static void batchGetWeightDay(String startDate, String endDate, RequestListener<com.obladex.prometheus.api.request.fitness.WeightDayRequest> listener) {
            com.obladex.prometheus.api.request.fitness.WeightDayRequest.buildBatchGetRequest(dateRange(startDate, endDate, "weight"), listener).execute();
        }

        public static void batchGetTimelineDay(String startDate, String endDate, RequestListener<com.obladex.prometheus.api.request.fitness.TimelineDayRequest> listener) {
            com.obladex.prometheus.api.request.fitness.TimelineDayRequest.buildBatchGetRequest(dateRange(startDate, endDate, "timeline"), listener).execute();
        }

        public static void batchGetFoodDay(String startDate, String endDate, RequestListener<com.obladex.prometheus.api.request.fitness.FoodDayRequest> listener) {
            // The food request takes the two dates directly, so dateRange and its resource_type
            // are not used here.
            com.obladex.prometheus.api.request.fitness.FoodDayRequest.buildBatchGetRequest(startDate, endDate, listener).execute();
        }

        public static void batchGetDailySummary(String startDate, String endDate, RequestListener<com.obladex.prometheus.api.request.fitness.SummaryRequest> listener) {
            Properties props = new Properties();
            props.put("start_date", startDate);
            props.put("end_date", endDate);
            // Like the StoryAPI version: no resource_type, and the dates are stored on the
            // request.
            com.obladex.prometheus.api.request.fitness.SummaryRequest request = com.obladex.prometheus.api.request.fitness.SummaryRequest.buildBatchGetDailyRequest(props, listener);
            request.pStartDay = startDate;
            request.pEndDay = endDate;
            request.execute();
        }

        public static void getHeartRateDay(String startDate, String endDate, RequestListener<com.obladex.prometheus.api.request.fitness.HeartRateDayRequest> listener) {
            // The heart rate builder also takes the two dates directly.
            com.obladex.prometheus.api.request.fitness.HeartRateDayRequest.createGetHeartRateDayRequest(startDate, endDate, listener).execute();
        }

        /**
         * Returns false, and sends nothing, when the sessions can't be turned into JSON.
         */
        public static boolean batchInsertActivityDay(ActivitySessionRequest sessions, RequestListener<com.obladex.prometheus.api.request.fitness.BatchInsertActivityRequest> listener) {
            try {
                // The builder itself may throw JSONException, unlike the StoryAPI inserts that
                // parse the JSON here, which is what lets these methods return a result.
                com.obladex.prometheus.api.request.fitness.BatchInsertActivityRequest.buildRequest(sessions, listener).execute();
                return true;
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
                return false;
            }
        }

        public static boolean batchInsertSleepDay(SleepSessionRequest sessions, RequestListener<com.obladex.prometheus.api.request.fitness.BatchInsertSleepRequest> listener) {
            try {
                // Same contract as batchInsertActivityDay: true once the request runs, false when
                // the body can't be built.
                com.obladex.prometheus.api.request.fitness.BatchInsertSleepRequest.buildRequest(sessions, listener).execute();
                return true;
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
                return false;
            }
        }

        public static boolean batchInsertGraphDay(GraphSessionRequest graphs, RequestListener<com.obladex.prometheus.api.request.fitness.BatchInsertGraphRequest> listener) {
            try {
                // Same contract for graph data.
                com.obladex.prometheus.api.request.fitness.BatchInsertGraphRequest.buildRequest(graphs, listener).execute();
                return true;
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
                return false;
            }
        }

        public static void insertDriveSession(DataRequestModel model, RequestListener<DataRequest> listener) {
            // The model goes straight to the data request builder.
            DataRequest.buildInsertDataRequest(model, listener).execute();
        }

        public static void insertHeartRate(String date, HeartRateSession session, RequestListener<com.obladex.prometheus.api.request.fitness.HeartRateSessionRequest> listener) {
            // Tags one heart rate session on a date; the builder receives both.
            com.obladex.prometheus.api.request.fitness.HeartRateSessionRequest.createTagRequest(date, session, listener).execute();
        }

        public static void deleteHeartRate(String id, RequestListener<com.obladex.prometheus.api.request.fitness.HeartRateSessionRequest> listener) {
            // Deletes a heart rate session by id.
            com.obladex.prometheus.api.request.fitness.HeartRateSessionRequest.createDeleteRequest(id, listener).execute();
        }

        public static void insertTimezoneChange(TimelineSession session, RequestListener<com.obladex.prometheus.api.request.fitness.TimezoneChangeRequest> listener) {
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("date", session.getTimelineDay().getDate());
                paramObj.put("timestamp", session.getTimestamp());
                paramObj.put("before_timezone_offset", session.getBeforeTimezoneOffset());
                paramObj.put("after_timezone_offset", session.getAfterTimezoneOffset());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.obladex.prometheus.api.request.fitness.TimezoneChangeRequest request = com.obladex.prometheus.api.request.fitness.TimezoneChangeRequest.buildInsertTimezoneChangeRequest(paramObj, listener);
            // Same body as StoryAPI.insertTimezoneChange; this request class keeps the session in
            // originalSession, not session.
            request.originalSession = session;
            request.execute();
        }

        /**
         * The session tag, edit and delete calls forward to StoryAPI, whose builders already make
         * the fitness package's request types.
         */
        public static void tagActivitySession(String date, int startTime, int duration, int activityType, int intensity,
                                              RequestListener<com.obladex.prometheus.api.request.fitness.ActivitySessionRequest> listener) {
            StoryAPI.tagActivitySession(date, startTime, duration, activityType, intensity, listener);
        }

        public static void editActivitySession(ActivitySession session, RequestListener<com.obladex.prometheus.api.request.fitness.ActivitySessionRequest> listener) {
            StoryAPI.editActivitySession(session, listener);
        }

        public static void deleteActivitySession(String id, RequestListener<com.obladex.prometheus.api.request.fitness.ActivitySessionRequest> listener) {
            StoryAPI.deleteActivitySession(id, listener);
        }

        public static void tagSleepSession(String date, int startTime, int endTime, RequestListener<com.obladex.prometheus.api.request.fitness.SleepSessionRequest> listener) {
            StoryAPI.tagSleepSession(date, startTime, endTime, listener);
        }

        public static void editSleepSession(SleepSession session, RequestListener<com.obladex.prometheus.api.request.fitness.SleepSessionRequest> listener) {
            StoryAPI.editSleepSession(session, listener);
        }

        public static void deleteSleepSession(String id, RequestListener<com.obladex.prometheus.api.request.fitness.SleepSessionRequest> listener) {
            StoryAPI.deleteSleepSession(id, listener);
        }

        public static void tagWeightSession(WeightSession session, RequestListener<com.obladex.prometheus.api.request.fitness.WeightSessionRequest> listener) {
            // Same body as StoryAPI.tagWeightSession, sent through the fitness
            // WeightSessionRequest.
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("date", session.getWeightDay().getDate());
                paramObj.put("timestamp", session.getTimestamp());
                paramObj.put("weight", session.getWeight());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.obladex.prometheus.api.request.fitness.WeightSessionRequest.buildTagRequest(paramObj, listener).execute();
        }

        public static void editWeightSession(WeightSession session, RequestListener<com.obladex.prometheus.api.request.fitness.WeightSessionRequest> listener) {
            // Same body as StoryAPI.editWeightSession: server id, timestamp and weight.
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("id", session.getServerId());
                paramObj.put("timestamp", session.getTimestamp());
                paramObj.put("weight", session.getWeight());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.obladex.prometheus.api.request.fitness.WeightSessionRequest.buildEditRequest(paramObj, listener).execute();
        }

        public static void tagFoodSession(String date, int timestamp, String imageData, RequestListener<com.obladex.prometheus.api.request.fitness.FoodSessionRequest> listener) {
            // The image is passed as a string, along with the date and timestamp, to the food tag
            // builder.
            com.obladex.prometheus.api.request.fitness.FoodSessionRequest.buildTagRequest(date, timestamp, imageData, listener).execute();
        }

        public static void deleteFoodSession(String id, RequestListener<com.obladex.prometheus.api.request.fitness.FoodSessionRequest> listener) {
            // Deletes a food session by id.
            com.obladex.prometheus.api.request.fitness.FoodSessionRequest.buildDeleteRequest(id, listener).execute();
        }

        /**
         * The changed settings go with the time of the change, in seconds.
         */
        public static void updateUserSettings(Map<String, Object> changedValues, RequestListener<com.obladex.prometheus.api.request.fitness.SettingsRequest> listener) {
            try {
                // The map goes through Gson and is parsed back, then "timestamp" is added; as in
                // CommonAPI.updateSettings, this replaces any timestamp in the map.
                JSONObject jsonObject = new JSONObject(PrometheusUtils.gson.toJson(changedValues));
                jsonObject.put("timestamp", DateUtil.getCurrentTimeInSeconds());
                com.obladex.prometheus.api.request.fitness.SettingsRequest.buildUpdateSettingsRequest(jsonObject, listener).execute();
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
            }
        }

        public static void getSettingsChanges(int startTimestamp, int endTimestamp, RequestListener<com.obladex.prometheus.api.request.fitness.SettingsRequest> listener) {
            Properties properties = new Properties();
            properties.put("start_time", startTimestamp);
            properties.put("end_time", endTimestamp);
            com.obladex.prometheus.api.request.fitness.SettingsRequest request = com.obladex.prometheus.api.request.fitness.SettingsRequest.buildGetSettingsChangeRequest(properties, listener);
            // As in CommonAPI.getSettingsChanges, the start of the window is kept on the request.
            request.startQueryTime = startTimestamp;
            request.execute();
        }

        public static void downloadUserStatistics(RequestListener<com.obladex.prometheus.api.request.fitness.UserStatisticsRequest> listener) {
            // Uses the fitness package's statistics request with no parameters.
            new com.obladex.prometheus.api.request.fitness.UserStatisticsRequest(listener).execute();
        }

        public static void getGlobalStats(RequestListener<GlobalStatsRequest> listener) {
            DataAPI.getGlobalStats(listener);
        }
    }

    /**
     * Server API for friends, the leaderboard and the world feed.
     */
    public static class SocialApi {
        /**
         * Shared body for the friendship calls. If the put throws, the exception is only printed
         * and the object is returned without friend_id.
         */
        private static JSONObject friendBody(String friendId) {
            JSONObject jsonPost = new JSONObject();
            try {
                jsonPost.put("friend_id", friendId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonPost;
        }

        public static void searchFriends(RequestListener<com.obladex.prometheus.api.request.social.SocialFriendsRequest> listener) {
            Properties properties = new Properties();
            properties.put("include_avg_user", "true");
            // Always sends include_avg_user "true", and uses the social package's request class.
            new com.obladex.prometheus.api.request.social.SocialFriendsRequest(properties, listener).execute();
        }

        public static void searchFriendsRequestToMe(RequestListener<com.obladex.prometheus.api.request.social.SocialFriendToMeRequest> listener) {
            new com.obladex.prometheus.api.request.social.SocialFriendToMeRequest(listener).execute();
        }

        public static void createFriendRequest(String friendId, RequestListener<com.obladex.prometheus.api.request.social.SocialFriendshipRequest> listener) {
            // Unlike the SocialAPI methods, these friendship calls set no customData, so the
            // response side gets no id from this class.
            com.obladex.prometheus.api.request.social.SocialFriendshipRequest.buildCreateFriendShipRequest(friendBody(friendId), listener).execute();
        }

        public static void acceptFriend(String friendId, RequestListener<com.obladex.prometheus.api.request.social.SocialFriendshipRequest> listener) {
            com.obladex.prometheus.api.request.social.SocialFriendshipRequest.buildAcceptFriendShipRequest(friendBody(friendId), listener).execute();
        }

        public static void ignoreFriend(String friendId, RequestListener<com.obladex.prometheus.api.request.social.SocialFriendshipRequest> listener) {
            com.obladex.prometheus.api.request.social.SocialFriendshipRequest.buildIgnoreFriendShipRequest(friendBody(friendId), listener).execute();
        }

        public static void deleteFriendRequest(String friendId, RequestListener<com.obladex.prometheus.api.request.social.SocialFriendshipRequest> listener) {
            // Delete-friendship here withdraws a request; removeFriend below uses the separate
            // delete-friend builder.
            com.obladex.prometheus.api.request.social.SocialFriendshipRequest.buildDeleteFriendShipRequest(friendBody(friendId), listener).execute();
        }

        public static void removeFriend(String friendId, RequestListener<com.obladex.prometheus.api.request.social.SocialFriendshipRequest> listener) {
            com.obladex.prometheus.api.request.social.SocialFriendshipRequest.buildDeleteFriendRequest(friendBody(friendId), listener).execute();
        }

        public static void matchContacts(java.util.HashSet<String> emails, RequestListener<com.obladex.prometheus.api.request.social.ContactsMatchRequest> listener) {
            // The emails come as a HashSet, so any duplicates are already collapsed before the
            // request is built.
            com.obladex.prometheus.api.request.social.ContactsMatchRequest.buildContactsMatchRequest(emails, listener).execute();
        }

        public static void downloadLeaderBoardInfo(RequestListener<com.obladex.prometheus.api.request.social.DownloadLeaderboardInfoRequest> listener) {
            Properties properties = new Properties();
            properties.put("include_avg_user", "true");
            // Always asks for the average user; there is no flag, unlike
            // SocialAPI.downloadLeaderboardInfo.
            new com.obladex.prometheus.api.request.social.DownloadLeaderboardInfoRequest(properties, listener).execute();
        }

        public static void downloadWorldFeed(Long before, RequestListener<com.obladex.prometheus.api.request.social.DownloadWorldFeedRequest> listener) {
            // The before timestamp goes to the builder unchanged.
            com.obladex.prometheus.api.request.social.DownloadWorldFeedRequest.requestWorldFeedBefore(before, listener).execute();
        }
    }

    /**
     * Server API for signing in with, and linking, other services' accounts.
     */
    public static class OAuthApi {
        public static void connectWithThirdParty(String service, String authToken, int timeout, RequestListener<com.obladex.prometheus.api.request.oauth.ThirdPartyRequest> listener) {
            // Signs in with another service's token; the service name, token and timeout all go to
            // the builder.
            com.obladex.prometheus.api.request.oauth.ThirdPartyRequest.buildConnectRequest(service, authToken, timeout, listener).execute();
        }

        public static void LineOrSwitchThirdParty(String service, String authToken, int timeout, RequestListener<com.obladex.prometheus.api.request.oauth.ThirdPartyRequest> listener) {
            // Same arguments as connectWithThirdParty, through the link-or-switch builder.
            com.obladex.prometheus.api.request.oauth.ThirdPartyRequest.buildLinkOrSwitchRequest(service, authToken, timeout, listener).execute();
        }

        public static void linkWithThirdParty(String service, String authToken, RequestListener<com.obladex.prometheus.api.request.oauth.ThirdPartyRequest> listener) {
            // Links a token to the signed-in account and, unlike the two methods above, passes no
            // timeout.
            com.obladex.prometheus.api.request.oauth.ThirdPartyRequest.buildThirdPartyLinkRequest(service, authToken, listener).execute();
        }
    }

    /**
     * Server API for the user's company.
     */
    public static class Enterprise {
        public static void getListEnterprise(RequestListener<com.obladex.prometheus.api.request.enterprise.GetCompanyRequest> listener) {
            // Lists the companies, with no parameters.
            com.obladex.prometheus.api.request.enterprise.GetCompanyRequest.buildGetCompanyRequest(listener).execute();
        }

        public static void joinCompany(String companyId, RequestListener<com.obladex.prometheus.api.request.enterprise.JoinCompanyRequest> listener) {
            // Joins a company by id.
            com.obladex.prometheus.api.request.enterprise.JoinCompanyRequest.buildJoinCompanyRequest(companyId, listener).execute();
        }

        public static void unlinkCompany(String companyId, RequestListener<com.obladex.prometheus.api.request.enterprise.UnlinkCompanyRequest> listener) {
            // Leaves a company by id through its own unlink request class.
            com.obladex.prometheus.api.request.enterprise.UnlinkCompanyRequest.buildUnlinkEnterpriseRequest(companyId, listener).execute();
        }
    }

    /**
     * Server API for the licences of paid device features and their orders.
     */
    public static class LicenseApi {
        public static void getLicense(String serialNumber, RequestListener<com.obladex.prometheus.api.request.lapcounting.GetLicenseRequest> listener) {
            Properties properties = new Properties();
            // The serial number is sent under the query key itemId.
            properties.put("itemId", serialNumber);
            com.obladex.prometheus.api.request.lapcounting.GetLicenseRequest.buildGetLicenseRequest(properties, listener).execute();
        }

        public static void generateLicense(String serialNumber, int featureType, RequestListener<com.obladex.prometheus.api.request.lapcounting.GetLicenseRequest> listener) {
            // Asks the server to generate a licence for a serial number and a numeric feature
            // type.
            com.obladex.prometheus.api.request.lapcounting.GetLicenseRequest.buildGenerateLicenseForSpeedoShine2Request(serialNumber, featureType, listener).execute();
        }

        public static void createOrder(String itemId, int itemType, RequestListener<com.obladex.prometheus.api.request.lapcounting.OrderRequest> listener) {
            // Creates an order for an item id and a numeric item type.
            com.obladex.prometheus.api.request.lapcounting.OrderRequest.buildCreateOrderRequest(itemId, itemType, listener).execute();
        }

        public static void updateOrder(String orderId, String receiptId, RequestListener<com.obladex.prometheus.api.request.lapcounting.OrderRequest> listener) {
            // Attaches a receipt id to an existing order.
            com.obladex.prometheus.api.request.lapcounting.OrderRequest.buildUpdateOrderRequest(orderId, receiptId, listener).execute();
        }
    }

    /**
     * Server API for the actions mapped to the device's button.
     */
    public static class LinkApi {
        public static void loadButton(String serialNumber, RequestListener<com.obladex.prometheus.api.request.link.ButtonRequest> listener) {
            // Loads the button mapping for a serial number through ButtonRequest.
            com.obladex.prometheus.api.request.link.ButtonRequest.buildGetButtonRequest(serialNumber, listener).execute();
        }

        public static void updateButton(com.obladex.prometheus.link.model.Button button, RequestListener<com.obladex.prometheus.api.request.link.ButtonRequest> listener) {
            // The Button model is passed whole to the update builder.
            com.obladex.prometheus.api.request.link.ButtonRequest.buildUpdateButtonRequest(button, listener).execute();
        }

        public static void loadButtonFromLinkServer(String serialNumber, RequestListener<com.obladex.prometheus.api.request.link.LinkButtonRequest> listener) {
            // Same lookup by serial number, but through LinkButtonRequest, a separate request
            // class.
            com.obladex.prometheus.api.request.link.LinkButtonRequest.buildGetButtonRequest(serialNumber, listener).execute();
        }
    }

    /**
     * Server API for the second time zones shown by the device; method is a Volley method, GET
     * to read and PUT to replace.
     */
    public static class SecondTimeZone {
        public static void secondTimeZoneState(int method, boolean isEnabled, RequestListener<com.obladex.prometheus.api.request.timezone.SecondTimeZoneStateRequest> listener) {
            // The Volley method and the enabled flag are passed through; the builder takes the
            // listener before the flag.
            com.obladex.prometheus.api.request.timezone.SecondTimeZoneStateRequest.secondTimeZoneStateRequest(method, listener, isEnabled).execute();
        }

        public static void getListOfSecondTimeZone(RequestListener<com.obladex.prometheus.api.request.timezone.ListOfSecondTimeZoneRequest> listener) {
            // Reads the list with GET and a null list, since there is nothing to send.
            com.obladex.prometheus.api.request.timezone.ListOfSecondTimeZoneRequest.listOfTimeZone(Request.Method.GET, null, listener).execute();
        }

        public static void createOrReplaceSecondTimeZones(java.util.List<com.obladex.prometheus.model.TimeZone> timeZones,
                                                          RequestListener<com.obladex.prometheus.api.request.timezone.ListOfSecondTimeZoneRequest> listener) {
            // Replaces the whole stored list with the given time zones using PUT.
            com.obladex.prometheus.api.request.timezone.ListOfSecondTimeZoneRequest.listOfTimeZone(Request.Method.PUT, timeZones, listener).execute();
        }
    }
}
