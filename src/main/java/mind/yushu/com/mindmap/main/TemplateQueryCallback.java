/*
 * Applies a template page query reply to the fragment that sent it, writing the page counters and
 * the received templates into that fragment's shared fields. Replies to tasks started with
 * loadMore set are shown and cached at once and trigger a request for the next page; other replies
 * stay in pendingTemplates until the user loads more.
 */
package mind.yushu.com.mindmap.main;

import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateQueryResponseData;

class TemplateQueryCallback implements HttpCallback {

    final TemplateQueryTask task;

    TemplateQueryCallback(TemplateQueryTask task) {
        this.task = task;
    }

    @Override
    public void execute(HttpInboundPacketData result) {
        // Cleared first, so a failed reply leaves nothing to be shown by a later load-more.
        task.fragment.pendingTemplates = null;
        if (result.isOperationSuccessful()) {
            UploadTemplateQueryResponseData packetData = (UploadTemplateQueryResponseData) result;
            task.fragment.currentPage = packetData.getCurrentPage();
            task.fragment.pendingTemplates = packetData.getTemplates();
            task.fragment.totalPage = packetData.getTotalPage();

            if (task.fragment.pendingTemplates != null) {
                // Only tasks from a refresh or a first load are shown at once; the next page is
                // then requested so it waits in pendingTemplates.
                if(task.loadMore) {
                    if (task.fragment.pendingTemplates.size() > 0) {
                        // Empty pages are not cached, and cacheTemplates itself keeps only page
                        // one.
                        task.fragment.cacheTemplates(packetData.getRawData());
                    }
                    task.fragment.applyPendingTemplates();
                    task.fragment.requestTemplates(false);
                }
            }
            else task.fragment.finishRefreshing();
        }
    }
}
