/*
 * Loads avatars and images into views or callbacks through one process-wide Picasso instance, and
 * resolves URIs with the contact.photo scheme from contact photo data. getInstance lazily creates
 * the single PicassoImageLoader from the application context. The abstract methods define the load
 * operations and the nested subclass implements them. Avatar loads crop the source to a square and
 * mask it to a circle of the requested size, while plain image loads show the bitmap as decoded.
 * Targets that receive bitmaps stay strongly reachable, through this loader or through the
 * ImageDisplayer, until a load result arrives.
 */
package com.obladex.prometheus.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.widget.ImageView;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.ContactUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.RequestHandler;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public abstract class ImageLoader {

    /**
     * Context the loader was created with; the contact request handler reads contacts through it.
     */
    protected Context mContext;

    private ImageLoader(Context context) {
        mContext = context;
    }

    /**
     * to avoid multi-instance of image loader
     */
    private static class SingletonHolder {
        private static ImageLoader instance =
                new PicassoImageLoader(PrometheusApplication.getContext());
    }

    public static ImageLoader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A resource id of 0 means no placeholder, so the Drawable overload gets null and sets neither
     * a placeholder nor an error image. The drawable is resolved with the view's context, so it
     * follows that context's theme.
     */
    public void displayAvatar(String uri, ImageView imageView, @DrawableRes int placeHolder, int avatarSize) {
        Drawable placeholderDrawable = null;
        if (placeHolder != 0) {
            placeholderDrawable = ContextCompat.getDrawable(imageView.getContext(), placeHolder);
        }
        displayAvatar(uri, imageView, placeholderDrawable, avatarSize);
    }

    public abstract void displayAvatar(String uri, ImageView imageView, Drawable placeholder, int avatarSize);

    public abstract void displayAvatar(String uri, ImageDisplayer displayer, @DrawableRes int placeHolder, int avatarSize);

    public abstract void loadAvatar(String uri, int avatarSize, LoadCallback loadCallback);

    public abstract void displayImage(String uri, ImageView imageView, @DrawableRes int placeholder);

    public abstract void displayImage(Uri uri, ImageView imageView, @DrawableRes int placeholder);

    public abstract void displayImage(@DrawableRes int resourceId, ImageView imageView, @DrawableRes int placeholder);

    public interface LoadCallback {
        void onLoaded(Bitmap bmp);

        void onFailed();
    }

    static class PicassoImageLoader extends ImageLoader {
        com.squareup.picasso.Picasso mPicasso;
        /**
         * Strong references to loadAvatar targets. Each target is removed when its success or
         * failure callback runs.
         */
        private final Set<Target> mPendingTargets = new HashSet<>();

        private PicassoImageLoader(Context context) {
            super(context);
            mPicasso = new com.squareup.picasso.Picasso.Builder(context)
                    .addRequestHandler(new CustomRequestHandler())
                    .build();
        }

        /**
         * Crops the top-left square of the source, whose side is the smaller dimension, scales it
         * to mSize by mSize and keeps only the pixels inside the inscribed circle. For a 200x120
         * source and a size of 48, the 120x120 square at the origin is drawn into a 48x48 bitmap.
         */
        private class CircleTransformation implements Transformation {
            private int mSize;

            private CircleTransformation(int size) {
                mSize = size;
            }

            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                int srcSize = Math.min(source.getWidth(), source.getHeight());
                final Rect srcRect = new Rect(0, 0, srcSize, srcSize);
                final Rect dstRectF = new Rect(0, 0, mSize, mSize);
                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xFF000000);
                canvas.drawCircle(mSize / 2f, mSize / 2f, mSize / 2f, paint);
                // The opaque circle is drawn first. With SRC_IN, the bitmap drawn next keeps its
                // pixels only where the circle left alpha, so the corners stay transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(source, srcRect, dstRectF, paint);
                // Picasso requires a transformation that returns a new bitmap to recycle the
                // source, so the source must not be used after this line.
                source.recycle();

                return output;
            }

            @Override
            public String key() {
                return mSize + "x" + mSize;
            }
        }

        /**
         * Serves requests whose URI scheme is contact.photo and takes the URI authority as the
         * contact name to look up.
         */
        private class CustomRequestHandler extends RequestHandler {
            @Override
            public boolean canHandleRequest(Request data) {
                return "contact.photo".equals(data.uri.getScheme());
            }

            @Override
            public Result load(Request request, int networkPolicy) throws IOException {
                Result result = null;
                Uri uri = request.uri;
                String name = uri.getAuthority();
                long contactId = ContactUtils.getContactId(mContext, name);
                // A contact id of 0 or less, or missing photo data, leaves the result null, so
                // Picasso gets no bitmap for the request.
                if (contactId > 0) {
                    byte[] data = ContactUtils.loadPhotoData(mContext, contactId);
                    if (data != null) {
                        InputStream inputStream = new ByteArrayInputStream(data);
                        // The bytes are already in memory; DISK is only the source reported to
                        // Picasso.
                        result = new Result(inputStream, Picasso.LoadedFrom.DISK);
                    }
                }
                return result;
            }
        }

        @Override
        public void loadAvatar(String uri, final int avatarSize, final LoadCallback loadCallback) {
            uri = ensureUrlSafe(uri);
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mPendingTargets.remove(this);
                    loadCallback.onLoaded(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    mPendingTargets.remove(this);
                    loadCallback.onFailed();
                }

                // No placeholder is set on this request, so there is nothing to show before the
                // result.
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Picasso keeps only a weak reference to a Target, so it is held here until a
            // callback releases it.
            mPendingTargets.add(target);
            // The transformation runs before either callback, so onLoaded receives an
            // avatarSize-square circular bitmap.
            mPicasso.load(uri).transform(new CircleTransformation(avatarSize)).into(target);
        }

        @Override
        public void displayAvatar(String uri, final ImageView imageView, Drawable placeholder, int avatarSize) {
            uri = ensureUrlSafe(uri);
            RequestCreator requestCreator = mPicasso.load(uri);
            // A placeholder is set only when non-null, and it serves as both the loading image and
            // the error image.
            if (placeholder != null) {
                requestCreator.placeholder(placeholder)
                        .error(placeholder);
            }
            requestCreator.transform(new CircleTransformation(avatarSize)).into(imageView);
        }

        @Override
        public void displayAvatar(String uri, final ImageDisplayer displayer, @DrawableRes int placeholder, int avatarSize) {
            uri = ensureUrlSafe(uri);
            RequestCreator requestCreator = mPicasso.load(uri);
            // This check needs a positive id, whereas the base-class int overload of displayAvatar
            // checks only for non-zero, so here any id of 0 or below means no placeholder.
            if (placeholder > 0) {
                requestCreator.placeholder(placeholder)
                        .error(placeholder);
            }
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    displayer.displayImage(bitmap);
                    displayer.holdReference(null);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    displayer.displayError(errorDrawable);
                    displayer.holdReference(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // Receives the placeholder drawable set above, or null when none was set.
                    displayer.displayPlaceholder(placeHolderDrawable);
                }
            };
            // As in loadAvatar, the target needs a strong reference; here the displayer holds it
            // and both result callbacks clear it. The target must be held before into, because on
            // a memory-cache hit Picasso calls onBitmapLoaded at once, and a later
            // holdReference(target) would then keep the target forever.
            displayer.holdReference(target);
            requestCreator.transform(new CircleTransformation(avatarSize)).into(target);
        }

        @Override
        public void displayImage(String uri, ImageView imageView, @DrawableRes int placeholder) {
            // Plain loads skip the circle transformation and show the decoded bitmap without
            // reshaping it.
            uri = ensureUrlSafe(uri);
            RequestCreator requestCreator = mPicasso.load(uri);
            if (placeholder > 0) {
                requestCreator.placeholder(placeholder)
                        .error(placeholder);
            }
            requestCreator.into(imageView);
        }

        @Override
        public void displayImage(Uri uri, ImageView imageView, @DrawableRes int placeHolder) {
            // This overload does not go through ensureUrlSafe; Picasso takes the Uri as given.
            RequestCreator requestCreator = mPicasso.load(uri);
            if (placeHolder > 0) {
                requestCreator.placeholder(placeHolder)
                        .error(placeHolder);
            }
            requestCreator.into(imageView);
        }

        @Override
        public void displayImage(@DrawableRes int resourceId, ImageView imageView, @DrawableRes int placeHolder) {
            RequestCreator requestCreator = mPicasso.load(resourceId);
            if (placeHolder > 0) {
                requestCreator.placeholder(placeHolder)
                        .error(placeHolder);
            }
            requestCreator.into(imageView);
        }

        /**
         * Turns an empty or whitespace-only string into null and returns anything else unchanged:
         * "  " becomes null, while " a " stays as is. Picasso throws on a blank path but accepts
         * null, and in that case it only shows the placeholder.
         */
        private String ensureUrlSafe(String orig) {
            if (orig != null && orig.trim().length() == 0) {
                orig = null;
            }
            return orig;
        }
    }
}
