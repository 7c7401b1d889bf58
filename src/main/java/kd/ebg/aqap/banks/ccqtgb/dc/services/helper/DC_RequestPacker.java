/*
 * Builds the XML request messages sent to the bank. Each public method turns its input into one or
 * more Map elements and hands them to packMessage. packMessage wraps them as Message/Head plus
 * Body/List and serialises the result in the charset of the current request context. The Head
 * carries the transaction code, a sequence number and the current local date and time. Query
 * messages take a fresh sequence from Sequence.gen18Sequence, while transfer messages reuse the
 * batch sequence ID of the first payment.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.helper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DC_RequestPacker {

    /**
     * 组装公共报文头（Head节点）
     */
    public static Element createCommonHead(String bizCode, String seqId) {
        // A single now() value feeds both fields, so TransDate (yyyyMMdd) and TransTime (HHmmss)
        // cannot disagree across midnight.
        LocalDateTime now = LocalDateTime.now();
        Element head = new Element("Head");
        JDomUtils.addChild(head, "TransCode", bizCode);
        JDomUtils.addChild(head, "TransSeqNo", seqId);
        JDomUtils.addChild(head, "TransDate", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(head, "TransTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return head;
    }

    /**
     * 组装完整报文：Message/Head + Body/List，每个Map为一条记录
     */
    private static String packMessage(String bizCode, String seqId, List<Element> maps) {
        // Head is added before Body, so it comes first in the output, and List keeps the Maps in
        // the order given.
        Element message = new Element("Message");
        Element body = new Element("Body");
        JDomUtils.addChild(message, createCommonHead(bizCode, seqId));
        JDomUtils.addChild(message, body);

        Element list = new Element("List");
        JDomUtils.addChild(body, list);
        for (Element map : maps) {
            JDomUtils.addChild(list, map);
        }
        // The charset comes from the request context, which the unit checks set to UTF-8.
        return JDomUtils.root2String(message, RequestContextUtils.getCharset());
    }

    /**
     * 查询当日余额
     */
    public static String getBalanceMessageFYI(BankAcnt acnt) {
        Element map = new Element("Map");
        JDomUtils.addChild(map, "AcNo", acnt.getAccNo());
        // Exactly one Map, carrying only the account number.
        return packMessage(BankCode.BANLANCE_CODE, Sequence.gen18Sequence(), Collections.singletonList(map));
    }

    /**
     * 查询交易明细
     */
    public static String getDetailMessageFYI(BankAcnt acnt, LocalDate startDate, LocalDate endDate) {
        Element map = new Element("Map");
        JDomUtils.addChild(map, "AcNo", acnt.getAccNo());
        // The range is sent as given; neither date is checked against the other here.
        JDomUtils.addChild(map, "StartDate", LocalDateUtil.formatDate(startDate));
        JDomUtils.addChild(map, "EndDate", LocalDateUtil.formatDate(endDate));
        return packMessage(BankCode.DETAIL_CODE, Sequence.gen18Sequence(), Collections.singletonList(map));
    }

    /**
     * 行内转账
     */
    public static String getSamePayMessageFYI(List<PaymentInfo> paymentInfos) {
        return getPayMessage(BankCode.INNER_TRANS_CODE, paymentInfos);
    }

    /**
     * 跨行转账
     */
    public static String getOtherPayMessageFYI(List<PaymentInfo> paymentInfos) {
        return getPayMessage(BankCode.CROSSBANK_TRANS_CODE, paymentInfos);
    }

    /**
     * Shared by same-bank and cross-bank transfers, which differ only in the transaction code.
     * Each payment becomes one Map with its own detail sequence ID as TransSeqNo. The head takes
     * only the first payment's batch sequence ID, so an empty list throws at get(0).
     */
    private static String getPayMessage(String bizCode, List<PaymentInfo> paymentInfos) {
        List<Element> maps = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo payInfo : paymentInfos) {
            Element map = new Element("Map");
            JDomUtils.addChild(map, "TransSeqNo", payInfo.getBankDetailSeqID());
            JDomUtils.addChild(map, "PayerAcNo", payInfo.getAccNo());
            JDomUtils.addChild(map, "PayerAcName", payInfo.getAccName());
            JDomUtils.addChild(map, "PayeeAcNo", payInfo.getIncomeAccNo());
            JDomUtils.addChild(map, "PayeeAcName", payInfo.getIncomeAccName());
            JDomUtils.addChild(map, "PayeeBankNo", payInfo.getIncomeCnaps());
            // Two decimals through String.format, which rounds a BigDecimal half-up: 10 becomes
            // 10.00 and 1.005 becomes 1.01.
            JDomUtils.addChild(map, "Amount", String.format("%.2f", payInfo.getAmount()));
            JDomUtils.addChild(map, "Remark", payInfo.getExplanation());
            maps.add(map);
        }
        return packMessage(bizCode, paymentInfos.get(0).getBankBatchSeqID(), maps);
    }

    /**
     * 查询转账结果：按原交易流水号查询
     */
    public static String getQueryPayMessageFYI(PaymentInfo[] paymentInfos) {
        List<Element> maps = new ArrayList<>(paymentInfos.length);
        for (PaymentInfo payInfo : paymentInfos) {
            Element map = new Element("Map");
            JDomUtils.addChild(map, "OrigTransSeqNo", payInfo.getBankDetailSeqID());
            JDomUtils.addChild(map, "PayerAcNo", payInfo.getAccNo());
            maps.add(map);
        }
        return packMessage(BankCode.STAT_CODE, Sequence.gen18Sequence(), maps);
    }
}
