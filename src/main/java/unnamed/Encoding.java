/*
 * Immutable value type wrapping a non-null encoding name. Equality, hashing and the string form
 * all depend only on that name.
 */
package unnamed;

public final class Encoding {
    public static Encoding of(String name) {
        return new Encoding(name);
    }

    public final String name;

    public Encoding(String name) {
        // Rejecting null here means equals and hashCode can dereference name without checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }
        Encoding that = (Encoding) o;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Mixes the name's hash into a fixed constant with XOR, so equal names always give equal
        // hashes, as equals requires.
        int h = 1000003;
        h ^= name.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Encoding{"
                + "name=\"" + name + "\""
                + "}";
    }

    public String getName() {
        return name;
    }
}
