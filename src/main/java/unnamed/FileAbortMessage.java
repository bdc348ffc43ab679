/*
 * Command that aborts a file transfer by handle: setting the handle also rebuilds the binary
 * payload, and toJson reports the handle as formatted by FileHandles.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAbortMessage extends BaseCommand {

  public short fileHandle;

  public void setFileHandle(short handle) {
    fileHandle = handle;

    // Payload layout is byte 0 = 7, then the handle in bytes 1 and 2, little-endian; for example
    // handle 0x0102 gives bytes 07 02 01.
    ByteBuffer buffer = ByteBuffer.allocate(3);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(0, (byte) 7);
    buffer.putShort(1, handle);
    payload = buffer.array();
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("fileHandle", FileHandles.formatHandle(fileHandle));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  @Override
  public String getTypeId() {
    return "3dda0003-957f-7d4a-34a6-74696673696d";
  }

  @Override
  public String getMessageName() {
    return "fileAbort";
  }

  @Override
  public int getPriority() {
    return 0;
  }

  @Override
  public void markAborted(int reason) {
    aborted = true;
  }
}
