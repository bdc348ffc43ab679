/*
 * Stateless singleton function that casts its input to MappingSource and returns MappingUtils.map
 * of it. Input of any other type throws ClassCastException.
 */
package unnamed;

public final class MappingFunction implements ObjectFunction {

    private static final MappingFunction INSTANCE = new MappingFunction();

    public static ObjectFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) {
        return MappingUtils.map((MappingSource) input);
    }

}
