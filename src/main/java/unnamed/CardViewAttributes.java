/*
 * Skin handler for CardView: when attributes are applied it reads cardBackgroundColor and, if
 * found, registers a setter that later sets the card's background color from that resource.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.facebook.login.R;

@SkinTarget(CardView.class)
public class CardViewAttributes extends SkinView<CardView> {

    @Override
    public void applyAttributes(final Context context, CardView view, final AttributeSet attrs) {
        super.applyAttributes(context, view, attrs);

        final int cardBackgroundColorId = resolveAttr(context, attrs, R.attr.cardBackgroundColor);
        // A zero id is skipped, so no setter is registered and the background is left as it is.
        if (cardBackgroundColorId != 0) {
            addSetter(new CardBackgroundColorSetter(cardBackgroundColorId));
        }
    }

    public static class CardBackgroundColorSetter extends ViewConfigurator<CardView> {

        public CardBackgroundColorSetter(int valueResId) {
            super(valueResId);
        }

        @Override
        public void bindTo(CardView view, ResourceResolver resourceResolver, int resId) {
            // The color is resolved through the resolver passed in at bind time, not when the
            // attributes were read.
            view.setCardBackgroundColor(ResourceHelper.resolveColor(view.getContext(), resourceResolver, resId));
        }
    }
}
