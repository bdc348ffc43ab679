/*
 * Contract for a managed connection: connect, disconnect and report its state, receive connected,
 * failed and suspended callbacks, and take API calls through enqueue or execute, which both return
 * the call's own type.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionManager2
{
  void connect();

  void disconnect();

  boolean isConnected();

  void onConnected(Bundle bundle);

  void onConnectionFailed(ConnectionResult connectionResult, GoogleApi<?> api, boolean flag);

  void onConnectionSuspended(int i);

  <A extends GoogleApi.Client, T extends ApiCall<? extends StatusResult, A>> T enqueue(T task);

  <A extends GoogleApi.Client, R extends StatusResult, T extends ApiCall<R, A>> T execute(T task);
}
