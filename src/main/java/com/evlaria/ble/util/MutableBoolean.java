package com.evlaria.ble.util;

/**
 * Its own value lives in the inherited field a.
 */
public class MutableBoolean extends c<Boolean>
{
  public MutableBoolean(Boolean value)
  {
    super(value);
  }

  /**
   * Unboxes the stored value, so a null value throws NullPointerException.
   */
  public boolean getValue()
  {
    return this.a.booleanValue();
  }

  public void setValue(boolean value)
  {
    this.a = value;
  }
}
