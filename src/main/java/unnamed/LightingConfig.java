package unnamed;

import java.util.Collections;
import java.util.List;

public final class LightingConfig extends RequestWrapper<LightingConfig, LightingConfig.Builder> implements ValueSupplier {
    public static final LightingConfig DEFAULT_INSTANCE;
    public int bitField0;
    public long timestamp;
    public boolean enabled;
    public int flags;
    public String name;
    public ImmutableList<StringPairMessage> entries;
    public ImmutableList<LedMessage> leds;
    public ImmutableList<SequenceMessage> sequences;
    public String title;
    public static volatile MessageLite<LightingConfig> PARSER;

    /**
     * Strings start empty and lists start as the shared empty lists, so a fresh message reads as
     * all-default and no field is null.
     */
    public LightingConfig() {
        this.name = "";
        this.entries = RequestWrapper.emptyList();
        this.leds = RequestWrapper.emptyList();
        this.sequences = RequestWrapper.emptyList();
        this.title = "";
    }

    public static LightingConfig.Builder newBuilder() {
        return (LightingConfig.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static LightingConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LightingConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final void setLed(int index, LedMessage led) {
        // Calling getClass on a null led throws NullPointerException before the list is touched.
        led.getClass();
        // A list that is not modifiable, such as the shared empty list, is swapped for a mutable
        // copy before the first write, so the shared list itself is never written to.
        if (!this.leds.isModifiable()) {
            this.leds = RequestWrapper.mutableCopy(this.leds);
        }
        this.leds.set(index, led);
    }

    public final LedMessage getLed(int index) {
        return this.leds.get(index);
    }

    public final boolean hasTimestamp() {
        // Presence bits: the value 1 in bitField0 marks the timestamp and the value 2 marks the
        // name.
        return (this.bitField0 & 1) != 0;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean hasName() {
        return (this.bitField0 & 2) != 0;
    }

    public final String getName() {
        return this.name;
    }

    public final List<StringPairMessage> getEntries() {
        return this.entries;
    }

    public final int getLedCount() {
        return this.leds.size();
    }

    public final List<SequenceMessage> getSequences() {
        return this.sequences;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void clearSequences() {
        this.sequences = RequestWrapper.emptyList();
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // method is one-based and is translated through EnumOrdinalMap2.ordinalMap, so the case
        // numbers below follow that table rather than the raw argument.
        switch(EnumOrdinalMap2.ordinalMap[method - 1]) {
            case 1:
                return new LightingConfig();
            case 2:
                return new Builder(null);
            case 3:
                Object[] objects = new Object[]{"", "", "", "", "", StringPairMessage.class, "", LedMessage.class, "", SequenceMessage.class, "", ""};
                return RequestWrapper.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // The parser is created lazily with double-checked locking on the class; copying
                // the volatile PARSER into a local means the fast path reads it only once.
                MessageLite parser = PARSER;
                if (parser == null) {
                    synchronized(LightingConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new RequestWrapper.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case 6:
                return (byte)1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static void setLed(LightingConfig message, int index, LedMessage led) {
        message.setLed(index, led);
    }

    public static void clearSequences(LightingConfig message) {
        message.clearSequences();
    }

    static {
        LightingConfig defaultInstance = new LightingConfig();
        // The instance is registered with RequestWrapper and then published as DEFAULT_INSTANCE,
        // which newBuilder and the Builder constructor both rely on.
        RequestWrapper.registerDefaultInstance(LightingConfig.class, defaultInstance);
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static final class Builder extends RequestWrapper.GeneratedBuilder<LightingConfig, LightingConfig.Builder> implements ValueSupplier {
        public final LedMessage getLed(int index) {
            return ((LightingConfig)instance).getLed(index);
        }

        public final int getLedCount() {
            return ((LightingConfig)instance).getLedCount();
        }

        public final List<SequenceMessage> getSequencesList() {
            // The list is wrapped read-only so callers cannot change the instance's list and
            // bypass the builder's copy-on-write check.
            return Collections.unmodifiableList(((LightingConfig)instance).getSequences());
        }

        public final Builder clearSequences() {
            // After a build, the first edit calls copyOnWrite and clears isBuilt, so later edits
            // skip the copy.
            if (this.isBuilt) {
                this.copyOnWrite();
                this.isBuilt = false;
            }

            LightingConfig.clearSequences((LightingConfig)this.instance);
            return this;
        }

        public Builder() {
            super(LightingConfig.getDefaultInstanceForType());
        }

        /**
         * The argument is ignored; this constructor lets dynamicMethod create a builder by passing
         * null.
         */
        public Builder(EnumOrdinalMap2 ordinalMap) {
            this();
        }

        public final Builder setLed(int index, LedMessage.Builder ledBuilder) {
            if (this.isBuilt) {
                this.copyOnWrite();
                this.isBuilt = false;
            }

            // The LED builder is built first, so the list stores a LedMessage rather than its
            // builder.
            LightingConfig.setLed((LightingConfig)this.instance, index, (LedMessage)ledBuilder.build());
            return this;
        }
    }
}
