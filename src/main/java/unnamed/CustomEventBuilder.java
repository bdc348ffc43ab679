/*
 * Collects attributes under an event name and turns them into a Crashlytics Answers CustomEvent
 * when build is called.
 */
package unnamed;

import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.Map;

public class CustomEventBuilder {
    private final String eventName;
    private final Map<String, Object> attributes = new HashMap<>();

    public CustomEventBuilder(String eventName) {
        this.eventName = eventName;
    }

    public CustomEventBuilder putAttribute(String key, String value){
        // A repeated key overwrites the earlier value in the map, so the last value put wins.
        attributes.put(key, value);
        return this;
    }

    public CustomEvent build(){
        CustomEvent customEvent = new CustomEvent(eventName);
        // Iteration follows HashMap order, so attributes are added to the event in no fixed order.
        for (String key:attributes.keySet()) {
            Object value = attributes.get(key);
            if(value instanceof String){
                customEvent.putCustomAttribute(key, (String) value);
            } else if(value instanceof Number){
                customEvent.putCustomAttribute(key, (Number) value);
            }
        }
        return customEvent;
    }
}
