/*
 * Contract for dispatching a resource over a requested range, with the result reported to a
 * listener.
 */
package unnamed;

public interface Dispatcher2<V> {

    public interface Listener<D> {

        void onResult(D data);
    }

    void dispatch(V resource, Listener<V> listener, Range<V> requestedTimeRange);

}
