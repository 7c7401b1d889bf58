// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import lombok.Value;

@Value
public class EBBankPayResponse {
    List<PaymentInfo> paymentInfos;
}
