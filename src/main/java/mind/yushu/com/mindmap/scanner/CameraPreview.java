/*
 * Shows the live camera preview on a SurfaceView and takes JPEG pictures. open() gets the default
 * camera through Camera.open() and stores it in a static field that every instance and the static
 * getter share. The surface callbacks then configure and start the preview on that camera:
 * surfaceCreated picks preview and picture sizes with findBestSize before the first startPreview,
 * and surfaceChanged restarts the preview on the current surface. takePicture and
 * setDisplayOrientation do nothing while no camera is stored.
 */
package mind.yushu.com.mindmap.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    /**
     * Static, so the camera stored by open(), setmCamera or the constructor is the one all
     * instances and callbacks use, and each new instance replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Camera camera;

    /*** 找到最合适的尺寸，预览界面尺寸随之确定 */
    private Camera.Size findBestSize(List<Camera.Size> sizes, int width, int height) {
        /** 期望的宽高比 */
        double aspiredRatio = (double) width / height;
        double minRatioDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;
        // A null list gives null, and so does an empty one, since neither loop then assigns
        // bestSize.
        if (sizes == null) return null;
        Camera.Size bestSize = null;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // The first pass keeps only sizes whose width/height ratio is within 0.1 of the target
            // and, among them, takes the height nearest the target height. For a 1920x1080 target
            // (ratio 1.78), 640x480 (1.33) is skipped and 1920x1080 wins over 1280x720.
            if (Math.abs(ratio - aspiredRatio) > 0.1) continue;
            if (Math.abs(size.height - height) < minHeightDiff) {
                bestSize = size;
                minHeightDiff = Math.abs(size.height - height);
            }
        }
        // If no size passes the ratio test, the nearest height is taken from all sizes, with
        // minRatioDiff holding that height gap.
        if (bestSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < minRatioDiff) {
                    bestSize = size;
                    minRatioDiff = Math.abs(size.height - height);
                }
            }
        }
        return bestSize;
    }


    public CameraPreview(Context context, Camera camera) {
        super(context);
        CameraPreview.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
    }

    /**
     * Camera.open() returns null on a device without a back-facing camera, and the later null
     * checks then turn the preview calls into no-ops.
     */
    public static CameraPreview open(Context context) {
        //获得Camera实例
        Camera camera =Camera.open();
        setmCamera(camera);
        return new CameraPreview(context, camera);
    }

    public static Camera getmCamera() {
        return camera;
    }

    public static void setmCamera(Camera mCamera) {
        CameraPreview.camera = mCamera;
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera == null) return;
        // Only the JPEG callback is passed, with the shutter and raw callbacks left null. The
        // wrapper forwards the data and camera unchanged.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                callback.onPictureTaken(data, camera);
            }
        });
    }

    public void setDisplayOrientation(int degrees) {
        if (getmCamera() != null) {
            getmCamera().setDisplayOrientation(degrees);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface, or without a back-facing camera, there is nothing to attach the
        // preview to.
        if (holder.getSurface() == null || camera == null) return;
        // The preview is stopped before the display is set again and then restarted. If
        // setPreviewDisplay throws, the stack trace is printed and startPreview still runs.
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(this.holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //设置参数并开始预览
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            // 查询出值最合适的预览界面尺寸
            Camera.Size supportedPreviewSizes = findBestSize(parameters.getSupportedPreviewSizes(), getHeight(), getWidth());
            parameters.setPreviewSize(supportedPreviewSizes.width, supportedPreviewSizes.height);
            // The picture size is set to the supported picture size closest to the chosen preview
            // size, so the captured image has the same shape as the preview.
            Camera.Size pictureSize = findBestSize(parameters.getSupportedPictureSizes(), supportedPreviewSizes.width, supportedPreviewSizes.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            Log.d("mycamera",">>"+supportedPreviewSizes.width+" "+supportedPreviewSizes.height);

            // getParameters hands back a copy, so the edits reach the camera only through
            // setParameters, which runs here before the preview starts.
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("mycamera", "setPreviewDisplay failed", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


}
