package unnamed;

public final class UserAgent {
  /** Returns the {@code User-Agent} header for OkHttp. */
  public static String getUserAgent() {
    // This is a constant string and is not read from the HTTP client at runtime.
    return "okhttp/3.12.1";
  }
}
