/*
 * Submits a cross-bank batch transfer of up to 400 payments as one XML Message. The message head
 * carries the business code and the first payment's batch sequence id. The body holds the account,
 * the totals and one numbered Map per payment. Each number is also stored on its PaymentInfo under
 * the sys key "Number", so that QueryBatchPayImpl can later match status rows to payments. parse
 * first checks the head code. It then sets the payment states from BatchNo, ReturnCode and
 * ReturnMsg, either as a submitted batch to be queried later or as a final outcome when no batch
 * number comes back.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.payment.batch;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.BankCode;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_RequestPacker;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_ResponseParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BatchPaymentImpl extends AbstractPayImpl implements IPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(BatchPaymentImpl.class);

    @Override
    public int getBatchSize() {
        return 400;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        super.configFactory(factory);

    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Later status checks go through QueryBatchPayImpl. That class depends on the batch number
        // stored as BankRefID in parse and on the "Number" values set in pack.
        return QueryBatchPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfoArray = bankPayRequest.getPaymentInfos();
        Element message = new Element("Message");

        // The first payment stands in for the whole request. An empty payment list would fail here
        // with IndexOutOfBoundsException from List.get(0).
        Element head = DC_RequestPacker.createCommonHead(getBizCode(), paymentInfoArray.get(0).getBankBatchSeqID());
        Element body = new Element("Body");
        JDomUtils.addChild(message, head);
        JDomUtils.addChild(message, body);

        Element list = new Element("List");
        JDomUtils.addChild(body, list);
        Element map1 = new Element("Map");
        JDomUtils.addChild(list, map1);
        JDomUtils.addChild(map1, "AcctNo", bankPayRequest.getAcnt().getAccNo());
        // TotalNum comes from the request's total count, not from the size of the list packed
        // below.
        JDomUtils.addChild(map1, "TotalNum", bankPayRequest.getTotalCount() + "");
        // Formatted with two decimals, for example 1234.5 becomes "1234.50". Each TranAmt uses the
        // same format.
        JDomUtils.addChild(map1, "TotalAmt", String.format("%.2f", bankPayRequest.getTotalAmount()));
        Element list2 = new Element("List");
        JDomUtils.addChild(map1, list2);
        // Rows are numbered from 1 in list order, so three payments get "1", "2" and "3".
        int i = 1;
        for (PaymentInfo payInfo : paymentInfoArray) {
            Element map = new Element("Map");
            JDomUtils.addChild(map, "Number", i + "");
            // The same number is saved on the payment. QueryBatchPayImpl keys its lookup on this
            // sys value, so the key and the numbering must stay in step with that class.
            payInfo.setSys("Number", i + "");
            i++;
            JDomUtils.addChild(map, "RcvAcct", payInfo.getIncomeAccNo());
            JDomUtils.addChild(map, "RcvAcctName", payInfo.getIncomeAccName());
            // "0" marks a same-bank receiver and "1" another bank.
            if (payInfo.is2SameBank()) {
                JDomUtils.addChild(map, "RcvBankType", "0");
            } else {
                JDomUtils.addChild(map, "RcvBankType", "1");
            }
            JDomUtils.addChild(map, "TranAmt", String.format("%.2f", payInfo.getAmount()));
            JDomUtils.addChild(map, "TranUsage", payInfo.getExplanation());
            JDomUtils.addChild(map, "RcvBankJionNo", payInfo.getIncomeCnaps());
            JDomUtils.addChild(map, "ReservedField1", "");
            JDomUtils.addChild(map, "ReservedField2", "");
            JDomUtils.addChild(map, "ReservedField3", "");
            JDomUtils.addChild(list2, map);
        }
        return JDomUtils.root2String(message, RequestContextUtils.getCharset());

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        BankResponse response = DC_ResponseParser.parserCommonHead(rspStr);
        // If the outer head code is not SUCCESS_CODE, an exception is thrown and no payment state
        // is set.
        if (!BankCode.SUCCESS_CODE.equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("付款异常，银行返回非正常的外层状态码：%s。", "BatchPaymentImpl_0",
                    "ebg-aqap-banks-ccqtgb-dc"), response.getResponseCode()));
        }
        String encoding = EBContext.getContext().getCharsetName();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        Element bodyEle = root.getChild("Body");
        Element list = bodyEle.getChild("List");
        Element map = list.getChild("Map");
        String BatchNo = map.getChildText("BatchNo");
        String ReturnCode = map.getChildText("ReturnCode");
        String ReturnMsg = map.getChildText("ReturnMsg");

        // When a batch number is returned, it becomes the bank reference for every payment. A
        // success ReturnCode marks them SUBMITED and any other code marks them UNKNOWN, leaving
        // the final result to the batch query.
        if (StringUtils.isNotEmpty(BatchNo)) {
            EBGBusinessUtils.setBankRefId(paymentInfos, BatchNo);
            if (BankCode.SUCCESS_CODE.equals(ReturnCode)) {
                EBGBusinessUtils
                        .setPaymentState(paymentInfos, PaymentState.SUBMITED, "", ReturnCode, ReturnMsg);
            } else {
                EBGBusinessUtils
                        .setPaymentState(paymentInfos, PaymentState.UNKNOWN, ReturnMsg,ReturnCode,ReturnMsg);
            }
        } else if (BankCode.SUCCESS_CODE.equals(ReturnCode)) {
            // Without a batch number, QueryBatchPayImpl.pack would refuse to query. The return
            // code is therefore taken as final, and SUCCESS_CODE marks every payment SUCCESS.
            logger.info("银行未返回批次号，返回成功码{}，直接批量置为成功", ReturnCode);
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", ReturnCode, ReturnMsg);
        } else if (BankCode.FAIL_CODE.equals(ReturnCode)) {
            // FAIL_CODE marks every payment FAIL, with ReturnMsg as the reason.
            logger.info("银行未返回批次号，返回失败码{}，直接批量置为失败", ReturnCode);
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ReturnMsg, ReturnCode, ReturnMsg);
        } else {
            // Any other code, including a missing one, marks all payments UNKNOWN.
            logger.info("银行未返回批次号，返回编号{}，直接批量置为未确认", ReturnCode);
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ReturnMsg, ReturnCode, ReturnMsg);
        }
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());

    }

    @Override
    public String getDeveloper() {
        return "ht";
    }

    @Override
    public String getBizCode() {
        return BankCode.BATCHCROSSBANK_TRANS_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行批量转账", "BatchPaymentImpl_1", "ebg-aqap-banks-ccqtgb-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Only payments to another bank match this implementation.
        return !paymentInfo.is2SameBank();
    }

}
