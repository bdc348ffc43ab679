/*
 * Interface for writing protocol buffer field values, with one method per field type, each taking
 * the field number first. Scalar methods write one value. The List variants write many values, and
 * their packed flag chooses between packed encoding and one tag per element. Message methods
 * either take a plain object or a ValueSchema that describes how to write it, and group start and
 * end calls bracket a group's fields under the same field number.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * <p>Provides a function set for writing proto data.
 *
 * <p>The group methods are deprecated.
 */
public interface ProtoWriter {

    int getFieldNumber();

    void writeInt32(int fieldNumber, int value) throws IOException;

    void writeInt64(int fieldNumber, long value) throws IOException;

    /**
     * Unsigned variants take signed Java types whose bits are read as unsigned, so a negative int
     * stands for a value above 2^31 - 1.
     */
    void writeUInt32(int fieldNumber, int value) throws IOException;

    void writeUInt64(int fieldNumber, long value) throws IOException;

    /**
     * Signed variants use ZigZag encoding, so small negative numbers stay short, whereas a
     * negative value given to writeInt32 or writeInt64 takes ten bytes.
     */
    void writeSInt32(int fieldNumber, int value) throws IOException;

    void writeSInt64(int fieldNumber, long value) throws IOException;

    /**
     * Fixed variants always take 4 or 8 bytes whatever the value, which is shorter than varint
     * encoding for values that are often large.
     */
    void writeFixed32(int fieldNumber, int value) throws IOException;

    void writeFixed64(int fieldNumber, long value) throws IOException;

    void writeSFixed32(int fieldNumber, int value) throws IOException;

    void writeSFixed64(int fieldNumber, long value) throws IOException;

    void writeFloat(int fieldNumber, float value) throws IOException;

    void writeDouble(int fieldNumber, double value) throws IOException;

    /**
     * An enum is written as its int number.
     */
    void writeEnum(int fieldNumber, int value) throws IOException;

    void writeBool(int fieldNumber, boolean value) throws IOException;

    void writeString(int fieldNumber, String value) throws IOException;

    void writeBytes(int fieldNumber, BytesValue value) throws IOException;

    /**
     * Start and end group calls must be paired with the same field number and enclose the group's
     * fields.
     */
    @Deprecated
    void writeStartGroup(int fieldNumber) throws IOException;

    @Deprecated
    void writeEndGroup(int fieldNumber) throws IOException;

    void writeMessage(int fieldNumber, Object value) throws IOException;

    void writeMessageWithSchema(int fieldNumber, Object value, ValueSchema schema)
            throws IOException;

    void writeMessageListWithSchema(int fieldNumber, List<?> list, ValueSchema schema)
            throws IOException;

    @Deprecated
    void writeGroupWithSchema(int fieldNumber, Object value, ValueSchema schema)
            throws IOException;

    @Deprecated
    void writeGroupListWithSchema(int fieldNumber, List<?> list, ValueSchema schema)
            throws IOException;

    void writeInt32List(int fieldNumber, List<Integer> value, boolean packed) throws IOException;

    void writeInt64List(int fieldNumber, List<Long> value, boolean packed) throws IOException;

    void writeUInt32List(int fieldNumber, List<Integer> value, boolean packed) throws IOException;

    void writeUInt64List(int fieldNumber, List<Long> value, boolean packed) throws IOException;

    void writeSInt32List(int fieldNumber, List<Integer> value, boolean packed) throws IOException;

    void writeSInt64List(int fieldNumber, List<Long> value, boolean packed) throws IOException;

    void writeFixed32List(int fieldNumber, List<Integer> value, boolean packed) throws IOException;

    void writeFixed64List(int fieldNumber, List<Long> value, boolean packed) throws IOException;

    void writeSFixed32List(int fieldNumber, List<Integer> value, boolean packed) throws IOException;

    void writeSFixed64List(int fieldNumber, List<Long> value, boolean packed) throws IOException;

    void writeFloatList(int fieldNumber, List<Float> list, boolean packed) throws IOException;

    void writeDoubleList(int fieldNumber, List<Double> list, boolean packed) throws IOException;

    void writeEnumList(int fieldNumber, List<Integer> list, boolean packed) throws IOException;

    void writeBoolList(int fieldNumber, List<Boolean> list, boolean packed) throws IOException;

    /**
     * String and bytes lists take no packed flag because length-delimited types cannot be packed
     * in protocol buffers.
     */
    void writeStringList(int fieldNumber, List<String> value) throws IOException;

    void writeBytesList(int fieldNumber, List<BytesValue> value) throws IOException;
}
