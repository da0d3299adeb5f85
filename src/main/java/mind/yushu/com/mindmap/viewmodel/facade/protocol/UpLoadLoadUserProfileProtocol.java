/*
 * Holds the endpoint paths for a user profile and for the user's collected and shared lists, along
 * with the request and response JSON keys they use. Outbound has three request keys, and Result
 * has the keys read from the profile and its item lists.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadUserProfileProtocol {
    public static final String URL = "user/profile";
    public static final String URL_COLLECTS = "user/my-collects";
    public static final String URL_SHARE = "user/my-shares";

    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }

        /**
         * This is the same "userId" string as Result.USER_ID, but the two are separate constants,
         * so editing one leaves the other unchanged.
         */
        public static final String USER_ID = "userId";
        public static final String X_FROM = "xfrom";
        public static final String FROM_ID = "fromId";
    }

    public static class Result {
        protected Result() {
        }

        public static final String USER_ID = "userId";
        public static final String USER_AVATAR = "userAvatar";
        public static final String USER_NAME = "username";
        public static final String MOTTO = "motto";
        public static final String FOLLOWED_COUNT = "followedCount";
        public static final String FOLLOWER_COUNT = "followerCount";
        public static final String COLLECT_COUNT = "collectCount";
        public static final String SHARED_COUNT = "sharedCount";
        public static final String SHARED_CARDS = "sharedCards";
        public static final String COLLECT_CARDS = "collectCards";

        public static final String ITEM_ID = "itemId";
        public static final String TYPE = "type";
        /**
         * COLLECT_ITEM and SHARED_ITEM are both "items"; the collected and shared lists are told
         * apart by which response or parent object is read, not by this key.
         */
        public static final String COLLECT_ITEM = "items";
        public static final String SHARED_ITEM = "items";
        public static final String COVER = "cover";
        public static final String TITLE = "title";
        public static final String SUBTITLE = "subtitle";
        /**
         * ITEM_ID and ID are different keys, "itemId" and "id", and cannot be swapped for one
         * another.
         */
        public static final String ID = "id";
        public static final String CREATE_TIME = "createTime";
        public static final String TOTAL_NUM = "totalNum";
        public static final String COLLECTED_ITEMS = "collectedItems";
        public static final String SHARED_ITEMS = "sharedItems";
    }
}
