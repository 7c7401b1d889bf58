// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.business.payment.utils;

import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(PaymentInfo info, PaymentState state, String reason, String bankCode, String bankMsg) {
        info.setState(state);
        info.setReason(reason);
        info.setBankCode(bankCode);
        info.setBankMsg(bankMsg);
    }

    public static void setPaymentState(PaymentInfo[] infos, PaymentState state, String reason, String bankCode, String bankMsg) {
        setPaymentState(Arrays.asList(infos), state, reason, bankCode, bankMsg);
    }

    public static void setPaymentState(List<PaymentInfo> infos, PaymentState state, String reason, String bankCode, String bankMsg) {
        infos.forEach(info -> setPaymentState(info, state, reason, bankCode, bankMsg));
    }

    public static void setBankRefId(List<PaymentInfo> infos, String bankRefId) {
        infos.forEach(info -> info.setBankRefID(bankRefId));
    }
}
