package unnamed;

/**
 * Type containing an extension.
 *
 * @param <ContainingType> the type of the message containing the extension
 * @param <Type> the field type for the extension
 */

public class ExtensionHolder<ContainingType extends MessageFrame, Type> {}
