/*
 * Message with four optional fields, sample rate, primary and secondary sensor settings and an
 * enabled flag, whose presence is kept in presenceBits (sample rate 1, primary 2, secondary 4,
 * enabled 8). The Builder edits its message instance through the static setXOf helpers, copying it
 * first once it has been built. dynamicMethod maps an operation number to new instances, builders,
 * the shared default instance or a lazily made parser.
 */
package unnamed;

public final class DeviceConfig extends GeneratedMessage<DeviceConfig, DeviceConfig.Builder> implements ValueSupplier {
    public static final DeviceConfig DEFAULT_INSTANCE;
    public static volatile MessageLite<DeviceConfig> PARSER;
    /**
     * Bits are set by the setters and never cleared in this class.
     */
    public int presenceBits;
    public int sampleRate;
    public SensorSettingsProto primaryValue;
    public SensorSettingsProto secondaryValue;
    public boolean enabled;

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DeviceConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setEnabledOf(DeviceConfig message, boolean value) {
        message.setEnabled(value);
    }

    public static void setSecondaryOf(DeviceConfig message, SensorSettingsProto value) {
        message.setSecondary(value);
    }

    public static void setPrimaryOf(DeviceConfig message, SensorSettingsProto value) {
        message.setPrimary(value);
    }

    public static void setSampleRateOf(DeviceConfig message, int value) {
        message.setSampleRate(value);
    }

    static {
        // Runs at class initialization, so the default instance exists and is registered before
        // newBuilder or any getter uses it.
        DEFAULT_INSTANCE = new DeviceConfig();
        GeneratedMessage.registerDefaultInstance(DeviceConfig.class, DEFAULT_INSTANCE);
    }

    public final void setPrimary(SensorSettingsProto value) {
        // A null value throws NullPointerException before the field or presence bit changes.
        value.getClass();
        this.primaryValue = value;
        this.presenceBits |= 2;
    }

    public final boolean hasSampleRate() {
        int bits = this.presenceBits;
        return (bits & 1) != 0;
    }

    /**
     * Reads 0 when never set, as getters ignore the presence bit; getEnabled likewise reads false.
     */
    public final int getSampleRate() {
        return sampleRate;
    }

    public final void setSampleRate(int value) {
        this.presenceBits |= 1;
        this.sampleRate = value;
    }

    public final SensorSettingsProto getPrimary() {
        SensorSettingsProto value = this.primaryValue;
        // An unset primary reads as the default settings instance, not null; getSecondary does the
        // same.
        return value == null ? SensorSettingsProto.getDefaultInstance() : value;
    }

    public final boolean hasSecondary() {
        int bits = this.presenceBits;
        return (bits & 4) != 0;
    }

    public final SensorSettingsProto getSecondary() {
        SensorSettingsProto value = this.secondaryValue;
        return value == null ? SensorSettingsProto.getDefaultInstance() : value;
    }

    public final void setSecondary(SensorSettingsProto value) {
        value.getClass();
        this.secondaryValue = value;
        this.presenceBits |= 4;
    }

    public final boolean hasEnabled() {
        int bits = this.presenceBits;
        return (bits & 8) != 0;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        this.presenceBits |= 8;
        this.enabled = value;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The operation number is one-based, so it is shifted down by one to index the ordinals
        // table.
        switch (DeviceConfigMethods.ordinals[method - 1]) {
            case 1:
                return new DeviceConfig();
            case 2:
                return new Builder(null);
            case 3:
                Object[] objects = new Object[]{"", "", "", "", ""};
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Re-reading the volatile PARSER inside the lock means concurrent first callers
                // end up sharing one parser.
                MessageLite parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<DeviceConfig, Builder> implements ValueSupplier {
        public Builder setSampleRate(int value) {
            // When isBuilt is set, copyOnWrite runs before the change and isBuilt is cleared, so
            // later setters on this builder skip the copy; the other setters follow the same
            // pattern.
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            DeviceConfig.setSampleRateOf((DeviceConfig) instance, value);
            return this;
        }

        public Builder setPrimaryBuilder(SensorSettingsProto.Builder primaryBuilder) {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }

            // Builds the nested builder and stores the resulting message as primary, setting
            // presence bit 2.
            DeviceConfig.setPrimaryOf((DeviceConfig) instance, (SensorSettingsProto) primaryBuilder.build());
            return this;
        }

        public Builder setSecondary(SensorSettingsProto value) {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            DeviceConfig.setSecondaryOf((DeviceConfig) instance, value);
            return this;
        }

        public Builder setEnabled(boolean value) {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            DeviceConfig.setEnabledOf((DeviceConfig) instance, value);
            return this;
        }

        public Builder() {
            super(DeviceConfig.getDefaultInstance());
        }

        /**
         * Delegates to the no-arg constructor; dynamicMethod passes null here when asked for a
         * builder.
         */
        public Builder(DeviceConfigMethods ignored) {
            this();
        }
    }
}
