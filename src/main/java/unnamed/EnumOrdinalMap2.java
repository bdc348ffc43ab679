/*
 * Builds a lookup table indexed by each ProtoMessage.Method constant minus one, holding a case
 * number from 1 to 7, e.g. the NEW_BUILDER slot holds 2. Each store sits in its own try that
 * swallows NoSuchFieldError, so a constant missing at runtime leaves its slot at 0 instead of
 * failing class initialisation.
 */
package unnamed;

public final class EnumOrdinalMap2 {
    public static final int[] cases = new int[ProtoMessage.Method.values().length];

    static {
        try {
            cases[ProtoMessage.Method.NEW_MUTABLE_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cases[ProtoMessage.Method.NEW_BUILDER - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cases[ProtoMessage.Method.BUILD_MESSAGE_INFO - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            cases[ProtoMessage.Method.GET_DEFAULT_INSTANCE - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            cases[ProtoMessage.Method.GET_PARSER - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            cases[ProtoMessage.Method.GET_MEMOIZED_IS_INITIALIZED - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            cases[ProtoMessage.Method.SET_MEMOIZED_IS_INITIALIZED - 1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
