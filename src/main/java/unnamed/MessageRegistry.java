/*
 * Calls ExtensionSupport.ensureLoaded when the class is initialised and declares no members of its
 * own.
 */
package unnamed;

public class MessageRegistry<MessageType extends MessageFrame> implements MessageParser<MessageType> {
    static {
        ExtensionSupport.ensureLoaded();
    }
}
