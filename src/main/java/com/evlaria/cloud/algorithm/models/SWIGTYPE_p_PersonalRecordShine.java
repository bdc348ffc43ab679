/*
 * Holds one native address with no release logic; getCPtr returns it, or 0 for null, and the
 * constructor's boolean is ignored.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_PersonalRecordShine {
  private long swigCPtr;

  public SWIGTYPE_p_PersonalRecordShine(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_PersonalRecordShine() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_PersonalRecordShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
