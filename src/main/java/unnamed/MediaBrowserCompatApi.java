/*
 * Bridges platform MediaBrowserService item loading to a compat callback. createImpl builds a
 * service implementation around the given callbacks. Each onLoadItem call is then forwarded to
 * loadItem, with the platform result wrapped in a ResultSender that takes a Parcel.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Parcel;
import android.service.media.MediaBrowserService;

public class MediaBrowserCompatApi
{
  public static Object createImpl(Context context, ServiceCallbacks callbacks)
  {
    return new MediaBrowserServiceImpl(context, callbacks);
  }
  
  public static abstract interface ServiceCallbacks
    extends MediaBrowserBridge.BridgeCallbacks
  {
    public abstract void loadItem(String itemId, MediaBrowserBridge.ResultSender<Parcel> resultSender);
  }
  
  public static class MediaBrowserServiceImpl
    extends MediaBrowserBridge.BridgeService
  {
    public MediaBrowserServiceImpl(Context context, MediaBrowserCompatApi.ServiceCallbacks callbacks)
    {
      super(context, callbacks);
    }
    
    /**
     * The inherited callbacks field is cast to ServiceCallbacks here, which holds because the
     * constructor accepts only that type.
     */
    @Override
    public void onLoadItem(String itemId, MediaBrowserService.Result<MediaBrowser.MediaItem> result)
    {
      ((MediaBrowserCompatApi.ServiceCallbacks)this.callbacks).loadItem(itemId, new MediaBrowserBridge.ResultSender<>(result));
    }
  }
}
