/*
 * Holds one OkHttpClient that upload code derives its configured clients from.
 */
package mind.yushu.com.mindmap.core.http;

import okhttp3.OkHttpClient;

public class  OkHttpClientManager {
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
}
