// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaymentInfo {
    private String accNo;
    private String accName;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeCnaps;
    private BigDecimal amount;
    private String explanation;
    private String bizType;
    private boolean sameBank;
    private String bankBatchSeqID;
    private String bankDetailSeqID;
    private String bankRefID;
    private String implClassName;
    private PaymentState state;
    private String reason;
    private String bankCode;
    private String bankMsg;
    private final Map<String, String> sys = new HashMap<>();

    public boolean is2SameBank() {
        return sameBank;
    }

    public String getSys(String key) {
        return sys.get(key);
    }

    public void setSys(String key, String value) {
        sys.put(key, value);
    }
}
