/*
 * Maps native activity type numbers to four Java constants and back. The static block creates the
 * constants in order, each taking the next number from a shared counter, so running is 0, swimming
 * 1, biking 2 and non-ACE 3, and stores them in a lookup array whose index matches each number.
 * swigValue gives the number to send to native code and swigToEnum turns a native number back into
 * a constant.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;

/**
 * Enum-like wrapper; each constant's number must match the native activity type value passed
 * through EvlariaDataModelsJNI.
 */
public final class ACEActivityType
{
  public static final ACEActivityType ACE_BIKING_TYPE;
  public static final ACEActivityType ACE_RUNNING_TYPE;
  public static final ACEActivityType ACE_SWIMMING_TYPE;
  public static final ACEActivityType NON_ACE_TYPE;
  /**
   * Counter for auto-numbering; the constructors are private and are only called from the static
   * block, so it changes only during class initialization.
   */
  private static int swigNext = 0;
  private static ACEActivityType[] swigValues;
  private final String swigName;
  private final int swigValue;

  /**
   * Numbers come from the order of these constructor calls, so reordering them renumbers the
   * constants and breaks the match with native values.
   */
  static
  {
    ACE_RUNNING_TYPE = new ACEActivityType("ACE_RUNNING_TYPE");
    ACE_SWIMMING_TYPE = new ACEActivityType("ACE_SWIMMING_TYPE");
    ACE_BIKING_TYPE = new ACEActivityType("ACE_BIKING_TYPE");
    NON_ACE_TYPE = new ACEActivityType("NON_ACE_TYPE");
    ACEActivityType[] values = new ACEActivityType[4];
    values[0] = ACE_RUNNING_TYPE;
    values[1] = ACE_SWIMMING_TYPE;
    values[2] = ACE_BIKING_TYPE;
    values[3] = NON_ACE_TYPE;
    swigValues = values;
  }

  private ACEActivityType(String swigName)
  {
    this.swigName = swigName;
    int i = swigNext;
    swigNext = i + 1;
    this.swigValue = i;
  }

  /**
   * Sets an explicit number and moves the counter past it, so the next auto-numbered constant
   * follows on.
   */
  private ACEActivityType(String swigName, int swigValue)
  {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = 1 + swigValue;
  }

  private ACEActivityType(String swigName, ACEActivityType type)
  {
    this.swigName = swigName;
    this.swigValue = type.swigValue;
    swigNext = 1 + this.swigValue;
  }

  /**
   * Tries the array slot at the given index first, then scans every constant; for example 2
   * returns ACE_BIKING_TYPE from the fast path, while 7 fails the range check, matches nothing in
   * the scan and throws IllegalArgumentException.
   */
  public static ACEActivityType swigToEnum(int value)
  {
    if ((value < swigValues.length) && (value >= 0) && (swigValues[value].swigValue == value))
      return swigValues[value];
    for (int i = 0; i < swigValues.length; i++)
    {
      if (swigValues[i].swigValue == value)
        return swigValues[i];
    }
    throw new IllegalArgumentException("No enum " + ACEActivityType.class + " with value " + value);
  }

  public final int swigValue()
  {
    return this.swigValue;
  }

  @Override
  public String toString()
  {
    return this.swigName;
  }
}
