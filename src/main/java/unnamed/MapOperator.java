/*
 * Wraps a downstream subscriber, passing each item through mapper before forwarding it, and
 * forwards completion and errors unchanged.
 */
package unnamed;

public final class MapOperator<T, R> implements Stream.Operator<R, T> {
    public final Transformer2<? super T, ? extends R> mapper;

    public MapOperator(Transformer2<? super T, ? extends R> mapper) {
        this.mapper = mapper;
    }

    @Override
    public StreamSubscriber<? super T> call(final StreamSubscriber<? super R> child) {
        return new StreamSubscriber<T>(child) {
            @Override
            public void onCompleted() {
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T t) {
                // A throw from the mapper or from the child's onNext goes to StreamErrors.report
                // with this subscriber and the item instead of propagating.
                try {
                    child.onNext(mapper.transform(t));
                } catch (Throwable e) {
                    StreamErrors.report(e, this, t);
                }
            }
        };
    }
}
