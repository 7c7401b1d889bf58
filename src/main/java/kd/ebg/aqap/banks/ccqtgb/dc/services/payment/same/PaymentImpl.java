/*
 * Sends a payment whose payer and payee are at the same bank, one payment per request, as UTF-8
 * XML over HTTP. match picks this class when is2SameBank is true, pack builds the same-bank
 * request message, and parse rejects any response whose common header code is not the success
 * code. It then passes the payment infos with the raw response to parserPay and returns them
 * wrapped in an EBBankPayResponse. Later status checks go through QueryPayImpl.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.payment.same;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.BankCode;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_RequestPacker;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_ResponseParser;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class PaymentImpl extends AbstractPayImpl implements IPay {
    /**
     * 本银行单笔付款
     */
    @Override
    public int getBatchSize() {
        // A batch size of 1 means each request holds only one payment.
        return 1;
    }

    /**
     * 定制化连接工厂
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        // The header is added first and the superclass configuration still runs afterwards.
        factory.setHttpHeader("content-type","text/xml; charset=UTF-8");

        super.configFactory(factory);
    }

    /**
     * 付款后用于查询付款结果的查询类
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    /**
     * 1 获取请求参数包
     */
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The same-bank message builder is used here, in contrast to getOtherPayMessageFYI in the
        // cross-bank class.
        return DC_RequestPacker.getSamePayMessageFYI(bankPayRequest.getPaymentInfos());
    }


    /**
     * 2 解析响应结果
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        //解析公共响应头
        BankResponse rsp = DC_ResponseParser.parserCommonHead(rspStr);

        //外层状态码须为成功码
        String responseCode = rsp.getResponseCode();
        // Comparing from the constant side means a null code is treated as a failure rather than
        // raising a NullPointerException.
        if (!BankCode.SUCCESS_CODE.equals(responseCode)) {
            // The exception ends parsing before parserPay sees the response, and the returned code
            // is included in the message.
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("付款异常，银行返回非正常的外层状态码：%s。",
                            "PaymentImpl_3", "ebg-aqap-banks-ccqtgb-dc"), responseCode));
        }

        //3 解析逻辑请求 成功或者异常(此时有可能有业务错误信息)
        DC_ResponseParser.parserPay(bankPayRequest.getPaymentInfoAsArray(), rspStr);

        // The result is built from the same payment info list given to parserPay.
        EBBankPayResponse bankPayResponse = new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        return bankPayResponse;
    }

    @Override
    public String getDeveloper() {
        return "ht";
    }

    @Override
    public String getBizCode() {
        // In-bank business code, whereas the cross-bank class returns CROSSBANK_TRANS_CODE.
        return BankCode.INNER_TRANS_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内转账", "PaymentImpl_2", "ebg-aqap-banks-ccqtgb-dc");
    }

    /**
     * 判断代码是否要使用当前的实现类
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // This is the complement of the cross-bank match, so no payment is claimed by both classes
        // and none is left unmatched.
        return paymentInfo.is2SameBank();
    }
}
