/*
 * SplashActivity answers onFinish by cancelling its timeout and choosing the next page.
 */
package mind.yushu.com.mindmap.splash;

public interface SplashViewDisplayCallback {
    void onFinish();
}
