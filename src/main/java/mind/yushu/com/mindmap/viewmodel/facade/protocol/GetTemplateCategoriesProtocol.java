/*
 * Holds the relative endpoint path and the JSON key names for the template-category list request.
 * GetTemplateCategoriesProtocolPacket binds URL through its @HttpRequest annotation.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class GetTemplateCategoriesProtocol {

    public static final String URL = "template/list-categories";

    // region Inbound

    public static final class Inbound {
        private Inbound(){
        }
    }

    /**
     * Response key names sit in Result rather than Inbound, which declares none. The protected
     * constructor lets subclasses extend Result while plain instantiation from outside the package
     * is blocked.
     */
    public static class Result {
        public static final String CATEGORIES = "categories";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String ICON = "icon";
        public static final String MAXSELECTION = "maxSelection";
        public static final String TAGS = "tags";

        protected Result() {
        }

    }

    // endregion Inbound

    // region Outbound

    public static class Outbound {
        protected Outbound() {
        }
    }

    // endregion Outbound
}
