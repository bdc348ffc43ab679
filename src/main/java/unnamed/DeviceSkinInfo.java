package unnamed;

/**
 * The skins a device offers, by id, and the one it starts with.
 */
public class DeviceSkinInfo {
    public final int[] skinIds;
    public final int defaultSkinId;

    public DeviceSkinInfo(int[] skinIds, int defaultSkinId) {
        this.skinIds = skinIds;
        this.defaultSkinId = defaultSkinId;
    }
}
