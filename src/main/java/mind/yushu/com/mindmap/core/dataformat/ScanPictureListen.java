/*
 * Callback with one method to signal that a scanning job has finished.
 */
package mind.yushu.com.mindmap.core.dataformat;

public interface ScanPictureListen {
    void finishWork();
}
