/*
 * Runnable that restores the listener's original gesture name on its button once the posted delay
 * runs out.
 */
package unnamed;

public class DelayedNameReset implements Runnable {
    public final ButtonClickListener listener;

    public DelayedNameReset(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Fields are read when the runnable runs, not when it is posted.
        if (!this.listener.disabled && this.listener.name != null) {
            this.listener.button.setGestureName(this.listener.name);
        }
    }
}
