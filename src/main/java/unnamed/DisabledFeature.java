package unnamed;

public class DisabledFeature {
    /**
     * Not implemented here; always throws.
     */
    public boolean isEnabled() {
        throw null;
    }
}
