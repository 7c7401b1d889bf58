// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import lombok.Data;

@Data
public class EBBankBalanceResponse {
    private List<BalanceInfo> balances;
}
