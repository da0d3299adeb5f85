/*
 * Holds the endpoint and the single request key for changing dropdown tags. The constant TAGS maps
 * to the string "myTags", not "tags".
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadCrispsModifyDropdownTagsProtocol {
    public static final String URL = "crisps/modify-dropdown-tags";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}

        public final static String TAGS ="myTags";

    }
}
