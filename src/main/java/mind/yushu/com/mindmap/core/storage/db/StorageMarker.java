/*
 * An empty final class with no fields or methods.
 */
package mind.yushu.com.mindmap.core.storage.db;

public final class StorageMarker {
}
