/*
 * Shows an app-update dialog for a new version, downloads the APK with a progress bar and hands
 * the file to the system package installer. Show stores the context and URL and builds the dialog;
 * either button leads to downLoadFile, except that update on an indirect link opens the URL
 * externally. downLoadFile reuses a file already marked complete in ShareMapDb, or queues a fresh
 * download whose OkHttp callback writes the file, marks it complete and installs it when the user
 * chose update. selectInstall and alertDialog are shared between the UI thread and that callback.
 */
package mind.yushu.com.mindmap.core.http.download.apk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.ShareMapDb;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CheckVersionResponseData;

import app.ui2.ThemeColors;
import app.ui2.LogUtils;
import app.ui2.AppUiUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownLoadApkDialog {

    /**
     * Set by Show; downLoadFile uses it for the request, the local file name and the ShareMapDb
     * success flag, while data.getUrl() is only used for the external-link case.
     */
    private String url;
    private Context context;
    private AlertDialog alertDialog;
    private RelativeLayout downLoadMessageView;
    private LinearLayout buttonView;
    private ProgressBar download_progress;
    private TextView textViewTitle;
    /**
     * Maps a file name to its folder; downLoadFile looks here first and falls back to getApkPath()
     * on a miss.
     */
    private LruCache<String, String> bufferUrlPathsLruCache;
    private int maxBufferUrlPathsLruCacheSize = 400;//最大缓存数量
    /**
     * Set true by the update button and false by the cancel button; only when true is a finished
     * or already complete APK handed to the installer.
     */
    private boolean selectInstall = false;
    private String message = "";
    private  CheckVersionResponseData data;


    public DownLoadApkDialog(CheckVersionResponseData data) {
        this.data = data;
    }

    /**
     * Swaps the button row for the progress bar and message, then either reuses a complete APK or
     * starts a background download. It relies on showDownLoadDialog having created every view it
     * touches.
     */
    private void downLoadFile() {
        download_progress.setVisibility(View.VISIBLE);
        buttonView.setVisibility(View.GONE);
        downLoadMessageView.setVisibility(View.VISIBLE);

        textViewTitle.setText(AppUiUtils.getString(R.string.update_version_download_title) + "v" +data.getNewVersion());
        String fileName = ResourceUrls.getFileName(url);
        String bufferedPath = bufferUrlPathsLruCache.get(fileName);
        if (bufferedPath == null) {
            bufferedPath = getApkPath();
        }
        File file = new File(bufferedPath + fileName);
        // Both checks are needed: a file left by an interrupted or failed download still exists,
        // but its flag is false, so it goes to the else branch and is replaced.
        if (apkIsExists(bufferedPath + fileName)
                && ShareMapDb.getUrlIsDownLoadSusscess(url)) {
            //如果apk已存在且下载成功，则直接安装
            alertDialog.dismiss();
            if (selectInstall) {
                installApk(bufferedPath + fileName, context);
            }

        } else {
            //否则把原来路径给删除，重新下载
            if (file.exists()) {
                file.delete();
            }

            // Copied into a final local so the anonymous callbacks below can capture it.
            final  String  finalBufferedPath=bufferedPath;
            // The request is queued from an IOController task; OkHttp's enqueue then runs the
            // Callback methods on its own worker threads, not on the main thread.
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("fileName=="+fileName);

                    // Clearing the flag before the request means a download cut off midway leaves
                    // a file without a success flag, so the next attempt deletes it and starts
                    // again.
                    ShareMapDb.saveUrlIsDownLoadState(url, false);
                    DownLoadApkUtil.downloadFile(url, new ProgressListener() {
                        @Override
                        public void onProgress(long currentBytes, long contentLength, boolean done) {
                            LogUtils.d("currentBytes=="+currentBytes+"=="+"contentLength=="+contentLength+"=="+"done=="+done);
                            // Integer percent of bytes received, truncated: 512000 of 2048000
                            // gives 25, and 1023 of 2048 gives 49.
                            int    progress =(int) (currentBytes * 100L / contentLength);
                            download_progress.setProgress(progress);
                        }
                    }, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // onFailure runs off the main thread, so the toast is posted to the
                            // main looper; the success flag stays false.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUiUtils.showToast(AppUiUtils.getString(R.string.download_apk_error));
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response != null && response.isSuccessful()){
                                // Copies the body in 2 KB chunks straight into the target file;
                                // try-with-resources closes both streams even if a read fails
                                // midway.
                                try (InputStream inputStream  =response.body().byteStream();
                                     FileOutputStream fos = new FileOutputStream(new File(finalBufferedPath + fileName))) {
                                    byte[] b = new byte[1024 * 2];
                                    int j = 0;
                                    while ((j = inputStream.read(b)) != -1) {
                                        fos.write(b, 0, j);
                                    }
                                    fos.flush();
                                    fos.close();
                                    inputStream.close();
                                }
                                // Set only after the whole body has been written, which is what
                                // lets a later call skip the download.
                                ShareMapDb.saveUrlIsDownLoadState(url, true);
                                // After the cancel button has dismissed the dialog, the file is
                                // still saved and flagged but nothing is installed.
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                    if (selectInstall) {
                                        installApk(finalBufferedPath + fileName, context);
                                    }
                                }
                            } else if (response != null) {
                                // An error status is not an APK; it is told like a failed download.
                                response.close();
                                // Routes an error status through the same toast path, with the
                                // status code in the exception message.
                                onFailure(call, new IOException("HTTP:" + response.code()));
                            }
                        }
                    });

                }
            });
        }
    }


    /**
     * 安装apk
     */
    private void installApk(String path, Context context) {
        LogUtils.d("安装apk");
        File file = new File(path);
        // Asks the system to open the APK, which starts the package installer for that MIME type.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI that FileProvider creates.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//给目标Uri临时权限
        // getUriForFile throws unless this authority is a configured FileProvider whose paths
        // cover the APK's directory.
        intent.setDataAndType(FileProvider.getUriForFile(context, "mind.yushu.com.fileprovider", file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
        LogUtils.d("安装apk执行完成");
    }


    /**
     * Builds a white rounded track with a left-to-right gradient fill. ProgressBar maps progress
     * onto the ClipDrawable's level, so a progress of 25 out of 100 reveals the left quarter of
     * the gradient.
     */
    private void setDownloadProgressColor() {
        Drawable progressDrawable;
        Drawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.WHITE, Color.WHITE});
        ((GradientDrawable) background).setCornerRadius((float) 12);

        int[] colors = new int[]{ThemeColors.progressGradientStart, ThemeColors.progressGradientEnd};
        Drawable progress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
        progress = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressDrawable = new LayerDrawable(new Drawable[]{background, progress});
        ((LayerDrawable) progressDrawable).setId(0, android.R.id.background);
        ((LayerDrawable) progressDrawable).setId(1, android.R.id.progress);
        download_progress.setProgressDrawable(progressDrawable);
    }


    /**
     * Builds the whole dialog in code: the version title, the description, the button row, a
     * hidden download message row and a hidden progress bar. It stores the views that downLoadFile
     * later toggles, then shows the dialog.
     */
    private void showDownLoadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        RelativeLayout parentView = new RelativeLayout(context);

        parentView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.dialogBaseColor));

        FrameLayout content = new FrameLayout(context);
        content.setBackgroundResource(R.drawable.download_app_background);

        parentView.addView(content, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(360.0f)));


        textViewTitle = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppUiUtils.dpToPx(50.0f);
        textViewTitle.setText(AppUiUtils.getString(R.string.update_version_check_title) + "v" +data.getNewVersion());
        textViewTitle.setTextColor(ThemeColors.dialogBaseColor);
        textViewTitle.getPaint().setTextSize(AppUiUtils.dpToPx(20));
        textViewTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(textViewTitle, layoutParams);


        TextView titleText = new TextView(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.BOTTOM;
        layoutParams2.leftMargin = AppUiUtils.dpToPx(25.0f);
        layoutParams2.bottomMargin = AppUiUtils.dpToPx(90.0f);
        titleText.setText(AppUiUtils.getString(R.string.new_version_describe_title) + "\n " +data.getDescribe());
        titleText.setTextColor(ThemeColors.describeTextColor);
        titleText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        content.addView(titleText, layoutParams2);


        // The spacer views weighted 1, 2 and 1 split the free width 1:2:1 around the two fixed
        // 96dp buttons, centring them with a wider gap between.
        buttonView = new LinearLayout(context);
        buttonView.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        layoutParams3.bottomMargin = AppUiUtils.dpToPx(12);
        layoutParams3.gravity = Gravity.BOTTOM;
        content.addView(buttonView, layoutParams3);

        View topView = new View(context);
        LinearLayout.LayoutParams layoutParamsView = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsView.weight = 1.0f;
        buttonView.addView(topView, layoutParamsView);

        LinearLayout.LayoutParams layoutParamsCancel = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(96), AppUiUtils.dpToPx(39));
        Button cancelDownLoadApk = new Button(context);
        cancelDownLoadApk.setText(R.string.update_button_cancel_title);
        cancelDownLoadApk.setGravity(Gravity.CENTER);
        cancelDownLoadApk.setTextColor(ThemeColors.cancelTextColor);
        cancelDownLoadApk.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        buttonView.addView(cancelDownLoadApk, layoutParamsCancel);
        cancelDownLoadApk.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.cancelButtonColor));


        View middleView = new View(context);
        LinearLayout.LayoutParams layoutParamsMiddle = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsMiddle.weight = 2.0f;
        buttonView.addView(middleView, layoutParamsMiddle);

        LinearLayout.LayoutParams layoutParamsUpload = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(96), AppUiUtils.dpToPx(39));
        Button upLoadApk = new Button(context);
        upLoadApk.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.updateButtonColor));
        upLoadApk.setText(R.string.update_button_update_title);
        upLoadApk.setGravity(Gravity.CENTER);
        upLoadApk.setTextColor(ThemeColors.dialogBaseColor);
        upLoadApk.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        buttonView.addView(upLoadApk, layoutParamsUpload);


        View bombuView = new View(context);
        LinearLayout.LayoutParams layoutParamsBombu = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsBombu.weight = 1.0f;
        buttonView.addView(bombuView, layoutParamsBombu);

        // Placed at the bottom, like the button row, and hidden until downLoadFile shows it in
        // place of the buttons.
        downLoadMessageView = new RelativeLayout(context);
        downLoadMessageView.setBackgroundColor(ThemeColors.downloadMessageBackground);
        FrameLayout.LayoutParams layoutParamsapk = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        layoutParamsapk.gravity = Gravity.BOTTOM;
        content.addView(downLoadMessageView, layoutParamsapk);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView desc = new TextView(context);
        desc.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        desc.setText(AppUiUtils.getString(R.string.update_version_download_message));
        desc.setTextColor(ThemeColors.downloadMessageTextColor);
        downLoadMessageView.addView(desc, relativeLayoutParams);
        downLoadMessageView.setVisibility(View.GONE);

        // A 3dp bar resting just above the 50dp message row, hidden until a download starts.
        download_progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        download_progress.setMax(100);
        download_progress.setProgress(0);
        FrameLayout.LayoutParams layoutParamsprogrss = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(3));
        layoutParamsprogrss.gravity = Gravity.BOTTOM;
        layoutParamsprogrss.bottomMargin = AppUiUtils.dpToPx(50);
        content.addView(download_progress, layoutParamsprogrss);
        download_progress.setVisibility(View.GONE);
        setDownloadProgressColor();

        alertDialog = builder.create();
        alertDialog.setView(parentView, 0, 0, 0, 0);
        // Touching outside cannot close the dialog, so it ends through a button, Hide or a
        // completed download.
        alertDialog.setCanceledOnTouchOutside(false);
        // Dismisses the dialog but still downloads the APK; with selectInstall false, the file is
        // only saved and flagged, not installed.
        cancelDownLoadApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                selectInstall = false;
                downLoadFile();
            }
        });
        upLoadApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectInstall = true;
                // A direct link is downloaded in the app; otherwise data.getUrl() is handed to
                // AppUiUtils.openUrl and no local file is involved.
                if(data.isDirectDownloadLink()){
                    downLoadFile();
                }else{
                    AppUiUtils.openUrl(data.getUrl());
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.show();

        alertDialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0, 0, 0));
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // A tablet wider than 450dp gets a fixed 400dp width; otherwise the dialog is 50dp
        // narrower than the screen, for example 1080px minus 150px is 930px at density 3.
        if (AppUiUtils.isTablet() && AppUiUtils.getScreenWidth() > AppUiUtils.dpToPx(450.0f)) {
            params.width = AppUiUtils.dpToPx(400.0f);
        } else {
            params.width = (AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(50.0f));
        }

        alertDialog.getWindow().setAttributes(params);


    }


    /**
     * alertDialog is only created by Show, so calling this first throws a NullPointerException.
     */
    public void Hide() {
        alertDialog.dismiss();
    }

    /**
     * Entry point: it must come before any other call, because it creates the cache and sets the
     * context and URL that downLoadFile and installApk depend on.
     */
    public void Show(String url, Context context) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Counting every entry as 1 makes the cache's capacity 400 entries rather than a size in
        // bytes.
        bufferUrlPathsLruCache = new LruCache<String, String>(maxBufferUrlPathsLruCacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                return 1;
            }
        };
        this.context = context;
        this.url = url;
        showDownLoadDialog();

    }


    /**
     * Returns false, rather than throwing, if building the File fails, for example on a null path.
     */
    public boolean apkIsExists(String Path) {
        File file = null;
        try {
            file = new File(Path);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;

    }


    /**
     * Evaluated when the class loads, so the application context must already be available by
     * then.
     */
    private static String apkStorePath =
            MindMapApplication.getAppContext().getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "apk";

    /**
     * Creates the folder if it is missing; a failed mkdirs is only logged, and the path is
     * returned either way.
     */
    public String getApkPath() {
        File apkSotre = new File(apkStorePath);
        if (!apkSotre.exists()) {
            boolean bFile = apkSotre.mkdirs();
            if (!bFile) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        return apkStorePath;
    }
}
