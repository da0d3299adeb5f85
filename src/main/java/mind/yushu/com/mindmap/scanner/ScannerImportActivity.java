/*
 * Runs a full-screen screen for turning a photo into OCR text. The flow has two states: a live
 * camera preview (CARME), then a still image with a movable, resizable frame (DISCERN). The still
 * comes either from the shutter button or from an album pick; both paths store it in the bitmap
 * field and call updateUi, which rewires the tick button for the new state. Dragging is handled by
 * a GestureDetector that edits the frame view's ConstraintLayout margins and size and keeps
 * scanRect in step with them. On confirm, cropAndUpload captures the framed region, uploads it
 * with the type given to start, and returns the text through the static DataListen callback.
 */
package mind.yushu.com.mindmap.scanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.http.OcrUpload;
import mind.yushu.com.mindmap.core.http.ProgressRequestListener;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.helper.FileSelectCallBack;
import mind.yushu.com.mindmap.main.helper.FileSelectHelper;
import mind.yushu.com.mindmap.main.kotlinTools.bean.OcrInfoResponse;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;

import app.ui.ApiUrls;
import app.ui.IntentKeys;

import app.ui2.AppUiUtils;
import utils.GeometryUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

import app.util.LoginNavigator;

import top.zibin.luban.Luban;

/**
 * Takes a photo or picks an image, lets the user adjust the scan frame and uploads the cropped area for OCR.
 */

