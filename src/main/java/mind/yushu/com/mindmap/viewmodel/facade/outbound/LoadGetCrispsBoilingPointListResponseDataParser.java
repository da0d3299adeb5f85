/*
 * Fills an UploadGetCrispsValueResponseData from a boiling-point list response. It reads the root
 * hotSearch string, then the root tags array as CrispsListTagData entries, then the crisps array
 * as BoilingCrispsData entries. Unlike the feed parsers, these items carry no author, vote or
 * comment fields, and tags sit at the root rather than on each item.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.BoilingCrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsValueResponseData;

public class LoadGetCrispsBoilingPointListResponseDataParser extends HttpResponseDataParser {

    public static void parse(String jsonString, UploadGetCrispsValueResponseData uploadGetCrispsValueResponseData) throws JSONException {
        JsonObject jsonObject = createJsonObject(jsonString);

        // hotSearch is a single string on the root, set before either array is walked.
        uploadGetCrispsValueResponseData.setHotSearch(JsonParser.getStringOrEmpty(jsonObject, "hotSearch"));

        JsonArray tags = JsonParser.getJsonArray(jsonObject,"tags");
        for (int i = 0; i < tags.length(); i++) {
            CrispsListTagData crispsListData = new CrispsListTagData();

            JsonObject tagsBeans = JsonParser.getJsonObject(tags,i);

            crispsListData.setName(JsonParser.getStringOrEmpty(tagsBeans,"name"));
            crispsListData.setId(JsonParser.getStringOrEmpty(tagsBeans,"id"));

            uploadGetCrispsValueResponseData.addTagDataList(crispsListData);
        }

        // Each crisps element yields one BoilingCrispsData with six scalar fields plus its public
        // tags. It is passed to addCrispsFeedDataList, the same add method the list parser uses
        // for CrispsFeedData.
        JsonArray crispsBeans = JsonParser.getJsonArray(jsonObject,"crisps");
        for (int i = 0; i < crispsBeans.length(); i++) {

            BoilingCrispsData boilingCrispsData = new BoilingCrispsData();

            JsonObject boilingBeans = JsonParser.getJsonObject(crispsBeans,i);

            boilingCrispsData.setId(JsonParser.getStringOrEmpty(boilingBeans,"id"));
            boilingCrispsData.setCover(JsonParser.getStringOrEmpty(boilingBeans,"cover"));
            boilingCrispsData.setTitle(JsonParser.getStringOrEmpty(boilingBeans,"title"));
            boilingCrispsData.setSubtitle(JsonParser.getStringOrEmpty(boilingBeans,"subtitle"));
            boilingCrispsData.setViewCount(JsonParser.getIntegerOrZero(boilingBeans,"viewCount"));
            boilingCrispsData.setAudio(JsonParser.getBooleanOrFalse(boilingBeans,"isAudio"));

            JsonArray publicTags = JsonParser.getJsonArray(boilingBeans,"publicTags");
            // Elements are cast to String one by one; a non-string entry throws ClassCastException
            // and stops the parse, with earlier items already added to the target.
            ArrayList<String> tagsArray = new ArrayList<>();
            for (int j = 0; j < publicTags.length(); j++) {
                tagsArray.add((String) publicTags.get(j));
            }
            boilingCrispsData.setPublicTags(tagsArray);
            uploadGetCrispsValueResponseData.addCrispsFeedDataList(boilingCrispsData);
        }
    }
}
