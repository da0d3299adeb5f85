/*
 * Home screen view-model contract over UseHistoryCell entries. Beyond the load hook it creates and
 * renames folders with a MindFileStyleType, removes and opens entries, reports counts and whether
 * a folder is on top, and refreshes the UI.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;

public interface HomeViewVMInterface extends BaseViewVMInterface {
    void viewWill();

    /**
     * 创建一个文件夹
     * @param name
     * @param file
     * @param type
     */
    void createFile(String name, UseHistoryCell file, MindFileStyleType type);

    /**
     * 编辑文件夹
     *
     * @param name
     * @param file
     * @param type
     */
    void changeFileName(String name, UseHistoryCell file, MindFileStyleType type);

    /**
     * 关闭
     */
    void onBack();

    void removeMind(UseHistoryCell list);

    int getMindNumber();

    boolean isFileTop();

    void refreshUI();

    void openMind(UseHistoryCell cell);

    /**
     * Takes a folder cell, whereas getMindNumber takes no argument.
     */
    int getFileIncludeAllMindNumber(UseHistoryCell fileData);
}
