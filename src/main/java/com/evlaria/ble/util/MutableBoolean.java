package com.evlaria.ble.util;

/**
 * Its own value lives in the inherited field value.
 */
public class MutableBoolean extends MutableValue<Boolean>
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
    return this.value.booleanValue();
  }

  public void setValue(boolean value)
  {
    this.value = value;
  }
}
