/*
 * Declares an empty public class with no fields or methods.
 */
package mind.yushu.com.mindmap.core.basemode;

public class TextJavaFile {
}
