/*
 * Immutable value object holding an Iterable of TransportEvent and an optional extras byte array.
 * The Builder requires events and lets extras be null. equals accepts any BatchRequest, compares
 * the arrays by content and stays consistent with hashCode.
 */
package unnamed;

import java.util.Arrays;

public final class BackendRequest extends BatchRequest {
   public final Iterable<TransportEvent> events;
   public final byte[] extras;

   public BackendRequest(Iterable<TransportEvent> events, byte[] extras) {
      this.events = events;
      this.extras = extras;
   }

   @Override
   public Iterable<TransportEvent> getEvents() {
      return this.events;
   }

   @Override
   public byte[] getExtras() {
      return this.extras;
   }

   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof BatchRequest)) {
         return false;
      } else {
         BatchRequest other = (BatchRequest) o;
         // Arrays.equals compares extras by content and treats two nulls as equal; another
         // BackendRequest's field is read directly, and any other BatchRequest is read through
         // getExtras. Events use the Iterable's own equals.
         return this.events.equals(other.getEvents()) && Arrays.equals(this.extras, o instanceof BackendRequest ? ((BackendRequest)o).extras : other.getExtras());
      }
   }

   @Override
   public int hashCode() {
      // Mixes the two hashes with the multiplier 1000003; Arrays.hashCode gives 0 for null extras,
      // so a null array hashes without error.
      return (this.events.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(this.extras);
   }

   @Override
   public String toString() {
      return "BackendRequest{events=" + this.events + ", extras=" + Arrays.toString(this.extras) + "}";
   }

   public static final class Builder extends BatchRequest.Builder {
      public Iterable<TransportEvent> events;
      public byte[] extras;

      @Override
      public BatchRequest.Builder setEvents(Iterable<TransportEvent> events) {
         // Rejecting null here means build only fails if setEvents was never called.
         if (events == null) {
            throw new NullPointerException("Null events");
         } else {
            this.events = events;
            return this;
         }
      }

      @Override
      public BatchRequest.Builder setExtras(byte[] extras) {
         this.extras = extras;
         return this;
      }

      @Override
      public BatchRequest build() {
         String str = "";
         // Collects the names of missing required properties; with events unset the message reads
         // "Missing required properties: events".
         if (this.events == null) {
            str = str + " events";
         }
         if (!str.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + str);
         } else {
            return new BackendRequest(this.events, this.extras);
         }
      }
   }
}
