/*
 * Delegate with two no-argument actions: reject, or go to a page.
 */
package mind.yushu.com.mindmap.main.uidefer;

public interface PrivacyTipsPanelDelegate {
    void reject();

    void gotoPage();
}
