/*
 * Hosts a WebView in a RelativeLayout under a thin top progress bar whose growth is simulated
 * rather than taken from the page. WebViewClient and WebChromeClient callbacks set the shared
 * flags error and progressActive, and the progress Runnable reads them to creep, finish or hold.
 * Each page start restarts the animation and schedules a ProgressCheckTask; after 20 s it moves
 * onto the UI handler and, if the WebView reports under 60 percent, sends message 1 to
 * LoadTimeoutHandler, which stops loading. The context must be a WebLoadActivity, and page events
 * reach the host through OnPageLoadListener.
 */
package mind.yushu.com.mindmap.main.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BiConsumer;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.StringUtils;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import app.ui2.ToastUtils;

import app.util.LoginNavigator;

public class LoadingWebView extends RelativeLayout {
    /**
     * Set from the constructor's context by cast; used for title updates and for launching
     * ACTION_VIEW intents.
     */
    private WebLoadActivity activity;

    /**
     * Percent of the bar drawn, kept in 0..100 by the clamp in progressRunnable.
     */
    private int progressValue = 0;
    /**
     * Milliseconds between animation ticks: 150 while loading, 90 once the page has finished
     * without error.
     */
    private int progressDelay = 0;

    private View progressBar;
    private View loadingView;

    private WebView webView;
    /**
     * Set by load errors, by a matching page title and by the timeout message; cleared in
     * onPageStarted.
     */
    private boolean error = false;
    /**
     * True only after onPageFinished with no error; it is what lets the bar pass 85.
     */
    private boolean progressActive = false;

    /**
     * A no-argument Handler binds to the looper of the constructing thread, so message 1 is
     * handled there.
     */
    private final Handler timeoutHandler = new LoadTimeoutHandler(this);
    private Timer timer;
    private ProgressCheckTask timeoutTask;
    private OnPageLoadListener pageLoadListener;

    private String userAgent = "";

    /**
     * Each tick adds 1 until 85, then 2 once progressActive is set. At 150 ms, 0 to 85 takes 85
     * ticks, about 12.75 s; after finish at 90 ms, 85 reaches 100 in 8 ticks (85 + 16 = 101,
     * clamped).
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressValue < 85) {
                progressValue += 1;
            } else if (progressActive) {
                progressValue += 2;
            } else {
                // setProgress below still reposts the tick whenever the value is under 100, so the
                // bar holds at 85 and keeps polling until progressActive turns true or another
                // path removes the callback.
                UiHandlers.removeCallback(progressRunnable);
            }
            // Needed because a +2 step from 99 gives 101.
            if (progressValue > 100) {
                progressValue = 100;
            }
            setProgress(progressValue);
        }
    };

    /**
     * Receives the WebViewClient events after this view updates its own state; onReloadUrl fires
     * 1.5 s after the error view is tapped so the host can load the page again.
     */
    public interface OnPageLoadListener{
        void onReceivedError(WebView view);
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReloadUrl();
    }

    public LoadingWebView(Context context) {
        this(context, null);
    }

    /**
     * Throws ClassCastException if the context is not a WebLoadActivity.
     */
    public LoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        System.currentTimeMillis();
        activity = (WebLoadActivity) context;
        setBackgroundColor(Color.WHITE);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init(Context context) {
        // The WebView is added first so the progress bar, added later, is drawn above it by
        // RelativeLayout.
        addWebView(context);
        createProgressBar(context);
    }

    //init view
    private void createWebView(Context context) {
        webView = new WebView(context);
        webView.setBackgroundColor(ThemeColors.WEB_BACKGROUND);
        configureWebView();
    }

    /**
     * Switches to a hardware layer only while userAgent is still empty; it runs after every
     * finished page.
     */
    private void updateLayerType(){
        if (webView != null && StringUtils.isEmptyCharSequence(userAgent)) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        Log.d("test", "setWebViewProperty");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        // The cache is cleared and LOAD_NO_CACHE set, so each load goes to the network.
        webView.getSettings().setAppCacheEnabled(false);
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http resources are allowed inside https pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Removes these three JavaScript interface names so page scripts cannot reach objects
        // bound under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // userAgent is captured only when the settings report an empty agent; either way the agent
        // is replaced below with a fixed string carrying the Android release and the app version
        // name.
        if (webView.getSettings() != null && StringUtils.isEmptyCharSequence(webView.getSettings().getUserAgentString())) {
            userAgent = webView.getSettings().getUserAgentString();
        }
        String defaultAgent = "Mozilla/5.0 (android: " + Build.VERSION.RELEASE + " chaoxin: " + TimeUtils.getAppVersionName() + ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/55.0.2883.91 Mobile Safari/537.36";
        webView.getSettings().setUserAgentString(defaultAgent);

        // setSavePassword is only called on API 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            webView.getSettings().setSavePassword(false);
        }
        // File URLs may load, but from Jelly Bean on, pages loaded from files cannot read other
        // files or other origins.
        webView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if(pageLoadListener != null){
                    pageLoadListener.onReceivedError(view);
                }

