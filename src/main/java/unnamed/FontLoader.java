package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.obladex.prometheus.R;

/**
 * The app's font, loaded once from assets, in the Typeface style asked for
 * (Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC).
 */
public class FontLoader {
    private static Typeface baseTypeface;

    public static synchronized Typeface getTypeface(Context context, int style) {
        if (baseTypeface == null) {
            baseTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.fontGothamRegular));
        }
        return Typeface.create(baseTypeface, style);
    }

    public static void setTypeface(TextView textView, int style) {
        textView.setTypeface(getTypeface(textView.getContext(), style));
    }

    /**
     * Applies a text appearance style resource to the view.
     */
    public static void applyFont(TextView textView, int styleRes) {
        TextViewCompat.setTextAppearance(textView, styleRes);
    }

    // The names other classes call these by.
    public static Typeface loadTypeface(Context context, int style) {
        return getTypeface(context, style);
    }

    public static void setFontStyle(TextView textView, int style) {
        setTypeface(textView, style);
    }
}
