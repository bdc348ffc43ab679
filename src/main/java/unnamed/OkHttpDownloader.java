package unnamed;

import android.content.Context;
import android.net.Uri;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Downloader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** A {@link Downloader} which uses OkHttp to download images. */
public class OkHttpDownloader implements Downloader {
  /**
   * Fixed at construction time. The cache, when there is one, is attached right after the client
   * is built.
   */
  public final OkHttpClient client;

  /**
   * Create new downloader that uses OkHttp with a cache in the default cache directory.
   */
  public OkHttpDownloader(Context context) {
    this(CacheUtils.defaultCacheDir(context));
  }

  /**
   * Create a new downloader that uses OkHttp. This will install an image cache into the
   * given directory.
   *
   * @param cacheDir The directory in which the cache should be stored
   */
  public OkHttpDownloader(final File cacheDir) {
    this(cacheDir, CacheUtils.diskCacheSize(cacheDir));
  }

  /**
   * Create a new downloader that uses OkHttp. This will install an image cache into the
   * given directory.
   *
   * @param cacheDir The directory in which the cache should be stored
   * @param maxSize The size limit for the cache.
   */
  public OkHttpDownloader(final File cacheDir, final long maxSize) {
    // If the cache cannot be created, the IOException is swallowed and downloads go ahead without
    // a cache.
    this(createClient());
    try {
      client.setCache(new Cache(cacheDir, maxSize));
    } catch (IOException ignored) {
    }
  }

  /**
   * Create new downloader that uses OkHttp.
   *
   * @param client The client to use.
   */
  public OkHttpDownloader(OkHttpClient client) {
    this.client = client;
  }

  public static OkHttpClient createClient() {
    OkHttpClient client = new OkHttpClient();
    // Connections time out after 15 seconds, reads and writes after 20 seconds.
    client.setConnectTimeout(15000L, TimeUnit.MILLISECONDS);
    client.setReadTimeout(20000L, TimeUnit.MILLISECONDS);
    client.setWriteTimeout(20000L, TimeUnit.MILLISECONDS);
    return client;
  }

  @Override
  public Response load(Uri uri, int networkPolicy) throws IOException {
    CacheControl cacheControl = null;
    // A policy of 0 sends no cache directive, so the client's default caching applies.
    if (networkPolicy != 0) {
      // Offline-only reads from the cache alone. Otherwise the read and write bits map to noCache
      // and noStore.
      if (CachePolicy.isOfflineOnly(networkPolicy)) {
        cacheControl = CacheControl.FORCE_CACHE;
      } else {
        CacheControl.Builder builder = new CacheControl.Builder();
        if (!CachePolicy.shouldReadFromCache(networkPolicy)) {
          builder.noCache();
        }
        if (!CachePolicy.shouldWriteToCache(networkPolicy)) {
          builder.noStore();
        }
        cacheControl = builder.build();
      }
    }

    Request.Builder builder = new Request.Builder().url(uri.toString());
    if (cacheControl != null) {
      builder.cacheControl(cacheControl);
    }

    com.squareup.okhttp.Response response = client.newCall(builder.build()).execute();
    int responseCode = response.code();
    // The body is closed before throwing so that the connection is released. Any code of 300 or
    // more counts as a failure.
    if (responseCode >= 300) {
      response.body().close();
      throw new ResponseException(responseCode + " " + response.message(), networkPolicy,
          responseCode);
    }

    // True when a cached response took part in the result.
    boolean fromCache = response.cacheResponse() != null;

    ResponseBody responseBody = response.body();
    // The stream is handed to the caller, who must close it. contentLength is -1 when the length
    // is unknown.
    return new Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
  }
}
