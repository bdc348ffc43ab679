/*
 * Works on a list stored at a raw memory offset inside a message object. putLong freezes that
 * list, and putObject merges another message's list at the same offset into this one.
 */
package unnamed;

import java.util.List;

/**
 * Helper for {@link List}s.
 */
public final class ListSchema extends FieldAccessor {

  public ListSchema() {
    super(null);
  }

  @SuppressWarnings("unchecked")
public static <E> ImmutableList<E> getList(Object target, long offset) {
    return (ImmutableList<E>) MemoryAccess.getObject(target, offset);
  }

  @Override
  public final void putLong(Object message, long offset) {
    ImmutableList<?> list =
        getList(message, offset);
    list.freeze();
  }

  @Override
  public final <L> void putObject(Object message, Object value, long offset) {
    ImmutableList<L> mine =
        getList(message, offset);
    ImmutableList<L> theirs =
        getList(value, offset);
    int size = mine.size();
    int size2 = theirs.size();
    // Example: sizes 0 and 3 store the other list as is; sizes 2 and 0 keep this list unchanged;
    // sizes 2 and 3 append the 3 elements to this list. When isImmutable is false, the list is
    // first replaced by subListFrom(5).
    if (size > 0 && size2 > 0) {
      if (!mine.isImmutable()) {
        mine = mine.subListFrom(size + size2);
      }
      mine.addAll(theirs);
    }

    MemoryAccess.putObject(message, offset, size > 0 ? mine : theirs);
  }
}
