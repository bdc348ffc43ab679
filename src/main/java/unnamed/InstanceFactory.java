/*
 * Dagger factory whose get returns the stored object. of first passes the object to zz2.a with a
 * not-null message, while the constructor takes any value.
 */
package unnamed;

import dagger.internal.Factory;

public final class InstanceFactory<T> implements Factory<T>, wz2<T> {
    public final T instance;

    static {
        new InstanceFactory<>(null);
    }

    public InstanceFactory(T instance) {
        this.instance = instance;
    }

    public static <T> Factory<T> of(T t) {
        zz2.a(t, "instance cannot be null");
        return new InstanceFactory<>(t);
    }

    @Override
    public T get() {
        return this.instance;
    }
}
