/*
 * Immutable holder for one fcode string, set in the constructor and returned by getFcode.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUseActivationCodeData {
    private final String fcode;
    public HttpOutboundUseActivationCodeData(String fcode) {
        this.fcode=fcode;
    }

    public String getFcode() {
        return fcode;
    }
}
