/*
 * Interleaves two strings character by character, starting with first, which must be as long as
 * second or one longer, else IllegalArgumentException is thrown. Example: "ace" and "bd" give
 * "abcde".
 */
package unnamed;

public final class StringInterleaver {
    public static String interleave(final String first, final String second) {
        if ((first.length() - second.length()) < 0 || (first.length() - second.length()) > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder result = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); ++i) {
            result.append(first.charAt(i));
            if (second.length() > i) {
                result.append(second.charAt(i));
            }
        }
        return result.toString();
    }
}
