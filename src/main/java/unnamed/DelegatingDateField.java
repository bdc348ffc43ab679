/*
 * Forwards value, leap, maximum and range-duration queries to the wrapped object; the type given
 * to the superclass comes from Chronology2.fieldType().
 */
package unnamed;

/**
 * Date field whose value and bounds are read from the wrapped {@link FormatterOwner}.
 */
public final class DelegatingDateField extends n93 {
	public final FormatterOwner field;

	public DelegatingDateField(FormatterOwner field,
			TimeDuration unit) {
		super(Chronology2.fieldType(), unit);
		this.field = field;
	}

	@Override
	public int a(long t) {
		return field.valueAt(t);
	}

	@Override
	public boolean b(long t) {
		return field.isLeapAt(t);
	}

	@Override
	public int c() {
		return field.maxValue();
	}

	@Override
	public TimeDuration f() {
		return field.rangeDuration();
	}

	@Override
	public int i(long t) {
		return field.maxValueAt(t);
	}

	@Override
	public int c(long instant, int partialValue) {
		return field.maxValueForSet(instant, partialValue);
	}

	/**
	 * The lower bound is fixed at 1 rather than delegated, while the upper bound in c() comes from
	 * the wrapped object.
	 */
	@Override
	public int d() {
		return 1;
	}
}
