package unnamed;

import android.content.res.ColorStateList;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.obladex.prometheus.R;

@SkinTarget(ActionMenuItemView.class)
public class SkinActionMenuItemView extends  SkinView<ActionMenuItemView> {

    @Override
    public void onSkinChanged(ResourceResolver resolver) {

        super.onSkinChanged(resolver);
        
        if(ThemeUtils.getThemeBoolean(getView().getContext(), R.attr.skinnable)) {
            ColorStateList textColor = ResourceHelper.resolveColorStateList(this.getView().getContext(), resolver, R.color.primary_text);
            getView().setTextColor(textColor);
        }
    }

    @Override
    public boolean isSkinnable() {
        return true;
    }
}
