/*
 * Opaque holder for the address of a native unsigned 32-bit value; it never frees it and ignores
 * the constructor's boolean argument.
 */
package com.evlaria.cloud.algorithm.algos;

public class SWIGTYPE_p_uint32_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_uint32_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_uint32_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_uint32_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