                // Marking error makes onPageFinished hide the bar instead of running it to 100.
                LoadingWebView.this.error = true;
                LoadingWebView.this.progressActive = false;

                Log.d("test", "onReceivedError url:" + request.getUrl().toString());

                // Map.forEach with a BiConsumer needs API 24, hence the N check around the header
                // dump.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    Log.d("test", "onReceivedError:" + error.getDescription() + " " + error.getErrorCode());
                    request.getRequestHeaders().forEach(new BiConsumer<String, String>() {
                        @Override
                        public void accept(String name, String value) {
                            Log.d("test", "onReceivedError url:" + name + " " + value);
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is consumed and nothing loads.
                if (StringUtils.isEmptyCharSequence(url)) {
                    return true;
                }

                // Any URL containing /buy.html opens the payment screen instead and closes the
                // hosting activity when the context is an Activity.
                if(url.indexOf("/buy.html") != -1){
                    LoginNavigator.openPayment(getContext());
                    if(getContext() instanceof Activity){
                        ((Activity) getContext()).finish();
                    }
                    return true;
                }

                // http, https and file URLs load in this same WebView; any other scheme is handed
                // to the system as ACTION_VIEW, and failures there, such as no app to handle it,
                // are ignored.
                if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https") || url.toLowerCase().startsWith("file")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                // Every path returns true, so the WebView never handles a navigation on its own.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Resets the flags left by the previous page before the animation restarts from 0.
                LoadingWebView.this.error = false;
                LoadingWebView.this.progressActive = false;
                progressBar.setVisibility(View.VISIBLE);
                beginProgress();
                webView.setVisibility(View.VISIBLE);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                if (pageLoadListener != null) {
                    pageLoadListener.onPageStarted(view, url, favicon);
                }

                // The old timer and task are cancelled and replaced, so only one 20 s check is
                // pending per page start.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
                timeoutTask = new ProgressCheckTask(LoadingWebView.this);
                timer.schedule(timeoutTask, 20000);
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar finishes only if no error arrived between start and finish.
                LoadingWebView.this.progressActive = !LoadingWebView.this.error;
                if (!LoadingWebView.this.progressActive) {
                    progressBar.setVisibility(View.GONE);
                    UiHandlers.removeCallback(progressRunnable);
                } else {
                    progressDelay = 90;
                    UiHandlers.post(progressRunnable);
                }

                getWebView().setBackgroundColor(ThemeColors.WEB_BACKGROUND);
                updateLayerType();

                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load.
                handler.cancel();

            }

        });
        webView.setWebChromeClient(new TitleChromeClient());
        // Downloads are not started; the user only sees a toast.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                ToastUtils.showToast(AppUiUtils.getString(R.string.Webview_Download_Tips));
            }
        });
    }

    /**
     * Passes each page title to the activity and treats a title containing the
     * Webview_Url_Not_Open text as a failed load, stopping and hiding the bar.
     */
    class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {

            activity.setTitleText(title);

            super.onReceivedTitle(view, title);

            if(!StringUtils.isEmptyCharSequence(title) && title.toLowerCase().contains(activity.getString(R.string.Webview_Url_Not_Open))){
                LoadingWebView.this.error = true;
                LoadingWebView.this.progressActive = false;
                UiHandlers.removeCallback(progressRunnable);
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Starts a fresh slow crawl from 0 at 150 ms per tick.
     */
    private void beginProgress() {
        progressValue = 0;
        progressDelay = 150;
        UiHandlers.post(progressRunnable);
    }

    /**
     * Builds a tappable image and text block placed 100 dp below the top. A tap hides the
     * loadingView field, resets the bar, swaps in a brand new WebView, then after 1.5 s asks the
     * listener to reload.
     */
    private View getErrorView() {
        LinearLayout loadingView = new LinearLayout(getContext());
        loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppUiUtils.dpToPx(100);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        loadingView.setLayoutParams(layoutParams);

        ImageView loadingViewImageView = new ImageView(getContext());
        loadingViewImageView.setImageResource(R.mipmap.url_load_error);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingViewImageView.setLayoutParams(imageParams);

        TextView loadingTextView = new TextView(getContext());
        loadingTextView.setText(R.string.Webview_Reload_Url);
        loadingTextView.setTextColor(Color.parseColor("#a3a3a3"));
        loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingTextView.setLayoutParams(textParams);


        loadingView.addView(loadingViewImageView);
        loadingView.addView(loadingTextView);

        loadingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoadingWebView.this.loadingView != null) {
                    LoadingWebView.this.loadingView.setVisibility(GONE);
                }

                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                    progressValue = 0;
                }

                activity.setTitleText(AppUiUtils.getString(R.string.Webload_Title_Loading));

                // Nulling webView before addWebView forces createWebView, so the new instance gets
                // all the settings and clients again.
                removeView(getWebView());

                webView = null;
                addWebView(getContext());

                UiHandlers.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (pageLoadListener != null) {
                            pageLoadListener.onReloadUrl();
                        }


                    }
                }, 1500);
            }
        });

        return loadingView;
    }

    //progressbar anim
    private void setProgress(int progress) {
        // Width uses integer division before multiplying: on a 1080 px screen, 1080 / 100 = 10, so
        // 50 percent is 500 px and 100 percent is 1000 px.
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        int screenWidth = AppUiUtils.getScreenWidth();
        layoutParams.width = screenWidth / 100 * progress;
        progressBar.setLayoutParams(layoutParams);
        progressBar.invalidate();
        // At 100 the bar hides and the ticks stop; any lower value schedules the next tick after
        // progressDelay.
        if (progress == 100) {
            progressBar.setVisibility(GONE);
            UiHandlers.removeCallback(progressRunnable);
        } else {
            UiHandlers.postDelayed(progressRunnable, progressDelay);
        }
    }

    private void createProgressBar(Context context) {
        progressBar = new View(context);
        Drawable background = AppUiUtils.createSolidDrawable(ThemeColors.PROGRESS_BAR);
        progressBar.setBackground(background);
        // Starts zero wide and 2 dp tall, pinned to the top, and stays invisible until a page
        // starts.
        LayoutParams layoutParams = new LayoutParams(AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(2));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(progressBar, layoutParams);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds the view weakly so a queued message does not keep it alive; message 1 stops the
     * current load and marks it as an error.
     */
    private static class LoadTimeoutHandler extends Handler {
        private WeakReference<LoadingWebView> viewRef;

        public LoadTimeoutHandler(LoadingWebView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingWebView viewWeakReference = viewRef.get();
            // Ignores the message if the view has been collected or has no WebView.
            if (msg == null || viewWeakReference == null || viewWeakReference.getWebView() == null) {
                return;
            }
            if (msg.what == 1) {
                viewWeakReference.getWebView().stopLoading();
                viewWeakReference.error = true;
            }
        }
    }

    // stops loading when the page is still below 60% once the timer fires
    private static class ProgressCheckTask extends TimerTask {

        /**
         * Weak so the timer thread does not keep the view alive.
         */
        private WeakReference<LoadingWebView> viewRef;

        public ProgressCheckTask(LoadingWebView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread, so the WebView check is posted to the UI
            // handler.
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    LoadingWebView viewWeakReference = viewRef.get();
                    if (viewWeakReference == null || viewWeakReference.getWebView() == null) return;
                    // A page at 60 percent or more after 20 s is left to keep loading.
                    if (viewWeakReference.getWebView().getProgress() < 60) {
                        Message message = new Message();
                        message.what = 1;
                        viewWeakReference.timeoutHandler.sendMessage(message);
                        // Cancelling the timer drops its remaining tasks; the field is not cleared
                        // here.
                        viewWeakReference.timer.cancel();
                        viewWeakReference.timer.purge();
                    }
                }
            });
        }
    }

    //helper operation
    private WebView getWebView() {
        return webView;
    }

    /**
     * Reuses the current WebView if there is one, otherwise builds it; it always fills the layout.
     */
    private void addWebView(Context context) {
        if (webView == null) {
            createWebView(context);
        }
        addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void clearWebView() {
        // Loading an empty URL and stopping replace the current page before the data is wiped.
        webView.loadUrl("");
        webView.resumeTimers();
        webView.stopLoading();
        // Cookies are held in the shared CookieManager, so this clears them for every WebView in
        // the app.
        CookieManager.getInstance().removeAllCookie();
        WebViewDatabase.getInstance(MindMapApplication.getAppContext()).clearUsernamePassword();
        WebViewDatabase.getInstance(MindMapApplication.getAppContext()).clearHttpAuthUsernamePassword();
        webView.clearSslPreferences();
        webView.clearFormData();
        webView.clearMatches();
        webView.clearCache(true);
        webView.clearView();
        webView.clearHistory();
        webView.clearDisappearingChildren();
        webView.freeMemory();


    }

    /**
     * Hides the WebView and defers destroy by ViewConfiguration's zoom-controls timeout;
     * getWebView is read when the delayed task runs, so it destroys whatever instance is current
     * then.
     */
    public void destroy2() {
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWebView().destroy();
                }
            }, zoomControlsTimeout);
        }
    }

    //public operation
    public void cancelTimeout() {
        // Acts only when a check is pending; it cancels both the task and its timer and clears
        // both fields.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timer.cancel();
            timer = null;
            timeoutTask = null;
        }
    }

    /**
     * Delegates straight to the current WebView, which exists from construction on.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Cancels the 20 s check first, then the animation, then wipes page data; the WebView itself
     * is not destroyed here.
     */
    public void release() {
        cancelTimeout();
        UiHandlers.removeCallback(progressRunnable);
        clearWebView();
    }

    public void onPause() {
        webView.onPause();

    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old one and null removes it.
     */
    public void setOnPageLoadListener(OnPageLoadListener listener) {
        pageLoadListener = listener;
    }


}
