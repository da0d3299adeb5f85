/*
 * Stand-in for the crop screen of the uCrop image cropper (com.yalantis.ucrop). It shows the
 * source image with the crop frame (the largest centred frame of the requested aspect ratio, or
 * the whole image), and on confirm writes that part, scaled down to the maximum size, to the
 * destination uri.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen: Cancel returns RESULT_CANCELED, OK writes the crop and returns RESULT_OK with the
 * output uri.
 */
public class UCropActivity extends Activity {

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        source = decode(input);
        if (source == null) {
            // An unreadable or missing source ends with RESULT_ERROR and an empty intent, while
            // uCrop's own crop screen also puts the Throwable under its error extra.
            setResult(UCrop.RESULT_ERROR, new Intent());
            finish();
            return;
        }
        int barColor = intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, Color.WHITE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(barColor);
        bar.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        bar.addView(cancel);
        bar.addView(ok);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.BLACK);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The frame comes from cropRect and stays fixed: the user cannot move, zoom or rotate it.
        // uCrop's own crop screen lets the picture be adjusted by gestures.
        Rect crop = cropRect(source.getWidth(), source.getHeight());
        preview.setImageBitmap(Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height()));
        frame.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The largest frame of the requested aspect ratio centred in the image. */
    Rect cropRect(int width, int height) {
        Intent intent = getIntent();
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        boolean freeStyle = intent.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false);
        if (freeStyle || ratioX <= 0 || ratioY <= 0) {
            return new Rect(0, 0, width, height);
        }
        float ratio = ratioX / ratioY;
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    private void saveCrop() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Rect crop = cropRect(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxWidth > 0 && maxHeight > 0 && (result.getWidth() > maxWidth || result.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / result.getWidth(), (float) maxHeight / result.getHeight());
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)),
                    Math.max(1, Math.round(result.getHeight() * scale)), true);
        }
        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT);
        Bitmap.CompressFormat format = formatName == null ? Bitmap.CompressFormat.JPEG
                : Bitmap.CompressFormat.valueOf(formatName);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            result.compress(format, 90, out);
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent());
            finish();
            return;
        }
        // Only the output uri is returned, while uCrop's own screen also returns the crop's aspect
        // ratio, result width and height, and offset.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
