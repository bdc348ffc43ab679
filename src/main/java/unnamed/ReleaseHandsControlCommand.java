/*
 * Command that encodes a release delay into a five-byte payload and reports the delay as JSON
 * parameters. The payload is built only when setDelayBeforeRelease is called.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseHandsControlCommand extends BaseCommand {

    public final byte getCommandType() {
        return 2;
    }

    @Override
    public String getUuid() {
        return "3dda0002-957f-7d4a-34a6-74696673696d";
    }

    @Override
    public String getCommandName() {
        return "setReleaseHandsControl";
    }

    public byte getCommandCode() {
        return 21;
    }

    public byte getSubCommand() {
        return 2;
    }

    public int delayBeforeRelease;

    /**
     * Writes each byte by absolute index. Bytes 0 to 2 hold type, code and subcommand, and bytes 3
     * and 4 hold the converted delay as a little-endian short. The backing array then becomes the
     * payload.
     */
    public void setDelayBeforeRelease(int delayBeforeRelease) {
        this.delayBeforeRelease = delayBeforeRelease;

        ByteBuffer byteBuffer = ByteBuffer.allocate(5);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(0, getCommandType());
        byteBuffer.put(1, getCommandCode());
        byteBuffer.put(2, getSubCommand());

        byteBuffer.putShort(3, FileHandles.toUnsignedShort(delayBeforeRelease));

        payload = byteBuffer.array();
    }

    @Override
    public JSONObject getParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("delayBeforeRelease", delayBeforeRelease);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onResponse(int commandByte) {
        // Any response marks the command as answered; the byte's value is not checked.
        responded = true;
    }
}
