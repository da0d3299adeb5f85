/*
 * Endpoints to report a crisps item or mark it not interested, with the Outbound keys crispsId and
 * reason. Unlike the other constant holders here, it has no plain URL constant.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadCrispsDoMoreProtocol {
    public static final String URL_REPORT = "crisps/report-crisps";
    public static final String URL_NOT_INTERESTED = "crisps/not-interested";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}
        public final static String CRISPS_ID = "crispsId";
        public final static String REASON = "reason";
    }

}
