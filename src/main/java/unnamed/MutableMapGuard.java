/*
 * Guard whose makeImmutable only reaches the superclass when both the array entries and the
 * overflow entries are empty. If any entry is left, it calls isEnabled on that key cast to
 * Sortable and then throws null.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MutableMapGuard extends ModificationGuard
{
    public MutableMapGuard(int initialArraySize)
    {
        super(initialArraySize, null);
    }

    @Override
    public final void makeImmutable()
    {
        // A guard that is already immutable skips the entry checks.
        if (!isImmutable())
        {
            // any entry still present aborts with a NullPointerException
            if (getArrayEntryCount() > 0)
            {
                ((Sortable) getArrayEntry(0).getKey()).isEnabled();
                throw null;
            }

            Iterator iterator = getOverflowEntries().iterator();
            if (iterator.hasNext())
            {
                ((Sortable) ((Map.Entry) iterator.next()).getKey()).isEnabled();
                throw null;
            }
        }
        super.makeImmutable();
    }
}
