/*
 * Static routines decode protobuf wire-format values straight from a byte array. Each reader takes
 * a start position and returns the position just after what it consumed. Decoded values that
 * cannot be returned directly go into the shared DecodeState fields intValue, longValue and
 * objectValue, so a caller must read them before its next decode call overwrites them.
 * Length-prefixed readers check the length against the bytes that remain. Message, group and
 * repeated readers hand the body to a Schema or MessageParser, and skipField and readUnknownField
 * choose their action from the wire type in the tag's low three bits.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * Utility class that implements the proto decoding routines
 */
public final class ProtoDecoder {

    /**
     * Decode one varInt from input stream starting from pos
     */
    public static int readVarint32(byte[] input, int pos, DecodeState state) {
        int x;
        // Java bytes are signed, so a non-negative byte has its continuation bit clear and is a
        // complete one-byte varint; for example 0x05 gives 5 and returns pos + 1.
        if ((x = input[pos++]) >= 0) {
            state.intValue = x;
            return pos;
        }
        // The first byte goes to the slow path still negative; it masks off the high bit there.
        return readVarint32Slow(x, input, pos, state);
    }

    /**
     * Decode one 64-bit varint from input starting from pos
     */
    public static int readVarint64(byte[] input, int pos, DecodeState state) {
        int next = pos + 1;
        long x = input[pos];
        if (x >= 0) {
            state.longValue = x;
            return next;
        } else {
            // Only the low seven data bits are kept from the first byte.
            x &= 0x7F;
        }
        // The first byte had its continuation bit set, so at least one more byte is read without
        // checking.
        int y = input[next++];
        x |= ((long) y & 0x7F) << 7;
        int shift = 7;
        // Each extra byte adds seven bits. For example, 0xAC 0x02 gives 0x2C | (2 << 7) = 300 and
        // returns pos + 2.
        while (y < 0) {
            y = input[next++];
            shift += 7;
            x |= ((long) y & 0x7F) << shift;
        }

        state.longValue = x;
        return next;
    }

    /**
     * Decode a double from the {@code byte[]}
     */
    public static double readDouble(byte[] buf, int pos) {
        return Double.longBitsToDouble(readFixed64(buf, pos));
    }

    /**
     * Decode a float from {@code byte[]}
     */
    public static float readFloat(byte[] buf, int pos) {
        return Float.intBitsToFloat(readFixed32(buf, pos));
    }

    /**
     * Decode a {@link ProtoBytes} from the input stream
     */
    public static int readBytes(byte[] input, int pos, DecodeState state) throws ProtoException {
        int next = readVarint32(input, pos, state);
        int len = state.intValue;

        // A varint of 2^31 or more decodes to a negative int here.
        if (len < 0) {
            throw ProtoException.negativeSize();
        }
        // Checking against the remaining count, instead of computing next + len, avoids int
        // overflow. For example, with length 10, next 3 and len 8, 8 > 7 throws.
        if (len > input.length - next) {
            throw ProtoException.truncatedMessage();
        }
        if (len == 0) {
            // Empty payloads share the EMPTY constant instead of making a copy.
            state.objectValue = ProtoBytes.EMPTY;
        } else {
            state.objectValue = ProtoBytes.copyFrom(input, next, len);
        }

        return next + len;
    }

    /**
     * Decode a {@link String} from the input stream
     */
    public static int readString(byte[] input, int pos, DecodeState state) throws ProtoException {
        int next = readVarint32(input, pos, state);
        int len = state.intValue;

        if (len < 0) {
            throw ProtoException.negativeSize();
        }
        if (len > input.length - next) {
            throw ProtoException.truncatedMessage();
        }
        if (len == 0) {
            state.objectValue = "";
        } else {
            // The String constructor with a Charset replaces malformed UTF-8 sequences instead of
            // throwing.
            state.objectValue = new String(input, next, len, ProtoInternal.UTF_8);
        }

        return next + len;
    }

    /**
     * Decode a {@link String} from the input stream  with UTF8 decoding
     */
    public static int readStringUtf8(byte[] input, int pos, DecodeState state) throws ProtoException {
        int next = readVarint32(input, pos, state);
        int len = state.intValue;

        if (len < 0) {
            throw ProtoException.negativeSize();
        }
        if (len > input.length - next) {
            throw ProtoException.truncatedMessage();
        }
        if (len == 0) {
            state.objectValue = "";
        } else {
            state.objectValue = Utf8Util.decodeUtf8(input, next, len);
        }

        return next + len;
    }

