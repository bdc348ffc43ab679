/*
 * Accepts an int only if ValueTypes.Type.forNumber maps it to a non-null type.
 */
package unnamed;

public final class ResourceLookupPredicate implements IntPredicate {
    public static final IntPredicate INSTANCE = new ResourceLookupPredicate();

    @Override
     public final boolean test(int coercionFunction) {
        return ValueTypes.Type.forNumber(coercionFunction)!=null;
    }
}
