/*
 * Decides which payment implementation handles a payment before it is sent. A payment is rejected
 * unless at least one of three inherited business-type checks passes. The "batch_pay_choose"
 * business setting then picks the route: "single" chooses the same-bank or the other-bank
 * PaymentImpl through isSameBank, and "batch" chooses BatchPaymentImpl. appendData runs this
 * routing and then sets the pay route trace.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.batch.BatchPaymentImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.same.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // At least one of the salary, plain payment or capital allocation checks must hold, or a
        // service exception stops the payment before any implementation is chosen.
        if (!isPay_for_salary(paymentInfo) && !isPay(paymentInfo) && !isPay_for_capital_allocation(paymentInfo)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持的业务类型。", "PretreatmentImpl_1",
                    "ebg-aqap-banks-ccqtgb-dc"));
        }
        // "single" is tested first. If the setting is neither "single" nor "batch", no
        // implementation class name is set on the payment.
        if (assertIsSinglePay()) {
            if (isSameBank(paymentInfo)) {
                setImplClassName(paymentInfo, PaymentImpl.class.getName());
            } else {
                setImplClassName(paymentInfo,
                        kd.ebg.aqap.banks.ccqtgb.dc.services.payment.other.PaymentImpl.class.getName());
            }
        } else if (assertIsBatchPay()) {
            setImplClassName(paymentInfo, BatchPaymentImpl.class.getName());
        }
        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // The returned BusiImplInfo is ignored here. What matters is the class name that routing
        // writes into paymentInfo, and that happens before the trace is set.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * True when the configured value for key "batch_pay_choose" matches "single". assertIsBatchPay
     * does the same check against "batch".
     */
    public boolean assertIsSinglePay() {
        return assertBusinessConfig("batch_pay_choose", "single");
    }

    public boolean assertIsBatchPay() {
        return assertBusinessConfig("batch_pay_choose", "batch");
    }


}
