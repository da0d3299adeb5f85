/*
 * An empty final class with no fields or methods.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean;

public final class KotlinToolsBean {}
