/*
 * Captures a deep-link handler, a flag, a URI and two strings, and on run passes them unchanged to
 * DeepLinkHandler.handleUri, so the call takes place on whatever thread runs it.
 */
package unnamed;

import android.net.Uri;

public final class UriDispatchRunnable implements Runnable {

    public final DeepLinkHandler owner;

    public UriDispatchRunnable(
            final DeepLinkHandler deepLinkHandler,
            final boolean postAuth,
            final Uri uri,
            final String contentType,
            final String detailId) {
        // Parameter names differ from the field names: postAuth is stored as force, contentType as
        // name, and detailId as value.
        this.owner = deepLinkHandler;
        this.force = postAuth;
        this.uri = uri;
        this.name = contentType;
        this.value = detailId;
    }

    public final boolean force;
    public final Uri uri;
    public final String name;
    public final String value;

    @Override
    public final void run() {
        DeepLinkHandler.handleUri(this.owner, this.force, this.uri, this.name, this.value);
    }
}
