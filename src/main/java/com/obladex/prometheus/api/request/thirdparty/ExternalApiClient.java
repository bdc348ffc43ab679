/*
 * Static entry points that build a Harmony or IFTTT request from the given auth token and
 * arguments, and enqueue it at once by calling execute(). Results and errors reach the caller only
 * through the supplied listener. None of the methods return the request, so a caller cannot keep,
 * cancel or retune it from here.
 */
package com.obladex.prometheus.api.request.thirdparty;

import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.link.thirdparty.harmony.HarmonyRequest;
import com.obladex.prometheus.link.thirdparty.ifttt.IftttRequest;

public class ExternalApiClient {

    public static void getHarmonyActivityList(String harmonyAuth, RequestListener<HarmonyRequest> listener) {
        HarmonyRequest.buildGetActivityListRequest(harmonyAuth, listener).execute()  ;
    }

    public static void getHarmonyHubState(String harmonyAuth, String accountId, RequestListener<HarmonyRequest> listener) {
        HarmonyRequest.buildGetStateRequest(harmonyAuth, accountId, listener).execute()  ;
    }

    /**
     * The start flag and activity ID are passed unchanged to the Harmony builder. The request is
     * queued before this method returns.
     */
    public static void sendCommandToHarmonyHub(String harmonyAuth, String accountId, String activityId, boolean start, RequestListener<HarmonyRequest> listener) {
        HarmonyRequest.buildSendCommandRequest(harmonyAuth, accountId, activityId, start, listener).execute()  ;
    }

    public static void verifyIftttEnableChannel(String iftttAuth, RequestListener<IftttRequest> listener) {
        IftttRequest.buildVerifyEnableChangeRequest(iftttAuth, listener).execute();
    }

    public static void sendCommandToIfttt(String iftttAuth, String deviceSerialNumber, String deviceType, String event, RequestListener<IftttRequest> listener) {
        IftttRequest.buildSendCommandRequest(iftttAuth, deviceSerialNumber, deviceType, event, listener).execute();
    }
}
