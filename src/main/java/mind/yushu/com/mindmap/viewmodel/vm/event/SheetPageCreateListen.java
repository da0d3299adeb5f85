/*
 * Callback taking origin and new page ids, the old title and an origin flag.
 */
package mind.yushu.com.mindmap.viewmodel.vm.event;

public interface SheetPageCreateListen {
    void listen(String originPageId, String newPageId, String oldTitle, Boolean isOriginPage);
}
