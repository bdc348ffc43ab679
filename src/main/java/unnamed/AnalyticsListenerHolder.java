/*
 * Registers an event listener with the given AppMeasurement as soon as it is built, and keeps the
 * result callback so the static getListener can hand it back from a holder.
 */
package unnamed;

import com.google.android.gms.measurement.AppMeasurement;

public final class AnalyticsListenerHolder implements AnalyticsListenerHandle {

	public MessageChannel.ResultCallback listener;
	public AppMeasurement appMeasurement;
	public AnalyticsEventListener eventListener;

	public AnalyticsListenerHolder(AppMeasurement appMeasurement, MessageChannel.ResultCallback listener) {
		this.listener = listener;
		this.appMeasurement = appMeasurement;
		this.eventListener = new AnalyticsEventListener(this);
		// Both fields are assigned before the listener is created and registered, so the listener
		// gets a holder whose fields are already set.
		appMeasurement.a(this.eventListener);
	}

	public static MessageChannel.ResultCallback getListener(AnalyticsListenerHolder holder) {
		return holder.listener;
	}
}
