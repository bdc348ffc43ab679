/*
 * Command that stores a clock state byte and builds a four-byte payload from it. Any response
 * marks it finished, and toJson reports the stored state.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class SetClockStateCommand extends BaseCommand {

    public byte clockState;

    public byte getByte2() {
        return 0x07;
    }

    public byte getByte1() {
        return 0x02;
    }

    @Override
    public void onResponse(int state) {
        this.finished = true;
    }

    /**
     * The payload is rebuilt on each call as {0x02, getByte2, getByte1, clockState}; for example,
     * state 1 gives {0x02, 0x07, 0x02, 0x01}. Index 0 is a literal, not a getter call.
     */
    public void setClockState(byte clockState) {
        this.clockState = clockState;

        byte payload2 = getByte2();
        byte payload1 = getByte1();
        ByteBuffer bb =
            ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(0, (byte) 0x02);
        bb.put(1, payload2);
        bb.put(2, payload1);
        bb.put(3, clockState);
        this.payload = bb.array();
    }

    @Override
    public String getCharacteristicUuid() {
        return "3dda0002-957f-7d4a-34a6-74696673696d";
    }

    @Override
    public String getCommandName() {
        return "setClockState";
    }

    /**
     * The byte widens to int in put, so a negative state appears as a negative number. A
     * JSONException is printed and the object is returned without the key.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("clockState", clockState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
