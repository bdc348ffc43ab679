/*
 * Command carrying a lap-counting license: setLicense stores the raw bytes and builds the payload
 * as a fixed four-byte header followed by the license, while toJson exposes the license encoded
 * through FileHandles under "LicenseInfo".
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class LapCountingLicense extends BaseCommand {

    public byte[] license;

    public void setLicense(byte[] license) {
        this.license = license;
        // Example: a 10-byte license gives a 14-byte payload, header in bytes 0–3 and license in
        // 4–13; the absolute puts leave position at 0, so position(4) is required before the
        // relative put.
        ByteBuffer buffer = ByteBuffer.allocate(license.length + 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(0, (byte) 2);
        buffer.put(1, (byte) 3);
        buffer.put(2, (byte) 7);
        buffer.put(3, (byte) 2);
        ((Buffer) buffer).position(4);
        buffer.put(license);
        payload = buffer.array();
    }

    @Override
    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("LicenseInfo", FileHandles.encode(license));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void markDirty(int i) {
        // The argument is ignored; any call just flags the command dirty.
        dirty = true;
    }

    @Override
    public String getServiceUuid() {
        return "3dda0002-957f-7d4a-34a6-74696673696d";
    }

    @Override
    public String getCommandName() {
        return "SetLapCountingLicenseInfo";
    }
}
