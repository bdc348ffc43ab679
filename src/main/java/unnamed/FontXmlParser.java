/*
 * Reads a font-family XML resource into one of two results. It gives a ProviderFontFamily when the
 * root carries a provider authority, package and query, or a FontFamilyFiles listing each font
 * child. parse advances to the first start tag and passes to parseRootFamily, which checks the tag
 * before parseFontFamily reads its attributes. parseFont handles each font element, and
 * skipSubtree steps over anything else. Provider certificates come from loadCertificateSets, which
 * turns string-array resources into Base64-decoded byte lists.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontXmlParser {
    public static FontFamilyEntry parse(XmlPullParser xmlPullParser, Resources res) throws XmlPullParserException,
            IOException {
        // Advances past every non-start-tag event to the first start tag. Reaching the end of the
        // document first means there is no root element.
        int type;
        //noinspection StatementWithEmptyBody
        while ((type = xmlPullParser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return parseRootFamily(xmlPullParser, res);
    }

    public static FontFamilyEntry parseRootFamily(XmlPullParser parser, Resources resources) throws
            XmlPullParserException, IOException {
        // require throws unless the parser sits on a font-family start tag.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return parseFontFamily(parser, resources);
        }
        skipSubtree(parser);
        return null;
    }

    public static FontFamilyEntry parseFontFamily(XmlPullParser xmlPullParser, Resources res) throws
            XmlPullParserException, IOException {
        // Attributes are read, and the TypedArray recycled, before the parser moves on, because
        // they belong to the current tag.
        TypedArray array = res.obtainAttributes(Xml.asAttributeSet(xmlPullParser), StyleableIds.FontFamily);
        String authority = array.getString(StyleableIds.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(StyleableIds.FontFamily_fontProviderPackage);
        String query = array.getString(StyleableIds.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(StyleableIds.FontFamily_fontProviderCerts, 0);
        // Without these attributes the fetch strategy defaults to 1 and the timeout to 500 ms. The
        // certificate id defaults to 0, which loadCertificateSets turns into an empty list.
        int strategy = array.getInteger(StyleableIds.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = array.getInteger(StyleableIds.FontFamily_fontProviderFetchTimeout, 500);
        array.recycle();
        // Authority, package and query must all be present to take the provider branch. Its child
        // elements are skipped, not read.
        if (authority != null && providerPackage != null && query != null) {
            while (xmlPullParser.next() != XmlPullParser.END_TAG) skipSubtree(xmlPullParser);
            return new ProviderFontFamily(new FontProviderRequest(authority,
                    providerPackage, query, loadCertificateSets(res, certsId)), strategy, timeoutMs
            );
        }
        List<FontFile> fonts = new ArrayList<>();
        // Reads children until the family's end tag. Non-start events such as text are passed
        // over, and tags other than font are skipped along with their subtrees.
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = xmlPullParser.getName();
            if (tagName.equals("font")) {
                fonts.add(parseFont(xmlPullParser, res));
            } else {
                skipSubtree(xmlPullParser);
            }
        }
        // A family with no font children yields null rather than an empty FontFamilyFiles.
        if (fonts.isEmpty()) {
            return null;
        }
        return new FontFamilyFiles(fonts.toArray(new FontFile[fonts.size()]));
    }

    public static FontFile parseFont(XmlPullParser xmlPullParser, Resources res) throws
            XmlPullParserException, IOException {
        // For each value, the non-android attribute is preferred, falling back to the
        // android-namespace one when the first has no value.
        TypedArray array = res.obtainAttributes(Xml.asAttributeSet(xmlPullParser), StyleableIds.FontFamilyFont);
        int weightAttr = StyleableIds.FontFamilyFont_fontWeight;
        if (!array.hasValue(weightAttr)) {
            weightAttr = StyleableIds.FontFamilyFont_android_fontWeight;
        }
        // Weight defaults to 400. The font counts as italic only when the style value is exactly
        // 1, so 0 or a missing value means upright.
        int weight = array.getInt(weightAttr, 400);
        int slantAttr = StyleableIds.FontFamilyFont_fontStyle;
        if (!array.hasValue(slantAttr)) {
            slantAttr = StyleableIds.FontFamilyFont_android_fontStyle;
        }
        boolean isItalic = 1 == array.getInt(slantAttr, 0);
        int ttcIndexAttr = StyleableIds.FontFamilyFont_ttcIndex;
        if (!array.hasValue(ttcIndexAttr)) {
            ttcIndexAttr = StyleableIds.FontFamilyFont_android_ttcIndex;
        }
        int varSettingsAttr = StyleableIds.FontFamilyFont_fontVariationSettings;
        if (!array.hasValue(varSettingsAttr)) {
            varSettingsAttr = StyleableIds.FontFamilyFont_android_fontVariationSettings;
        }
        String variationSettings = array.getString(varSettingsAttr);
        int ttcIndex = array.getInt(ttcIndexAttr, 0);
        int fontResAttr = StyleableIds.FontFamilyFont_font;
        if (!array.hasValue(fontResAttr)) {
            fontResAttr = StyleableIds.FontFamilyFont_android_font;
        }
        // The same font attribute is read twice: as a resource id, which is 0 when absent, and in
        // string form for the file name.
        int resourceId = array.getResourceId(fontResAttr, 0);
        String filename = array.getString(fontResAttr);
        array.recycle();
        while (xmlPullParser.next() != XmlPullParser.END_TAG) skipSubtree(xmlPullParser);
        return new FontFile(filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * From API 21 the type comes from getType. Older versions fill a TypedValue and read its type
     * field.
     */
    public static int getTypedValueType(TypedArray typedArray, int i) {
        if (Build.VERSION.SDK_INT >= 21) {
            return typedArray.getType(i);
        }
        TypedValue typedValue = new TypedValue();
        typedArray.getValue(i, typedValue);
        return typedValue.type;
    }

    /**
     * Returns one certificate list per set. An id of 0 or an empty array gives an empty list. If
     * the first entry is a reference, each entry names its own string array and zero ids are
     * skipped. Otherwise the resource itself is one string array and gives a single set. Example:
     * an array of two references yields two sets.
     */
    public static List<List<byte[]>> loadCertificateSets(Resources resources, int id) {
        if (id == 0) return Collections.emptyList();
        TypedArray obtainTypedArray = resources.obtainTypedArray(id);
        try {
            if (obtainTypedArray.length() == 0) return Collections.emptyList();
            List<List<byte[]>> result = new ArrayList<>();
            if (getTypedValueType(obtainTypedArray, 0) == 1) {
                // 0x0001 -> TypedValue.TYPE_REFERENCE
                for (int i = 0; i < obtainTypedArray.length(); i++) {
                    int resourceId = obtainTypedArray.getResourceId(i, 0);
                    if (resourceId != 0) result.add(decodeCertificates(resources.getStringArray(resourceId)));
                }
            } else {
                result.add(decodeCertificates(resources.getStringArray(id)));
            }
            return result;
        } finally {
            // Recycled on every path, including the early return for an empty array.
            obtainTypedArray.recycle();
        }
    }

    public static List<byte[]> decodeCertificates(String[] inputs) {
        List<byte[]> result = new ArrayList<>();
        // Flag 0 is Base64.DEFAULT, and each string becomes one byte array, kept in input order.
        for (String base64 : inputs) result.add(Base64.decode(base64, 0));
        return result;
    }

    /**
     * Call with the parser on a start tag. depth counts open elements, and the loop stops at the
     * matching end tag. Example: at <a> in <a><b/></a>, b's start makes depth 2, b's end makes 1,
     * and a's end makes 0.
     */
    public static void skipSubtree(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            switch (xmlPullParser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    /**
     * Common type for the two parse results, so callers test which kind they received.
     */
    public interface FontFamilyEntry {
    }

    public static final class FontFamilyFiles implements FontFamilyEntry {
        public final FontFile[] fonts;

        public FontFamilyFiles(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return this.fonts;
        }
    }

    /**
     * Holds one font element's values. resourceId is 0 and fileName may be null when no font
     * attribute was given.
     */
    public static final class FontFile {
        public final String fileName;
        public boolean italic;
        public int resourceId;
        public int ttcIndex;
        public String variationSettings;
        public int weight;

        public FontFile(String fileName, int weight, boolean italic, String variationSettings, int ttcIndex,
                int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getFileName() {
            return this.fileName;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }

        public String getVariationSettings() {
            return this.variationSettings;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public int getResourceId() {
            return this.resourceId;
        }
    }

    /**
     * Pairs a provider request with the fetch strategy and the timeout in milliseconds read from
     * the family attributes.
     */
    public static final class ProviderFontFamily implements FontFamilyEntry {
        public final int fetchStrategy;
        public final int fetchTimeout;
        public final FontProviderRequest request;

        public ProviderFontFamily(FontProviderRequest request, int fetchStrategy, int fetchTimeout) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.fetchTimeout = fetchTimeout;
        }

        public int getFetchStrategy() {
            return this.fetchStrategy;
        }

        public int getFetchTimeout() {
            return this.fetchTimeout;
        }

        public FontProviderRequest getRequest() {
            return this.request;
        }
    }
}
