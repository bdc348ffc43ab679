/*
 * Base for image sources that load a request into a Result. A Result holds either a decoded Bitmap
 * or a raw InputStream, plus where it came from and an EXIF rotation. Subclasses say which
 * requests they take and do the loading, and retry and replay stay off unless overridden. The
 * static helpers prepare BitmapFactory options for a request and pick a sample size once the image
 * bounds are known.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

public abstract class RequestHandler {

    public static final class Result {
        public final Bitmap bitmap;
        public final int exifRotation;
        public final Picasso.LoadedFrom loadedFrom;
        public final InputStream stream;

        public Result(InputStream stream, Picasso.LoadedFrom loadedFrom) {
            this((Bitmap) null, (InputStream) Utils.checkNotNull(stream, "stream == null"), loadedFrom, 0);
        }

        public Result(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            this((Bitmap) Utils.checkNotNull(bitmap, "bitmap == null"), (InputStream) null, loadedFrom, 0);
        }

        public Result(Bitmap bitmap, InputStream stream, Picasso.LoadedFrom loadedFrom, int i) {
            // Exactly one of bitmap and stream must be set.
            boolean fromStream = (bitmap == null) != (stream == null);
            if (fromStream) {
                this.bitmap = bitmap;
                this.stream = stream;
                this.loadedFrom = (Picasso.LoadedFrom) Utils.checkNotNull(loadedFrom, "loadedFrom == null");
                this.exifRotation = i;
                return;
            }
            // Both set or both null ends in AssertionError.
            throw new AssertionError();
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public int getExifRotation() {
            return this.exifRotation;
        }

        public Picasso.LoadedFrom getLoadedFrom() {
            return this.loadedFrom;
        }

        public InputStream getStream() {
            return this.stream;
        }
    }

    public abstract boolean canHandle(ImageRequest data);

    public int getRetryCount() {
        return 0;
    }

    public abstract Result load(ImageRequest data, int networkPolicy) throws IOException;

    public boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    public boolean supportsReplay() {
        return false;
    }

    public static BitmapFactory.Options createBitmapOptions(ImageRequest data) {
        boolean justBounds = data.hasSize();
        boolean hasConfig = data.config != null;
        // Null is returned when the request has neither a target size nor a config, and
        // requiresDecodeBounds treats null as no bounds pass.
        BitmapFactory.Options options = null;
        if (justBounds || hasConfig) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            if (hasConfig) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }

    public static boolean requiresDecodeBounds(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /**
     * Reads the size BitmapFactory wrote into outWidth and outHeight after a bounds-only decode.
     */
    public static void calculateSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, ImageRequest data) {
        calculateSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options, data);
    }

    public static void calculateSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options,
            ImageRequest data) {
        int sampleSize = 1;
        // Images that already fit keep a sample size of 1; a zero reqHeight or reqWidth drops that
        // side, and the other side alone sets the ratio.
        if (height > reqHeight || width > reqWidth) {
            double widthRatio;
            if (reqHeight == 0) {
                widthRatio = Math.floor((double) (((float) width) / ((float) reqWidth)));
                sampleSize = (int) widthRatio;
            } else if (reqWidth == 0) {
                widthRatio = Math.floor((double) (((float) height) / ((float) reqHeight)));
                sampleSize = (int) widthRatio;
            } else {
                int heightRatio = (int) Math.floor((double) (((float) height) / ((float) reqHeight)));
                int widthRatio2 = (int) Math.floor((double) (((float) width) / ((float) reqWidth)));
                // For 1000x800 into 300x300 the ratios are 3 and 2: centerInside takes 3 so both
                // sides fit, otherwise 2. For 1000x200 the height ratio is 0 and min gives 0,
                // which BitmapFactory treats like 1.
                if (data.centerInside) {
                    sampleSize = Math.max(heightRatio, widthRatio2);
                } else {
                    sampleSize = Math.min(heightRatio, widthRatio2);
                }
            }
        }
        options.inSampleSize = sampleSize;
        // Turned off so the next decode with these options returns pixels rather than only bounds.
        options.inJustDecodeBounds = false;
    }
}
