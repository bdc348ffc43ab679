package com.obladex.prometheus.common.cache;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class EvlariaBitmapLruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * If passed as maxSize, sizeOf makes this a byte budget: 5 * 1024 = 5120 bytes.
     */
    public final static int DEFAULT_MEM_CACHE_SIZE = 5 * 1024;

    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static final int DEFAULT_COMPRESS_QUALITY = 70;
    private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;

    private LruCache<String, Bitmap> imageCaches;

    private static volatile EvlariaBitmapLruImageCache mInstance = null;
    
    /**
     * Only the first call's cacheSize counts; later calls return the existing instance whatever
     * size they pass.
     */
    public static EvlariaBitmapLruImageCache getInstance(int cacheSize) {
        if(mInstance == null){
            mInstance = new EvlariaBitmapLruImageCache(cacheSize);
        }
        return mInstance;
    }

    /**
     * A simple in-memory cache for bitmaps
     * 
     * @param maxSize maximum cache size, measured in bytes
     */
    private EvlariaBitmapLruImageCache(int maxSize) {
        super(maxSize);
        // Separate from the entries behind getBitmap and putBitmap. It overrides sizeOf,
        // so maxSize here counts bytes, as in the outer cache.
        imageCaches = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
    
    /**
     * Example: 100 rows of 400 bytes cost 40000. The inner cache measures the same way.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // The cache size will be measured in bytes rather than
        // number of items.
        return value.getRowBytes() * value.getHeight();
    }
    
    @Override
    public Bitmap getBitmap(String url) {
            return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
    }
    
    /**
     * Adds a bitmap to the memory cache.
     * @param data Unique identifier for the bitmap to store
     * @param bitmap The bitmap to store
     */
    public void addBitmapToCache(String data, Bitmap bitmap) {
        // Add to memory cache
        if (data != null && bitmap != null && imageCaches != null) {
            imageCaches.put(data, bitmap);
        }
    }

    /**
     * Get from memory cache.
     * @param data Unique identifier for which item to get
     * @return The bitmap if found in cache, null otherwise
     */
    public Bitmap getBitmapFromMemCache(String data) {
        return imageCaches.get(data);
    }
    
    /**
     * Empties only imageCaches; bitmaps stored through putBitmap stay.
     */
    public void clearCache(){
        if(imageCaches != null){
            imageCaches.evictAll();
        }
    }
    
}
