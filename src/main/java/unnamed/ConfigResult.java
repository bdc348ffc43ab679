/*
 * Abstract result of a configuration request, carrying a status, the ServiceResult config, a
 * message, a token and an endpoint. newBuilder hands back the ConfigResultImpl builder; callers
 * chain its setters and finish with build.
 */
package unnamed;

public abstract class ConfigResult {
  public abstract Status getStatus();

  public abstract ServiceResult getConfig();

  public abstract String getMessage();

  public abstract String getToken();

  public abstract String getEndpoint();

  public enum Status {
    OK,
    BAD_CONFIG
  }

  /**
   * Each call returns a new builder, so separate results never share setter state.
   */
  public static ConfigResult.ConfigResultBuilder newBuilder() {
    return new ConfigResultImpl.ConfigResultImplBuilder();
  }

  public abstract static class ConfigResultBuilder {
    public abstract ConfigResult.ConfigResultBuilder setStatus(Status status);

    public abstract ConfigResult.ConfigResultBuilder setConfig(ServiceResult config);

    public abstract ConfigResult.ConfigResultBuilder setMessage(String message);

    public abstract ConfigResult.ConfigResultBuilder setToken(String token);

    public abstract ConfigResult.ConfigResultBuilder setEndpoint(String endpoint);

    public abstract ConfigResult build();
  }
}
