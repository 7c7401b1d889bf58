// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.framework.bank.info;

import lombok.Data;

@Data
public class BankResponse {
    private String responseCode;
    private String responseMessage;
}
