/*
 * Records the second throwable as suppressed by the first via addSuppressed.
 */
package unnamed;

public final class ThrowableSuppressor extends SuppressionStrategy
{
    @Override
    public final void suppress(final Throwable t, final Throwable t2) {
        t.addSuppressed(t2);
    }
}
