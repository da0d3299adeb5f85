/*
 * Report client that forwards calls to one shared HTTP client, built once by HttpClientFactory.
 * getInstance creates that client and the single instance on first use. Both overrides then
 * delegate to it.
 */
package app.security.http;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

import app.security.factory.HttpClientFactory;

import app.security.report.ReportRequestMapper;
import app.security.report.ReportInput;
import app.security.report.ReportResult;

public class SecurityHttpClient implements com.alipay.security.mobile.module.http.v2.a_2 {
    private static com.alipay.security.mobile.module.http.v2.a_2 instance;
    private static com.alipay.security.mobile.module.http.a_2 httpClient;

    /**
     * Returns null for a null context. Only the first successful call uses its context and
     * apiName; later calls return the same instance and ignore both.
     */
    public static com.alipay.security.mobile.module.http.v2.a_2 getInstance(Context context, String apiName) {
        if (context==null)
            return null;
        if (instance==null){
            httpClient =HttpClientFactory.create(context,apiName);
            instance=new SecurityHttpClient();
        }
        return instance;
    }

    @Override
    public ReportResult a(ReportInput dataJson) throws InterruptedException {
        DataReportRequest request =ReportRequestMapper.toRequest(dataJson);
        return ReportRequestMapper.toResult(httpClient.a(request));

    }

    @Override
    public boolean a(String dataJson) throws JSONException {
        return httpClient.a(dataJson);
    }


}
