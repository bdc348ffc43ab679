/*
 * Declares abstract operations over a value type T and a builder type B tied to message objects:
 * create a builder, set a long at an int index, build a value, attach a value or builder to a
 * message, merge two values, hash, size and write to a MessageWriter. Subclasses supply every
 * step.
 */
package unnamed;

import java.io.IOException;

public abstract class UnknownFieldHandler<T, B> {
    public abstract T buildMessage(Object obj);

    public abstract B newBuilder();

    public abstract void setBuilderLong(B b, int i, long j);

    public abstract void setBuilderToMessage(Object obj, B b);

    public abstract void makeImmutable(Object obj);

    public abstract void setToMessage(Object obj, T t);

    public abstract int getHashCode(T t);

    public abstract int getSerializedSize(T t);

    public abstract T mergeMessages(T t, T t2);

    public abstract void writeTo(T t, MessageWriter messageWriter) throws IOException;

    public abstract void writeUnknownFieldsTo(T t, MessageWriter messageWriter) throws IOException;
}
