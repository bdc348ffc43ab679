package unnamed;

import java.util.List;

/**
 * Miscellaneous utility methods for dealing with {@link List} objects.
 */
public final class ListUtils {

  /**
   * Return the index of an element inside of a list, adding the element if it is not already there.
   *
   * @param element the element to find in the list
   * @param list a list
   * @return the index of an element inside of a list, adding the element if it is not already there
   */
  public static <T> int indexOrAdd(T element, List<T> list) {
    // Null is never added; the list stays unchanged.
    if (element == null) {
      return -1;
    }

    // Matches by equals, so for duplicates the first index is returned.
    int index = list.indexOf(element);
    if (index >= 0) {
      return index;
    }

    list.add(element);
    // A new element is appended, so its index is the last one.
    return list.size() - 1;
  }
}
