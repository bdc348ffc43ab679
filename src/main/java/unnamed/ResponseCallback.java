/*
 * Callback receiving either an IOException or an OkHttp Response for a NetworkCall.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;

public interface ResponseCallback {
  void onFailure(NetworkCall networkCall, IOException e);

  void onResponse(NetworkCall networkCall, Response response) throws IOException;
}
