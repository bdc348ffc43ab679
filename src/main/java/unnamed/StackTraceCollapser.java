/*
 * Shortens stack traces in which a run of frames repeats back to back, keeping at most limit
 * copies of each run. trimStackTrace returns the input array itself unless collapsing made the
 * trace shorter.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StackTraceCollapser implements StackTraceTrimmer {
   public final int limit;

   public StackTraceCollapser(int limit) {
      this.limit = limit;
   }

   @Override
   public StackTraceElement[] trimStackTrace(StackTraceElement[] trace) {
      StackTraceElement[] trimmedTrace = collapseRepeats(trace, this.limit);
      // A new array is returned only when at least one frame was dropped.
      return trimmedTrace.length < trace.length ? trimmedTrace : trace;
   }

   /**
    * Example with limit 2: A B A B A B C. At i=2, A matches its run at 0, so the second A B is
    * kept and repeats becomes 2. At i=4 the third copy is skipped. C resets repeats, giving A B A
    * B C.
    */
   public static StackTraceElement[] collapseRepeats(StackTraceElement[] trace, int limit) {
      StackTraceElement[] dst = new StackTraceElement[trace.length];
      Map<StackTraceElement, Integer> lastSeenIndices = new HashMap();
      int dstSize = 0;
      int repeats = 1;

      for(int i = 0; i < trace.length; ++i) {
         StackTraceElement e = trace[i];
         // index of this frame before any repeated sequence is skipped
         int index = i;
         Integer lastSeenIndex = (Integer)lastSeenIndices.get(e);
         if (lastSeenIndex != null && isRepeatedSequence(trace, lastSeenIndex, i)) {
            int subSequenceLength = i - lastSeenIndex;
            // With limit 1 or less, this never holds, so only the first copy of a repeated run
            // survives.
            if (repeats < limit) {
               System.arraycopy(trace, i, dst, dstSize, subSequenceLength);
               dstSize += subSequenceLength;
               ++repeats;
            }

            // Jumps past the run; the loop's increment lands on the frame after it.
            i += subSequenceLength - 1;
         } else {
            dst[dstSize] = trace[i];
            ++dstSize;
            repeats = 1;
         }

         // Records only the run's first frame under its original index; frames inside a skipped
         // run keep their older indices.
         lastSeenIndices.put(e, index);
      }

      StackTraceElement[] newTrace = new StackTraceElement[dstSize];
      System.arraycopy(dst, 0, newTrace, 0, newTrace.length);
      return newTrace;
   }

   public static boolean isRepeatedSequence(StackTraceElement[] trace, int subSeq1Start, int subSeq2Start) {
      int subSeqLength = subSeq2Start - subSeq1Start;
      int traceLength = trace.length;
      // A second run that would extend past the end of the trace does not count as a repeat.
      if (subSeq2Start + subSeqLength > traceLength) {
         return false;
      } else {
         for(int i = 0; i < subSeqLength; ++i) {
            if (!trace[subSeq1Start + i].equals(trace[subSeq2Start + i])) {
               return false;
            }
         }

         return true;
      }
   }
}
