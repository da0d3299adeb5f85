/*
 * URLs to collect a crisps item and to undo that, plus the two request key names crispsId and
 * collectionId. No reply keys are defined.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadCollectionCrispsProtocol {
    public static final String URL = "crisps/collect";
    public static final String URL_CANCEL = "crisps/uncollect";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}
        public final static String CRISPS_ID = "crispsId";
        public final static String COLLECTION_ID = "collectionId";
    }
}
