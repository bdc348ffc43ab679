/*
 * Finds a compact bit encoding of a byte array by tracking several candidate encoder states at
 * once, each in one of the five modes listed in MODE_NAMES. encodeBest walks the text one byte, or
 * one recognised two-byte pair, at a time. addCharState and addShiftStates branch every current
 * state into each way to emit that input, and pruneStates drops candidates that another one beats.
 * The tables filled in the static block give each mode's code for a byte value and which mode
 * pairs allow a one-off switch. The surviving state with the fewest bits produces the returned
 * BitArray.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TextModeEncoder
{
    /**
     * Mode indices 0 to 4 here match the rows of CHAR_MODE_MAP and the values states report
     * through getMode.
     */
    public static final String[] MODE_NAMES = { "UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT" };
    public static final int[][] LATCH_TABLE = { { 0, 327708, 327710, 327709, 656318 }, { 590318, 0, 327710, 327709, 656318 }, { 262158, 590300, 0, 590301, 932798 }, { 327709, 327708, 656318, 0, 327710 }, { 327711, 656380, 656382, 656381, 0 } };
    /**
     * One row per mode and one column per unsigned byte value. Each entry is that byte's code in
     * the mode, and 0 means the mode cannot write the byte.
     */
    public static final int[][] CHAR_MODE_MAP = new int[5][256];
    /**
     * Rows are a state's current mode and columns a target mode. -1 blocks a one-off switch; any
     * other value lets addCharState try addDistance.
     */
    public static final int[][] SHIFT_TABLE;
    public final byte[] text;
    
    static {
        // Space is code 1 in UPPER, LOWER and DIGIT, and letters follow from 2; for example, 'C'
        // (67) gets 67 - 65 + 2 = 4.
        TextModeEncoder.CHAR_MODE_MAP[0][32] = 1;
        for (int i = 65; i <= 90; ++i) {
            TextModeEncoder.CHAR_MODE_MAP[0][i] = i - 65 + 2;
        }
        TextModeEncoder.CHAR_MODE_MAP[1][32] = 1;
        for (int i = 97; i <= 122; ++i) {
            TextModeEncoder.CHAR_MODE_MAP[1][i] = i - 97 + 2;
        }
        // Digits take codes 2 to 11, for example '7' (55) gets 9, then comma gets 12 and period
        // 13; addShiftStates relies on those last two.
        TextModeEncoder.CHAR_MODE_MAP[2][32] = 1;
        for (int i = 48; i <= 57; ++i) {
            TextModeEncoder.CHAR_MODE_MAP[2][i] = i - 48 + 2;
        }
        TextModeEncoder.CHAR_MODE_MAP[2][44] = 12;
        TextModeEncoder.CHAR_MODE_MAP[2][46] = 13;
        // A MIXED or PUNCT code is the value's position in its list; for example, 32 at position 1
        // gets code 1.
        final int[] mixedChars = { 0, 32, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 27, 28, 29, 30, 31, 64, 92, 94, 95, 96, 124, 126, 127 };
        for (int i = 0; i < 28; ++i) {
            TextModeEncoder.CHAR_MODE_MAP[3][mixedChars[i]] = i;
        }
        // Zero entries are skipped, which leaves PUNCT codes 2 to 5 for the pair codes that
        // encodeBest passes to addShiftStates.
        final int[] punctChars = { 0, 13, 0, 0, 0, 0, 33, 39, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 58, 59, 60, 61, 62, 63, 91, 93, 123, 125 };
        for (int i = 0; i < 31; ++i) {
            if (punctChars[i] > 0) {
                TextModeEncoder.CHAR_MODE_MAP[4][punctChars[i]] = i;
            }
        }
        SHIFT_TABLE = new int[6][6];
        for (final int[] row : TextModeEncoder.SHIFT_TABLE) {
            Arrays.fill(row, -1);
        }
        TextModeEncoder.SHIFT_TABLE[0][4] = 0;
        TextModeEncoder.SHIFT_TABLE[1][4] = 0;
        TextModeEncoder.SHIFT_TABLE[1][0] = 28;
        TextModeEncoder.SHIFT_TABLE[3][4] = 0;
        TextModeEncoder.SHIFT_TABLE[2][4] = 0;
        TextModeEncoder.SHIFT_TABLE[2][0] = 15;
    }
    
    public TextModeEncoder(final byte[] text) {
        this.text = text;
    }
    
    public BitArray encodeBest() {
        Collection<CompressionState> states = Collections.singletonList(CompressionState.INITIAL_STATE);
        int i = 0;
        while (i < this.text.length) {
            final int next = i + 1;
            byte nextByte = 0;
            // Past the last byte nextByte stays 0, so the final byte never starts a pair.
            if (next < this.text.length) {
                nextByte = this.text[next];
            }
            final byte current = this.text[i];
            // Two-character pairs: CR LF, ". ", ", " and ": "
            int pairCode = 0;
            switch (current) {
                case 13: {
                    if (nextByte == 10) {
                        pairCode = 2;
                    }
                    break;
                }
                case 44: {
                    if (nextByte == 32) {
                        pairCode = 4;
                    }
                    break;
                }
                case 46: {
                    if (nextByte == 32) {
                        pairCode = 3;
                    }
                    break;
                }
                case 58: {
                    if (nextByte == 32) {
                        pairCode = 5;
                    }
                    break;
                }
            }
            // A pair consumes both bytes: i moves to next here, and the ++i below steps past it.
            if (pairCode > 0) {
                states = addLatchStates(states, i, pairCode);
                i = next;
            } else {
                states = advanceState(states, i);
            }
            ++i;
        }
        // The surviving state with the fewest bits writes the output; for empty text that is the
        // initial state alone.
        return Collections.min(states, new Comparator<CompressionState>() {
            @Override
            public int compare(final CompressionState compressionState, final CompressionState otherState) {
                return compressionState.getBits() - otherState.getBits();
            }
        }).encode(this.text);
    }
    
    /**
     * Branches every state on the byte at index, then prunes the combined candidates.
     */
    public final Collection<CompressionState> advanceState(final Iterable<CompressionState> iterable, final int index) {
        final LinkedList<CompressionState> list = new LinkedList<CompressionState>();
        final Iterator<CompressionState> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            this.addCharState(iterator.next(), index, list);
        }
        return pruneStates(list);
    }
    
    public final void addCharState(final CompressionState compressionState, final int index, final Collection<CompressionState> collection) {
        final char c = (char)(this.text[index] & 0xFF);
        final boolean inCurrentMode = TextModeEncoder.CHAR_MODE_MAP[compressionState.getMode()][c] > 0;
        CompressionState repeatState = null;
        for (int mode = 0; mode <= 4; ++mode) {
            final int code = TextModeEncoder.CHAR_MODE_MAP[mode][c];
            if (code > 0) {
                if (repeatState == null) {
                    repeatState = compressionState.addRepeat(index);
                }
                // If the byte is already writable in the current mode, only staying in that mode
                // or writing it in DIGIT is kept. Otherwise every mode with a nonzero code is
                // tried.
                if (!inCurrentMode || mode == compressionState.getMode() || mode == 2) {
                    collection.add(repeatState.addSymbol(mode, code));
                }
                // A one-off switch is tried only when the current mode cannot write the byte and
                // SHIFT_TABLE allows that mode pair.
                if (!inCurrentMode && TextModeEncoder.SHIFT_TABLE[compressionState.getMode()][mode] >= 0) {
                    collection.add(repeatState.addDistance(mode, code));
                }
            }
        }
        // The byte-copy branch is added when getBytes is already positive or the current mode
        // cannot write the byte.
        if (compressionState.getBytes() > 0 || TextModeEncoder.CHAR_MODE_MAP[compressionState.getMode()][c] == 0) {
            collection.add(compressionState.addByte(index));
        }
    }
    
    /**
     * Pair counterpart of advanceState: branches each state on the pair starting at index, then
     * prunes.
     */
    public static Collection<CompressionState> addLatchStates(final Iterable<CompressionState> iterable, final int index, final int pairCode) {
        final LinkedList<CompressionState> list = new LinkedList<CompressionState>();
        final Iterator<CompressionState> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            addShiftStates(iterator.next(), index, pairCode, list);
        }
        return pruneStates(list);
    }
    
    /**
     * Every pair gets a PUNCT symbol, and a PUNCT switch through addDistance is added unless the
     * state is already in PUNCT.
     */
    public static void addShiftStates(final CompressionState compressionState, final int index, final int pairCode, final Collection<CompressionState> collection) {
        final CompressionState repeat = compressionState.addRepeat(index);
        collection.add(repeat.addSymbol(4, pairCode));
        if (compressionState.getMode() != 4) {
            collection.add(repeat.addDistance(4, pairCode));
        }
        // '. ' and ', ' can also go out as two DIGIT symbols: 16 - 3 = 13 is the period code, 16 -
        // 4 = 12 the comma code, and 1 is space.
        if (pairCode == 3 || pairCode == 4) {
            collection.add(repeat.addSymbol(2, 16 - pairCode).addSymbol(2, 1));
        }
        // Both bytes are copied one at a time, but only when getBytes is already positive.
        if (compressionState.getBytes() > 0) {
            collection.add(compressionState.addByte(index).addByte(index + 1));
        }
    }
    
    /**
     * Keeps only candidates that no other candidate is cheaper than. A newcomer is dropped if a
     * kept state is cheaper, and kept states the newcomer beats are removed. The pairwise check is
     * quadratic in the number of states.
     */
    public static Collection<CompressionState> pruneStates(final Iterable<CompressionState> iterable) {
        final List<CompressionState> list = new LinkedList<CompressionState>();
        for (final CompressionState compressionState : iterable) {
            boolean add = true;
            final Iterator<CompressionState> iterator = list.iterator();
            while (iterator.hasNext()) {
                final CompressionState existing = iterator.next();
                if (existing.isCheaperThan(compressionState)) {
                    add = false;
                    break;
                }
                if (compressionState.isCheaperThan(existing)) {
                    iterator.remove();
                }
            }
            if (add) {
                list.add(compressionState);
            }
        }
        return list;
    }
}
