/*
 * Runs two regex calls in its static block; getLabels throws a NullPointerException.
 */
package unnamed;

import java.util.Map;
import java.util.regex.Pattern;

public class StringPatterns
{
    static {
        Pattern.compile("[^\\p{Alnum}]");
        Pattern.quote("/");
    }
    
    public Map<Object, String> getLabels() {
        throw null;
    }
}
