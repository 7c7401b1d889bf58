// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.business.payment.bank;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Value;

/** 一次请求的付款：同一付款账户 */
@Value
public class BankPayRequest {
    List<PaymentInfo> paymentInfos;

    public PaymentInfo[] getPaymentInfoAsArray() {
        return paymentInfos.toArray(new PaymentInfo[0]);
    }

    public BankAcnt getAcnt() {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(paymentInfos.get(0).getAccNo());
        acnt.setAccName(paymentInfos.get(0).getAccName());
        return acnt;
    }

    public int getTotalCount() {
        return paymentInfos.size();
    }

    public BigDecimal getTotalAmount() {
        return paymentInfos.stream().map(PaymentInfo::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
