// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Value;

@Value
public class BankDetailRequest {
    BankAcnt acnt;
    LocalDate startDate;
    LocalDate endDate;
}
