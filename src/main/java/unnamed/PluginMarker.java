/*
 * Declares a marker interface extending BaseMarker that adds no methods.
 */
package unnamed;

public interface PluginMarker extends BaseMarker {
}
