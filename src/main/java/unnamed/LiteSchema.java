/*
 * A Transformer that casts its input to LiteMessage and requests BUILD_INFO through dynamicMethod.
 */
package unnamed;

public final class LiteSchema implements Transformer {
    @Override
    public final Object transform(Object obj) {
        return ((LiteMessage) obj).dynamicMethod(LiteMessage.MethodKind.BUILD_INFO, null, null);
    }
}
