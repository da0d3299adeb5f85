/*
 * Holds the fcode string of an activation-code verification request, with a plain getter and
 * setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class VerifyActivationCodeRequestData {


    private String fcode;

    public String getFcode() {
        return fcode;
    }

    public void setFcode(String fcode) {
        this.fcode = fcode;
    }
}
