/*
 * Implements Marker and adds no members of its own.
 */
package unnamed;

public class ConfigMarker implements Marker
{
}
