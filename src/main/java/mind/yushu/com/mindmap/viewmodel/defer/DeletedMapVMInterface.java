/*
 * View-model contract for the deleted-maps screen: it extends the load hook with actions to
 * select, delete, recover, open and count maps and to refresh the UI.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

public interface DeletedMapVMInterface extends BaseViewVMInterface {
    void viewWill();

    /**
     * 管理模式下，选中的删除文件
     * @param list
     */
    void deletedMapById(SelectMindMapCell list);

    /**
     *  删除
     */
    void onDeleted();

    /**
     * 恢复
     */
    void onRecovered();

    void onBack();

    int getMindNumber();

    void refreshUI();

    void openMind(UseHistoryCell cell);
}
