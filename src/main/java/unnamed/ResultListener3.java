/*
 * Callback that receives a LoadRequest together with an ExceptionCallback through deliver.
 */
package unnamed;

public interface ResultListener3 {
    void deliver(LoadRequest result, ExceptionCallback cacheEntry);
}
