/*
 * An empty final class with no fields or methods.
 */
package mind.yushu.com.mindmap.core.http;

public final class HttpHelper {
}
