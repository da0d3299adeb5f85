/*
 * Declares a final class with no fields or methods.
 */
package mind.yushu.com.mindmap.core.common;

public final class CommonFlags {

}
