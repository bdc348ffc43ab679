/*
 * Stores unknown protobuf fields as parallel tags and values arrays, of which only the first count
 * entries are live. Each tag packs a field number above three wire-type bits, and the wire type
 * decides the value's Java type: Long, ByteString, nested UnknownFieldSet or Integer. Fields are
 * appended by addField while the set is mutable, written through a ProtoWriter in the writer's
 * field order, and sized with a cached memoizedSize. equals and hashCode look only at the live
 * entries.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSet
{
    /**
     * Shared empty, immutable instance, so addField on it throws.
     */
    public static final UnknownFieldSet DEFAULT_INSTANCE = new UnknownFieldSet(0, new int[0], new Object[0], false);
    public int count;
    public boolean mutable;
    /**
     * -1 marks the size as not yet computed.
     */
    public int memoizedSize = -1;
    public int[] tags;
    public Object[] values;

    public UnknownFieldSet()
    {
        // A new mutable set starts with room for 8 fields.
        this(0, new int[8], new Object[8], true);
    }

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable)
    {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public static void writeField (int tag, Object object,
        ProtoWriter writer) throws IOException
    {
        // Example: tag 26 is field 3 with wire type 2, so it is written as bytes.
        int fieldNumber = tag >>> 3;
        int wireType = tag & 7;
        switch (wireType) {
            case 0:
                writer.writeInt64(fieldNumber, ((Long) object).longValue());
                return;
            case 1:
                writer.writeSFixed64(fieldNumber, ((Long) object).longValue());
                return;
            case 2:
                writer.writeBytes(fieldNumber, (ByteString) object);
                return;
            case 3:
                // The order of the group markers follows the writer's direction, so a DESCENDING
                // writer gets the end marker first.
                if (writer.getFieldNumber() == ProtoMessage.FieldType.DESCENDING)  {
                    writer.writeEndGroup(fieldNumber);
                    ((UnknownFieldSet)object).writeTo(writer);
                    writer.writeStartGroup(fieldNumber);
                } else {
                    writer.writeStartGroup(fieldNumber);
                    ((UnknownFieldSet)object).writeTo(writer);
                    writer.writeEndGroup(fieldNumber);
                }
                return;
            // Wire type 4, an end-group marker, is rejected, and so are types 6 and 7.
            case 4:
            default:
                throw new RuntimeException(ProtoException.invalidWireType());
            case 5:
                writer.writeFixed32(fieldNumber, ((Integer) object).intValue());
                return;
        }
    }

    /**
     * Sizes every entry as a message-set item holding a ByteString, and caches the result in the
     * same memoizedSize that getSerializedSize uses.
     */
    public final int computeLiteSize()
    {
        int i = memoizedSize;
        if (i != -1) {
            return i;
        }
        int tag = 0;
        for (int index = 0; index < count; index++) {
            tag += CodedOutputStream.computeMessageSetFieldSize(tags[index] >>> 3, (ByteString)values[index]);
        }
        memoizedSize = tag;
        return tag;
    }

    /**
     * Prints each live field under its field number, in stored order.
     */
    public final void appendTo(StringBuilder output, int indent) {
        for (int i = 0; i < count; i++) {
            TextFormat.printField(output, indent, String.valueOf(tags[i] >>> 3), values[i]);
        }
    }

    public final void makeImmutable() {
        mutable = false;
    }

    public final void addField(int tag, Object obj) {
        // Once makeImmutable has run, and on the default instance, adding throws
        // UnsupportedOperationException.
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
        if (count == tags.length) {
            // Arrays under 4 slots gain 8 slots, and larger ones grow by half, so the default 8
            // grows to 12, then 18, then 27.
            int increment = count < 4 ? 8 : count >> 1;
            int size = count + increment;
            tags = Arrays.copyOf(tags, size);
            values = Arrays.copyOf(values, size);
        }
        tags[count] = tag;
        values[count] = obj;
        count++;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof UnknownFieldSet)) {
            return false;
        }
        UnknownFieldSet other = (UnknownFieldSet) obj;
        if (count != other.count) {
            return false;
        }

        int[] tags = this.tags;
        int[] otherTags = other.tags;
        // Only the first count entries are compared, so spare capacity and stale slots are
        // ignored.
        for (int i = 0; i < count; i++) {
            if (tags[i] != otherTags[i]) {
                return false;
            }
        }

        Object[] values = this.values;
        Object[] otherValues = other.values;
        for (int i = 0; i < count; i++) {
            if (!values[i].equals(otherValues[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = 17;
        result = 31 * result + count;

        int tagsHash = 17;
        int[] tags = this.tags;
        for (int i = 0; i < count; i++) {
            tagsHash = 31 * tagsHash + tags[i];
        }
        result = 31 * result + tagsHash;

        // Values are hashed in order, matching equals, which compares them pairwise in order.
        int valuesHash = 17;
        Object[] values = this.values;
        for (int i = 0; i < count; i++) {
            valuesHash = 31 * valuesHash + values[i].hashCode();
        }
        result = 31 * result + valuesHash;

        return result;
    }

    public final void writeFieldsTo(ProtoWriter writer) throws IOException {
        // Descending writers get the fields last to first, the same reversal that writeTo uses.
        if (writer.getFieldNumber() == ProtoMessage.FieldType.DESCENDING) {
            for (int i = count - 1; i >= 0; i--) {
                writer.writeMessage(tags[i] >>> 3, values[i]);
            }
            return;
        }

        for (int i = 0; i < count; i++) {
            writer.writeMessage(tags[i] >>> 3, values[i]);
        }
    }

    public static UnknownFieldSet merge(UnknownFieldSet first,
        UnknownFieldSet second) {
        // The result holds first's fields and then second's, in new arrays sized exactly to the
        // total, and it is mutable even when the inputs are not; for example, counts 2 and 3 give
        // 5 slots.
        int count = first.count + second.count;
        int[] tags = Arrays.copyOf(first.tags, count);
        System.arraycopy(second.tags, 0, tags, first.count, second.count);
        Object[] values =
            Arrays.copyOf(first.values, count);
        System.arraycopy(second.values, 0, values, first.count, second.count);
        return new UnknownFieldSet(count, tags, values, true);
    }

    public static UnknownFieldSet getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UnknownFieldSet newInstance() {
        return new UnknownFieldSet();
    }

    public final void writeTo(ProtoWriter writer)
            throws IOException
    {
        if (count == 0) {
            return;
        }
        // Ascending writers get the fields first to last, and any other mode gets the reverse
        // order.
        if (writer.getFieldNumber() == ProtoMessage.FieldType.ASCENDING) {
            for (int j = 0; j < count; j++) {
                writeField(tags[j], values[j], writer);
            }
            return;
        }
        for (int i = count - 1; i >= 0; i--) {
            writeField(tags[i], values[i], writer);
        }
    }

    public final int getSerializedSize()
    {
        int i = memoizedSize;
        if (i != -1) {
            return i;
        }
        int count1 = 0;
        int index = 0;
        while (index < count)
        {
            int tag = tags[index];

            switch (tag & 0x7)
            {
                case 0:
                    count1 += CodedOutputStream.computeVarintFieldSize(tag >>> 3, ((Long) values[index]).longValue());
                    break;
                case 1:
                    count1 += CodedOutputStream.computeFixed64FieldSize(tag >>> 3, ((Long) values[index]).longValue());
                    break;
                case 2:
                    count1 = count1 + CodedOutputStream.computeBytesFieldSize(tag >>> 3, (ByteString)values[index]);
                    break;
                case 3:
                    // A group counts its tag twice, once for the start marker and once for the end
                    // marker, plus the nested set's size.
                    count1 += (CodedOutputStream.computeTagSize(tag >>> 3) << 1) + ((UnknownFieldSet)values[index]).getSerializedSize();
                    break;
                case 4:
                default:
                    throw new IllegalStateException(ProtoException.invalidWireType());
                case 5:
                    count1 += CodedOutputStream.computeFixed32FieldSize(tag >>> 3, ((Integer)values[index]).intValue());
                    break;
            }
            index++;
        }
        memoizedSize = count1;
        return count1;
    }

}
