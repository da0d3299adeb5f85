/*
 * Callback taking a loaded page id and whether it is the origin page.
 */
package mind.yushu.com.mindmap.viewmodel.vm.event;

public interface SheetPageLoadListen {
    void listen(String pageId, Boolean isOriginPage);
}
