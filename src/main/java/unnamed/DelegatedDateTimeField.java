/*
 * Wraps a supported field and forwards get, add and both duration-field lookups to it, while the
 * type passed in goes to DateTimeFieldBase. The constructor rejects a null or unsupported field,
 * so every forwarding method can call the wrapped field directly.
 */
package unnamed;

public abstract class DelegatedDateTimeField extends DateTimeFieldBase {
    public final Chronology wrappedField;

    public DelegatedDateTimeField(final Chronology wrappedField, final Chronology2 chronology2) {
        super(chronology2);
        if (wrappedField == null) {
            throw new IllegalArgumentException("The field must not be null");
        }
        if (!wrappedField.isSupported()) {
            throw new IllegalArgumentException("The field must be supported");
        }
        this.wrappedField = wrappedField;
    }

    @Override
    public int get(final long instant) {
        return this.wrappedField.get(instant);
    }

    @Override
    public long add(final long instant, final int value) {
        return this.wrappedField.add(instant, value);
    }

    @Override
    public TimeDuration getRangeDurationField() {
        return this.wrappedField.getRangeDurationField();
    }

    public final Chronology getWrappedField() {
        return this.wrappedField;
    }

    @Override
    public TimeDuration getDurationField() {
        return this.wrappedField.getDurationField();
    }
}
