/*
 * Builds, once when the class loads, a table from each FieldType constant's ordinal to a fixed
 * number from 1 to 18, so other code can branch on a field type with an int switch. The table is
 * indexed by ordinal, so it stays correct even if the enum's constants are reordered.
 */
package unnamed;

// Maps field type ordinals to the case indices used by switch statements.
public final class FieldTypeSwitchMap {
   /**
    * Sized to the enum's constant count at run time; any slot not assigned below stays 0, a value
    * none of the assigned entries use.
    */
   public static final int[] $SwitchMap$unnamed$FieldType = new int[FieldType.values().length];

   static {
      // Each assignment sits in its own try. A constant absent from FieldType at run time throws
      // NoSuchFieldError, which is swallowed, leaving only that slot at 0 while the rest are still
      // filled.
      try {
         $SwitchMap$unnamed$FieldType[FieldType.DOUBLE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.FLOAT.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.INT64.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.UINT64.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.INT32.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.FIXED64.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.FIXED32.ordinal()] = 7;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.BOOL.ordinal()] = 8;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.BYTES.ordinal()] = 9;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.UINT32.ordinal()] = 10;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.SFIXED32.ordinal()] = 11;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.SFIXED64.ordinal()] = 12;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.SINT32.ordinal()] = 13;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.SINT64.ordinal()] = 14;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.STRING.ordinal()] = 15;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.GROUP.ordinal()] = 16;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.MESSAGE.ordinal()] = 17;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$unnamed$FieldType[FieldType.ENUM.ordinal()] = 18;
      } catch (NoSuchFieldError e) {}
   }
}
