/*
 * A builder contract for messages: merge from raw bytes (with or without an ExtensionLookup) or
 * from a MessageFrame, and read the unknown fields. Each merge returns a builder, so calls can be
 * chained.
 */
package unnamed;

public interface MessageBuilder extends MessageBase,Cloneable
{

    MessageFrame getUnknownFields();

    MessageBuilder mergeFrom(byte[] messageBytes) throws ProtoException;

    MessageBuilder mergeFrom(byte[] messageBytes, ExtensionLookup registry) throws ProtoException;

    MessageBuilder mergeFrom(MessageFrame frame);
}
