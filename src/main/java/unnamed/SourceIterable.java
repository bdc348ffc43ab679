/*
 * Set view over a ModificationGuard whose iterator returns a new ItemIterator over the same source
 * on each call, passing null events.
 */
package unnamed;

import java.util.Iterator;

public final class SourceIterable extends MapEntrySet {
   public final ModificationGuard source;

   public SourceIterable(ModificationGuard source) {
      super(source, (GeneratedEvents) null);
      this.source = source;
   }

   @Override
   public final Iterator iterator() {
      return new ItemIterator(this.source, (GeneratedEvents) null);
   }

   public SourceIterable(ModificationGuard source, GeneratedEvents events) {
      this(source);
   }
}
