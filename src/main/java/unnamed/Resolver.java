/*
 * Defines a resolve method that takes a Task producing a value of type T and returns a T.
 */
package unnamed;

public interface Resolver {

    public interface Task<T> {
        T run();
    }

    <T> T resolve(Task<T> task);
}
