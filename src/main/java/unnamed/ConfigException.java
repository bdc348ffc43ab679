/*
 * Exception that carries a Status code, whose only value is BAD_CONFIG.
 */
package unnamed;

public class ConfigException extends LegacyException
{
    public static enum Status
    {
        BAD_CONFIG;

        private Status() {}
    }

    public final Status status;

    public ConfigException(Status status)
    {
        this.status = status;
    }
}
