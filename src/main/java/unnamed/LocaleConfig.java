package unnamed;

/**
 * Process-wide mutable defaults; any write changes them for every reader.
 */
public abstract class LocaleConfig {
	public static int version = 1;
	public static int sequence = 0;
	public static int timeoutMillis = 0;
	public static int retryCount = 0;
	public static String locale = "zh_CN";
	// Set by PrometheusApplication from the display metrics.
	public static int screenWidth;
	public static int screenHeight;
}
