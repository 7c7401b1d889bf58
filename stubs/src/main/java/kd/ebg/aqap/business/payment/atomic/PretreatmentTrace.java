// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

/** 付款路由：业务类型、同行与否、业务参数，以及路由的记录 */
public abstract class PretreatmentTrace {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(PretreatmentTrace.class);

    protected boolean isPay(PaymentInfo paymentInfo) {
        return "pay".equals(paymentInfo.getBizType());
    }

    protected boolean isPay_for_salary(PaymentInfo paymentInfo) {
        return "pay_for_salary".equals(paymentInfo.getBizType());
    }

    protected boolean isPay_for_capital_allocation(PaymentInfo paymentInfo) {
        return "pay_for_capital_allocation".equals(paymentInfo.getBizType());
    }

    protected boolean isSameBank(PaymentInfo paymentInfo) {
        return paymentInfo.is2SameBank();
    }

    protected void setImplClassName(PaymentInfo paymentInfo, String implClassName) {
        paymentInfo.setImplClassName(implClassName);
    }

    protected void setPayRouteTrace(PaymentInfo paymentInfo) {
        logger.info("付款{}路由到{}", paymentInfo.getBankDetailSeqID(), paymentInfo.getImplClassName());
    }

    protected boolean assertBusinessConfig(String key, String value) {
        return value.equals(EBContext.getContext().getBusinessSettings().get(key));
    }
}
