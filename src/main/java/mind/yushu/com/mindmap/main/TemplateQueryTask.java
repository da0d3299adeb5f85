/*
 * Runnable queued on IOController that asks the server for the next page of one category's
 * templates under one tag. It builds a new category holding only the name, the id and a single
 * tag, asks for page currentPage + 1, and hands the reply to a TemplateQueryCallback that holds
 * this task, so the callback can reach the fragment and the loadMore flag.
 */
package mind.yushu.com.mindmap.main;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateCategoryData;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateTagData;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateQueryPacketData;

import app.ui2.AppUiUtils;

class TemplateQueryTask implements Runnable {

    final TemplateListFragment fragment;
    final boolean loadMore;

    TemplateQueryTask(TemplateListFragment fragment, boolean loadMore) {
        this.fragment = fragment;
        this.loadMore=loadMore;
    }

    @Override
    public void run() {
        // A separate category object is built so that the request carries just the one tag being
        // shown.
        TemplateCategoryData categoryData = new TemplateCategoryData();
        categoryData.setName(fragment.categoryData.getName());

        List<TemplateTagData> tags = new ArrayList<>();
        TemplateTagData templateTagData = new TemplateTagData("");
        // The "select all" tag is sent as an empty tag name.
        if(fragment.tagData.getName().equals(AppUiUtils.getString(R.string.select_all))) templateTagData.setName("");
        else templateTagData.setName(fragment.tagData.getName());
        tags.add(templateTagData);
        categoryData.setTags(tags);

        categoryData.setId(fragment.categoryData.getId());

        // After a refresh currentPage is 0, so page 1 is requested; after page 1 has arrived, page
        // 2 is requested.
        HttpOutboundUploadTemplateQueryPacketData packetData = new HttpOutboundUploadTemplateQueryPacketData(categoryData, fragment.currentPage+1);
        MindFacade.get().sendUploadTemplateQueryRequest(new TemplateQueryCallback(this), packetData);
    }
}
