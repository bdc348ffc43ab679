package com.evlaria.ble.setting.sam;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * This class is used to send command to move watch hand to specific degrees.
  */
public class HandControl {
    /**
     * These are plain angles and are not reduced here; POS_TWELVE (360) becomes 0 once passed to
     * the constructor.
     */
    public final static short POS_ONE = 30;
    public final static short POS_TWO = 60;
    public final static short POS_THIRD = 60 * 2;
    public final static short POS_THREE = 90;
    public final static short POS_FIVE = 150;
    public final static short POS_SIX = 180;
    public final static short POS_SEVEN = 210;
    public final static short POS_EIGHT = 240;
    public final static short POS_NINE = 270;
    public final static short POS_TEN = 300;
    public final static short POS_ELEVEN = 330;
    public final static short POS_TWELVE = 360;
    /**
     * Sub-eye values are int while the constructor takes a short, so they need a cast when passed
     * in.
     */
    public final static int SUBEYE_BLUE = 20;
    public final static int SUBEYE_YELLOW = 100;
    public final static int SUBEYE_ORANGE = 140;
    public final static int SUBEYE_RED = 180;
    public final static int SUBEYE_GREEN = 60;
    public final static int SUBEYE_DARK_BLUE = 300;
    public final static int SUBEYE_PURPLE = 340;
    public final static int SUBEYE_WHITE = 260;
    public final static int SUBEYE_BLACK = 220;


    private SAMEnum.HandID handId;
    private short degrees;

	/**
     * Initialize a new {@code HandControl} object to move hand to specific degrees
     * A degrees value 30 means move to 1 o'clock, 90 means move to 3 o'clock, ...
     * @param handId {@link com.evlaria.ble.setting.sam.SAMEnum.HandID}.
     * @param degrees the move target; negative values become 0 and the value is taken modulo 360
     */
    public HandControl(SAMEnum.HandID handId, short degrees) {
        this.handId = handId;
        // Negative input is clamped to 0 rather than wrapped, so -30 gives 0, not 330.
        this.degrees = degrees < 0 ? 0 : degrees;
        // Keeps the value in 0..359: 400 becomes 40 and 360 becomes 0.
        this.degrees = (short) (this.degrees % 360);
    }

    public SAMEnum.HandID getHandID() {
        return handId;
    }

    public short getDegrees() {
        return degrees;
    }

    /**
     * Convert watch setting to json format.
     * handId and degrees are included.
     *
     * @return A JSONObject contains watch setting data
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed; the object is still returned, possibly missing keys.
        try {
            // handId is put as the enum itself, not its byte id.
            jsonObject.put("handId", handId);
            jsonObject.put("degrees", degrees);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
