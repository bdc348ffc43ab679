package com.obladex.prometheus.ui.crop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void okReturnsTheFramedPartOfThePictureScaledToTheAskedSize() throws Exception {
        // A tall picture: a black stripe at the top, then red, green and blue thirds.
        Bitmap picture = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(0, i * 100, 100, (i + 1) * 100, paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawRect(0, 0, 100, 10, paint);
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent(app, CropActivity.class).setData(Uri.fromFile(file))
                .putExtra("outputX", 60).putExtra("outputY", 90);
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup().visible();
        CropActivity activity = controller.get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap result;
        try (FileInputStream in = new FileInputStream(shadowOf(activity).getResultIntent().getData().getPath())) {
            result = BitmapFactory.decodeStream(in);
        }
        assertEquals(60, result.getWidth());
        assertEquals(90, result.getHeight());
        assertEquals(Color.GREEN, nearest(result.getPixel(30, 45)));
        assertNotEquals(Color.BLACK, nearest(result.getPixel(30, 0)));
    }

    /** The overlay dims the picture around the frame once and leaves the frame itself clear. */
    @Test
    public void onlyTheSurroundingOfTheFrameIsDimmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent(app, CropActivity.class).setData(Uri.fromFile(file))).setup().visible().get();
        View overlay = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        Bitmap shown = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shown));
        assertEquals(0, Color.alpha(shown.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2)));
        assertEquals(100, Color.alpha(shown.getPixel(0, 0)));
    }

    private static int nearest(int pixel) {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.BLACK};
        int best = colors[0];
        long bestDistance = Long.MAX_VALUE;
        for (int color : colors) {
            long dr = Color.red(pixel) - Color.red(color);
            long dg = Color.green(pixel) - Color.green(color);
            long db = Color.blue(pixel) - Color.blue(color);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = color;
            }
        }
        return best;
    }
}
