/*
 * Command base whose markDirty sets the inherited dirty flag, ignoring its argument.
 */
package unnamed;

public abstract class DirtyAwareCommand extends BaseCommand {
    @Override
    public void markDirty(int dirty) {
        this.dirty = true;
    }
}
