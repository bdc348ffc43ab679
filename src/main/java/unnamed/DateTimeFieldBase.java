/*
 * Base date-time field bound to one non-null field type, providing numeric text conversion,
 * text-length estimates and rounding. Text output defaults to the plain decimal value and parsing
 * uses Integer.parseInt, so fields with named values must override the getValueAs* pair and
 * parseInt. Every rounding mode is built from floorOf, which subclasses supply, plus add on the
 * duration field to step one unit up from the floor.
 */
package unnamed;

import java.util.Locale;

public abstract class DateTimeFieldBase extends AbstractDateField {
    public final DateFieldType fieldType;

    public DateTimeFieldBase(DateFieldType type) {
        super();
        if(type == null) {
            throw new IllegalArgumentException("The type must not be null");
        }

        fieldType = type;
    }

    /**
     * The locale is ignored; any text Integer.parseInt rejects, including null or empty text,
     * becomes an InvalidFieldValueException naming this field's type.
     */
    public int parseInt(String text, Locale locale) {
        int value;
        try {
            value = Integer.parseInt(text);
        }
        catch(NumberFormatException e) {
            throw new InvalidFieldValueException(getType(), text);
        }

        return value;
    }
    /**
     * The instant plays no part: the field-wide maximum is returned for every instant.
     */
    public int getMaximumValueOf(long instant) {
        return getMaximumValue();
    }

    @Override
    public String getAsText(long instant, Locale locale) {
        return getValueAsText(get(instant), locale);
    }

    @Override
    public String getAsShortText(long instant, Locale locale) {
        return getValueAsShortText(get(instant), locale);
    }
    @Override
    public final String getName() {
        return fieldType.getName();
    }

    @Override
    public final DateFieldType getType() {
        return fieldType;
    }

    @Override
    public String toString() {
        return "DateTimeField[" + getName() + ']';
    }

    /**
     * The partial argument is unused at this level, so the output depends only on value.
     */
    public String getAsTextForIndex(PartialDate partial, int value, Locale locale) {
        return getValueAsText(value, locale);
    }
    public String getAsShortTextForIndex(PartialDate partial, int value, Locale locale) {
        return getValueAsShortText(value, locale);
    }
    @Override
    public final String getAsTextForFieldValue(PartialDate partial, Locale locale) {
        return getAsTextForIndex(partial, partial.get(getType()), locale);
    }

    @Override
    public final String getAsShortTextForFieldValue(PartialDate partial, Locale locale) {
        return getAsShortTextForIndex(partial, partial.get(getType()), locale);
    }


    /**
     * Full text falls back to the short form, so both produce bare decimal digits, e.g. 7 gives
     * "7".
     */
    @Override
    public String getValueAsText(int value, Locale locale) {
        return getValueAsShortText(value, locale);
    }

    @Override
    public String getValueAsShortText(int value, Locale locale) {
        return Integer.toString(value);
    }

    /**
     * Delegates to getDurationField(), so value counts whole units of that duration.
     */
    @Override
    public long add(long instant, int value) {
        return getDurationField().add(instant, value);
    }

    @Override
    public long setFromText(long instant, String text, Locale locale) {
        return set(instant, parseInt(text, locale));
    }

    /**
     * Counts the digits of the maximum: 59 gives 2 and 999 gives 3; negative maxima and those of
     * 1000 or more fall through to the string length, which includes any minus sign.
     */
    @Override
    public int getMaximumTextLength(Locale locale) {
        int max = getMaximumValue();
        if(max >= 0) {
            if(max < 10) {
                return 1;
            }

            if(max < 100) {
                return 2;
            }

            if(max < 1000) {
                return 3;
            }
        }

        return Integer.toString(max).length();
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public long roundFloor(long instant) {
        return floorOf(instant);
    }

    /**
     * An instant already on a boundary comes back unchanged; otherwise one unit is added to the
     * floor, e.g. with a unit of 60, instant 75 has floor 60 and yields 120.
     */
    @Override
    public long roundCeiling(long instant) {
        long floor = this.floorOf(instant);
        if(floor != instant) {
            instant = this.add(floor, 1);
        }

        return instant;
    }

    /**
     * Ties go to the floor, because only a strictly larger distance from the floor picks the
     * ceiling: floor 0, ceiling 10, instant 5 returns 0.
     */
    @Override
    public long roundHalfFloor(long instant) {
        long floor = this.floorOf(instant);
        long ceiling = this.roundCeiling(instant);
        if(instant - floor > ceiling - instant) {
            floor = ceiling;
        }

        return floor;
    }

    /**
     * Ties go to the ceiling: floor 0, ceiling 10, instant 5 gives 10 - 5 <= 5 - 0, so 10 is
     * returned.
     */
    @Override
    public long roundHalfCeiling(long instant) {
        long floor = this.floorOf(instant);
        long ceiling = this.roundCeiling(instant);
        if(ceiling - instant <= instant - floor) {
            floor = ceiling;
        }

        return floor;
    }
    /**
     * The nearer boundary wins outright; on an exact tie the field value at the ceiling decides,
     * e.g. get(ceiling) of 4 returns the ceiling and 3 returns the floor.
     */
    @Override
    public long roundHalfEven(long instant) {
        long floor = this.floorOf(instant);
        long ceiling = this.roundCeiling(instant);
        long diffFromFloor = instant - floor;
        long diffToCeiling = ceiling - instant;
        if(diffFromFloor < diffToCeiling) {
            return floor;
        }

        if(diffToCeiling < diffFromFloor) {
            return ceiling;
        }

        // On a tie, prefer the even value
        if((this.get(ceiling) & 1) == 0) {
            return ceiling;
        }

        return floor;
    }

    /**
     * Leap handling is off by default: there is no leap duration, and isLeap reports false for
     * every instant.
     */
    @Override
    public TimeDuration getLeapDuration() {
        return null;
    }

    @Override
    public boolean isLeap(long instant) {
        return false;
    }
}
