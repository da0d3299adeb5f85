/*
 * Tag page reply in which the scalar tag fields come through setters, while the feed list is
 * created empty with the object and only grows through addCrispsFeedDataList.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply for one crisps tag page: the tag itself, whether the user follows it, and its feeds.
 */
public class UploadTagPageResponseData extends HttpInboundPacketData {
    private String id;
    private String name;
    private String image;
    private String desc;
    private int followCount;
    private boolean followed;
    /**
     * Final and created here, so it is never null; a reply with no feeds leaves it empty.
     */
    private final List<CrispsData> crispsFeedDataList = new ArrayList<>();

    /**
     * Appends in call order; ArrayList accepts duplicates and null, so both are stored as given.
     */
    public void addCrispsFeedDataList(CrispsData crispsFeedData) {
        crispsFeedDataList.add(crispsFeedData);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in this object.
     */
    public List<CrispsData> getCrispsFeedDataList() {
        return crispsFeedDataList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
