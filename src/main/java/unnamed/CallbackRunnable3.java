/*
 * On run, passes the holder's stored result to the holder's callback, both read through
 * CallbackHolder's static accessors.
 */
package unnamed;

public final class CallbackRunnable3
		implements Runnable
{

	public CallbackRunnable3(CallbackHolder holder1) {
		holder = holder1;
	}

	@Override
	public final void run() {
		CallbackHolder.getCallback(holder).onResult(CallbackHolder.getResult(holder));
	}

	public final CallbackHolder holder;
}
