/*
 * Maps native wear position numbers to four Java constants and back. Each constant takes the next
 * number from a shared counter as the static block creates it, so ankle is 0, waist 1, wrist 2 and
 * non-ACE 3. The constants are kept in an array indexed by that number. swigValue sends a
 * constant's number to native code, and swigToEnum turns a native number back into a constant.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;

/**
 * Enum-like wrapper; each constant's number must match the native wear position value passed
 * through EvlariaDataModelsJNI.
 */
public final class ACEWearPosition
{
  public static final ACEWearPosition ACE_ANKLE_POS;
  public static final ACEWearPosition ACE_WAIST_POS;
  public static final ACEWearPosition ACE_WRIST_POS;
  public static final ACEWearPosition NON_ACE_POS;
  /**
   * Counter for auto-numbering; the private constructors are only called from the static block, so
   * it changes only during class initialization.
   */
  private static int swigNext = 0;
  private static ACEWearPosition[] swigValues;
  private final String swigName;
  private final int swigValue;

  /**
   * Moving any of these constructor calls shifts the numbers of the positions after it away from
   * the native values.
   */
  static
  {
    ACE_ANKLE_POS = new ACEWearPosition("ACE_ANKLE_POS");
    ACE_WAIST_POS = new ACEWearPosition("ACE_WAIST_POS");
    ACE_WRIST_POS = new ACEWearPosition("ACE_WRIST_POS");
    NON_ACE_POS = new ACEWearPosition("NON_ACE_POS");
    ACEWearPosition[] values = new ACEWearPosition[4];
    values[0] = ACE_ANKLE_POS;
    values[1] = ACE_WAIST_POS;
    values[2] = ACE_WRIST_POS;
    values[3] = NON_ACE_POS;
    swigValues = values;
  }

  private ACEWearPosition(String swigName)
  {
    this.swigName = swigName;
    int i = swigNext;
    swigNext = i + 1;
    this.swigValue = i;
  }

  /**
   * Sets an explicit number and moves the counter past it, so the next auto-numbered constant
   * continues from there.
   */
  private ACEWearPosition(String swigName, int swigValue)
  {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = 1 + swigValue;
  }

  private ACEWearPosition(String swigName, ACEWearPosition position)
  {
    this.swigName = swigName;
    this.swigValue = position.swigValue;
    swigNext = 1 + this.swigValue;
  }

  /**
   * Checks the slot at the given index first, then scans every constant; for example 0 returns
   * ACE_ANKLE_POS at once, while -1 fails the range check, matches nothing and throws
   * IllegalArgumentException.
   */
  public static ACEWearPosition swigToEnum(int value)
  {
    if ((value < swigValues.length) && (value >= 0) && (swigValues[value].swigValue == value))
      return swigValues[value];
    for (int i = 0; i < swigValues.length; i++)
    {
      if (swigValues[i].swigValue == value)
        return swigValues[i];
    }
    throw new IllegalArgumentException("No enum " + ACEWearPosition.class + " with value " + value);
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
