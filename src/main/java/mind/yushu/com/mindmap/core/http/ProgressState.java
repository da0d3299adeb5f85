/*
 * Enumerates four progress phases: starting, uploading, done and error.
 */
package mind.yushu.com.mindmap.core.http;

enum ProgressState {
    starting, uploading, done, error
}
