/*
 * Runnable that calls controller.handle with params.value, reading the value when run, not when
 * constructed.
 */
package unnamed;

public final class SetupTask implements Runnable {
    public final SetupController controller;
    public final SetupParams params;

    @Override
    public final void run() {
        this.controller.handle(this.params.value);
    }

    public SetupTask(SetupController setupController, SetupParams setupParams) {
        this.controller = setupController;
        this.params = setupParams;
    }
}