    /**
     * Helper method for {@code readVarint32()} that decodes the remaining bytes
     * of a multi-byte varint.
     */
    public static int readVarint32Slow(int x, byte[] input, int next, DecodeState state) {
        int y;

        // x arrives as the sign-extended first byte; masking leaves its seven data bits.
        x &= 0x7F;
        y = input[next++];
        // Each following byte contributes seven more bits and decoding stops at the first
        // non-negative byte. For example, 0xAC 0x02 gives 44 | 256 = 300.
        x |= ((int) y & 0x7F) << 7;
        if (y >= 0) {
            state.intValue = x;
            return next;
        }

        y = input[next++];
        x |= ((int) y & 0x7F) << 14;
        if (y >= 0) {
            state.intValue = x;
            return next;
        }

        y = input[next++];
        x |= ((int) y & 0x7F) << 21;
        if (y >= 0) {
            state.intValue = x;
            return next;
        }

        y = input[next++];
        // In the fifth byte only the low four bits fit in an int; the higher bits shift out and
        // are lost.
        x |= ((int) y & 0x7F) << 28;
        if (y < 0) {
            // skip the remaining bytes of an over-long varint
            while (true) {
                // Longer encodings, such as a negative int32 written in ten bytes, are read up to
                // their final byte and the extra bits are discarded.
                if (input[next++] >= 0) {
                    break;
                }
            }
        }

        state.intValue = x;
        return next;
    }

    // Little-endian fixed 64-bit value
    public static long readFixed64(byte[] input, int pos) {
        // Masking with 0xFFL stops a byte's sign extension from filling the higher bits; byte 0 is
        // the least significant.
        long x = (input[pos] & 0xFFL) |
                ((input[pos + 1] & 0xFFL) << 8) |
                ((input[pos + 2] & 0xFFL) << 16) |
                ((input[pos + 3] & 0xFFL) << 24) |
                ((input[pos + 4] & 0xFFL) << 32) |
                ((input[pos + 5] & 0xFFL) << 40) |
                ((input[pos + 6] & 0xFFL) << 48) |
                ((input[pos + 7] & 0xFFL) << 56);
        return x;
    }

    public static int readFixed32(byte[] input, int pos) {
        // The top byte shifted by 24 can set the sign bit, so the raw bits may come back as a
        // negative int.
        int x = (input[pos] & 0xFF) |
                ((input[pos + 1] & 0xFF) << 8) |
                ((input[pos + 2] & 0xFF) << 16) |
                ((input[pos + 3] & 0xFF) << 24);
        return x;
    }

    /**
     * Decode a length-delimited message
     */
    @SuppressWarnings("unchecked")
    public static int readMessage(Schema schema, byte[] input, int pos, int nextTag, DecodeState state) throws IOException {
        // This assumes a one-byte length first; for example, input[pos] = 0x03 gives size 3 and
        // the method returns pos + 4.
        int next = pos + 1;
        // decode length
        int size = input[pos];
        // A negative first byte means the length is a multi-byte varint, so the slow path finishes
        // decoding it.
        if (size < 0) {
            next = readVarint32Slow(size, input, next, state);
            size = state.intValue;
        }
        // nextTag serves as the upper limit here: the body must end at or before it.
        if (size < 0 || size > nextTag - next) {
            throw ProtoException.truncatedMessage();
        }
        int newNextTag = next + size;
        Object sub = schema.newInstance();
        // The sub-message is filled only from bytes next to newNextTag, then finished before it is
        // published through state.objectValue.
        schema.mergeFrom(sub, input, next, newNextTag, state);
        schema.finish(sub);
        state.objectValue = sub;
        return newNextTag;
    }

    /**
     * Merge and decode a message from a group
     *
     * @return the position after the group
     */
    @SuppressWarnings("unchecked")
    public static int readGroup(Schema schema, byte[] input, int pos, int limit, int endTag, DecodeState state) throws IOException {
        MessageParser parser = (MessageParser) schema;
        Object sub = parser.newInstance();
        // mergeGroup decides where the group ends, using endTag; its returned position is passed
        // straight on.
        int next = parser.mergeGroup(sub, input, pos, limit, endTag, state);
        parser.finish(sub);
        state.objectValue = sub;
        return next;
    }

    /**
     * Decode a packed list of varints
     */
    public static int readPackedInt32(byte[] input, int pos, ProtoList<?> out, DecodeState state) throws IOException {
        IntList out1 = (IntList) out;
        int next = readVarint32(input, pos, state);
        // The first varint is the byte length of the packed run, not a count of values.
        int thisLimit = next + state.intValue;
        while (next < thisLimit) {
            next = readVarint32(input, next, state);
            out1.addInt(state.intValue);
        }
        // A last varint that crosses the declared byte length leaves next past thisLimit and is
        // rejected. For example, length 3 holding 1 and 150 (0x96 0x01) ends exactly at the limit.
        if (next != thisLimit) {
            throw ProtoException.truncatedMessage();
        }
        return next;
    }

    /**
     * Decode consecutive varint fields carrying the same tag
     */
    public static int readRepeatedInt32(int key, byte[] input, int pos, int limit, ProtoList<?> out, DecodeState state) {
        IntList out1 = (IntList) out;
        for (; ; ) {
            // pos must point at a value whose tag was already consumed.
            pos = readVarint32(input, pos, state);
            out1.addInt(state.intValue);

            if (pos >= limit) {
                break;
            }
            // The next tag is read ahead; if it is different, pos stays at that tag's start so the
            // caller reads it again.
            int next = readVarint32(input, pos, state);
            if (key != state.intValue) {
                break;
            }
            pos = next;
        }
        return pos;
    }

