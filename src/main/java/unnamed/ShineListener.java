/*
 * Merges ResultListener and SettingsFlagsExt into one type and adds no members of its own.
 */
package unnamed;

public interface ShineListener extends ResultListener, SettingsFlagsExt {
}
