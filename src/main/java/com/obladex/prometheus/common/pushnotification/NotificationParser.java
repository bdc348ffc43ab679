/*
 * Turns a push-notification Intent into a NotificationModel by reading the JSON string stored
 * under the extra "com.parse.Data". parseIntent logs every extra when MLog.DEBUG is set, then
 * delegates to parse. parse fills a blank model field by field and returns it even when parsing
 * stops partway.
 */
package com.obladex.prometheus.common.pushnotification;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obladex.prometheus.common.utils.MLog;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser {
    private static final String TAG = NotificationParser.class.getSimpleName();

    public static NotificationModel parseIntent(final Intent intent) {
        // just for log
        if (MLog.DEBUG) {
            // Expects the intent to carry extras, since getExtras is used directly here and again
            // on the return line.
            for (String key : intent.getExtras().keySet()) {
                MLog.d(TAG, key + " = \"" + intent.getExtras().get(key) + "\"");
            }
        }

        return parse(intent.getExtras().getString("com.parse.Data"));
    }

    static NotificationModel parse(final String jsonData) {
        // Starts with category and type 0, an empty message and null for the other fields. Each
        // step below overwrites them in order, so an exception keeps only the fields set so far.
        NotificationModel notificationModel = new NotificationModel(0, 0, "", null, null, null, null);
        try {
            JSONObject jObject = new JSONObject(jsonData);
            notificationModel.setMessage(jObject.optString("message"));

            String type = jObject.optString("type");
            // A type such as "1-2" splits into category 1 and type 2. Any other number of parts
            // leaves both at 0. Non-numeric parts throw NumberFormatException, which neither catch
            // below handles, so it reaches the caller.
            String[] parsingType = type.split("-");
            if (parsingType.length == 2) {
                int category = Integer.parseInt(parsingType[0]);
                int typeId = Integer.parseInt(parsingType[1]);
                notificationModel.setCategory(category);
                notificationModel.setType(typeId);
            }

            notificationModel.setAvatar(jObject.optString("avatar"));
            notificationModel.setHandle(jObject.optString("handle"));
            notificationModel.setUid(jObject.optString("friend_id"));

            // optString gives an empty string, not null, for a missing key, so this branch runs
            // for every parsed object. Gson then yields null custom data for empty text.
            String customDataString = jObject.optString("custom_data");
            if (customDataString != null) {
                final Type type2 = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> customData = new Gson().fromJson(customDataString, type2);
                notificationModel.setCustomData(customData);
            }
        } catch (JSONException e) {
            // Malformed JSON lands here, and the partly filled model is still returned.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return notificationModel;
    }

}
