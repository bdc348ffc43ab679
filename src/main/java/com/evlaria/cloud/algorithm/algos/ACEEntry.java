/*
 * Wraps one native ACE entry record and reads and writes its start time, end time, activity type
 * and wear position through JNI calls on the held pointer. The enum fields cross the JNI boundary
 * as ints. Setters send swigValue(), and getters rebuild the constant with swigToEnum, which
 * throws IllegalArgumentException for a number with no matching constant.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;

public class ACEEntry
{
  /**
   * True only when this wrapper must free the native record; delete clears it so the record is
   * freed at most once.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected ACEEntry(long swigCPtr, boolean swigCMemOwn)
  {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  /**
   * Gives 0 for a null entry, so callers can pass a missing entry to native code as a zero
   * pointer.
   */
  protected static long getCPtr(ACEEntry entry)
  {
    if (entry == null)
      return 0L;
    return entry.swigCPtr;
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public ACEEntry()
  {
    // The public constructor allocates a new native record and takes ownership of it.
    this(EvlariaDataModelsJNI.new_ACEEntry(), true);
  }

  public ACEActivityType getActType()
  {
    return ACEActivityType.swigToEnum(EvlariaDataModelsJNI.ACEEntry_actType_get(this.swigCPtr, this));
  }

  public int getEndTime()
  {
    return EvlariaDataModelsJNI.ACEEntry_endTime_get(this.swigCPtr, this);
  }

  public int getStartTime()
  {
    return EvlariaDataModelsJNI.ACEEntry_startTime_get(this.swigCPtr, this);
  }

  public ACEWearPosition getWearPos()
  {
    return ACEWearPosition.swigToEnum(EvlariaDataModelsJNI.ACEEntry_wearPos_get(this.swigCPtr, this));
  }

  /**
   * A null type throws NullPointerException before any native call is made.
   */
  public void setActType(ACEActivityType type)
  {
    EvlariaDataModelsJNI.ACEEntry_actType_set(this.swigCPtr, this, type.swigValue());
  }

  public void setEndTime(int endTime)
  {
    EvlariaDataModelsJNI.ACEEntry_endTime_set(this.swigCPtr, this, endTime);
  }

  public void setStartTime(int startTime)
  {
    EvlariaDataModelsJNI.ACEEntry_startTime_set(this.swigCPtr, this, startTime);
  }

  public void setWearPos(ACEWearPosition position)
  {
    EvlariaDataModelsJNI.ACEEntry_wearPos_set(this.swigCPtr, this, position.swigValue());
  }

  /**
   * Frees the native record only if owned, then zeroes the pointer, so a second call, including
   * the one from finalize, does nothing.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ACEEntry(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
}
