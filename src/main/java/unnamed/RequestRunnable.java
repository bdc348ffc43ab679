/*
 * On run, hands its dispatcher, task and listener together to the static
 * RequestDispatcher.dispatch.
 */
package unnamed;

public class RequestRunnable
		implements Runnable
{

	public RequestRunnable(RequestDispatcher dispatcher, RequestTask task, RequestListener requestListener) {
		owner = dispatcher;
		sendTask = task;
		listener = requestListener;
	}

	@Override
	public void run() {
		RequestDispatcher.dispatch(owner, sendTask, listener);
	}

	public final RequestDispatcher owner;
	public final RequestTask sendTask;
	public final RequestListener listener;

}
