/*
 * Holds a JSON object together with a label, an attempt counter and a type; toJsonString
 * serializes the object.
 */
package unnamed;

import org.json.JSONObject;

public class JsonPayload
{
    public JSONObject json;
    public String label;
    public int attempts;
    public int type;
    
    public JsonPayload(final int type) {
        this.json = new JSONObject();
        this.attempts = 0;
        this.type = type;
    }
    
    public String toJsonString() {
        return this.json.toString();
    }
}
