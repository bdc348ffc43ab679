/*
 * Immutable cost-tracking state for a bit encoder: a mode, a chain of ByteSegment nodes, a count
 * of pending raw bytes and the bits spent so far. addSymbol, addDistance and addByte each return a
 * new state with their cost added. addRepeat closes a pending byte run into one segment,
 * isCheaperThan compares states, and encode writes the chain out.
 */
package unnamed;

import java.util.Deque;
import java.util.LinkedList;

public final class CompressionState {
  public static final CompressionState INITIAL_STATE = new CompressionState(ByteSegment.START, 0, 0, 0);

  public final int mode;
  public final ByteSegment node;
  public final int bytes;
  public final int bits; // Number of bits

  public CompressionState(ByteSegment node, int mode, int bytes, int bits) {
    this.node = node;
    this.mode = mode;
    this.bytes = bytes;
    this.bits = bits;
  }

  public int getBytes() {
    return bytes;
  }

  public int getBits() {
    return bits;
  }

  public int getMode() {
    return mode;
  }

  /**
   * @return the resulting state when a new byte is read in this state.
   */
  public CompressionState addByte(int b) {
    ByteSegment newNode = node;
    int newBits = bits;
    int cl = mode;
    // Modes 2 and 4 latch back to mode 0 first
    if (cl == 4 || cl == 2) {
      // LATCH_TABLE entries pack the code in the low 16 bits and its bit length in the bits above.
      int latch = EncoderTables.LATCH_TABLE[mode][0];
      newNode = newNode.append(latch & 0xFFFF, latch >> 16);
      newBits += latch >> 16;
      cl = 0;
    }
    int pl;
    // Cost of the next byte is 18 bits for the first and the 32nd, 9 for the 63rd and 8 otherwise,
    // so three bytes cost 18 + 8 + 8 = 34.
    if (bytes == 0 || bytes == 31) {
      pl = 18;
    } else if (bytes == 62) {
      pl = 9;
    } else {
      pl = 8;
    }
    CompressionState coderBytes = new CompressionState(newNode, cl, bytes + 1, newBits + pl);
    // A run that reaches 2078 bytes is closed at once, ending just past byte b.
    if (coderBytes.bytes == 2078) {
      coderBytes = coderBytes.addRepeat(b + 1);
    }
    return coderBytes;
  }

  /**
   * i is the position just past the run, so the run starts at i - bytes. The bits stay unchanged
   * because addByte already counted them, and with no pending bytes this state is returned as is.
   */
  public CompressionState addRepeat(int i) {
    if (bytes == 0) {
      return this;
    }
    ByteSegment newNode = node.appendRepeat(i - bytes, bytes);
    return new CompressionState(newNode, mode, 0, bits);
  }

  /**
   * @return the resulting state when a new character is read in this state.
   */
  public CompressionState addSymbol(int newMode, int ch) {
    int newBits = bits;
    ByteSegment newNode = node;
    int oldMode = mode;
    if (newMode != oldMode) {
      int latch = EncoderTables.LATCH_TABLE[oldMode][newMode];
      newNode = newNode.append(latch & 0xFFFF, latch >> 16);
      newBits += latch >> 16;
    }
    // Symbols take 4 bits in mode 2 and 5 otherwise, and the new state clears the byte count.
    int distance = newMode == 2 ? 4 : 5;
    newNode = newNode.append(ch, distance);
    newBits += distance;
    return new CompressionState(newNode, newMode, 0, newBits);
  }

  public CompressionState addDistance(int distanceCode, int bitPosition) {
    // A shift writes its code and a 5-bit position but keeps the current mode.
    int distance = EncoderTables.SHIFT_TABLE[mode][distanceCode];
    ByteSegment newNode = node;
    int oldMode = mode;
    int newBits = bits;
    int distanceBits = oldMode == 2 ? 4 : 5;
    newNode = newNode.append(distance, distanceBits);
    newNode = newNode.append(bitPosition, 5);
    newBits += distanceBits + 5;
    return new CompressionState(newNode, oldMode, 0, newBits);
  }

  /**
   * Returns true if this state, moved into the other state's mode, needs no more bits than the other state.
   */
  public boolean isCheaperThan(CompressionState other) {
    // Adds the latch cost into other's mode, plus 10 bits when other has pending bytes and this
    // has none or more. For example, 20 bits plus a 5-bit latch with no penalty is not above 25,
    // so this returns true.
    int newBits = bits + (EncoderTables.LATCH_TABLE[mode][other.mode] >> 16);
    if (other.bytes > 0 && (bytes == 0 || bytes > other.bytes)) {
      newBits += 10;
    }
    return newBits <= other.bits;
  }

  public BitArray encode(byte[] bytes) {
    Deque<ByteSegment> baseNodes = new LinkedList<>();
    // Here bytes is the array parameter, which shadows the field, and its length closes any
    // pending run at the end of input. The nodes are then collected back to front so they are
    // written in forward order.
    CompressionState currentState = addRepeat(bytes.length);
    for (ByteSegment node = currentState.node; node != null; node = node.getPrevious()) {
      baseNodes.addFirst(node);
    }
    BitArray result = new BitArray();
    for (ByteSegment node : baseNodes) {
      node.writeTo(result, bytes);
    }
    return result;
  }

  @Override
  public String toString() {
    return String.format("%s bits=%d bytes=%d", EncoderTables.MODE_NAMES[mode], bits, bytes);
  }

}
