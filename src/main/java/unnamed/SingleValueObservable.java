/*
 * Observable that emits one fixed value and then completes. Subscribing directly emits on the
 * caller's thread. scheduleOn instead returns an Observable that hands the emission to a
 * scheduler: ScheduledOnSubscribe for ed3 schedulers and ProducerOnSubscribe for any other. Both
 * wrap the emission in OnNextAction, which sends the value followed by either onError or
 * onCompleted.
 */
package unnamed;

public final class SingleValueObservable<T> extends Observable<T> {
    public final T value;

    public SingleValueObservable(T t)
    {
        // Runs synchronously inside subscribe; an exception thrown by onNext propagates to the
        // caller instead of reaching onError.
        super(new OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(t);
                subscriber.onCompleted();
            }
        });
        // Kept so scheduleOn can pass the same value to its scheduled emitters.
        this.value = t;
    }
    public static final <T> SingleValueObservable<T> create(T t)
    {
        return new SingleValueObservable<T>(t);
    }
    
    public Observable<T> scheduleOn(Scheduler scheduler)
    {
        if(scheduler instanceof ed3)
        {
            OnSubscribe<T> onSubscribe = new ScheduledOnSubscribe<T>((ed3)scheduler, value);
            return Observable.create(onSubscribe);
        } else
        {
            OnSubscribe<T> onSubscribe = new ProducerOnSubscribe<T>(scheduler, value);
            return Observable.create(onSubscribe);
        }
    }

    public static final class ProducerOnSubscribe<T> implements Observable.OnSubscribe<T> {
        public final Scheduler scheduler;
        public final T value;

        @Override
        public void call(Subscriber<? super T> subscriber) {
            final VoidAction action = new OnNextAction<>(subscriber, value);
            // The worker is added to the subscriber before the action is scheduled, so the
            // subscriber already holds it even if the action runs at once.
            Scheduler.ScheduledTask worker = this.scheduler.createWorker();
            subscriber.add(worker);
            worker.schedule(action);
        }

        public ProducerOnSubscribe(Scheduler scheduler, T value) {
            super();
            this.scheduler = scheduler;
            this.value = value;
        }
    }

    public static final class ScheduledOnSubscribe<T> implements Observable.OnSubscribe<T> {
        public final ed3 scheduler;
        public final T value;

        @Override
        public void call(Subscriber<? super T> subscriber)
        {
            final VoidAction action = new OnNextAction<T>(subscriber, value);
            // Whatever scheduler.a returns for the action is added to the subscriber.
            subscriber.add(scheduler.a(action));
        }

        public ScheduledOnSubscribe(ed3 scheduler, T value) {
            super();
            this.scheduler = scheduler;
            this.value = value;
        }

    }

    public static final class OnNextAction<T> implements VoidAction {
        public final Subscriber<? super T> subscriber;
        public final T value;

        @Override
        public void call() {
            // A throwing onNext becomes onError and skips onCompleted.
            try {
                subscriber.onNext(value);
            } catch (Throwable t) {
                subscriber.onError(t);
                return;
            }
            subscriber.onCompleted();
        }

        public OnNextAction(Subscriber<? super T> subscriber, T value) {
            this.subscriber = subscriber;
            this.value = value;
        }
    }
}
