/*
 * Declares a WrapperInterface that receives one result of type T through onResult.
 */
package unnamed;

public interface ResultCallback5<T> extends WrapperInterface {
     void onResult(T result);
}