public class ScannerImportActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Container of the movable frame; drag gestures are attached to it only in the DISCERN state,
     * and its size bounds where the frame may go.
     */
    private CustomLayout scanLayout;
    /**
     * The frame itself; its layout-param margins and size are the single source of the crop area
     * and are read back by cropAndUpload.
     */
    private mind.yushu.com.mindmap.scanner.ScanningImageView scanImage;
    private View tickView;
    private LinearLayout previewContainer;
    private CameraPreview cameraPreview;
    private ImageView bgImage;
    /**
     * The current still image, from the camera or the album; cropAndUpload replaces it with the
     * cropped capture before writing it to disk.
     */
    private android.graphics.Bitmap bitmap;


    private TextView msgText;
    private ImageView uploadView;
    private View msgLayout;
    private View backView;
    private View infoView;
    private View albumView;
    private View closeView;
    private View bottomView;
    private View bottomBgView;
    /**
     * Upload type taken from the launching intent; the value "CREATE" also shows the info view.
     */
    private String ocrType;
    /**
     * Frame bounds in scanLayout coordinates, rebuilt from the frame's layout params after every
     * change so hit tests in onDown match what is drawn.
     */
    private android.graphics.Rect scanRect = new android.graphics.Rect();
    /**
     * Receives the recognised text once an upload succeeds; the activity finishes right after
     * calling it.
     */
    public interface DataListen {
        void listen(String data);
    }

    /**
     * Text handed to the listener: the JSON "content" value when present, otherwise the raw
     * response body.
     */
    private String resultText;
    /**
     * CARME is the live preview and DISCERN is the still with the frame; updateUi has no branch
     * for UPLOAD, so that value changes nothing on screen.
     */
    enum ScanState {
        CARME, DISCERN, UPLOAD
    }

    /**
     * Remaining and total scan counts; when it is null the quota checks are skipped and the
     * counter shows dashes.
     */
    private OcrInfoResponse ocrInfo;
    private ScanState state = ScanState.CARME;
    /**
     * Static so start can hand it over before the activity exists; onDestroy clears it so a
     * finished screen does not keep the caller's callback.
     */
    private static DataListen listen;
    /**
     * Time the crop was uploaded; the result is not delivered until at least 2000 ms have passed
     * since then.
     */
    private long uploadTime = 0L;

    /**
     * Ignores calls made within 3500 ms of the previous accepted one, so repeated taps do not
     * start several OCR info requests. A user who is not logged in gets the login prompt and no
     * request. Otherwise the OCR info is fetched first and the activity is launched only from the
     * success callback, with the response and type as extras. The listener is stored only at that
     * point, so a failed request leaves the previous one in place. lastStartTime is set as soon as
     * the request is sent, whether or not it later succeeds.
     */
    public static void start(android.content.Context context, final String type, final DataListen listen) {
        if(System.currentTimeMillis() - lastStartTime >3500) {
            if (!MindMe.get().isLogin()) {
                AppUiUtils.promptLoginIfNeeded();
                return;
            }
            ApiUrls.ocrInfoRequest().jarBuild(OcrInfoResponse.class, new KHttp.Listen<OcrInfoResponse>() {

                @Override
                public void onResponse(OcrInfoResponse data) {
                    // Stored just before launch because the activity reads the static field rather
                    // than an extra.
                    ScannerImportActivity.listen = listen;
                    android.content.Intent intent = new android.content.Intent(context, ScannerImportActivity.class);
                    intent.putExtra(IntentKeys.getObjectKey(), data);
                    intent.putExtra(IntentKeys.getModeKey(), type);
                    context.startActivity(intent);
                }

                @Override
                public void onError(int code, @Nullable String msg) {
                    super.onError(code, msg);
                    ToastUtils.showToast(msg);
                }
            });
            lastStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Time of the last accepted start call; 0 makes the first call always pass the 3500 ms check.
     */
    static private long lastStartTime = 0;

    /**
     * Stops the shared camera held by CameraPreview and clears it, so a later getmCamera check
     * sees no camera.
     */
    private void stopCamera() {
        if (CameraPreview.getmCamera() != null) {
            CameraPreview.getmCamera().stopPreview();
            CameraPreview.setmCamera(null);
        }
    }

    /**
     * NONE ignores scrolls, DRAG_RECT moves the whole frame, DRAG_RECT_EDGE resizes from the
     * nearest corner.
     */
    enum DragMode {
        NONE, DRAG_RECT, DRAG_RECT_EDGE
    }

    private android.view.GestureDetector.OnGestureListener gestureListener = new android.view.GestureDetector.OnGestureListener() {

        // Corner chosen in onDown: 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right;
        // onScroll's switch uses these same numbers.
        private int dragCorner = -1;
        DragMode dragMode = mind.yushu.com.mindmap.scanner.ScannerImportActivity.DragMode.NONE;
        // Frame layout params captured in onDown and then changed in place by each scroll, so
        // onDown must run before any scroll of a gesture.
        private ConstraintLayout.LayoutParams layoutParams;

        private int viewWidth;
        private int viewHeight;

        @Override
        public boolean onDown(android.view.MotionEvent e) {
            viewWidth = scanLayout.getWidth();
            viewHeight = scanLayout.getHeight();
            layoutParams = (ConstraintLayout.LayoutParams) scanImage.getLayoutParams();

            scanImage.setLayoutParams(layoutParams);
            scanRect.set(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin
                    + layoutParams.height);
            scanRect.contains((int) e.getX(), (int) e.getY());

            dragMode = DragMode.NONE;
            boolean inRect = scanRect.contains((int) e.getX(), (int) e.getY());
            boolean onEdge = isOnRectEdge(scanRect, AppUiUtils.dpToPx(5f * 10), new Point((int) e.getX(), (int) e.getY()));

            if (onEdge) {
                dragMode = DragMode.DRAG_RECT_EDGE;
                Point lt = new Point(layoutParams.leftMargin, layoutParams.topMargin);//左上角坐标
                Point lb = new Point(layoutParams.leftMargin, layoutParams.topMargin + layoutParams.height);//左下角坐标
                Point rt = new Point(layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin);//右上角
                Point rb = new Point(layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);//右下角

                Point now = new Point((int) e.getX(), (int) e.getY());
                float D_lt = GeometryUtils.distance(now, lt);
                float D_lb = GeometryUtils.distance(now, lb);
                float D_rt = GeometryUtils.distance(now, rt);
                float D_rb = GeometryUtils.distance(now, rb);

                // The four checks run in order, so on a tie the later one wins; a touch equally
                // far from all corners picks 3, the bottom-right.
                if ((D_lt <= D_lb) && (D_lt <= D_rb) && (D_lt <= D_rt)) dragCorner = 0;
                if ((D_lb <= D_lt) && (D_lb <= D_rb) && (D_lb <= D_rt)) dragCorner = 1;
                if ((D_rt <= D_lt) && (D_rt <= D_lb) && (D_rt <= D_rb)) dragCorner = 2;
                if ((D_rb <= D_lb) && (D_rb <= D_lt) && (D_rb <= D_rt)) dragCorner = 3;
            } else {
                if (inRect) dragMode = DragMode.DRAG_RECT;
            }

            return true;
        }

        @Override
        public void onShowPress(android.view.MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(android.view.MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(android.view.MotionEvent e1, android.view.MotionEvent e2, float distanceX, float distanceY) {
            switch (dragMode) {
                case DRAG_RECT: {
                    // A frame already past the bottom is snapped back to end at viewHeight instead
                    // of being moved on that event; the horizontal check below does the same for
                    // the right side.
                    if (layoutParams.topMargin + layoutParams.height > viewHeight) {
                        layoutParams.topMargin = viewHeight - layoutParams.height;
                    } else {
                        layoutParams.topMargin = (int) (layoutParams.topMargin - distanceY);
                    }

                    if (layoutParams.leftMargin + layoutParams.width > viewWidth) {
                        layoutParams.leftMargin = viewWidth - layoutParams.width;
                    } else {
                        layoutParams.leftMargin = (int) (layoutParams.leftMargin - distanceX);
                    }

                    // The top-left limit is pinned at 1 px; a left margin of exactly 0 is also
                    // bumped to 1.
                    if (layoutParams.leftMargin <= 0) {
                        layoutParams.leftMargin = 1;
                    }

                    if (layoutParams.topMargin < 0) {
                        layoutParams.topMargin = 1;
                    }
                    scanImage.setLayoutParams(layoutParams);
                    scanRect.set(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width,
                            layoutParams.topMargin + layoutParams.height);
                    break;
                }
                case DRAG_RECT_EDGE: {
                    switch (dragCorner) {
                        // Top-left corner: the left and top margins move with the finger, and
                        // width and height change by the opposite amount, so the right and bottom
                        // edges stay put. Example: finger moves 10 px right and down (distances
                        // -10), margins +10, width and height -10.
                        case 0: {
                            layoutParams.leftMargin = layoutParams.leftMargin - (int) distanceX;
                            layoutParams.topMargin = layoutParams.topMargin - (int) distanceY;
                            layoutParams.width = layoutParams.width + (int) distanceX;
                            layoutParams.height = layoutParams.height + (int) distanceY;
                            break;
                        }
                        // Bottom-left corner: the left edge follows the finger while the right
                        // edge stays put; the height follows the finger's vertical movement and
                        // the top stays fixed.
                        case 1: {
                            layoutParams.leftMargin = layoutParams.leftMargin - (int) distanceX;
                            layoutParams.height = layoutParams.height - (int) distanceY;
                            layoutParams.width = layoutParams.width + (int) distanceX;
                            break;
                        }
                        // Top-right corner: the top edge follows the finger with the bottom fixed;
                        // the width grows as the finger moves right, with the left edge fixed.
                        case 2: {
                            layoutParams.width = layoutParams.width - (int) distanceX;
                            layoutParams.topMargin = layoutParams.topMargin - (int) distanceY;
                            layoutParams.height = layoutParams.height + (int) distanceY;
                            break;
                        }
                        // Bottom-right corner: only width and height change, so the top-left stays
                        // fixed.
                        case 3: {
                            layoutParams.width = layoutParams.width - (int) distanceX;
                            layoutParams.height = layoutParams.height - (int) distanceY;
                            break;
                        }
                    }
                    scanImage.setLayoutParams(layoutParams);
                    scanRect.set(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width,
                            layoutParams.topMargin + layoutParams.height);
                    break;
                }
            }

            return false;
        }

        @Override
        public void onLongPress(android.view.MotionEvent e) {

        }

        @Override
        public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {

            return true;
        }
    };
    /**
     * Built from the listener alone, so events are handled on the thread that delivers the touch
     * events.
     */
    GestureDetector gestureDetector = new GestureDetector(gestureListener);

    /**
     * Attached to scanLayout only in DISCERN, which makes the frame draggable only after a still
     * is shown.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Passes every event to the detector; its result tells the view whether the event was
            // used.
            return gestureDetector.onTouchEvent(event);
        }
    };

    //判断点击位置是否在矩形框边缘
    private static Boolean isOnRectEdge(Rect rect, int edgePxSize, Point point) {
        //外边框稍微大一点
        int outEdge = edgePxSize / 2;
        //内边框稍微小一点
        int innerEdge = edgePxSize / 2;
        //可以拖动修改的外边框
        android.graphics.Rect rectOutter = new android.graphics.Rect(rect.left - outEdge, rect.top - outEdge, rect.right + outEdge,
                rect.bottom + outEdge);
        //可以拖动修改的内边框
        android.graphics.Rect rectInner = new android.graphics.Rect(rect.left + innerEdge, rect.top + innerEdge, rect.right - innerEdge,
                rect.bottom - innerEdge);
        // Example: a frame (100,100,400,400) with edgePxSize 50 gives an outer box (75,75,425,425)
        // and an inner box (125,125,375,375). Point (110,200) lies in the outer box but not the
        // inner one, so it is on the edge. Point (200,200) lies in both, so it is not.
        if (rectOutter.contains(point.x, point.y)) { //在用户允许有效区域内
            if (rectInner.contains(point.x, point.y)) { //在用户修改框内部
                return false;
            } else { // 在用户修改区域边缘
                return true;
            }
        } else { //外面部分，不算
            return false;
        }
    }


    /**
     * Does nothing until a still exists. It captures the part of bgImage covered by the frame,
     * using the frame's margins and size, and writes it at JPEG quality 100 to the selected-image
     * cache file. It then uploads that file with ocrType. The callbacks run off the UI thread, so
     * each one posts its view changes back with runOnUiThread. The scanning animation started by
     * the tick button is stopped on both error and success.
     */
    private void cropAndUpload() {
        if (bitmap == null) {
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scanImage.getLayoutParams();
        CGRect rect = new CGRect(params.leftMargin, params.topMargin, params.width, params.height);

        // Replaces the full still with the cropped capture, so a second confirm would crop the
        // already-cropped image.
        bitmap = AppUiUtils.captureViewBitmap(bgImage, rect, true);

        // Set before the upload starts, so the 2000 ms minimum counts network time as well.
        uploadTime = System.currentTimeMillis();


        File file = CacheFileManager.get().getSelectedImageFile();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputStream);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The progress callback is empty; no progress is shown during the upload.
        OcrUpload ocrUpload = new OcrUpload(ocrType, file, new ProgressRequestListener() {

            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });

        ocrUpload.setListen(new OcrUpload.UpListen() {
            @Override
            public void onError(final int code, @Nullable final String msg) {
                super.onError(code, msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanImage.stopScan();
                        ToastUtils.showToast(msg);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // The body is read as a generic JSON map. Only a top-level "content" entry is
                // used; any other shape is passed on as the raw text.
                Map map = gson.fromJson(response, Map.class);
                resultText = response;
                if (map.get("content") != null) {
                    resultText = map.get("content").toString();
                }

                // Waits on a background task so the UI thread is not blocked. It polls every 100
                // ms until 2000 ms have passed since the upload started. Example: a reply after
                // 600 ms is held for about 1400 ms more, while a reply after 2500 ms is delivered
                // at once.
                IOController.get().queueExecutTask(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            if (System.currentTimeMillis() - uploadTime >= 2000) {
                                break;
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scanImage.stopScan();
                                // Without a listener the scan stops, but the activity stays open
                                // and the text is not used.
                                if (listen != null) {
                                    listen.listen(resultText);
                                    finish();
                                }
                            }
                        });
                    }
                });
            }
        });

        ocrUpload.doUpload();

    }

    /**
     * Rotates about the centre into a new bitmap whose width and height are swapped. It then
     * shifts the matrix so the result lands inside that bitmap, using the translation values at
     * indices 2 and 5 of the matrix. Example for 90: a 4000x3000 image rotated about (2000,1500)
     * maps its top-left to (3500,-500). The shift moves that point to (3000,0), so the image fills
     * the new 3000x4000 bitmap exactly. Only the 90 case uses y = 0; other angles use the full
     * original width as y.
     */
    android.graphics.Bitmap rotateBitmap(android.graphics.Bitmap origin, int alpha) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setRotate(alpha, width / 2.0F, height / 2.0F);//在中心旋转
        float x = origin.getHeight();
        float y = 0;
        if (alpha != 90) {
            x = origin.getHeight();
            y = origin.getWidth();
        }

        float[] f = new float[9];
        matrix.getValues(f);
        matrix.postTranslate(x - f[2], y - f[5]);


        android.graphics.Bitmap newBM = android.graphics.Bitmap.createBitmap(origin.getHeight(), origin.getWidth(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        new android.graphics.Canvas(newBM).drawBitmap(origin, matrix, paint);
        return newBM;
    }

    public void initViews5() {
        // Adds the view_hole_drawable overlay to the base activity's root layout before the views
        // are looked up.
        android.view.View hole = getLayoutInflater().inflate(R.layout.view_hole_drawable, null);
        rootLayout.addView(hole);
        findViewById(R.id.top);
        msgLayout = findViewById(R.id.rl_msg);
        scanLayout = findViewById(R.id.cl_scan);
        scanImage = findViewById(R.id.iv_scan);
        tickView = findViewById(R.id.iv_tick);
        previewContainer = findViewById(R.id.cp_preview);
        bgImage = findViewById(R.id.iv_bg);

        msgText = findViewById(R.id.tv_msg);
        uploadView = findViewById(R.id.iv_upload);
        albumView = findViewById(R.id.iv_album);
        closeView = findViewById(R.id.iv_close);
        bottomView = findViewById(R.id.bottom);
        bottomBgView = findViewById(R.id.bottom_bg);


        backView = findViewById(R.id.iv_back);
        infoView = findViewById(R.id.tv_info);
        // On phones, the bottom bar and its background use a fixed 7:2.5 ratio; tablets keep the
        // ratio from the layout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomView.getLayoutParams();
        if (!AppUiUtils.isTablet()) {
            params.dimensionRatio = "7:2.5";
            bottomView.setLayoutParams(params);

            params = (ConstraintLayout.LayoutParams) bottomBgView.getLayoutParams();
            params.dimensionRatio = "7:2.5";
            bottomBgView.setLayoutParams(params);
        }

        closeView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * Sizes and places the frame once scanLayout has been measured, because width and height read
     * earlier may still be 0. The frame is inset 20 dp on every side. Example: a 1080x1500 px
     * container where 20 dp is 60 px gives a 960x1380 frame at (60,60). scanRect is set only in a
     * second post, after the new params have been applied.
     */
    public void initScanRect() {
        scanLayout.post(new Runnable() {
            @Override
            public void run() {

                int topHeight = scanLayout.getWidth();
                int parentHeight = scanLayout.getHeight();

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scanImage.getLayoutParams();
                int margin = AppUiUtils.dpToPx(20);
                params.width = topHeight - margin * 2;
                params.height = parentHeight - margin * 2;
                params.topMargin = margin;
                params.leftMargin = margin;

                scanImage.setLayoutParams(params);

                scanImage.post(new Runnable() {
                    @Override
                    public void run() {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scanImage.getLayoutParams();
                        scanRect.set(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.leftMargin + params.height);
                    }
                });
            }
        });
    }

    /**
     * Fills the counter with the remaining and total scans in green. A formatting failure is
     * caught and leaves the previous text. Without quota data it shows a dash placeholder.
     */
    public void updateScanTimes() {
        if (ocrInfo != null) {
            try {
                String text = String.format(AppUiUtils.getString(R.string.Available_Times), ocrInfo.getScanLeft(), ocrInfo.getScanTotal());
                msgText.setText(text);
                msgText.setTextColor(AppUiUtils.getColor(R.color.green));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msgText.setText("可用次数-/-");
            msgText.setTextColor(AppUiUtils.getColor(R.color.green));
        }
    }

    /**
     * Applies the current state to every control and rebinds the tick button, so it must be called
     * again after each change of state. Both cases call showExtractHint or updateScanTimes last,
     * and these set the message text shown for that state.
     */
    public void updateUi() {
        switch (state) {
            case CARME:
                uploadView.setVisibility(View.VISIBLE);
                bottomBgView.setVisibility(View.GONE);

                albumView.setVisibility(View.VISIBLE);
                // Removing the touch listener and hiding the frame keeps stray drags in preview
                // mode from moving it.
                scanLayout.setOnTouchListener(null);
                scanLayout.setVisibility(View.GONE);
                closeView.setBackgroundResource(R.mipmap.scan_icon_close);
                bgImage.setVisibility(View.GONE);
                previewContainer.setVisibility(View.VISIBLE);
                tickView.setBackgroundResource(R.mipmap.scan_icon_camera);
                bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
                tickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The shutter is blocked only when quota data is present and shows no
                        // scans left; with no data the photo is allowed.
                        if (ocrInfo != null && ocrInfo.getScanLeft() <= 0) {
                            AppUiUtils.createUpgradeDialogForResource(R.string.you_have_run_out_of_scans);
                            return;
                        }
                        // The callback posts to the UI thread because it changes views and the
                        // bitmap field that cropAndUpload reads.
                        cameraPreview.takePicture(new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(final byte[] data, Camera camera) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (data != null) {
                                            // 根据拍照所得的数据创建位图
                                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            try {
                                                //压缩
                                                File file = new File(CacheFileManager.get().getSelectedImageFile().getAbsolutePath());
                                                FileOutputStream outputStream = new FileOutputStream(file);
                                                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputStream);
                                                outputStream.flush();
                                                outputStream.close();

                                                // Compresses into the image store, leaving files
                                                // under the 1024 threshold as they are. The result
                                                // is used only if it decodes to a non-empty bitmap;
                                                // otherwise the original decoded photo stays. Any
                                                // failure here is caught, and the flow continues
                                                // with the uncompressed photo.
                                                List<File> s = Luban.with(ScannerImportActivity.this.getBaseContext())
                                                        .load(file)
                                                        .ignoreBy(1024)
                                                        .setTargetDir(CacheFileManager.imageStorePath)
                                                        .get();
                                                android.graphics.Bitmap bm = BitmapFactory.decodeFile(s.get(0).getAbsolutePath());
                                                file.delete();
                                                if (bm != null && bm.getWidth() > 0 && bm.getHeight() > 0) {
                                                    bitmap.recycle();
                                                    bitmap = bm;
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Camera data often arrives landscape even when the
                                            // phone is held upright; a wider-than-tall image in
                                            // portrait is turned 90 degrees to match the screen.
                                            if (AppUiUtils.isPortrait(ScannerImportActivity.this.getBaseContext())) {
                                                if (bitmap.getWidth() > bitmap.getHeight()) {
                                                    bitmap = rotateBitmap(bitmap, 90);
                                                }
                                            }
                                            bgImage.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                                            bgImage.setImageBitmap(bitmap);
                                            state = mind.yushu.com.mindmap.scanner.ScannerImportActivity.ScanState.DISCERN;
                                            updateUi();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                updateScanTimes();


                break;
            // The close button becomes "retake". The frame is reset to its default inset and
            // becomes draggable, and the tick button now starts the scan animation and the upload.
            // The case has no break, so it falls into default, which does nothing.
            case DISCERN:
                albumView.setVisibility(View.GONE);
                scanLayout.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.VISIBLE);
                previewContainer.setVisibility(View.GONE);
                closeView.setBackgroundResource(R.mipmap.scan_re_camera);

                initScanRect();
                scanLayout.setOnTouchListener(touchListener);
                tickView.setBackgroundResource(R.mipmap.scan_icon_tick);

                tickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scanImage.startScan();
                        cropAndUpload();
                    }
                });
                albumView.setVisibility(View.GONE);
                showExtractHint();
            default:
                break;
        }
    }

    /**
     * Hides the upload icon and replaces the quota counter with the extract hint, so it must run
     * after any text set by updateScanTimes.
     */
    private void showExtractHint() {
        uploadView.setVisibility(View.GONE);
        msgText.setText(R.string.Extract_content);
        msgText.setTextColor(ThemeColors.textColor);
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // Key code 4 is the Android back key; it is consumed here, so back does nothing and the
        // close and back buttons are the only ways out.
        if (event.getKeyCode() == 4) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Order matters. The views must be found before the message text is set and the preview is
     * added to previewContainer, and the extras must be read before updateUi. updateUi uses
     * ocrInfo for the counter and the quota checks.
     */
    @Override
    protected void initViews() {
        super.initViews();
        initViews5();
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);


        msgText.setText(R.string.Available_Times);
        msgText.setTextColor(AppUiUtils.getColor(R.color.green));

        // Without the permission the preview starts without a camera; onRequestPermissionsResult
        // opens it once the user grants it.
        boolean cameraGranted = ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!cameraGranted) {
            // Request code 0 is the value onRequestPermissionsResult checks for before it replaces
            // the preview.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }

        /* 创建Camera实例 */
        showCameraPreview(cameraGranted ? CameraPreview.open(this) : new CameraPreview(this, null));
        state = ScanState.CARME;
        // A missing mode extra makes ocrType null; equals then throws, the catch swallows it, and
        // the info view keeps its layout visibility.
        try {
            ocrInfo = (OcrInfoResponse) getIntent().getSerializableExtra(IntentKeys.getObjectKey());
            ocrType = getIntent().getStringExtra(IntentKeys.getModeKey());
            if (ocrType.equals("CREATE")) {
                infoView.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateUi();

    }

    @Override
    public void onClick(View v) {

        // Close ends the screen in preview mode and returns to preview from a still. The preview
        // is restarted there because the camera stops it when taking a picture. Album opens the
        // image picker, and the message area leads to payment or registration depending on login.
        switch (v.getId()) {
            case R.id.iv_close:
                if (state == ScanState.CARME) {
                    finish();
                } else if (state == ScanState.DISCERN) {
                    state = ScanState.CARME;
                    updateUi();
                    if (CameraPreview.getmCamera() != null) {
                        CameraPreview.getmCamera().startPreview();
                    }
                }
                break;
            case R.id.iv_album:
                // Like the shutter, the album is blocked only when quota data exists and shows no
                // scans left.
                if (ocrInfo != null) {
                    if (ocrInfo.getScanLeft() <= 0) {
                        AppUiUtils.createUpgradeDialogForResource(R.string.you_have_run_out_of_scans);
                        return;
                    }
                }


                new FileSelectHelper.FileSelectBuilder(this)
                        .setSourceType(FileSelectHelper.FileSourceType.ALBUM)
                        .setMimeType("image/*")
                        .setCropEnabled(false)
                        .setCallBack(new FileSelectCallBack() {
                            @Override
                            public void getFile(File file, int requestCode, int permissionCode, Intent data) {
                                // The picked image enters DISCERN the same way as a photo. It is
                                // shown with FIT_CENTER, with the bottom background visible. It is
                                // set in a post so the view has already been updated by updateUi.
                                if (file != null && file.exists()) {
                                    bitmap = CacheFileManager.getBitmapFromUri(getBaseContext(), Uri.fromFile(file));
                                    state = ScanState.DISCERN;
                                    updateUi();
                                    bottomBgView.setVisibility(View.VISIBLE);
                                    bgImage.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                                    bgImage.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            bgImage.setImageBitmap(bitmap);
                                        }
                                    });

                                }
                            }
                        }).start();

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_msg:
                if (MindMe.get().isLogin()) {
                    LoginNavigator.INSTANCE.openPayment(this);
                } else {
                    LoginNavigator.INSTANCE.openRegister(this, true);
                }
                break;

        }
    }

    /**
     * Runs only for request 0 when the first result is a grant. The camera-less preview is removed
     * and replaced with one that opens the camera. A denial keeps the empty preview.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The preview shown while asking has no camera: one with the granted camera takes its place.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            previewContainer.removeView(cameraPreview);
            showCameraPreview(CameraPreview.open(this));
        }
    }

    /**
     * Every preview goes through here so that phones always get the 90-degree display orientation;
     * tablets start with the camera's default until onConfigurationChanged runs.
     */
    private void showCameraPreview(CameraPreview preview) {
        cameraPreview = preview;
        if (!AppUiUtils.isTablet()) {
            cameraPreview.setDisplayOrientation(90);
        }
        previewContainer.addView(cameraPreview);
    }

    /**
     * Only tablets change orientation here: 0 in landscape and 90 otherwise.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (AppUiUtils.isTablet()) {
            if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                cameraPreview.setDisplayOrientation(0);
            } else {
                cameraPreview.setDisplayOrientation(90);
            }
        }
    }

    /**
     * Releases the shared camera and drops the static listener, so no callback from this screen
     * reaches the caller after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCamera();

        if (listen != null) {
            listen = null;
        }
    }

}
