/*
 * Holds the template home page data: header cards, categories and templates, plus the raw response
 * text. Each list is created at construction and has no setter, so it is never null and grows only
 * through its AddValue method, in call order.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.template.TemplateCategoryData;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateHeadCardData;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;

public class UploadTemplateGetHomeResponseData extends HttpInboundPacketData {
    /**
     * Raw reply text stored alongside the parsed lists. It is null until setRawData runs, and
     * nothing here keeps it in step with the lists.
     */
    private String rawData;
    private List<TemplateHeadCardData> headCards = new ArrayList();
    private List<TemplateCategoryData> categories = new ArrayList();
    private List<TemplateValueData> templates = new ArrayList();

    public void categoriesAddValue(TemplateCategoryData templateCategoryData) {
        this.categories.add(templateCategoryData);
    }

    public List<TemplateCategoryData> getCategories() {
        return this.categories;
    }

    public List<TemplateHeadCardData> getHeadCards() {
        return this.headCards;
    }

    public String getRawData() {
        return this.rawData;
    }

    /**
     * Like the other list getters, this returns the internal list, so changes by the caller alter
     * this object.
     */
    public List<TemplateValueData> getTemplates() {
        return this.templates;
    }

    public void headCardsAddValue(TemplateHeadCardData templateHeadCardData) {
        this.headCards.add(templateHeadCardData);
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void templatesAddValue(TemplateValueData templateValueData) {
        this.templates.add(templateValueData);
    }
}
