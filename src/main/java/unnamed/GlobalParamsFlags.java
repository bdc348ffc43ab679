/*
 * Feature gate whose isActive reads a boolean remote flag that defaults to false, while isEnabled
 * always reports true.
 */
package unnamed;

public final class GlobalParamsFlags implements FeatureGate {

  public static final Flag<Boolean> devFlag = new FeatureFlags2(ConfigUtils.getContentUri("com.google.android.gms.measurement")).getBooleanFlag("measurement.client.global_params.dev", false);
  @Override
  public final boolean isActive() {
    return devFlag.get();
  }
  @Override
  public final boolean isEnabled() {
    return true;
  }
}
