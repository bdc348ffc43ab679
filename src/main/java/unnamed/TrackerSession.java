/*
 * Fixes the tracker type to TRACKER; callers choose only the press type.
 */
package unnamed;

public class TrackerSession extends BaseModeSettings {

    public TrackerSession(PressType pressType) {
        super(TrackerType.TRACKER, pressType);
    }
}
