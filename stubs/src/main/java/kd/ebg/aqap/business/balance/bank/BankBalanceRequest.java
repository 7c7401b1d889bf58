// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Value;

@Value
public class BankBalanceRequest {
    BankAcnt acnt;
    String bankCurrency;
    List<BankAcnt> bankAcntList;
}
