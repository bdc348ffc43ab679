/*
 * A plain View that holds an icon, label text and icon padding in public fields, with no drawing
 * of its own.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class LabeledIconView extends View {

        public Drawable icon;
        public CharSequence text;
        public int iconPadding;

        public LabeledIconView(Context context) {
            super(context);
        }
    }
