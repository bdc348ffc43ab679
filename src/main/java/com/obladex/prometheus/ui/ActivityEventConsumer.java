/*
 * Callbacks for passing activity results and back presses to an implementing object.
 */
package com.obladex.prometheus.ui;

import android.content.Intent;

public interface ActivityEventConsumer {
  void onParentActivityResult(int requestCode, int resultCode, Intent data);

  boolean onBack();
}
