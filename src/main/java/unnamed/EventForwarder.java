/*
 * Forwards measurement events whose names are in the owner's eventNames set to the owner's
 * service, as a bundle holding the encoded name under "events".
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;

public final class EventForwarder implements AppMeasurement.a {

  public final EventRegistry owner;

  public EventForwarder(EventRegistry registry) {
    owner = registry;
  }

  @Override
  public final void a(String origin, String name, Bundle params, long timestamp) {
    // Any other event is dropped.
    if (! owner.eventNames.contains(name)) {
      return;
    }

    final String eventName = EventNameEncoder.encode(name);

    final Bundle data = new Bundle();
    data.putString("events", eventName);

    EventRegistry.getService(owner).send(2, data);
  }
}
