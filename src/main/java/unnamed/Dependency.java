/*
 * Value object for one component dependency: the interface class, a kind code (0 optional, 1
 * required, 2 set) and a direct flag where 0 means direct. The static factories fix these codes,
 * and equals and hashCode read the same three fields, so two instances built by the same factory
 * for the same class are interchangeable as map keys.
 */
package unnamed;

public final class Dependency {
    public final Class<?> anInterface;
    public final int type;
    public final int direct;

    /**
     * A null class is rejected via Preconditions.checkNotNull; kind and npe are stored unchecked,
     * so a code outside 0 to 2 prints as "set" in toString but makes isSet false.
     */
    public Dependency(Class<?> componentClass, int kind, int npe) {
        Preconditions.checkNotNull(componentClass, "Null dependency anInterface.");
        this.anInterface = (Class) componentClass;
        this.type = kind;
        this.direct = npe;
    }

    public static Dependency requiredOf(Class<?> anInterface) {
        return new Dependency(anInterface, 1, 0);
    }

    /**
     * Required kind with direct set to 1, which isDirect reports as false.
     */
    public static Dependency requiredSetOf(Class<?> anInterface) {
        return new Dependency(anInterface, 1, 1);
    }

    public static Dependency setOf(Class<?> anInterface) {
        return new Dependency(anInterface, 2, 0);
    }

    public static Dependency optionalOf(Class<?> anInterface) {
        return new Dependency(anInterface, 0, 0);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;

        if (!(obj instanceof Dependency)) {
            result = false;
        } else {
            Dependency dependency = (Dependency) obj;
            // Classes are compared by reference, not by name.
            result = this.anInterface == dependency.anInterface && this.type == dependency.type
                    && this.direct == dependency.direct;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Mixes the three fields with the multiplier 1000003 and XOR, covering the same fields
        // equals compares.
        return ((anInterface.hashCode() ^ 1000003) * 1000003 ^ type) * 1000003 ^ direct;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("Dependency{anInterface=").append(anInterface).append(", type=");
        StringBuilder stringBuilder1 = stringBuilder
                .append(this.type == 1 ? "required" : this.type == 0 ? "optional" : "set");
        
        return stringBuilder1.append(", direct=").append(direct == 0).append("}").toString();
    }

    public boolean isRequired() {
        return type == 1;
    }

    public boolean isSet() {
        return type == 2;
    }

    public boolean isDirect() {
        return direct == 0;
    }

    public Class<?> getInterface() {
        return anInterface;
    }
}
