/*
 * Forwards every result to each listener in the stored array, in array order; an exception from
 * one listener stops delivery to the rest.
 */
package unnamed;

public class CompositeLogger implements ResultListener {

    public ResultListener[] loggers;

    public CompositeLogger(ResultListener... logger) {
        this.loggers = logger;
    }

    @Override
    public void onResult(int requestCode, String key, String value) {
        for (ResultListener logger : loggers) {
            logger.onResult(requestCode, key, value);
        }
    }

}
