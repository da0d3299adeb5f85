/*
 * Downloads a file asynchronously with OkHttp while reporting progress to a listener. A shared
 * client with 10-second timeouts is derived once from the app's base client. Each download adds a
 * network interceptor that wraps the response body in a ProgressResponseBody carrying the
 * listener.
 */
package mind.yushu.com.mindmap.core.http.download.apk;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mind.yushu.com.mindmap.core.http.OkHttpClientManager;

import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadApkUtil {

    private  static OkHttpClient okHttpClient_10;

    static {
        // newBuilder shares the base client's connection pool and dispatcher, changing only the
        // connect, read and write timeouts to 10 seconds each.
        okHttpClient_10 =
                OkHttpClientManager.okHttpClient
                        .newBuilder()
                        .connectTimeout(10000, TimeUnit.MILLISECONDS)
                        .readTimeout(10000, TimeUnit.MILLISECONDS)
                        .writeTimeout(10000, TimeUnit.MILLISECONDS)
                        .build();
    }


    public static void downloadFile(String url, final ProgressListener listener,Callback callback){
        // A new client is built for each call so that each call gets its own listener; the
        // caller's Callback gets the wrapped response on an OkHttp worker thread.
        okHttpClient_10.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), listener))
                        .build();
            }
        }).build().newCall(new  Request.Builder().url(url).build()).enqueue(callback);
    }

}