    /**
     * Decode consecutive message fields carrying the same tag
     */
    @SuppressWarnings("unchecked")
    public static int readRepeatedMessage(Schema<?> schema, int key, byte[] input, int pos, int limit, ProtoList<?> out, DecodeState state) throws IOException {
        List out1 = (List) out;
        // The first element's tag was consumed by the caller, so one message is always read before
        // the loop.
        pos = readMessage(schema, input, pos, limit, state);
        out1.add(state.objectValue);
        while (pos < limit) {
            int next = readVarint32(input, pos, state);
            if (key != state.intValue) {
                break;
            }
            pos = readMessage(schema, input, next, limit, state);
            out1.add(state.objectValue);
        }
        return pos;
    }

    /**
     * Skip the value of a field by its wire type
     */
    public static int skipField(int tag, byte[] input, int pos, int limit, DecodeState state) throws ProtoException {
        // Field number zero, in the bits above the wire type, is invalid.
        if (tag >>> 3 == 0) {
            throw ProtoException.invalidWireType();
        }
        switch (tag & 0x07) {
            case 0: // varint
                // Varints are skipped with the 64-bit reader so that up to ten bytes are consumed.
                return readVarint64(input, pos, state);
            case 1: // fixed 64-bit
                // Fixed-width types are skipped by moving the position forward, without reading
                // the bytes.
                return pos + 8;
            case 2: // length-delimited
                int next = readVarint32(input, pos, state);
                if (state.intValue < 0) {
                    throw ProtoException.negativeSize();
                }
                if (state.intValue > input.length - next) {
                    throw ProtoException.truncatedMessage();
                }
                return next + state.intValue;
            case 3: // start group
                // The matching end tag has the same field number with wire type 4; for example, a
                // start tag 0x0B gives end tag 0x0C.
                int endGroup = (tag & ~0x07) | 4;
                int endTag = 0;
                while (pos < limit) {
                    pos = readVarint32(input, pos, state);
                    endTag = state.intValue;
                    if (endTag == endGroup) {
                        break;
                    }
                    // Nested fields, groups among them, are skipped recursively until the matching
                    // end tag appears.
                    pos = skipField(endTag, input, pos, limit, state);
                }
                // Running out of input before the end tag leaves endTag unequal to endGroup, so it
                // throws.
                if (pos > limit || endTag != endGroup) {
                    throw ProtoException.invalidEndGroup();
                }
                return pos;
            case 5: // fixed 32-bit
                return pos + 4;
            // Wire types 4, 6 and 7 reach this branch; an end-group tag with no matching start
            // lands here too.
            default:
                throw ProtoException.invalidWireType();
        }
    }

    /**
     * Decode a field by its wire type and store it in the unknown fields
     */
    @SuppressWarnings("unchecked")
    public static int readUnknownField(int tag, byte[] buf, int pos, int limit, UnknownFields unknownFields, DecodeState state) throws ProtoException {
        if (tag >>> 3 == 0) {
            throw ProtoException.invalidWireType();
        }
        switch (tag & 0x07) {
            case 0: // varint
                // Varints are stored as longs, so values wider than 32 bits keep all their bits.
                pos = readVarint64(buf, pos, state);
                unknownFields.addField(tag, state.longValue);
                return pos;
            case 1: // fixed 64-bit
                unknownFields.addField(tag, readFixed64(buf, pos));
                return pos + 8;
            case 2: // length-delimited
                int next = readVarint32(buf, pos, state);
                int size = state.intValue;
                if (size < 0) {
                    throw ProtoException.negativeSize();
                }
                if (size > buf.length - next) {
                    throw ProtoException.truncatedMessage();
                }
                if (size == 0) {
                    unknownFields.addField(tag, ProtoBytes.EMPTY);
                } else {
                    unknownFields.addField(tag, ProtoBytes.copyFrom(buf, next, size));
                }
                return next + size;
            case 3: // start group
                // A group's nested fields are collected into their own UnknownFields and stored as
                // one entry under the start tag.
                UnknownFields group = UnknownFields.newInstance();

                int endGroup = (tag & ~0x07) | 4;
                int endTag = 0;
                while (pos < limit) {
                    pos = readVarint32(buf, pos, state);
                    endTag = state.intValue;
                    if (endTag == endGroup) {
                        break;
                    }
                    pos = readUnknownField(endTag, buf, pos, limit, group, state);
                }
                if (pos > limit || endTag != endGroup) {
                    throw ProtoException.invalidEndGroup();
                }

                unknownFields.addField(tag, group);
                return pos;
            case 5: // fixed 32-bit
                // Fixed32 values are stored as raw int bits and fixed64 as raw long bits, not
                // converted to float or double.
                unknownFields.addField(tag, readFixed32(buf, pos));
                return pos + 4;
            default:
                throw ProtoException.invalidWireType();
        }
    }
}
