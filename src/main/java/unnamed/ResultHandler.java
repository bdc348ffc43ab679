/*
 * An empty final class declared as a TypedContainer of Task2.Result.
 */
package unnamed;

public final class ResultHandler implements TypedContainer<Task2.Result> {
}
