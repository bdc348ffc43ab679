/*
 * Adds no members of its own to IntNameProvider.
 */
package unnamed;

public abstract class BaseModel extends IntNameProvider {
}
