/*
 * Marker interface adding no members of its own to Mapping.
 */
package unnamed;

public interface WrapperInterface extends Mapping {}
