/*
 * Map entry with a Comparable key that belongs to a parent ItemSource. setValue asks the parent to
 * confirm it is mutable before writing. Entries sort by key alone. equals and hashCode follow the
 * Map.Entry contract, so an entry equals any Map.Entry with an equal key and value.
 */
package unnamed;

public final class GuardedMapEntry implements Comparable, java.util.Map.Entry {
   public final ItemSource parentMap;
   public final Comparable key;
   public Object value;

   public GuardedMapEntry(ItemSource parentMap, java.util.Map.Entry entry) {
      // The entry's key must be Comparable, or this cast throws ClassCastException.
      this(parentMap, (Comparable)entry.getKey(), entry.getValue());
   }

   public GuardedMapEntry(ItemSource parentMap, Comparable key, Object value) {
      this.parentMap = parentMap;
      this.key = key;
      this.value = value;
   }

   @Override
   public final int compareTo(Object other) {
      GuardedMapEntry otherEntry = (GuardedMapEntry)other;
      // Only keys are compared, so two entries with the same key but different values compare as
      // 0.
      return ((Comparable)this.getKey()).compareTo((Comparable)otherEntry.getKey());
   }

   @Override
   public final boolean equals(Object entry) {
      if(entry == this) {
         return true;
      } else if(!(entry instanceof java.util.Map.Entry)) {
         return false;
      } else {
         java.util.Map.Entry entry1 = (java.util.Map.Entry)entry;
         // Accepts any Map.Entry implementation, and a null key or value matches only null.
         return equalsNullSafe(this.key, entry1.getKey()) && equalsNullSafe(this.value, entry1.getValue());
      }
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final int hashCode() {
      int keyHash = this.key == null?0:this.key.hashCode();
      int valueHash = this.value == null?0:this.value.hashCode();
      // XOR of key and value hashes, with null counting as 0, as Map.Entry requires.
      return keyHash ^ valueHash;
   }

   @Override
   public final Object setValue(Object newValue) {
      // Runs before the write, so if the parent rejects the change the old value stays.
      ItemSource.checkMutable(this.parentMap);
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   @Override
   public final String toString() {
      String valueOf1 = String.valueOf(this.key);
      String valueOf2 = String.valueOf(this.value);
      int length = String.valueOf(valueOf1).length();
      int valueLength = String.valueOf(valueOf2).length();
      // The builder is sized to key length + 1 + value length, so it never grows.
      return (new StringBuilder(length + 1 + valueLength)).append(valueOf1).append("=").append(valueOf2).toString();
   }

   public static boolean equalsNullSafe(Object first, Object second) {
      return first == null?second == null:first.equals(second);
   }
}
