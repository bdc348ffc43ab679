package unnamed;

import java.io.IOException;

import okhttp3.Response;

/**
 * The overloads named a differ only in parameter lists.
 */
public interface HttpCodec {
  RequestBody2 a(Request2 request, long contentLength);

  void a(Request2 request) throws IOException;

  void a() throws IOException;

  void b() throws IOException;

  Response.Builder a(boolean expectContinue) throws IOException;

  ResponseBody2 a(Response response) throws IOException;

  void cancel();
}
