/*
 * Wraps a native AutoSleepStatChangeShine through JNI calls on its pointer. The no-argument
 * constructor allocates one and owns it, and the setters write its timestamp and state. release,
 * also run from finalize, frees it only if owned and then zeroes the pointer, so repeated calls do
 * nothing.
 */
package unnamed;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;

public class AutoSleepStatChangeShine {
  public long nativePtr;
  public boolean owned;

  public AutoSleepStatChangeShine(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  public static long getNativePtr(AutoSleepStatChangeShine obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  public void finalize() {
    release();
  }

  public synchronized void release() {
    if (this.nativePtr != 0) {
      if (owned) {
        owned = false;
        EvlariaDataModelsJNI.delete_AutoSleepStatChangeShine(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public AutoSleepStatChangeShine() {
    this(EvlariaDataModelsJNI.new_AutoSleepStatChangeShine__SWIG_1(), true);
  }

  public void setTimestamp(int value) {
    EvlariaDataModelsJNI.AutoSleepStatChangeShine_timestamp_set(nativePtr, this, value);
  }

  public void setState(ShineState value) {
    EvlariaDataModelsJNI.AutoSleepStatChangeShine_state_set(nativePtr, this, value.getValue());
  }

}
