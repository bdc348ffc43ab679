/*
 * Skins AppCompatButton views by setting their background tint list to the one SkinManager2
 * resolves for the view's context and resolver.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatButton;

@SkinFor({AppCompatButton.class})
public class ButtonSkinner extends SkinnableViewBase<AppCompatButton> implements ViewTarget<AppCompatButton> {

    public void applySkin(AppCompatButton appCompatButton, ResourceResolver resolver) {
        ViewTints.setBackgroundTintList(appCompatButton, SkinManager2.getInstance().getTintList(appCompatButton.getContext(), resolver));
    }

    // Runs the base handling first, then reapplies the tint to the bound view with the new
    // resolver.
    @Override public void onSkinChanged(ResourceResolver resolver) {
        super.onSkinChanged(resolver);
        applySkin(getView(), resolver);
    }

    @Override public boolean isSkinnable() {
        return true;
    }
}
