/*
 * Callback reporting with one boolean whether a mind map save succeeded.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

public interface SaveMindMapCallback {

    void execute(boolean isSuccess);
}
