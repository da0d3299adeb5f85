/*
 * Converts between relative resource paths and full URLs built on the configured resource download
 * root, and builds, parses and edits URL strings. resolveResourceUrl prepends the root to paths
 * without a scheme, and stripResourceRoot removes it again. insertSizeSuffix and toThumbnailUrl
 * splice a size tag in before a file extension. All methods are static and share no state; each
 * one that needs the root reads it from HttpServerConfig on every call.
 */
package mind.yushu.com.mindmap.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

public class ResourceUrls {

    public static String resolveResourceUrl(String url) {
        if(StringUtils.isEmptyCharSequence(url) || hasScheme(url)) {
            return url;
        } else {
            String resourceRoot = HttpServerConfig.getResourceDownloadRoot();
            if (resourceRoot.endsWith("/") && url.startsWith("/")) {
                return resourceRoot + url.substring(1);
            } else if (!resourceRoot.endsWith("/") && !url.startsWith("/")) {
                return resourceRoot + "/" + url;
            } else {
                return resourceRoot + url;
            }
        }
    }

    public static String resolveLocalPath(String localPath) {
        if ((localPath.startsWith("https://") || localPath.startsWith("http://"))) {
            return localPath;
        } else {
            File file = new File(localPath);
            // An existing file path wins over the "r/" check. A relative "r/..." path is appended
            // to the root as is, with no slash handling, and anything else comes back unchanged.
            if (file.exists()) {
                return localPath;
            }else if(localPath.startsWith("r/")){
                //如果是相对路径，这里进行拼接并返回绝对路径
                return HttpServerConfig.getResourceDownloadRoot() + localPath;
            }
        }
        return localPath;
    }

    public static String buildQueryString(Map<String, String> params) throws
            UnsupportedEncodingException {
        // Keys and values are UTF-8 form-encoded and every pair ends with "&", so {a=1, b="x y"}
        // gives "a=1&b=x+y&". An empty map gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry entry : params.entrySet()) {
            builder.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
            builder.append("=");
            builder.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
            builder.append("&");
        }
        return builder.toString();
    }

    public static String toThumbnailUrl(String objectUrl) {
        return insertSizeSuffix(objectUrl, "160_160");
    }

    public static String insertSizeSuffix(String objectUrl, String suffix) {
        if(StringUtils.isEmptyCharSequence(objectUrl)) {
            // Null or empty input yields null rather than a string holding only the suffix.
            return null;
        } else {
            int positionOfSuffixStart = objectUrl.lastIndexOf(".");
            int lastPositionOfSlash = objectUrl.lastIndexOf("/");
            // The dot counts as an extension only if no slash follows it. "a/pic.jpg" becomes
            // "a/pic160_160.jpg", while "a.b/pic" has no extension and becomes "a.b/pic160_160".
            // No separator is added before the suffix.
            if(positionOfSuffixStart >= 0 && (lastPositionOfSlash <= 0 || lastPositionOfSlash <= positionOfSuffixStart)) {
                return objectUrl.substring(0, positionOfSuffixStart) + suffix + objectUrl.substring(positionOfSuffixStart);
            } else {
                return objectUrl + suffix;
            }
        }
    }

    public static String getFileName(String objectUrl) {
        if (!StringUtils.isEmpty(objectUrl) && objectUrl.contains("/")) {
            String[] array = objectUrl.split("/");
            // split drops trailing empty strings, so "a/b/" gives "b". "/" alone gives an empty
            // array, and then the input is returned unchanged.
            if(array.length > 0) {
                objectUrl = array[array.length - 1];
            }
            return objectUrl;
        } else {
            return objectUrl;
        }
    }


    private static boolean hasScheme(String url) {
        return url.contains("://");
    }

    public static boolean isNetworkOrResourceUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        } else {
            // Prefix checks are case-sensitive; "r/" marks the same relative resource form that
            // resolveLocalPath expands.
            return url.startsWith("https://") || url.startsWith("http://") || url.startsWith("r/");
        }
    }

    public static Map<String, String> parseQueryString(String query) throws UnsupportedEncodingException {
        Map<String, String> queryMap = new LinkedHashMap<>();
        String[] keyValues = query.split("&");
        for (String keyValue : keyValues) {
            // Each pair is split at its first "=", so "a=b=c" maps key a to "b=c". A repeated key
            // keeps its last value, while the LinkedHashMap keeps the order in which keys were
            // first inserted.
            int seperatorIndex = keyValue.indexOf("=");
            String key = URLDecoder.decode(keyValue.substring(0, seperatorIndex), "UTF-8");
            String value = URLDecoder.decode(keyValue.substring(seperatorIndex + 1), "UTF-8");
            queryMap.put(key, value);
        }
        return queryMap;
    }

    public static String stripResourceRoot(String url) {
        // Only URLs with a scheme that begin with the current root are changed, which undoes
        // resolveResourceUrl for URLs it built.
        if (StringUtils.isEmptyCharSequence(url) || !hasScheme(url)) {
            return url;
        } else {
            String resourceRoot = HttpServerConfig.getResourceDownloadRoot();
            if (url.startsWith(resourceRoot)) {
                url = url.replace(resourceRoot, "");
            }
            return url;
        }
    }
}
