package mind.yushu.com.mindmap.main.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class WebLoadActivity extends BaseActivity {
    private LoadingWebView webView;

    private String url = "";
    private boolean dynamicTitle;
    private boolean httpsUpgradePending;

    private String consumeHttpsPending(String url) {
        httpsUpgradePending = false;
        return url;
    }

    private String upgradeToHttps(String url) {
        if(!httpsUpgradePending) {return url;}
        if(!url.startsWith("http://")) {return url;}
        httpsUpgradePending = false;
        return url.replace("http://", "https://");
    }


    /**
     * Default entry point: fixed title, no HTTPS upgrade.
     */
    public static void start(Activity context, String title, String url) {
        start(context, title, url, false);
    }

    public static void start(Activity context, String title, String url, boolean dynamicTitle) {
        startWithOptions(context, title, url, dynamicTitle, false);
    }

    public static void startWithOptions(Activity context, String title, String url, boolean dynamicTitle, boolean needHttpsUpgrade) {
        Intent intent = new Intent(context, WebLoadActivity.class);
        intent.putExtra("APP_Definition_INTENT_KEY_WEBLOAD_TITLE", title);
        intent.putExtra("APP_Definition_INTENT_KEY_WEBLOAD_URL", url);
        // This key carries the HTTPS-upgrade flag that onCreate reads back.
        intent.putExtra("APP_Definition_IS_NEED_OUT_LOAD", needHttpsUpgrade);
        intent.putExtra("APP_Definition_INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", dynamicTitle);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
            return AppUiUtils.getString(R.string.MainTab_Setting_Function_List);
    }

    @Override
    public void finish() {
        if (webView != null) {
            // The web view is released in finish() and destroyed again in onDestroy.
            webView.release();
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        rootLayout.setBackgroundColor(ThemeColors.backgroundColor);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupCustomActionBar();

        // Turns on hardware acceleration for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        String title = getIntent().getStringExtra("APP_Definition_INTENT_KEY_WEBLOAD_TITLE");
        dynamicTitle = getIntent().getBooleanExtra("APP_Definition_INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", false);
        boolean needHttpsUpgrade = getIntent().getBooleanExtra("APP_Definition_IS_NEED_OUT_LOAD", false);
        httpsUpgradePending = needHttpsUpgrade;
        // A dynamic title comes from page events instead, so the intent's title is used only when
        // that mode is off.
        if(!dynamicTitle && title != null) {
            setTitleText(title);
        }
        url = getIntent().getStringExtra("APP_Definition_INTENT_KEY_WEBLOAD_URL");
        // Without a URL the activity keeps its base layout and webView stays null.
        if(url == null) {return;}

        webView = new LoadingWebView(this);
        setContentView(webView);

        webView.setOnPageLoadListener(new LoadingWebView.OnPageLoadListener() {
            @Override
            public void onPageFinished(WebView webview, String url) {
                if(dynamicTitle) {
                    String text = webview.getTitle();
                    // A page with no title gives a null, which is replaced so setTitleText never
                    // receives null.
                    setTitleText(text == null ? "" : text);
                }
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                if(dynamicTitle) {
                    setTitleText(AppUiUtils.getString(R.string.Webload_Title_Loading));
                }
            }

            @Override
            public void onReceivedError(WebView webView) {
                if(dynamicTitle) {
                    setTitleText(AppUiUtils.getString(R.string.Webview_Url_Not_Open));
                }
            }

            @Override
            public void onReloadUrl() {
                if(httpsUpgradePending) {
                    webView.loadUrl(upgradeToHttps(url));
                }
                else {
                    webView.loadUrl(url);
                }
            }
        });

        // A pending upgrade is applied to the URL before the first load.
        url = upgradeToHttps(url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy2();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }
}
