package unnamed;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class ClockSkewChecker {

  public final static long MAX_CLOCK_SKEW = TimeUnit.HOURS.toSeconds(1);

  /**
   * Returns true when the token is empty or expires within {@link #MAX_CLOCK_SKEW} seconds from now.
   */
  public boolean isTokenStale(TokenInfo tokenInfo) {
    if (TextUtils.isEmpty(tokenInfo.getToken())) {
      return true;
    }

    // Example: created at 1000 with a lifetime of 3600 expires at 4600, which is stale once now
    // passes 1000.
    long expiresInSecs = tokenInfo.getCreationTime() + tokenInfo.getExpiresIn();
    return expiresInSecs < nowSeconds() + MAX_CLOCK_SKEW;
  }

  /**
   * Gets the current time in seconds.
   */
  public long nowSeconds() {
    return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
  }
}
