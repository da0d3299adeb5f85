/*
 * Shows the camera preview full screen with a hint near the bottom, and tries to decode each
 * preview frame as a QR code. The camera is opened in onResume and released in onPause. The
 * preview starts both from onResume and from surfaceCreated, whichever finds both the camera and
 * the surface ready. Each frame goes from onPreviewFrame to decode, which reads the frame's
 * luminance plane with the shared reader. The first text found is returned to the caller and the
 * activity finishes.
 */
package mind.yushu.com.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import mind.yushu.com.R;

/**
 * QR code scanner: shows the camera preview and decodes its frames until one holds a QR code.
 * The decoded text goes back to the caller as the "codedContent" extra with RESULT_OK.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Open only between onResume and onPause, and null otherwise; startPreview and onPause test it
     * for null.
     */
    private Camera camera;
    private SurfaceView previewView;
    /**
     * One reader serves every frame; decode resets it after each attempt so no state carries over
     * to the next frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restricting the formats to QR_CODE means other barcodes in view yield no result, and the
        // reader skips trying the other formats.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        previewView = new SurfaceView(this);
        root.addView(previewView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(this);
        hint.setText(R.string.scanner_code_hint);
        hint.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        hintParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The hint sits 80dp above the bottom edge, centred across the width.
        hintParams.bottomMargin = AppUiUtils.dpToPx(80);
        root.addView(hint, hintParams);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() opens the first back-facing camera; it throws when the camera cannot be
        // reached and returns null when the device has no back-facing camera.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No camera, or it is in use: nothing to scan.
            LogUtils.e(e);
            camera = null;
            return;
        }
        if (camera == null) {
            // No back-facing camera: nothing to scan.
            return;
        }
        camera.setPreviewCallback(this);
        // The surface may not exist yet on the first resume, so surfaceCreated starts the preview
        // once it appears.
        previewView.getHolder().addCallback(this);
        startPreview(previewView.getHolder());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback first keeps a later surfaceCreated from starting a preview on a
        // camera that is about to be released.
        previewView.getHolder().removeCallback(this);
        if (camera != null) {
            // Clearing the frame callback before release stops further frames from reaching
            // onPreviewFrame.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting the field to null makes startPreview return early until the next onResume
            // opens the camera again.
            camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        // Failures, such as a surface that is not ready yet, are only logged; the surfaceCreated
        // callback tries again.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * A preview frame in the camera's default NV21 format: its first width x height bytes are the
     * luminance the decoder reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return;
        }
        // The preview size is read on every frame, so decode always gets the dimensions that match
        // the buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            Intent result = new Intent();
            result.putExtra("codedContent", text);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * The QR code text in the frame, or null when the frame holds none.
     */
    String decode(byte[] luminance, int width, int height) {
        // The buffer must hold at least the full luminance plane; a 640 x 480 preview needs 307200
        // bytes.
        if (luminance.length < width * height) {
            return null;
        }
        // The crop covers the whole frame from (0, 0), and the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
