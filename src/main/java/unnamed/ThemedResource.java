/*
 * Reads a text appearance style into fixed fields and applies it to a TextPaint, resolving the
 * typeface lazily. The font at fontResId is loaded once, through the blocking loadFont or the
 * asynchronous fetchFont depending on FlagHolder. Either way fontLoaded becomes true after the
 * attempt, whether it succeeded or not, and later calls reuse the stored typeface.
 * createFallbackTypeface fills typeface from the family name or the typeface index when no font is
 * available, and applyToPaint sets the typeface, fakes any missing bold or italic and sets the
 * size.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

public class ThemedResource {
    public final String fontFamily;
    public final float shadowRadius;
    public final float shadowDx;
    public final float shadowDy;
    public final ColorStateList shadowColor;
    public final int typefaceIndex;
    public final ColorStateList textColor;
    public final float textSize;
    public final int fontResId;
    public final int textStyle;

    public ThemedResource(Context context, int resId) {
        // Every value is read before the array is recycled at the end; missing attributes give
        // size 0, style 0 and typeface index 1.
        TypedArray ta = context.obtainStyledAttributes(resId, Styleable.TextAppearance);
        this.textSize = ta.getDimension(Styleable.TextAppearance_android_textSize, 0);
        this.textColor = TypedArrayResolver.resolveColorStateList(context, ta, Styleable.TextAppearance_android_textColor);
        TypedArrayResolver.resolveColorStateList(context, ta, Styleable.TextAppearance_android_textColorHint);
        TypedArrayResolver.resolveColorStateList(context, ta, Styleable.TextAppearance_android_textColorLink);
        this.textStyle = ta.getInt(Styleable.TextAppearance_android_textStyle, 0);
        this.typefaceIndex = ta.getInt(Styleable.TextAppearance_android_typeface, 1);
        // One index, chosen by selectDefinedIndex from the two font family attributes, supplies
        // both the font resource id (0 when absent) and the family name.
        int fontFamilyIndex = TypedArrayResolver.selectDefinedIndex(ta, Styleable.TextAppearance_fontFamily, Styleable.TextAppearance_android_fontFamily);
        this.fontResId = ta.getResourceId(fontFamilyIndex, 0);
        this.fontFamily = ta.getString(fontFamilyIndex);
        ta.getBoolean(Styleable.TextAppearance_textAllCaps, false);

        this.shadowColor = TypedArrayResolver.resolveColorStateList(context, ta, Styleable.TextAppearance_android_shadowColor);
        this.shadowDx = ta.getFloat(Styleable.TextAppearance_android_shadowDx, 0);
        this.shadowDy = ta.getFloat(Styleable.TextAppearance_android_shadowDy, 0);
        this.shadowRadius = ta.getFloat(Styleable.TextAppearance_android_shadowRadius, 0);

        ta.recycle();
    }

    /**
     * Holds the loaded font with textStyle applied, or the fallback; it is null until a load or a
     * fallback has run.
     */
    public Typeface typeface;

    /**
     * These static setters let the anonymous font callback in fetchFont update this instance.
     */
    public static Typeface assignTypeface(ThemedResource res, Typeface typeface) {
        res.typeface = typeface;
        return typeface;
    }

    public void updateDrawState(Context context, TextPaint tp, FontResourceLoader.Callback fontCallback) {
        updateMeasureState(context, tp, fontCallback);
        // Colours come from the state lists for the paint's current drawable state; with no text
        // colour the paint is black, and with no shadow colour the shadow colour is 0.
        tp.setColor(
                textColor != null
                        ? textColor.getColorForState(tp.drawableState, textColor.getDefaultColor())
                        : Color.BLACK);

        tp.setShadowLayer(shadowRadius, shadowDx, shadowDy,
                shadowColor != null
                        ? shadowColor.getColorForState(tp.drawableState, shadowColor.getDefaultColor())
                        : 0
        );
    }

    public void updateMeasureState(Context context, final TextPaint tp, final FontResourceLoader.Callback fontCallback) {
        final Typeface font;
        // FlagHolder.get() chooses between a blocking load that applies the final typeface now and
        // an asynchronous load that may apply it later.
        if (FlagHolder.get()) {
            font = loadFont(context);
            applyToPaint(tp, font);
        } else {
            // Apply the fallback typeface unless the font has already been loaded and applied.
            fetchFont(context, tp, fontCallback);
            if (!fontLoaded) {
                applyToPaint(tp, typeface);
            }
        }
    }

    /**
     * True once a load attempt has ended, whether it produced the font or only the fallback; it
     * stops any further loading.
     */
    public boolean fontLoaded = false;

    public static boolean setFontLoaded(ThemedResource res, boolean fontLoaded) {
        res.fontLoaded = fontLoaded;
        return fontLoaded;
    }

    public static void resetFallbackTypeface(ThemedResource res) {
        res.createFallbackTypeface();
    }

    public Typeface loadFont(Context context) {
        if (fontLoaded) {
            return typeface;
        }

        // A restricted context can't load the font; only the fallback is used.
        if (context.isRestricted()) {
            createFallbackTypeface();
            fontLoaded = true;
            return typeface;
        }

        try {
            // On success the font is re-created with textStyle; if it is null or loading throws,
            // the createFallbackTypeface call below supplies the typeface, because that call only
            // fills a null typeface.
            typeface = FontResourceLoader.loadFontSync(context, fontResId);
            if (typeface != null) {
                typeface = Typeface.create(typeface, textStyle);
            }
        } catch (Resources.NotFoundException | UnsupportedOperationException e) {
            // Ignored; the fallback typeface is used.
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
        }

        createFallbackTypeface();
        fontLoaded = true;
        return typeface;
    }

    public void fetchFont(
            final Context context,
            final TextPaint tp,
            final FontResourceLoader.Callback fontCallback) {
        if (fontLoaded) {
            applyToPaint(tp, typeface);
            return;
        }

        // The fallback is made before loading, so updateMeasureState has a typeface to apply until
        // the callback arrives.
        createFallbackTypeface();

        // A restricted context can't load the font; only the fallback is applied.
        if (context.isRestricted()) {
            fontLoaded = true;
            applyToPaint(tp, typeface);
            return;
        }

        try {
            FontResourceLoader.loadFontAsync(context, fontResId,
                    new FontResourceLoader.Callback() {
                        @Override
                        public void onFontLoaded(Typeface font) {
                            // The loaded font replaces the fallback for later calls, and the
                            // caller's callback is told only after fontLoaded is set.
                            ThemedResource.assignTypeface(ThemedResource.this, Typeface.create(font, textStyle));
                            ThemedResource.this.applyToPaint(tp, font);
                            ThemedResource.setFontLoaded(ThemedResource.this, true);
                            fontCallback.onFontLoaded(font);
                        }

                        @Override
                        public void onFontFailed(int result) {
                            // On failure the fallback typeface is kept (created again only if it
                            // is null) and the attempt still counts as done, so no retry happens.
                            ThemedResource.resetFallbackTypeface(ThemedResource.this);
                            ThemedResource.setFontLoaded(ThemedResource.this, true);
                            fontCallback.onFontFailed(result);
                        }
                    }, null);
        } catch (Resources.NotFoundException | UnsupportedOperationException e) {
            // Ignored; the fallback typeface is used.
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
        }
    }

    public final void createFallbackTypeface() {
        // Does nothing when a typeface is already set. Otherwise the family name is tried first;
        // if that yields null, typefaceIndex picks a built-in (1 gives SANS_SERIF, 3 gives
        // MONOSPACE, a value outside 1 to 3 gives DEFAULT), which then gets textStyle.
        if (typeface == null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }

        if (typeface == null) {
            switch (typefaceIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }

            if (typeface != null) {
                typeface = Typeface.create(typeface, textStyle);
            }
        }
    }


    public void applyToPaint(
            TextPaint tp,
            Typeface font) {

        tp.setTypeface(font);

        // Fake the style bits the typeface itself doesn't provide.
        int need = textStyle & ~font.getStyle();
        tp.setFakeBoldText((need & Typeface.BOLD) != 0);
        tp.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        // Every path through updateMeasureState ends in a call here, so the size is set along with
        // the typeface.
        tp.setTextSize(textSize);
    }

}
