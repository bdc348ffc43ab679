/*
 * Builds Typefaces from provider fonts, font streams or resource font families, always loading
 * through a temporary file that is deleted afterwards. When several fonts are available,
 * selectBestMatch scores each by weight and italic against the requested style. Typefaces built
 * from a family are recorded in a concurrent map keyed by the native_instance value read by
 * reflection, so findFamilyByTypeface can later return the family that produced a given Typeface.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.FontProviderHelper.FontInfo;
import unnamed.FontXmlParser.FontFamilyFiles;
import unnamed.FontXmlParser.FontFile;

/**
 * 创建Typeface的基础实现，并按native_instance缓存字体族
 */
public class TypefaceCompatBaseImpl {

	/** 以Typeface的native_instance为键，缓存创建它所用的字体族 */
	public ConcurrentHashMap<Long, FontXmlParser.FontFamilyFiles> cache = new ConcurrentHashMap<Long,FontXmlParser.FontFamilyFiles>();

    /**
     * Reads weight and italic from any font type, so one scoring routine serves both FontInfo and
     * FontFile.
     */
    public interface FontSelector<T> {
        int getWeight(T t);

        boolean isItalic(T t);
    }

    /**
     * 选择最合适的字体
     * 第一次循环时，会先把bestMatch设为数组第一个对象，然后对比其他字体的评分进行替换
	 * 评分为 字重差距*2 + 斜体是否匹配（匹配为0，不匹配为1），取评分最小者。
     * @param fonts 字体集的数组
     * @param style 样式（粗体、斜体标志位）
     * @param type 读取字重与斜体的选择器
     * @return T 最佳匹配的字体
     */
    public static <T> T selectBestMatch(T[] fonts, int style, FontSelector<T> type) {
        // 400 is the normal weight and 700 is bold. For BOLD|ITALIC, an italic font of weight 600
        // scores 200 and an upright font of weight 700 scores 1, so the upright 700 is chosen.
        final int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        final boolean wantItalic = (style & Typeface.ITALIC) != 0;


        T bestMatch = null;
        int leastDistance = Integer.MAX_VALUE;
        for (T font : fonts) {
            //循环每个字体，计算权重差距
            final int distance = Math.abs(type.getWeight(font) - targetWeight) * 2
                    + (type.isItalic(font) == wantItalic ? 0 : 1);
            // The strict comparison keeps the earlier font on ties; an empty array returns null.
            if (bestMatch == null || leastDistance > distance) {
                bestMatch = font;
                leastDistance = distance;
            }
        }
        return bestMatch;
    }

    /**
     * 利用反射，获取Typeface对象的native_instance属性，用作字体缓存的键
     * @param typeface
     * @return long 获取失败或typeface为null时返回0
     */
	public static long getNativeInstance(Typeface typeface) {
		if(typeface == null)return 0;

		try {
			// Reads a private platform field by reflection; when it is missing, 0 is returned, so
			// nothing is cached and nothing is found.
			Field nativePtrField = Typeface.class.getDeclaredField("native_instance");
			nativePtrField.setAccessible(true);

			return ((Number) nativePtrField.get(typeface)).longValue();
		} catch (NoSuchFieldException e) {
			Log.e(TypefaceCompatBaseImpl.class.getSimpleName(),"Could not retrieve font from family.", e);
		} catch (IllegalAccessException e){
			Log.e(TypefaceCompatBaseImpl.class.getSimpleName(),"Could not retrieve font from family.", e);
		}

		return 0l;
	}
	
	public FontInfo findBestFont(FontInfo[] fonts, int style) {
		return selectBestMatch(fonts, style, new FontSelector<FontInfo>() {

			@Override
			public int getWeight(FontInfo font) {
				return font.getWeight();
			}

			@Override
			public boolean isItalic(FontInfo font) {
				return font.isItalic();
			}
		});
	}
    
