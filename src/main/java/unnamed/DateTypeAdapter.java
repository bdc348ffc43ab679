/*
 * Converts java.util.Date values to and from JSON strings for Gson. It holds two DateFormat
 * instances, one fixed to the US locale and one using the default locale, and serializes with the
 * US one. Deserializing tries the default-locale format, then the US one, then ISO parsing, and
 * converts the result to Date, Timestamp or java.sql.Date by the requested type. Both directions
 * lock on outputFormat because DateFormat objects are not thread-safe.
 */
package unnamed;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTypeAdapter implements TypedJsonSerializer<Date>, JsonDeserializer<Date>
{
    /**
     * US-locale format, used for output in serialize and as the second parse attempt.
     */
    public final DateFormat inputFormat;
    public final DateFormat outputFormat;

    public DateTypeAdapter()
    {
        // Style 2 is DateFormat.MEDIUM for both the date part and the time part.
        this(DateFormat.getDateTimeInstance(2, 2, Locale.US),
                DateFormat.getDateTimeInstance(2, 2));
    }

    @Override
    public String toString()
    {
        return DateTypeAdapter.class.getSimpleName() + '(' + this.outputFormat.getClass()
                .getSimpleName() + ')';
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context)
    {
        synchronized (this.outputFormat)
        {
            String str = this.inputFormat.format(date);
            return new JsonPrimitive(str);
        }
    }

    public DateTypeAdapter(String pattern)
    {
        this(new SimpleDateFormat(pattern, Locale.US),
                new SimpleDateFormat(pattern));
    }

    public DateTypeAdapter(int dateStyle, int timeStyle)
    {
        this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US),
                DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }

    @Override
    public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws FactoryException
    {
        // Only JSON primitives are accepted, so objects, arrays and JSON null fail here.
        if (!(element instanceof JsonPrimitive)) {
            throw new FactoryException("The date should be a string value");
        }
        Date localDate = parseDate(element);
        // These are exact class checks, so a subclass of Date or any other type falls through to
        // IllegalArgumentException.
        if (type == Date.class) {
            return localDate;
        }
        if (type == Timestamp.class) {
            return new Timestamp(localDate.getTime());
        }
        if (type == java.sql.Date.class) {
            return new java.sql.Date(localDate.getTime());
        }
        throw new IllegalArgumentException(DateTypeAdapter.class + " cannot deserialize to " + type);
    }

    public DateTypeAdapter(DateFormat inputFormat, DateFormat outputFormat)
    {
        this.inputFormat = inputFormat;
        this.outputFormat = outputFormat;
    }

    public final Date parseDate(JsonElement element)
    {
        // Each failed attempt falls through to the next one, and only a failure of the ISO parse
        // escapes, as a JsonSyntaxException wrapping the text.
        synchronized (this.outputFormat)
        {
            try {
                Date localDate = this.outputFormat.parse(element.getAsString());
                return localDate;
            } catch (ParseException ignored) {
                // try the next format
            }
            try {
                return this.inputFormat.parse(element.getAsString());
            } catch (ParseException ignored) {
                // try the ISO format
            }
            try {
                ParsePosition parsePosition = new ParsePosition(0);
                Date isoDate = IsoDateParser.parse(element.getAsString(), parsePosition);
                return isoDate;
            } catch (ParseException e) {
                throw new JsonSyntaxException(element.getAsString(), e);
            }
        }
    }

}
