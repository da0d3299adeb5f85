/*
 * Turns a template home-page response into an UploadTemplateGetHomeResponseData. The raw text is
 * stored first, and then three arrays are walked in turn. headCards become TemplateHeadCardData,
 * categories become TemplateCategoryData with their tag lists, and templates become
 * TemplateValueData; each is added to data through its own add method in array order. A missing or
 * null headCards value is replaced by an empty array, so the first loop runs zero times.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateCategoryData;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateHeadCardData;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateTagData;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateGetHomeResponseData;

import app.ui2.AppUiUtils;

public class TemplateGetHomeResponseDataParser  extends HttpResponseDataParser {

    public static void parse(String responseDataText, UploadTemplateGetHomeResponseData data) throws JSONException {

        JsonObject json = createJsonObject(responseDataText);
        JsonArray headCards;
        // headCards is first read as a string. An empty result, or the literal text "null" as
        // produced by "headCards": null, means there are no cards; only otherwise is the value
        // read as an array.
        if (JsonParser.getStringOrEmpty(json, "headCards").isEmpty() || JsonParser.getStringOrEmpty(json, "headCards").equals("null")) {
            // no head cards: use an empty array
            headCards = new JsonArray() {
                @Override
    public int length() {
        return 0;
    }

                @Override
    public void put(Object value) {

    }

                // get and getJsonObject return null and both put methods do nothing. Because
                // length is 0, the head-card loop never calls them.
                @Override
    public Object get(int index) throws JSONException {
        return null;
    }

                @Override
    public void put(int index, Object value) throws JSONException {

    }

                @Override
    public JsonObject getJsonObject(int index) throws JSONException {
        return null;
    }

                @Override
    public boolean isNull() {
        return false;
    }
};
        } else {
            headCards = JsonParser.getJsonArray(json, "headCards");
        }

        // categories and templates are read as arrays directly, without the empty-or-"null" check
        // used for headCards.
        JsonArray categories = JsonParser.getJsonArray(json, "categories");
        JsonArray templates = JsonParser.getJsonArray(json, "templates");

        // The unparsed response text is kept on data alongside the parsed lists.
        data.setRawData(responseDataText);

        for (int i = 0; i < headCards.length(); i++) {
            JsonObject object = JsonParser.getJsonObject(headCards,i);
            TemplateHeadCardData headCardData = new TemplateHeadCardData();
            // type is read as an integer; the card's other four fields are strings.
            headCardData.setType(JsonParser.getIntegerOrZero(object, "type"));
            headCardData.setImageUrl(JsonParser.getStringOrEmpty(object, "imageUrl"));
            headCardData.setUrl(JsonParser.getStringOrEmpty(object, "url"));
            headCardData.setTitle(JsonParser.getStringOrEmpty(object, "title"));
            headCardData.setSubtitle(JsonParser.getStringOrEmpty(object, "subtitle"));
            data.headCardsAddValue(headCardData);
        }

        for (int i = 0; i < categories.length(); i++) {
            JsonObject object = JsonParser.getJsonObject(categories,i);
            TemplateCategoryData categoryData = new TemplateCategoryData();
            categoryData.setId(JsonParser.getStringOrEmpty(object, "id"));
            categoryData.setName(JsonParser.getStringOrEmpty(object, "name"));
            categoryData.setIcon(JsonParser.getStringOrEmpty(object, "icon"));
            categoryData.setMaxSelection(JsonParser.getIntegerOrZero(object, "maxSelection"));
            JsonArray array = JsonParser.getJsonArray(object, "tags");
            List<TemplateTagData> list = new ArrayList<>();
            // Every category's tag list begins with a synthetic tag named by the localized
            // select_all string, followed by the server tags. For example, three tags in the
            // response give a list of four, with select-all at index 0.
            TemplateTagData tagData = new TemplateTagData(AppUiUtils.getString(R.string.select_all));
            list.add(tagData);
            for (int j = 0; j < array.length(); j++) {
                JsonObject templateTagData = JsonParser.getJsonObject(array,j);
                // Only the name of each server tag is kept.
                list.add(new TemplateTagData(JsonParser.getStringOrEmpty(templateTagData, "name")));
            }
            categoryData.setTags(list);
            data.categoriesAddValue(categoryData);
        }

        for (int i = 0; i < templates.length(); i++) {
            TemplateValueData valueData = new TemplateValueData();
            JsonObject object = JsonParser.getJsonObject(templates,i);
            valueData.setId(JsonParser.getStringOrEmpty(object, "id"));
            valueData.setTitle(JsonParser.getStringOrEmpty(object, "title"));
            valueData.setSubtitle(JsonParser.getStringOrEmpty(object, "subtitle"));
            valueData.setNeedMember(JsonParser.getBooleanOrFalse(object, "needMember"));
            valueData.setCover(JsonParser.getStringOrEmpty(object, "cover"));
            valueData.setTags(JsonParser.getStringOrEmpty(object, "tags"));
            valueData.setUseCount(JsonParser.getIntegerOrZero(object, "useCount"));
            valueData.setViewCount(JsonParser.getIntegerOrZero(object, "viewCount"));
            // The response key isAudio feeds setAudio on each template.
            valueData.setAudio(JsonParser.getBooleanOrFalse(object ,"isAudio"));
            data.templatesAddValue(valueData);

        }


    }

}
