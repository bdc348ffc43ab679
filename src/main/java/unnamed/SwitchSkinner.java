/*
 * Skin handler for AppCompatSwitch. On each skin change it first runs the superclass handling. It
 * then re-tints the switch's track and thumb with tint lists that SkinManager2 resolves from the
 * new resources. isDynamicSkin always returns true.
 */
package unnamed;

import com.elvishew.okskin.widget.AppCompatSwitch;

@SkinTarget(AppCompatSwitch.class)
public class SwitchSkinner extends SkinView<AppCompatSwitch> implements ViewTarget<AppCompatSwitch> {

    public void applyTint(AppCompatSwitch target, ResourceResolver resolver) {
        target.setTrackTintList(SkinManager2.getInstance().getTrackTintList(target.getContext(), resolver));
        target.setThumbTintList(SkinManager2.getInstance().getThumbTintList(target.getContext(), resolver));
    }

    @Override
    public void onSkinChanged(ResourceResolver newResources) {
        super.onSkinChanged(newResources);
        applyTint(getView(), newResources);
    }

    @Override
    public boolean isDynamicSkin() {
        return true;
    }
}
