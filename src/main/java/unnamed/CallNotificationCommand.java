/*
 * Command with a fixed characteristic UUID and name whose four-byte payload comes from constant
 * getter bytes. A response of any status marks it finished.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CallNotificationCommand extends BaseCommand {
    @Override
    public String getCharacteristicUuid() {
        return "3dda0002-957f-7d4a-34a6-74696673696d";
    }

    @Override
    public String getCommandName() {
        return "SendCallNotification";
    }

    public byte getByte2() {
        return (byte) 0x07;
    }

    public byte getByte3() {
        return (byte) 0x04;
    }

    public byte getByte4() {
        return (byte) 0x0F;
    }

    /**
     * Unlike the other three byte getters, this one is final, so subclasses cannot change the
     * first payload byte.
     */
    public final byte getByte1() {
        return (byte)0x02;
    }

    /**
     * Puts by absolute index, so the byte order setting has no effect on single bytes. The result
     * is {getByte1, getByte2, getByte4, getByte3}, which is {0x02, 0x07, 0x0F, 0x04}.
     */
    public void buildPayload() {
        ByteBuffer payload =
            ByteBuffer.allocate(4);
        payload.order(ByteOrder.LITTLE_ENDIAN);
        payload.put(0, getByte1());
        payload.put(1, getByte2());
        payload.put(2, getByte4());
        payload.put(3, getByte3());
        this.payload = payload.array();
    }

    @Override
    public void onResponse(int status) {
        finished = true;
    }
}
