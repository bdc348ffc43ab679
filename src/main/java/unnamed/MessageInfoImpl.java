/*
 * Holds a default instance, an encoded info string and an object table. The constructor decodes an
 * int of flag bits from the first chars of info, and getSyntax and isProto2 test single bits of
 * it.
 */
package unnamed;

public final class MessageInfoImpl implements MessageInfo {

   public final MessageFrame schema;
   public final String info;
   public final Object[] objects;
   public final int flags;

   public MessageInfoImpl(MessageFrame schema, String info, Object[] objects) {
      this.schema = schema;
      this.info = info;
      this.objects = objects;
      // info must not be empty; a lone leading char below 0xD800 is the flag value itself.
      char flags = info.charAt(0);
      if(flags < '\ud800') {
         this.flags = flags;
      } else {
         // chars at or above 0xD800 each carry 13 more low bits of the value
         int result = flags & 8191;
         int pos = 13;

         char next;
         for(int i = 1; (next = info.charAt(i)) >= '\ud800'; pos += 13) {
            result |= (next & 8191) << pos;
            ++i;
         }

         this.flags = result | next << pos;
      }
   }

   public final String getInfo() {
      return this.info;
   }

   @Override
   public final int getSyntax() {
      // Bit 0 set gives PROTO2, otherwise PROTO3.
      return (this.flags & 1) == 1?GeneratedMessage.FieldType.PROTO2:GeneratedMessage.FieldType.PROTO3;
   }

   @Override
   public final boolean isProto2() {
      // Tests bit 1, not the bit getSyntax uses.
      return (this.flags & 2) == 2;
   }

   @Override
   public final MessageFrame getDefaultInstance() {
      return this.schema;
   }

   public final Object[] getObjects() {
      return this.objects;
   }
}
