/*
 * Holds one button gesture setup: a gesture code, a label, a list of ButtonItem entries, a Task2
 * settings value, and sound, vibration and confirmation flags. Whether some fields are set is
 * tracked as bits in bitField0. The method a answers requests coded through MessageMethodSwitch,
 * handing out new instances, a builder, the shared default instance and a parser made on first
 * use. ButtonConfigBuilder changes its wrapped ButtonConfig only through the static setters near
 * the end of the class.
 */
package unnamed;

import java.util.List;

public final class ButtonConfig extends wh0<ButtonConfig, ButtonConfig.ButtonConfigBuilder> implements ValueSupplier {
    /**
     * Presence bits: 1 for the gesture code, 2 for the label, 8 for settings, 0x40 for the
     * vibration flag; setLabel is the only method here that writes a bit, setting 2.
     */
    public int bitField0;
    public int gestureCode;
    public String label = "";
    /**
     * Starts as the list from wh0.n(); setItems may swap it for wh0.a(items) before its first
     * write.
     */
    public fi0<ButtonItem> items;
    public boolean enabled;
    public Task2 settings;
    public boolean sound;
    public boolean vibration;
    public boolean confirmed;
    public static final ButtonConfig DEFAULT_INSTANCE;
    public static volatile qj0<ButtonConfig> PARSER = null;

    public ButtonConfig() {
        this.items = wh0.n();
    }

    public boolean hasGestureCode() {
        return (this.bitField0 & 1) != 0;
    }

    public int getGestureCode() {
        return this.gestureCode;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        // Forces a NullPointerException on a null label before any state changes, so bit 2 is
        // never set for a null.
        label.getClass();
        this.bitField0 |= 2;
        this.label = label;
    }

    public List<ButtonItem> getItemsList() {
        return this.items;
    }

    public int getItemsCount() {
        return this.items.size();
    }

    public ButtonItem getItems(int n) {
        return this.items.get(n);
    }

    public void setItems(int n, ButtonItem x) {
        x.getClass();
        // When the list's b() check is false, the list is replaced by wh0.a(items) before writing;
        // set still needs an index already in the list, since nothing here grows it.
        if (!this.items.b()) {
            this.items = wh0.a(this.items);
        }
        this.items.set(n, x);
    }

    public boolean hasSettings() {
        return (this.bitField0 & 8) != 0;
    }

    public Task2 getSettings() {
        // Never returns null: an unset settings field falls back to the Task2 default instance.
        return this.settings == null ? Task2.getDefaultInstance() : this.settings;
    }

    public boolean isSound() {
        return this.sound;
    }

    public boolean isVibration() {
        return this.vibration;
    }

    public boolean hasVibrationFlag() {
        return (this.bitField0 & 0x40) != 0;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public static ButtonConfigBuilder newBuilder() {
        // The default instance's j() result is cast to the builder type.
        return (ButtonConfigBuilder) DEFAULT_INSTANCE.j();
    }

    public static ButtonConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object a(int method, Object arg0, Object arg1) {
        // method is 1-based: method - 1 indexes MessageMethodSwitch.ordinals, so 0 fails with an
        // array index exception, and any ordinal outside 1 to 7 ends at the
        // UnsupportedOperationException below.
        switch (MessageMethodSwitch.ordinals[method - 1]) {
            case 1: {
                return new ButtonConfig();
            }
            case 2: {
                return new ButtonConfigBuilder(null);
            }
            case 3: {
                Object[] objectArray = new Object[]{"", "", "", "", ButtonItem.class, "", "", "", "", ""};
                return wh0.a(DEFAULT_INSTANCE, "", objectArray);
            }
            case 4: {
                return DEFAULT_INSTANCE;
            }
            case 5: {
                qj0<ButtonConfig> parser = PARSER;
                if (parser == null) {
                    // Double-checked creation: the volatile PARSER is read again under the class
                    // lock, so concurrent first callers on this path share one parser.
                    synchronized (ButtonConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new wh0.c<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                // Case 6 always answers the byte 1.
                return (byte)1;
            }
            case 7: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static void setLabel(ButtonConfig buttonConfig, String label) {
        buttonConfig.setLabel(label);
    }

    public static void setItems(ButtonConfig buttonConfig, int n, ButtonItem x) {
        buttonConfig.setItems(n, x);
    }

    static {
        // The default instance is built and passed with the class to wh0.a before any static
        // method can hand it out.
        DEFAULT_INSTANCE = new ButtonConfig();
        wh0.a(ButtonConfig.class, DEFAULT_INSTANCE);
    }

    public static final class ButtonConfigBuilder
    extends wh0.a<ButtonConfig, ButtonConfigBuilder>
    implements ValueSupplier {
        public ButtonConfigBuilder() {
            super(ButtonConfig.getDefaultInstance());
        }

        public String getLabel() {
            // Reads delegate to c cast to ButtonConfig.
            return ((ButtonConfig)this.c).getLabel();
        }

        public ButtonConfigBuilder setLabel(String value) {
            // When d is set, f() runs and d is cleared before the wrapped value is changed;
            // setItems follows the same order.
            if (this.d) {
                this.f();
                this.d = false;
            }
            ButtonConfig.setLabel((ButtonConfig)this.c, value);
            return this;
        }

        public int getItemsCount() {
            return ((ButtonConfig)this.c).getItemsCount();
        }

        public ButtonItem getItems(int index) {
            return ((ButtonConfig)this.c).getItems(index);
        }

        public ButtonConfigBuilder setItems(int index, ButtonItem value) {
            if (this.d) {
                this.f();
                this.d = false;
            }
            ButtonConfig.setItems((ButtonConfig)this.c, index, value);
            return this;
        }

        /**
         * The MessageMethodSwitch argument is ignored; case 2 of a passes null here.
         */
        public ButtonConfigBuilder(MessageMethodSwitch methodSwitch) {
            this();
        }
    }
}
