/*
 * Reads the template categories of a JSON response into MindCategory objects and stores them on a
 * GetTemplateCategoriesResponseData. Each entry of the "categories" array becomes a MindCategory
 * with id, name, icon and a maximum selection count. Its optional "tags" array is turned into
 * MindChildCategory children that hold only the tag name.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindCategory;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindChildCategory;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetTemplateCategoriesResponseData;

public final class GetTemplateCategoriesResponseDataParser extends HttpResponseDataParser {

    public static void parse(String responseAsString, GetTemplateCategoriesResponseData data) throws JSONException {
        JsonObject jobject = createJsonObject(responseAsString);

        JsonArray array = JsonParser.getJsonArray(jobject, "categories");

        List<MindCategory> list = new ArrayList<>();

        int len = array.length();
        if (len > 0) {

            for (int i = 0; i < len; i++) {

                MindCategory tmp = new MindCategory();
                JsonObject jobject2 = array.getJsonObject(i);

                tmp.setId(JsonParser.getStringOrEmpty(jobject2, "id"));
                tmp.setName(JsonParser.getStringOrEmpty(jobject2, "name"));
                tmp.setIcon(JsonParser.getStringOrEmpty(jobject2, "icon"));
                // A category without "maxSelection" gets 1.
                tmp.setMaxSelection(JsonParser.getIntegerOrDefault(jobject2,"maxSelection",1));

                List<MindChildCategory> alist = new ArrayList<>();
                // The has check makes "tags" optional: a category without it still gets an empty
                // child list through setChilds rather than none.
                if (jobject2.has("tags")) {
                    JsonArray tagsArray = jobject2.getJsonArray("tags");

                    int len2 = tagsArray.length();
                    if (len2 > 0) {

                        for (int j = 0; j < len2; j++) {
                            JsonObject object = tagsArray.getJsonObject(j);
                            alist.add(new MindChildCategory(JsonParser.getStringOrEmpty(object, "name")));
                        }
                    }

                }
                tmp.setChilds(alist);

                list.add(tmp);
            }

        }
        // The list replaces the one on data even when "categories" is empty.
        data.setList(list);
    }
}
