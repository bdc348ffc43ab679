/*
 * Returns a new array of count bytes copied from start; a range running past the end of the input
 * is zero-padded.
 */
package unnamed;

import java.util.Arrays;

public final class ByteSlicer implements ByteSlicer2 {

   @Override
   public final byte[] copyFrom(byte[] bytes, int start, int count) {
      return Arrays.copyOfRange(bytes, start, count + start);
   }
}