    /**
     * 将输入流写入临时文件，并由该文件创建Typeface
     * @return 创建失败时返回null
     */
	public Typeface createFromStream(Context context, InputStream is){
		// Typeface.createFromFile needs a path, so the stream is copied to a temp file first;
		// finally deletes the file whether creation succeeds or not.
		final File tmpFile = TypefaceFileUtils.getTempFile(context);  
		if (tmpFile == null) {  
			return null;  
		}  
		try {  
			if (!TypefaceFileUtils.copyToFile(tmpFile, is)) {  
				return null;  
			}  
			return Typeface.createFromFile(tmpFile.getPath());  
		} catch (RuntimeException e) {  
			// Return null if creating a Typeface fails 
			return null; 
		} finally {  
			tmpFile.delete();  
		}  
	}
	
	public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontInfo[] fonts, int style) {
		// Checked first because selectBestMatch returns null for an empty array, and font.getUri
		// would then fail.
		if (fonts.length < 1) {
			return null;
		}
		FontInfo font = findBestFont(fonts, style);
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(font.getUri());
			return createFromStream(context, is);
		} catch (IOException e) {
			return null;
		} finally {
			TypefaceFileUtils.closeQuietly(is);
		}
	}
	
	/**
     *  选择字体族中最匹配的字体文件
     */
	public final FontFile findBestFontFile(FontFamilyFiles family, int style) {
		return selectBestMatch(family.getFonts(), style, new FontSelector<FontFile>() {

			@Override
			public int getWeight(FontFile uFile) {
				return uFile.getWeight();
			}

			@Override
			public boolean isItalic(FontFile uFile) {
				return uFile.isItalic();
			}
		});
	}
    
    
    /**
     * 获取字体集的最优对象，构建Typeface
     *
     * @return 当前的Typeface对象
     */
	public Typeface createFromFamily(Context context, FontFamilyFiles family, Resources resources, int style) {
		// Select a font file in the family.
		FontFile bestFont = findBestFontFile(family, style);
		// Null only when the family has no font files.
		if (bestFont == null) {
			return null;
		}

		// A null typeface gives key 0 in putFamilyForTypeface, so failures are not cached.
		final Typeface typeface = ResourceTypefaceLoader.createFromResourceFile(context, resources, bestFont.getResourceId(), bestFont.getFileName(), style);
		// Cache the Tface and it's font family that was used to create it
		putFamilyForTypeface(typeface , family);

		return typeface;
	}
    
	/**
	 * Same temp-file approach as createFromStream, with the resource id as the source.
	 */
	public Typeface createFromResource(Context context, Resources resources, int id,String path, int style) {
		final File tmpFile = TypefaceFileUtils.getTempFile(context);  
		if (tmpFile == null) {  
			return null;  
		}  
		try {  
			if (!TypefaceFileUtils.copyResourceToFile(tmpFile, resources, id)) {  
				return null;  
			}  
			return Typeface.createFromFile(tmpFile.getPath());  
		} catch (RuntimeException e) {  
			// Return null if creating a Typeface fails 
			return null; 
		} finally {  
			tmpFile.delete();  
		}  
	}
    
    /**
     * Returns the family cached by createFromFamily, or null for a null typeface, an unreadable
     * key or a Typeface built some other way.
     */
    public FontFamilyFiles findFamilyByTypeface(Typeface typeface){
		final long key = getNativeInstance(typeface);

		if(key == 0)return null;

		return cache.get(key);
	}

	/**
     * 以Typeface的native_instance为键，将字体族存入缓存
     */
    public final void putFamilyForTypeface(Typeface typeface, FontFamilyFiles fontFamilyFiles){
		final long key = getNativeInstance(typeface);

		// Key 0 means the lookup failed; skipping it stops unrelated Typefaces from sharing one
		// entry.
		if(key != 0){
			cache.put(key, fontFamilyFiles);
		}
	}

}
