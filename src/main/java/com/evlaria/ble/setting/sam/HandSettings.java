/*
 * Holds one hand move request as the hand, target degrees, direction and speed, all set once by
 * the constructor and read back through getters. toJSON puts the four values into a new
 * JSONObject. Unlike HandControl, degrees is kept exactly as given, so negative values or values
 * of 360 and above are not clamped or wrapped.
 */
package com.evlaria.ble.setting.sam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to send command to move watch hand.
 */
public class HandSettings {
    private SAMEnum.HandID handId;
    private SAMEnum.HandMovingDirection direction;
    private SAMEnum.HandMovingSpeed speed;
    private int degrees;

    public HandSettings(SAMEnum.HandID handId, int degrees, SAMEnum.HandMovingDirection direction, SAMEnum.HandMovingSpeed speed) {
        this.handId = handId;
        this.degrees = degrees;
        this.direction = direction;
        this.speed = speed;
    }

    public SAMEnum.HandID getHandId() {
        return handId;
    }

    public int getDegrees() {
        return degrees;
    }

    public SAMEnum.HandMovingDirection getDirection() {
        return direction;
    }

    public SAMEnum.HandMovingSpeed getSpeed() {
        return speed;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, so the caller still gets the object with whatever keys
        // were put before the failure.
        try {
            jsonObject.put("handId", handId);
            jsonObject.put("degrees", degrees);
            jsonObject.put("direction", direction);
            jsonObject.put("speed", speed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
