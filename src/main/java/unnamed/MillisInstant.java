/*
 * An immutable instant holding milliseconds. The value is either passed in or taken from Clock.b()
 * by the no-argument constructor, and getChronology returns z83.P().
 */
package unnamed;

import java.io.Serializable;

public final class MillisInstant extends e83
        implements BaseResultListener, Serializable {

    public static final long serialVersionUID = 3299096530934209741L;

    public final long iMillis;

    public MillisInstant() {
        super();
        iMillis = Clock.b();
    }

    @Override
    public long getMillis() {
        return iMillis;
    }

    @Override
    public AbstractTimeoutSource getChronology() {
        return z83.P();
    }

    public MillisInstant(long l) {
        this.iMillis = l;
    }
}
