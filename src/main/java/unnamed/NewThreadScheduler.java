package unnamed;

public final class NewThreadScheduler extends Scheduler {

    public static final ThreadFactory2 THREAD_FACTORY = new ThreadFactory2("RxNewThreadScheduler-");

    public static final NewThreadScheduler INSTANCE = new NewThreadScheduler();

    public static NewThreadScheduler getInstance() {
        return INSTANCE;
    }

    @Override
    public Scheduler.ScheduledTask createWorker() {
        return new NewThreadWorker(THREAD_FACTORY);
    }
}
