package unnamed;

/**
 * An action that takes no arguments and returns no value.
 */
public interface VoidAction extends BaseAction {
    /**
     * Performs the action.
     */
    void call();
}
