package model;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UserProfileCardData;

/**
 * One section of a public profile (shared maps or collections): its title, the icon shown while
 * it is empty, the total count and the cards of its first row.
 */
public class PlayOrderListView {
    private final String title;
    private final int iconRes;
    private int count;
    private List<UserProfileCardData> cards;

    public PlayOrderListView(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<UserProfileCardData> getCards() {
        return cards;
    }

    public void setCards(List<UserProfileCardData> cards) {
        this.cards = cards;
    }
}
