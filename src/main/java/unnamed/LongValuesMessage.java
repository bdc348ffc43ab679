/*
 * Message type holding a repeated list of longs and an optional int whose presence is tracked in
 * bit 0x1 of bitField0. The Builder edits an instance through the static setValueOf and
 * addAllValuesOf helpers, and dispatch answers framework requests, selected through
 * ProtoMethodMap.ordinals, with new instances, builders, message info, the default instance or a
 * lazily created parser.
 */
package unnamed;

import java.util.List;

public final class LongValuesMessage extends
        GeneratedMessage<LongValuesMessage, LongValuesMessage.Builder> implements
        ValueSupplier {
    public int bitField0;
    public LongList values = emptyLongList();
    public int value;

    public final void addAllValues(Iterable<? extends Long> values) {
        // A list that reports itself unmodifiable is replaced by a mutable copy before anything is
        // appended.
        if (!this.values.isModifiable()) {
            this.values = mutableCopy(this.values);
        }
        AbstractMessage.addAll(values, this.values);
    }

    public final long getValuesAt(int index) {
        return values.getLong(index);
    }

    public final void setValue(int value) {
        // Because the presence bit is set on every call, setValue(0) still makes hasValue true,
        // while getValue on an unset message returns the int default 0.
        bitField0 |= 0x1;
        this.value = value;
    }

    public final boolean hasValue() {
        return (bitField0 & 0x1) != 0;
    }

    public final int getValue() {
        return value;
    }

    public final List<Long> getValuesList() {
        return values;
    }

    public final int getValuesCount() {
        return values.size();
    }

    public static LongValuesMessage.Builder newBuilder() {
        return (LongValuesMessage.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dispatch(int method,
            Object arg0,
            Object arg1) {
        switch (ProtoMethodMap.ordinals[method-1]) {
            case 1: return new LongValuesMessage();
            case 2: return new LongValuesMessage.Builder(null);
            case 3: {
                Object[] objects = new Object[] {
                        "",
                        "",
                        "",
                };
                return newMessageInfo(
                        DEFAULT_INSTANCE,
                "",
                        objects);
            }
            case 4: return DEFAULT_INSTANCE;
			case 5: {
                MessageLite<LongValuesMessage> parser;
                // Double-checked locking on the volatile field, so concurrent first calls end up
                // sharing one DefaultParser.
                if ((parser = DummyAdDetector) == null) {
                    synchronized (LongValuesMessage.class) {
                        if ((parser = DummyAdDetector) == null) {
                            DummyAdDetector = (parser =
                                    new DefaultParser<>(DEFAULT_INSTANCE));
                        }
                    }
                }
                return parser;
            }
            case 6: return (byte) 1;
            case 7: return null;
        }
        throw new UnsupportedOperationException();
    }
    /**
     * Created and registered in the static block when the class loads; newBuilder and
     * getDefaultInstance both start from it.
     */
    public static final LongValuesMessage DEFAULT_INSTANCE;
    static {
        LongValuesMessage defaultInstance = new LongValuesMessage();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(LongValuesMessage.class, defaultInstance);
    }

    public static LongValuesMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setValueOf(LongValuesMessage message, int value) {
        message.setValue(value);
    }

    public static void addAllValuesOf(LongValuesMessage message, Iterable values) {
        message.addAllValues(values);
    }

    public static volatile MessageLite<LongValuesMessage> DummyAdDetector;
    public static final class Builder extends
            GeneratedBuilder<LongValuesMessage, Builder>
            implements ValueSupplier {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
        public final Builder setValue(int value) {
            // Calls copyOnWrite before the first edit after a build and clears isBuilt, so that
            // copy step runs once per build rather than on every setter.
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            LongValuesMessage.setValueOf((LongValuesMessage) instance, value);
            return this;
        }
        /**
         * Used by dispatch, which passes null; the argument is ignored.
         */
        public Builder(ProtoMethodMap x0) {
            this();
        }
        public final Builder addAllValues(Iterable<? extends Long> values) {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            LongValuesMessage.addAllValuesOf((LongValuesMessage) instance, values);
            return this;
        }
    }
}
