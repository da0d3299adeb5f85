/*
 * Delegate for a file panel: both create and rename receive a name, UseHistoryCell and
 * MindFileStyleType.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;

public interface CreateFilePanelDelegate {
    public void onCreateFile( String fileName, UseHistoryCell file,MindFileStyleType type );
    public void changeFileName(String fileName, UseHistoryCell file,MindFileStyleType type);
}
