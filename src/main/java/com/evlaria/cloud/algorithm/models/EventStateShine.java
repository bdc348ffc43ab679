/*
 * Three named constants, NORMAL, DELETED and ADJUSTED, each carry an integer code and a name;
 * toString returns the name and swigToEnum maps a code back to its constant. Static initializers
 * run in text order, so the three constants are built before swigNext's own initializer runs and
 * get codes 0, 1 and 2 from its default value; that initializer then sets swigNext back to 0.
 */
package com.evlaria.cloud.algorithm.models;

public final class EventStateShine {
  @Override
  public String toString() {
    return swigName;
  }

  public final static EventStateShine NORMAL = new EventStateShine("NORMAL");
  public final static EventStateShine DELETED = new EventStateShine("DELETED");
  public final static EventStateShine ADJUSTED = new EventStateShine("ADJUSTED");

  private static EventStateShine[] swigValues = { NORMAL, DELETED, ADJUSTED };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * The direct index check works because each code equals its array position. Otherwise every
   * entry is scanned, and a code with no match, such as 3 or -1, throws IllegalArgumentException.
   */
  public static EventStateShine swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + EventStateShine.class + " with value " + swigValue);
  }

  private EventStateShine(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Moves swigNext past the given code, so a constant built next by the one-argument constructor
   * would get swigValue + 1.
   */
  private EventStateShine(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private EventStateShine(String swigName, EventStateShine swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

}
