package unnamed;

/**
 * Single check for whether a feature is on.
 */
public interface EnabledCheck {
    /**
     * @return true if the feature is enabled, false otherwise.
     */
    public boolean isEnabled();
}
