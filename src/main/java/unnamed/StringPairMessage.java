/*
 * Message with two string fields, both empty by default, built on GeneratedMessage. handleMethod
 * is the single entry point through which the base class asks for a new instance, a builder, the
 * field layout, the shared default instance, the parser or an initialization flag. The default
 * instance is registered with GeneratedMessage when the class loads.
 */
package unnamed;

public final class StringPairMessage extends GeneratedMessage<StringPairMessage, StringPairMessage.Builder> implements ValueSupplier {
    public StringPairMessage() {
        primaryText_ = "";
        secondaryText_ = "";
    }

    public final String getPrimaryText() {
        return primaryText_;
    }

    public final String getSecondaryText() {
        return secondaryText_;
    }


    public static final class Builder extends
           GeneratedMessage.GeneratedBuilder<StringPairMessage, Builder> implements ValueSupplier {
        public Builder() {
            // Each builder starts from the shared default instance, so its fields begin as empty
            // strings.
            super(StringPairMessage.getDefaultInstance());
        }


    }



    public static StringPairMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object handleMethod(int method, Object arg0, Object arg1) {
        // The method number is mapped through a lookup table at index method - 1, so method
        // numbers start at 1. A mapped value outside cases 1 to 7 falls through to
        // UnsupportedOperationException.
        switch (StringPairMessageSwitchMap.METHOD_CASES[method - 1]) {
            case 1: {
                return new StringPairMessage();
            }
            case 2: {
                return new Builder();
            }
            case 3: {
                Object[] objects = new Object[] {
                        "",
                        "",
                        "",
                };
                String info = "";
                return GeneratedMessage.buildMessageInfo (
                        DEFAULT_INSTANCE, info, objects);
            }
            case 4: {
                return DEFAULT_INSTANCE;
            }
            case 5: {
                MessageParser<StringPairMessage> parser = PARSER;
                // Double-checked locking: the volatile PARSER is read again under the class lock,
                // so concurrent callers end up sharing one parser.
                if (parser == null) {
                    synchronized (StringPairMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessage.DefaultParser<StringPairMessage>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                return (byte) 1;
            }
            case 7: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final StringPairMessage DEFAULT_INSTANCE;
    static {
        StringPairMessage defaultInstance = new StringPairMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessage.registerDefaultInstance(
                StringPairMessage.class, defaultInstance);
    }

    private static volatile MessageParser<StringPairMessage> PARSER;

    private int bitField;
    private String primaryText_;
    private String secondaryText_;
}
