/*
 * Singleton registry that accepts only GeneratedMessage subclasses. It gets their MessageInfo by
 * calling dynamicMethod with BUILD_MESSAGE_INFO on the type's default instance.
 */
package unnamed;

public final class MessageInfoFactory implements TypeRegistry {

   public static final MessageInfoFactory INSTANCE = new MessageInfoFactory();

   public static MessageInfoFactory getInstance() {
      return INSTANCE;
   }

   @Override
   public final MessageInfo findEntry(Class<?> messageType) {
      if(!GeneratedMessage.class.isAssignableFrom(messageType)) {
         String msg = "Unsupported message type: ";
         String name = String.valueOf(messageType.getName());
         // The message is the prefix followed by the class name.
         throw new IllegalArgumentException(name.length() != 0?msg.concat(name):new String(msg));
      } else {
         try {
            Class messageClass = messageType.asSubclass(GeneratedMessage.class);
            return (MessageInfo)GeneratedMessage.getDefaultInstance(messageClass).dynamicMethod(GeneratedMessage.FieldType.BUILD_MESSAGE_INFO, null, null);
         } catch (Exception e) {
            String msg = "Unable to get message info for ";
            String name = String.valueOf(messageType.getName());
            throw new RuntimeException(name.length() != 0?msg.concat(name):new String(msg), e);
         }
      }
   }

   @Override
   public final boolean isRegistered(Class<?> messageType) {
      // Uses the same check as findEntry, so a type accepted here never gets the
      // IllegalArgumentException, though the lookup itself can still fail.
      return GeneratedMessage.class.isAssignableFrom(messageType);
   }
}
