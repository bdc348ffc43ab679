package com.obladex.prometheus.ui.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.CropOverlayView;
import com.obladex.prometheus.common.utils.MLog;

/**
 * Shows the picture given as the intent's data under the square crop frame, and on OK returns
 * the framed part, scaled to outputX by outputY, as a JPEG file whose Uri is the result's data.
 */
public class CropActivity extends Activity {

    private Bitmap source;
    private ImageView imageView;
    private CropOverlayView overlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = loadBitmap(getIntent().getData());
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(source);
        root.addView(imageView);
        overlayView = new CropOverlayView(this);
        root.addView(overlayView);
        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCrop();
            }
        });
        root.addView(okButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            MLog.d("CropActivity", "cannot read " + uri + ": " + e);
            return null;
        }
    }

    /** Maps the overlay's frame onto the picture as FIT_CENTER shows it. */
    Rect frameInPicture() {
        Rect frame = overlayView.getCropRect();
        float scale = Math.min(imageView.getWidth() / (float) source.getWidth(),
                imageView.getHeight() / (float) source.getHeight());
        float offsetX = (imageView.getWidth() - source.getWidth() * scale) / 2;
        float offsetY = (imageView.getHeight() - source.getHeight() * scale) / 2;
        Rect rect = new Rect(Math.round((frame.left - offsetX) / scale), Math.round((frame.top - offsetY) / scale),
                Math.round((frame.right - offsetX) / scale), Math.round((frame.bottom - offsetY) / scale));
        if (!rect.intersect(0, 0, source.getWidth(), source.getHeight())) {
            rect.set(0, 0, source.getWidth(), source.getHeight());
        }
        return rect;
    }

    private void finishWithCrop() {
        Intent request = getIntent();
        Rect rect = frameInPicture();
        Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, request.getIntExtra("outputX", rect.width()),
                request.getIntExtra("outputY", rect.height()), true);
        File file = new File(getCacheDir(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            MLog.d("CropActivity", "cannot write " + file + ": " + e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
