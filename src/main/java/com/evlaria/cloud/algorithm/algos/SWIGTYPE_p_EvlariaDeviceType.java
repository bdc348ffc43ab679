/*
 * Opaque holder for the native address of a device-type value; it never frees that memory and
 * ignores the boolean constructor argument.
 */
package com.evlaria.cloud.algorithm.algos;

public class SWIGTYPE_p_EvlariaDeviceType {
  private long swigCPtr;
  
  protected SWIGTYPE_p_EvlariaDeviceType(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_EvlariaDeviceType() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_EvlariaDeviceType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
}
