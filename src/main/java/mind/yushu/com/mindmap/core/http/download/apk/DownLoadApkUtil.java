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
        okHttpClient_10 =
                OkHttpClientManager.okHttpClient
                        .u()
                        .e(10000, TimeUnit.MILLISECONDS)
                        .l(10000, TimeUnit.MILLISECONDS)
                        .o(10000, TimeUnit.MILLISECONDS)
                        .c();
    }


    public static void downloadFile(String url, final ProgressListener listener,Callback callback){
        okHttpClient_10.u().b(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.w()
                        .body(new ProgressResponseBody(originalResponse.b(), listener))
                        .c();
            }
        }).c().newCall(new  Request.a_2().k(url).b()).enqueue(callback);
    }

}
