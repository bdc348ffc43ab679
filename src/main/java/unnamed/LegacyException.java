/*
 * Checked exception whose only constructor, taking no arguments, is deprecated.
 */
package unnamed;

public class LegacyException extends Exception
{
    @Deprecated
    public LegacyException()
    {
    }
}
