/*
 * Opaque holder for a native string address; it holds no ownership, has no delete, and ignores the
 * constructor's boolean argument.
 */
package com.evlaria.cloud.algorithm.algos;

public class SWIGTYPE_p_std__string {
  private long swigCPtr;
  
  protected SWIGTYPE_p_std__string(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_std__string() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_std__string obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
