package com.obladex.prometheus.common.cache;

import com.android.volley.toolbox.ImageLoader;
import com.obladex.prometheus.api.core.PrometheusApi;

/**
 * The Volley ImageLoader for pictures fetched by URL: responses go through the app's request
 * queue (and its disk cache), decoded bitmaps stay in the shared in-memory cache.
 */
public class EvlariaImageCacheManager {

    public enum CacheType {
        DISK
    }

    private static final int CACHE_SIZE = 4 * 1024 * 1024;

    private static EvlariaImageCacheManager sInstance;

    private final ImageLoader mImageLoader;

    private EvlariaImageCacheManager() {
        mImageLoader = new ImageLoader(PrometheusApi.getInstance().getRequestQueue(),
                EvlariaBitmapLruImageCache.getInstance(CACHE_SIZE));
    }

    public static synchronized EvlariaImageCacheManager getInstance(CacheType type) {
        if (sInstance == null) {
            sInstance = new EvlariaImageCacheManager();
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
