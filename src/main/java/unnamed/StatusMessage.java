/*
 * A protobuf-lite style message holding a label, two flags and a level, with field presence kept
 * in bitField0_. The static block registers the default instance that the Builder starts from and
 * that dynamicMethod hands out. dynamicMethod is the single entry the GeneratedMessageLite runtime
 * calls to create instances, builders, the parser and message info. Only the label can be set,
 * through setLabel or the Builder, while the other fields are only read through getters.
 */
package unnamed;

public final class StatusMessage extends GeneratedMessageLite<StatusMessage, StatusMessage.Builder>
    implements MessageLiteOrBuilder {
  public static final StatusMessage DEFAULT_INSTANCE;
  public String label_ = "";
  public boolean active_;
  public boolean locked_;
  public int bitField0_;
  public int level_;
  public static volatile Parser<StatusMessage> PARSER;

  static {
    StatusMessage statusMessage = new StatusMessage();
    DEFAULT_INSTANCE = statusMessage;
    GeneratedMessageLite.registerDefaultInstance(StatusMessage.class, statusMessage);
  }

  public static StatusMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public final void setLabel(String label) {
    // Calling getClass() on the argument throws NullPointerException for a null label before any
    // state changes.
    label.getClass();
    // Bit 1 records that the label was set; hasLevel reads bit 8, and only bit 1 is set anywhere
    // in this class.
    this.bitField0_ |= 1;
    this.label_ = label;
  }

  public final String getLabel() {
    return this.label_;
  }

  public final boolean isActive() {
    return this.active_;
  }

  public final boolean isLocked() {
    return this.locked_;
  }

  public final boolean hasLevel() {
    return (this.bitField0_ & 8) != 0;
  }

  public final int getLevel() {
    return this.level_;
  }

  @Override
  public final Object dynamicMethod(int methodToDispatch, Object arg0, Object arg1) {
    Parser<StatusMessage> _default;
    // The incoming code is translated through EnumOrdinalMap2.ordinalMap before a case is chosen;
    // any result other than 1 to 7 ends in UnsupportedOperationException.
    switch (EnumOrdinalMap2.ordinalMap[methodToDispatch - 1]) {
      case 1:
        return new StatusMessage();
      case 2:
        return new Builder(null);
      case 3:
        Object[] objects = new Object[]{"", "", "", "", ""};
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
            "",
            objects);
      case 4:
        return DEFAULT_INSTANCE;
      case 5:
        // Double-checked locking on the volatile PARSER creates the shared parser at most once,
        // even when several threads ask at the same time.
        _default = PARSER;
        if (_default == null) {
          synchronized (StatusMessage.class) {
            _default = PARSER;
            if (_default == null) {
              PARSER = _default = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return _default;
      case 6:
        // Returns 1 as the memoized initialization state, while case 7 ignores the value it is
        // given and returns null.
        return (byte) 1;
      case 7:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  public static void assignLabel(StatusMessage message, String label) {
    message.setLabel(label);
  }

  public static final class Builder extends GeneratedMessageLite.Builder<StatusMessage, Builder>
      implements MessageLiteOrBuilder {
    public Builder() {
      super(StatusMessage.getDefaultInstance());
    }

    public final Builder setLabel(String label) {
      // Once the current instance has been built, it is copied before writing so the message
      // already handed out keeps its old label.
      if (this.isBuilt) {
        this.copyOnWriteInternal();
        this.isBuilt = false;
      }
      StatusMessage.assignLabel((StatusMessage) this.instance, label);
      return this;
    }

    public final String getLabel() {
      return ((StatusMessage) this.instance).getLabel();
    }

    public final boolean isActive() {
      return ((StatusMessage) this.instance).isActive();
    }

    public final boolean isLocked() {
      return ((StatusMessage) this.instance).isLocked();
    }

    public final boolean hasLevel() {
      return ((StatusMessage) this.instance).hasLevel();
    }

    public final int getLevel() {
      return ((StatusMessage) this.instance).getLevel();
    }

    /**
     * The argument is ignored; this constructor serves the Builder(null) call in dynamicMethod.
     */
    public Builder(EnumOrdinalMap2 map2) {
      this();
    }
  }
}
