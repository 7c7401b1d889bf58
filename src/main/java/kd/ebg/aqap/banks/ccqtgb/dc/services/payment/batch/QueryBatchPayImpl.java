/*
 * Queries the outcome of a batch submitted by BatchPaymentImpl. pack needs the batch number that
 * submission stored as the first payment's BankRefID. It sends that number with the first
 * payment's account, under the same batch sequence id. parse sets all payments to UNKNOWN when the
 * head code is not a success. Otherwise it reads the nested status rows and matches each row to a
 * payment through the "Number" sys value written at submission. Payments with no matching row keep
 * the state they already had.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.payment.batch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.BankCode;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_RequestPacker;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_ResponseParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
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
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryBatchPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryBatchPayImpl.class);

    @Override
    public int getBatchSize() {
        // Uses the same limit as submission, so one submitted batch fits in one query.
        return 400;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        super.configFactory(factory);

    }
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfoArray = bankPayRequest.getPaymentInfos();
        // An empty batch number means submission got none back. In that case the query is refused
        // with an exception instead of being sent.
        if (StringUtils.isEmpty(paymentInfoArray.get(0).getBankRefID())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款时，银行未返回批次号，无法同步付款结果。","QueryBatchPayImpl_0", "ebg-aqap-banks-ccqtgb-dc"));

        }
        Element message = new Element("Message");

        Element head = DC_RequestPacker.createCommonHead(getBizCode(), paymentInfoArray.get(0).getBankBatchSeqID());
        Element body = new Element("Body");
        JDomUtils.addChild(message, head);
        JDomUtils.addChild(message, body);

        Element list = new Element("List");
        JDomUtils.addChild(body, list);
        Element map = new Element("Map");
        JDomUtils.addChild(list, map);
        // All payments in the request belong to one batch and one account, so the first payment
        // supplies both values.
        JDomUtils.addChild(map, "BatchNo", paymentInfoArray.get(0).getBankRefID());
        JDomUtils.addChild(map, "AcctNo", paymentInfoArray.get(0).getAccNo());
        JDomUtils.addChild(map, "ReservedField1", "");
        JDomUtils.addChild(map, "ReservedField2", "");
        JDomUtils.addChild(map, "ReservedField3", "");
        return JDomUtils.root2String(message, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        BankResponse response = DC_ResponseParser.parserCommonHead(rspStr);

        // A failed head does not throw. Every payment is set to UNKNOWN with the head's code and
        // message, which leaves the outcome open instead of failing the payments.
        if (!BankCode.SUCCESS_CODE.equals(response.getResponseCode())) {
            logger.info(String.format(ResManager.loadKDString("查询付款异常，银行返回非正常的外层状态码：%1$s，异常信息：%2$s","QueryBatchPayImpl_1", "ebg-aqap-banks-ccqtgb-dc"),response.getResponseCode() ,response.getResponseMessage()));
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN, "",
                    response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        }
        String encoding = EBContext.getContext().getCharsetName();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        Element bodyEle = root.getChild("Body");
        Element list = bodyEle.getChild("List");
        Element map = list.getChild("Map");
        // Status rows sit in a List inside the first Map. If that List is missing, no state
        // changes.
        Element list2 = map.getChild("List");
        if (list2!= null) {
            List<Element> maps = list2.getChildren("Map");
            if (CollectionUtil.isNotEmpty(maps)){
                // The lookup is keyed by the "Number" sys value set in BatchPaymentImpl.pack. If
                // two payments share a number, the later one replaces the earlier in the map.
                Map<String, PaymentInfo> paymentInfoMap = new HashMap<>(paymentInfos.size());
                for (PaymentInfo paymentInfo : paymentInfos) {
                    paymentInfoMap.put(paymentInfo.getSys("Number"), paymentInfo);
                }
                for (Element element : maps) {
                    String Number = element.getChildText("Number");
                    String TranStatus = element.getChildText("TranStatus");
                    String TranRspMsg = element.getChildText("TranRspMsg");
                    // A row whose Number matches no payment is logged and skipped.
                    PaymentInfo paymentInfo = paymentInfoMap.get(Number);
                    if (paymentInfo == null) {
                        logger.info("未找到序号为{}的银企云付款记录", Number);
                        continue;
                    }
                    // TranStatus "0" becomes FAIL, "1" becomes SUCCESS with an empty message, "6"
                    // becomes SUBMITED, and any other or missing value becomes UNKNOWN. For
                    // example, a row with Number "2" and TranStatus "1" marks the second packed
                    // payment SUCCESS.
                    if ("0".equals(TranStatus)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", TranStatus, TranRspMsg);
                        continue;
                    }else if ("1".equals(TranStatus)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", TranStatus, "");
                        continue;
                    }else if ("6".equals(TranStatus)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", TranStatus, TranRspMsg);
                        continue;
                    }else {EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", TranStatus, TranRspMsg);}

                }
            }else {
                // The row list is present but holds no Map, so the payments keep their current
                // states.
                logger.info("循环体中Map为空，无法判断状态，暂不处理");
            }


        } else {
            // With no row list at all, the payments keep their current states.
            logger.info("循环体返回空，无法判断状态，暂不处理");
        }

        // States are set on the request's own payment objects, and this response wraps that same
        // list.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());

    }

    @Override
    public String getDeveloper() {
        return "ht";
    }

    @Override
    public String getBizCode() {
        return BankCode.QUERY_BATCHCROSSBANK_TRANS_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同步批量付款结果", "QueryBatchPayImpl_2", "ebg-aqap-banks-ccqtgb-dc");
    }



}
