/*
 * Loads images through one shared Picasso-backed loader, built on first use from the application
 * context and reached through getInstance. URL requests pass through sanitizeUrl, then Picasso
 * delivers the result to an ImageView, to an ImageTarget that holds the Picasso Target, or to a
 * LoadCallback whose Target is kept in pendingTargets until a callback runs. Most URL paths apply
 * CircleTransformation, which masks the top-left square of the source into a circle of the
 * requested size. The Picasso instance gets ContactPhotoRequestHandler, so URIs with the
 * "contact.photo" scheme are served from contact photo bytes looked up by the URI's authority.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.ContactUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public abstract class ImageLoader {
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, so
         * PrometheusApplication.getAppContext() must already return a context by then; the field
         * is public and non-final, so getInstance returns whatever it currently holds.
         */
        public static ImageLoader sInstance = new PicassoImageLoader(PrometheusApplication.getAppContext());

        public static ImageLoader getInstance() {
            return sInstance;
        }
    }

    public static ImageLoader getInstance() {
        return ImageLoader.InstanceHolder.getInstance();
    }

    /**
     * ContactPhotoRequestHandler reads this context to query contacts.
     */
    public Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
    /**
     * load specified image resource into ImageView
     */
    public abstract void loadResource(int pRes, ImageView target, int placeholderRes);

    /**
     * load specified image url into LoadCallback, async call
     */
    public abstract void loadBitmap(String url, int pSize, ImageLoader.LoadCallback callback);

    /**
     * load specified image url into ImageView, using placeholderRes (if not 0) as placeholder
     */
    public void load(String url, ImageView target, int placeholderRes, int size) {
        Drawable placeholder = null;
        // A placeholderRes of 0 means no placeholder, and loadWithDrawable then receives null.
        if (placeholderRes != 0) {
            placeholder = i6.c(target.getContext(), placeholderRes);
        }
        loadWithDrawable(url, target, placeholder, size);
    }

    public abstract void loadWithDrawable(String url, ImageView target, Drawable placeholder, int size);

    /**
     * load specified url image into ImageTarget, it will hold reference inside
     */
    public abstract void loadIntoTarget(String url, ImageTarget target, int placeholderRes, int size);

    /**
     * load specified url image into ImageView
     */
    public abstract void loadWithPlaceholder(String url, ImageView target, int placeholderRes);

    public interface LoadCallback {
        void onLoaded(Bitmap targetBitmap);

        void onFailed();
    }

    public static class PicassoImageLoader
            extends ImageLoader {
        public Picasso picasso;

        // Picasso holds Targets weakly, so loadBitmap keeps its Targets here until a callback runs.
        private final Set<Target> pendingTargets = new HashSet<>();

        public PicassoImageLoader(Context context) {
            super(context);
            // The handler is added before build(), because that registers it with the Picasso
            // instance every load method uses.
            Picasso.Builder b = new Picasso.Builder(context);
            b.addRequestHandler(new ContactPhotoRequestHandler());
            picasso = b.build();
        }

        @Override
        public void loadWithDrawable(String url, ImageView target, Drawable placeholder, int size) {
            url = sanitizeUrl(url);
            br2 creator = picasso.load(url);
            // The placeholder calls are skipped when null, but the circle crop is applied either
            // way.
            if(placeholder != null) {
                creator.b(placeholder);
                creator.a(placeholder);
            }
            creator.a(new CircleTransformation(size));
            creator.a(target);
        }

        @Override
        public void loadWithPlaceholder(String url, ImageView target, int placeholderRes) {
            url = sanitizeUrl(url);
            br2 creator = picasso.load(url);
            // Unlike load, which checks for nonzero, this skips any non-positive resource id.
            if(placeholderRes > 0) {
                creator.b(placeholderRes);
                creator.a(placeholderRes);
            }
            creator.a(target);
        }

        @Override
        public void loadIntoTarget(String url, final ImageTarget target, int placeholderRes, int size) {
            url = sanitizeUrl(url);
            br2 creator = picasso.load(url);
            if (placeholderRes > 0) {
                creator.b(placeholderRes);
                creator.a(placeholderRes);
            }
            // Its callbacks forward to the ImageTarget and clear the held reference once the load
            // succeeds or fails; onPrepareLoad only shows the placeholder and leaves the reference
            // in place.
            Target picassoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    target.displayImage(bitmap);
                    target.holdReference(null);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    target.displayError(errorDrawable);
                    target.holdReference(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    target.displayPlaceholder(placeHolderDrawable);
                }
            };
            // The reference is set before the request is submitted, so a callback that runs during
            // submission clears it rather than being overwritten afterwards.
            target.holdReference(picassoTarget);
            creator.a(new CircleTransformation(size));
            creator.a(picassoTarget);
        }

        @Override
        public void loadResource(int pRes, ImageView target, int placeholderRes) {
            // Resource loads get no circle crop, unlike the URL loads that take a size.
            br2 creator = picasso.load(pRes);
            if(placeholderRes > 0) {
                creator.b(placeholderRes);
                creator.a(placeholderRes);
            }
            creator.a(target);
        }

        @Override
        public void loadBitmap(String url, int pSize, final LoadCallback callback) {
            url = sanitizeUrl(url);
            br2 requestCreator = picasso.load(url);
            requestCreator.a(new CircleTransformation(pSize));
            Target bitmapTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The target is removed in both outcomes, so pendingTargets does not grow with
                    // finished requests.
                    pendingTargets.remove(this);
                    callback.onLoaded(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                    callback.onFailed();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable){
                    //do nothing
                }
            };
            // Added before submission for the same reason that loadIntoTarget holds its reference
            // first.
            pendingTargets.add(bitmapTarget);
            requestCreator.a(bitmapTarget);
        }

        /**
         * Null stays null, and empty or whitespace-only strings become null; other strings are
         * returned untrimmed, so "  " gives null while " a " stays " a ".
         */
        public final String sanitizeUrl(String url) {
            if (url != null && url.trim().length() == 0) {
                url = null;
            }
            return url;
        }

        /**
         * Crops the source bitmap into a circle of the given size.
         */
        public class CircleTransformation implements Transformation {
            public int size;

            public CircleTransformation(int size) {
                this.size = size;
            }


            @Override
            public String key() {
                // The key changes with size, so crops of different sizes are cached apart: a size
                // of 48 gives "48x48".
                return size + "x" + size;
            }

            @Override
            public Bitmap transform(Bitmap source) {
                // The output is always size by size, whatever the source's dimensions.
                Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                // The square is taken from the top-left corner, not the centre: a 200x300 source
                // gives srcRect (0,0,200,200), which is then scaled to size.
                int srcSize = Math.min(source.getWidth(), source.getHeight());
                Rect srcRect = new Rect(0, 0, srcSize, srcSize);
                Rect dstRect = new Rect(0, 0, size, size);

                final Paint paint = new Paint();

                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);

                // Opaque black fills a circle of radius size/2 centred in the output, and the
                // corners stay transparent.
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

                // SRC_IN draws the bitmap only where the circle already has alpha, so the corners
                // stay transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(source, srcRect, dstRect, paint);

                // The source is recycled because the transformation returns a different bitmap.
                source.recycle();
                return output;
            }
        }

        /**
         * Serves "contact.photo" URIs from the contact photo stored for the URI's authority.
         */
        public class ContactPhotoRequestHandler
                extends cr2 {
            public ContactPhotoRequestHandler() {
            }

            @Override
            public boolean a(ar2 data) {
                // Only URIs whose scheme is exactly "contact.photo" are claimed, and all other
                // URIs are left to other handlers.
                Uri uri = data.d;
                String schema = uri.getScheme();
                return "contact.photo".equals(schema);
            }

            @Override
            public cr2.a a(ar2 data, int networkPolicy)
                    throws IOException {
                String name = data.d.getAuthority();
                long idFromEmailList = ContactUtils.getContactId(context, name);
                if (idFromEmailList <= 0L) {
                    return null;
                }
                byte[] photoById = ContactUtils.loadPhotoData(context, idFromEmailList);
                if (photoById == null) {
                    return null;
                }
                ByteArrayInputStream inputStream = new ByteArrayInputStream(photoById);
                return new cr2.a(inputStream, Picasso.LoadedFrom.DISK);
            }
        }
    }
}
