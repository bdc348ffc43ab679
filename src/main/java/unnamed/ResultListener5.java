package unnamed;

/**
 * Declares no members beyond BaseResultListener.
 */
public interface ResultListener5 extends BaseResultListener {
}
