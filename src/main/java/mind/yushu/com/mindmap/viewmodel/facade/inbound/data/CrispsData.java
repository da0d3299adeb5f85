/*
 * Base record for crisps items: an id and an ArrayList of public tag strings, both null until set.
 * BoilingCrispsData and CrispsFeedData extend it.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;

public class  CrispsData {
    public String getId() {
        return id;
    }

    public ArrayList<String> getPublicTags() {
        return publicTags;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the caller's list itself, so changes the caller makes later show through
     * getPublicTags.
     */
    public void setPublicTags(ArrayList<String> publicTags) {
        this.publicTags = publicTags;
    }

    private String id;
    private ArrayList<String> publicTags;
}
