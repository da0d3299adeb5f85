/*
 * Holds a progress value paired with a time, both as package-visible longs.
 */
package mind.yushu.com.mindmap.core.http;

class TemporaryProgress {
    long progress;
    long lastTime;

    public TemporaryProgress(long progress, long lastTime) {
        this.progress = progress;
        this.lastTime = lastTime;
    }
}
