/*
 * Move-to-file screen contract; it does not extend BaseViewVMInterface, so it has no viewDidLoad.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

public interface MoveMindToFileVMInterface {
    void viewWill();

    void onComplete();

    /**
     * 关闭
     */
    void onBack();

    void openMind(UseHistoryCell cell);

    void refreshUI();
}
