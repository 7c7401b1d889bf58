// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.model.bank;

import lombok.Data;

@Data
public class BankAcnt {
    private String accNo;
    private String accName;
    private String bankName;
}
