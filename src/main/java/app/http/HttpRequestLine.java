package app.http;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class HttpRequestLine {


    /**
     * Returns the request status line, like "GET / HTTP/1.1".
     */
    public static String requestLine(Request request, Proxy.Type proxyType) {
        StringBuilder result = new StringBuilder();
        result.append(request.method());
        result.append(' ');
        if (usesAbsoluteForm(request, proxyType)) {
            result.append(request.url());
        } else {
            result.append(pathWithQuery(request.url()));
        }
        result.append(" HTTP/1.1");
        return result.toString();
    }

    private static boolean usesAbsoluteForm(Request request, Proxy.Type proxyType) {
        // The full absolute URL is sent only for plain HTTP through an HTTP proxy. HTTPS and
        // direct requests use the origin form.
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    /**
     * Returns the path to request, like the '{@code /}' in {@code GET / HTTP/1.1}.
     * Includes the query component if it exists.
     */
    public static String pathWithQuery(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // The '?' is added only when a query exists, e.g. "/a" plus "x=1" gives "/a?x=1".
        if (query == null) {
            return path;
        }
        return path + '?' + query;
    }

}
