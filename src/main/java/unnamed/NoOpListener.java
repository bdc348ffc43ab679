/*
 * Listener that ignores every event; create returns a new instance on each call.
 */
package unnamed;

public class NoOpListener implements EventListener {

    public static EventListener create() {
        return new NoOpListener();
    }

    @Override
    public void onEvent(CustomEventBuilder event) {
        //Do nothing.
    }

}
