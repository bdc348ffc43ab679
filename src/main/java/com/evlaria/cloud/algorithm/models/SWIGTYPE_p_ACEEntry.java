/*
 * Holds a raw native ACEEntry pointer as an opaque handle, with no accessors, ownership or
 * freeing.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_ACEEntry {
  private long swigCPtr;

  public SWIGTYPE_p_ACEEntry(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_ACEEntry() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_ACEEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
