/*
 * Skin read from a directory on disk: colors come from a colors.xml there, parsed in the
 * constructor into a map, and drawables are decoded on demand from name.png or name.jpg and held
 * in a weak cache. Id-based calls first turn the id into its resource entry name, so entries are
 * keyed by bare names such as "primary". Requests for anything absent throw ColorNotFoundException
 * or DrawableNotFoundException.
 */
package com.elvishew.okskin.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.Xml;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileSkin implements Skin {

    /**
     * A null namespace makes require match tags in any namespace.
     */
    private static final String ns = null;
    private static final String COLOR_XML_FILE_NAME = "colors.xml";

    private Context context;
    private String filePath;

    /**
     * Maps a color name to its ARGB value; an absent colors.xml leaves it empty, and a parse error
     * keeps whatever entries were read before it.
     */
    private Map<String, Integer> colorsMap = new HashMap<>();
    /**
     * Weak references let decoded images be collected once nothing else holds them, while repeat
     * requests reuse the live instance.
     */
    private Map<String, WeakReference<Drawable>> drawablesCache = new HashMap<>();

    public FileSkin(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
        parseColors();
    }

    private void parseColors() {
        File colorXmlFile = new File(filePath, COLOR_XML_FILE_NAME);
        // A missing file is not an error; the skin simply has no colors, and every color lookup
        // throws.
        if (colorXmlFile.exists()) {
            try {
                parse(colorXmlFile);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void parse(File xml) throws XmlPullParserException, IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(xml);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            // The root must be <resources>; anything else throws XmlPullParserException, which
            // parseColors prints.
            parser.require(XmlPullParser.START_TAG, ns, "resources");
            // The loop stops at the first END_TAG it meets, and that is </resources> only because
            // the branches below consume each child through its own end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Only <color> entries are read, other tags are skipped
                if (name.equals("color")) {
                    readColor(parser);
                    // This moves the parser from the color text to </color>, unless it is already
                    // there, so the loop continues with the next sibling.
                    if (parser.getEventType() != XmlPullParser.END_TAG) {
                        parser.nextTag();
                    }
                } else {
                    skip(parser);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private void readColor(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "color");
        // A missing name attribute gives a null key, which HashMap accepts.
        String colorName = parser.getAttributeValue(null, "name");
        // A self-closing <color/> yields END_TAG here instead of TEXT, so nothing is stored and
        // parse finds the end tag already reached.
        if (parser.next() == XmlPullParser.TEXT) {
            String colorValueText = parser.getText();
            if (colorValueText.length() < 1) {
                return;
            }
            // Color.parseColor accepts #RRGGBB or #AARRGGBB, so "#ff3366" is stored as 0xffff3366.
            int colorValue = Color.parseColor(colorValueText);
            colorsMap.put(colorName, colorValue);
        }
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // depth counts open tags, starting with the current one; for <a><b/></a> the events take
        // it from START b to 2, END b to 1 and END a to 0, leaving the parser on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    @Override
    public ColorStateList getColorStateList(@ColorRes int colorResId) throws ColorNotFoundException {
        // ColorStateList.valueOf yields one color for every state, so a file skin cannot vary a
        // color by state.
        return ColorStateList.valueOf(getColor(colorResId));
    }

    @Override
    public ColorStateList getColorStateList(String colorName) throws ColorNotFoundException {
        return ColorStateList.valueOf(getColor(colorName));
    }

    @Override
    public int getColor(@ColorRes int colorResId) throws ColorNotFoundException {
        // Looks up by entry name, so R.color.primary reads the "primary" entry of colors.xml; an
        // id the app's resources do not know throws from getResourceEntryName.
        return getColor(getResName(colorResId));
    }

    @Override
    public int getColor(String colorName) throws ColorNotFoundException {
        Integer color = colorsMap.get(colorName);
        if (color == null) {
            throw new ColorNotFoundException("Color(" + colorName + ") not found.");
        }
        return color.intValue();
    }

    @Override
    public Drawable getDrawable(@DrawableRes int drawableResId) throws DrawableNotFoundException {
        return getDrawable(getResName(drawableResId));
    }

    @Override
    public Drawable getDrawable(String drawableName) throws DrawableNotFoundException {
        Drawable drawable = null;
        WeakReference<Drawable> cachedDrawableRef = drawablesCache.get(drawableName);
        if (cachedDrawableRef != null) {
            drawable = cachedDrawableRef.get();
            if (drawable != null) {
                return drawable;
            }
            // The drawable was collected; the stale entry is dropped and the file is decoded again
            // below.
            drawablesCache.remove(drawableName);
        }
        // PNG takes precedence: "bg" loads filePath/bg.png, and filePath/bg.jpg only when no PNG
        // exists.
        File drawableFile = new File(filePath, drawableName + ".png");
        if (!drawableFile.exists()) {
            drawableFile = new File(filePath, drawableName + ".jpg");
        }
        if (drawableFile.exists()) {
            // createFromPath returns null for a file it cannot decode, which then counts as not
            // found.
            drawable = Drawable.createFromPath(drawableFile.getAbsolutePath());
        }
        if (drawable == null) {
            throw new DrawableNotFoundException("Drawable(" + drawableName + ") not found.");
        } else {
            // Callers get the same cached instance while it lives, so a state change made on it
            // shows wherever it is drawn.
            drawablesCache.put(drawableName, new WeakReference<Drawable>(drawable));
        }
        return drawable;
    }

    private String getResName(int resId) {
        return context.getResources().getResourceEntryName(resId);
    }

}
