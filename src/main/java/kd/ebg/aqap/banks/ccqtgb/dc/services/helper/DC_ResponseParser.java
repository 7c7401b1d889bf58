/*
 * Turns the bank's XML responses into framework objects: the common head's return code and
 * message, transaction detail records, and the results of payment submission and payment query.
 * Each method parses the response with the charset of the current EBContext and then walks the
 * Head element or the Body/List/Map elements. The detail parser checks the inner return code and
 * the account before building DetailInfo objects, and it gives each record a receipt number that
 * is made unique within the call by a local counter map. Both payment parsers match each
 * PaymentInfo to a response Map by payer account, payee account and payee name, compared without
 * case, and by amount, then set a payment state. Any payment with no matching Map becomes UNKNOWN.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.helper;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DC_ResponseParser {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DC_ResponseParser.class);

    /**
     * 解析返回报文的公共头部（Head或head节点）
     */
    public static BankResponse parserCommonHead(String xmlDoc) {
        BankResponse response = new BankResponse();
        String encoding = EBContext.getContext().getCharsetName();
        Element root = JDomUtils.string2Root(xmlDoc, encoding);
        // Tries the capitalised Head element first and falls back to a lowercase head element.
        Element headEle = root.getChild("Head");
        if (headEle == null) {
            headEle = root.getChild("head");
        }

        List<Element> childs = headEle.getChildren();
        // Only the number of children is checked here; the code and message are then read by name,
        // so a head with two unrelated children gives a response whose code and message are null.
        if (childs.size() >= 2) {
            response.setResponseCode(headEle.getChildTextTrim("IBSReturnCode"));
            response.setResponseMessage(headEle.getChildTextTrim("IBSReturnMsg"));
            // Logs only the code; callers must compare the returned code themselves, because this
            // method does not treat a failure code as an error.
            logger.info("===parserCommonHead：" + headEle.getChildTextTrim("IBSReturnCode"));
            return response;
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("head信息返回异常。", "DC_ResponseParser_0", "ebg-aqap-banks-ccqtgb-dc"));
        }
    }

    /**
     * 解析交易明细信息
     */
    public static List<DetailInfo> parserDeatilsMessage(BankDetailRequest bqst, String rspStr) {
        String encoding = EBContext.getContext().getCharsetName();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        // Expects Body, then List, then Map; only the first List under Body is read.
        Element bodyEle = root.getChild("Body");

        List<Element> resList = bodyEle.getChildren("List");
        Element map = resList.get(0).getChild("Map");
        String ReturnCode = map.getChildText("ReturnCode");
        String AcNo = map.getChildText("AcNo");

        BankAcnt paramBankAcnt = bqst.getAcnt();
        // The inner ReturnCode is compared to the success code without case, and any other value
        // aborts the whole parse with a service exception.
        if (!BankCode.SUCCESS_CODE.equalsIgnoreCase(ReturnCode)) {
            String errorMsg = String.format(ResManager.loadKDString("查询交易明细异常，银行返回非正常的内层状态码：%s。", "DC_ResponseParser_12", "ebg-aqap-banks-ccqtgb-dc"), ReturnCode);
            logger.error(errorMsg);
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        //校验返回的账号是否是原始输入账号
        if (!paramBankAcnt.getAccNo().equalsIgnoreCase(AcNo)) {
            logger.error("查询交易明细异常，返回的账号跟上送的账号不一致，上送账号{}，响应账号{}", paramBankAcnt.getAccNo(), AcNo);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询交易明细异常，返回的账号跟上送的账号不一致。", "DC_ResponseParser_2", "ebg-aqap-banks-ccqtgb-dc"));
        }
        List<DetailInfo> infos = new ArrayList<>(16);

        // The records sit in a List nested inside the Map; when it is absent the query simply had
        // no records and an empty list is returned.
        Element list = map.getChild("List");
        if (list == null) {
            return infos;
        }
        List<Element> detailList = list.getChildren("Map");
        // Counts how many times each base receipt number has appeared within this one response, so
        // the numbers stay unique within a single call.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);

        if (!detailList.isEmpty()) {

            for (Element detail : detailList) {
                String PartnerAcct = detail.getChildText("PartnerAcct"); //对方账户
                String PartnerAcName = detail.getChildText("PartnerAcName"); //对方账户名称
                String DCFlag = detail.getChildText("DCFlag"); //收支标志
                String Amount = detail.getChildText("Amount"); //交易金额
                String TransDate = detail.getChildText("TransDate"); //交易日期
                String TransTime = detail.getChildText("TransTime"); //交易时间
                String Currency = detail.getChildText("Currency"); //币种
                String Balance = detail.getChildText("Balance"); // 余额
                String Remark = detail.getChildText("Remark"); // 交易摘要
                String TrsJnlNo = detail.getChildText("TrsJnlNo"); // 流水号

                DetailInfo info = new DetailInfo();
                info.setAccName(paramBankAcnt.getAccName());
                info.setAccNo(paramBankAcnt.getAccNo());
                info.setBankName(paramBankAcnt.getBankName());

                //组合交易明细所需要信息
                info.setOppAccNo(PartnerAcct);
                info.setOppAccName(PartnerAcName);
                // A record with an empty Amount aborts the whole parse instead of being skipped.
                // The amount is trimmed before it is turned into a BigDecimal.
                if (!StringUtils.isEmpty(Amount)) {
                    BigDecimal amout = new BigDecimal(Amount.trim());
                    // D marks a debit and C marks a credit, compared without case, and the other
                    // side is set to ParserUtils.ZERO. Any other flag, including a missing one,
                    // throws.
                    if ("D".equalsIgnoreCase(DCFlag)) {
                        info.setDebitAmount(amout);
                        info.setCreditAmount(ParserUtils.ZERO);
                    } else if ("C".equalsIgnoreCase(DCFlag)) {
                        info.setDebitAmount(ParserUtils.ZERO);
                        info.setCreditAmount(amout);
                    } else {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回了未知的借贷标志DCFlag=%s。", "DC_ResponseParser_13", "ebg-aqap-banks-ccqtgb-dc"), DCFlag));
                    }

                    //交易日期
                    info.setTransDate(LocalDate.parse(TransDate, DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                    //交易时间
                    info.setTransTime(LocalDateTime.parse(TransDate + TransTime, DateTimeFormatter.ofPattern("yyyy-MM-ddHHmmss")));
                    // TransDate must be yyyy-MM-dd and TransTime must be HHmmss, because the two
                    // are joined without a separator to build the timestamp; an empty TransTime
                    // makes that parse throw.
                    info.setCurrency(Currency);
                    info.setBalance(BaseUtil.getBigDecimal(Balance));
                    info.setBankDetailNo(TrsJnlNo);
                    info.setExplanation(Remark);

                    //设置明细的Json格式
                    String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(detail);
                    info.setJsonMap(jsonStr);

                    //生成交易明细的可关联单号，相同关联单号通过计数器再次生成不同的关联单号
                    String transDate = LocalDateUtil.formatDate(info.getTransDate());
                    // The base number comes from the response account, the formatted transaction
                    // date and the record JSON, so identical records on the same day give the same
                    // base.
                    String receiptNo = MatchRule.getInstance().getReceiptNo(AcNo, transDate, jsonStr);
                    // The first occurrence keeps the base number and stores 0. Repeats get a
                    // four-digit suffix: for a base R the second copy becomes R-0001 and the third
                    // becomes R-0002.
                    if (countMap.containsKey(receiptNo)) {
                        //已经存在了，需要组装不同的receiptNo
                        int count = countMap.get(receiptNo) + 1;
                        countMap.put(receiptNo, count);

                        // 再次组装不同的receiptNo
                        receiptNo += "-" + String.format("%04d", count);
                    } else {
                        countMap.put(receiptNo, 0);
                    }
                    info.setReceiptNo(receiptNo);
                    infos.add(info);
                } else {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易金额为空", "DC_ResponseParser_3", "ebg-aqap-banks-ccqtgb-dc"));
                }
            }
        }
        return infos;
    }


    /**
     * Sets a state on each submitted payment from the submission response; it does not check the
     * head code itself.
     */
    public static void parserPay(PaymentInfo[] paymentInfoArray, String respStr) {

        String encoding = EBContext.getContext().getCharsetName();
        Element root = JDomUtils.string2Root(respStr, encoding);

        Element bodyEle = root.getChild("Body");
        Element list = bodyEle.getChild("List");
        List<Element> maps = list.getChildren("Map");

        for (PaymentInfo paymentInfo : paymentInfoArray) {
            boolean isFindResult = false;
            for (Element map : maps) {
                String PayerAcNo = map.getChildText("PayerAcNo"); //付款人账号
                String PayeeAcNo = map.getChildText("PayeeAcNo"); //收款人账号
                String PayeeAcName = map.getChildText("PayeeAcName"); //收款人名称
                String Amount = map.getChildText("Amount"); //交易金额
                // Each Map's Amount goes straight into the BigDecimal constructor, so a missing or
                // non-numeric amount throws before any matching is done. Amounts are then compared
                // with compareTo, so 100 and 100.00 match.
                BigDecimal amount = new BigDecimal(Amount);

                if (paymentInfo.getAccNo().equalsIgnoreCase(PayerAcNo) && paymentInfo.getIncomeAccNo().equalsIgnoreCase(PayeeAcNo)
                        && paymentInfo.getIncomeAccName().equalsIgnoreCase(PayeeAcName) && paymentInfo.getAmount().compareTo(amount) == 0) {
                    isFindResult = true;
                    String ReturnCode = map.getChildText("ReturnCode"); //内层返回码
                    String ReturnMsg = map.getChildText("ReturnMsg"); //内层返回信息

                    // A successful inner code means only that the bank accepted the payment, so
                    // the state becomes SUBMITED and not SUCCESS. Any other code leaves the
                    // outcome UNKNOWN.
                    if (StringUtils.isNotEmpty(ReturnCode)) {
                        if (BankCode.SUCCESS_CODE.equals(ReturnCode)) {
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", ReturnCode, ReturnMsg);
                        } else {
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
                        }
                    } else {
                        // An empty inner code also gives UNKNOWN, with a default message when the
                        // bank sent none.
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", ReturnCode, StringUtils.isEmpty(ReturnMsg) ? ResManager.loadKDString("银行返回状态码为空。", "DC_ResponseParser_5", "ebg-aqap-banks-ccqtgb-dc") : ReturnMsg);
                    }
                    // The first matching Map wins. Matched Maps stay in the list here, so two
                    // identical payments resolve against the same entry.
                    break;
                }
            }
            // A payment with no matching entry is marked UNKNOWN with an empty code, so it can be
            // queried later instead of being treated as failed.
            if (!isFindResult) {
                logger.info("{}-{}未找到相关返回记录，置为交易未确认", paymentInfo.getAccNo(), String.format("%.2f", paymentInfo.getAmount()));
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", "", ResManager.loadKDString("未找到相关返回记录。", "DC_ResponseParser_6", "ebg-aqap-banks-ccqtgb-dc"));
            }
        }
    }

    /**
     * Sets final or interim states on queried payments from the query response; the head is
     * checked before any Body element is read.
     */
    public static void parserQueryMessage(PaymentInfo[] paymentInfoArray, String respStr) {

        String encoding = EBContext.getContext().getCharsetName();
        Element root = JDomUtils.string2Root(respStr, encoding);
        Element headEle = root.getChild("Head");
        // Only the capitalised Head is read here, unlike parserCommonHead.
        String IBSReturnCode = headEle.getChildText("IBSReturnCode");
        String IBSReturnMsg = headEle.getChildText("IBSReturnMsg");
        // A failed outer code marks every payment in the array UNKNOWN with the outer code and
        // message, then returns without reading Body.
        if (!BankCode.SUCCESS_CODE.equals(IBSReturnCode)) {
            logger.info(String.format(ResManager.loadKDString("查询付款异常，银行返回非正常的外层状态码：%1$s，异常信息：%2$s", "QueryBatchPayImpl_1", "ebg-aqap-banks-ccqtgb-dc"), IBSReturnCode, IBSReturnMsg));
            EBGBusinessUtils.setPaymentState(paymentInfoArray, PaymentState.UNKNOWN, "", IBSReturnCode, IBSReturnMsg);
            return;
        }

        Element bodyEle = root.getChild("Body");
        Element list = bodyEle.getChild("List");
        List<Element> maps = list.getChildren("Map");

        for (PaymentInfo paymentInfo : paymentInfoArray) {
            boolean isFindResult = false;
            for (Element map : maps) {
                // The query response uses different element names from the submission response for
                // the same payer, payee, name and amount fields.
                String PayerAcNo = map.getChildText("TranOutAcnt"); //付款人账号
                String PayeeAcNo = map.getChildText("TranInAcnt"); //收款人账号
                String PayeeAcName = map.getChildText("TranInAcName"); //收款人名称
                String Amount = map.getChildText("TranAmt"); //交易金额
                BigDecimal amount = new BigDecimal(Amount);

                if (paymentInfo.getAccNo().equalsIgnoreCase(PayerAcNo) && paymentInfo.getIncomeAccNo().equalsIgnoreCase(PayeeAcNo)
                        && paymentInfo.getIncomeAccName().equalsIgnoreCase(PayeeAcName) && paymentInfo.getAmount().compareTo(amount) == 0) {
                    isFindResult = true;
                    String ReturnCode = map.getChildText("ReturnCode"); //内层返回码
                    String ReturnMsg = map.getChildText("ReturnMsg"); //内层返回信息

                    // TranStat is read only when the inner code is the success code: 0 gives
                    // SUCCESS; 1, 3 and 4 give FAIL; A, 2 and 11 give SUBMITED; any other value
                    // gives UNKNOWN. The states with their own messages get a default text when
                    // ReturnMsg is empty.
                    if (BankCode.SUCCESS_CODE.equals(ReturnCode)) {
                        String tranState = map.getChildText("TranStat"); //交易状态
                        if ("0".equals(tranState)) {
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", ReturnCode, ReturnMsg);
                        } else if ("1".equals(tranState)) {
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", ReturnCode, ReturnMsg);
                        } else if ("A".equals(tranState)) {
                            //受理
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", ReturnCode, ReturnMsg);
                        } else if ("4".equals(tranState)) {
                            //拒绝
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", ReturnCode, StringUtils.isEmpty(ReturnMsg) ? ResManager.loadKDString("银行已拒绝", "DC_ResponseParser_7", "ebg-aqap-banks-ccqtgb-dc") : ReturnMsg);
                        } else if ("11".equals(tranState)) {
                            // Status 11 passes the bank's message through as it is, with no
                            // default text.
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", ReturnCode, ReturnMsg);
                        } else if ("2".equals(tranState)) {
                            //审核通过
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", ReturnCode, StringUtils.isEmpty(ReturnMsg) ? ResManager.loadKDString("审核通过", "DC_ResponseParser_8", "ebg-aqap-banks-ccqtgb-dc") : ReturnMsg);
                        } else if ("3".equals(tranState)) {
                            //审核已拒绝
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", ReturnCode, StringUtils.isEmpty(ReturnMsg) ? ResManager.loadKDString("审核已拒绝", "DC_ResponseParser_9", "ebg-aqap-banks-ccqtgb-dc") : ReturnMsg);
                        } else {
                            //银行返回未知状态
                            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", ReturnCode, StringUtils.isEmpty(ReturnMsg) ? String.format(ResManager.loadKDString("银行返回非正常内层付款状态码%s。", "DC_ResponseParser_14", "ebg-aqap-banks-ccqtgb-dc"), tranState) : ReturnMsg);
                        }
                    } else {
                        //银行返回未知异常状态
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", ReturnCode, StringUtils.isEmpty(ReturnMsg) ? String.format(ResManager.loadKDString("银行返回非正常状态码%s。", "DC_ResponseParser_15", "ebg-aqap-banks-ccqtgb-dc"), ReturnCode) : ReturnMsg);
                    }
                    //已匹配的记录不再匹配其他付款
                    maps.remove(map);
                    // After a matched Map is removed from the live JDOM child list, the loop must
                    // stop at once, because the next step of the for-each would throw
                    // ConcurrentModificationException. The removal lets two identical payments
                    // take the first and then the second matching entry.
                    break;
                }
            }
            // Any payment left without an entry, for example because an earlier identical payment
            // used up the only match, is logged and set to UNKNOWN.
            if (!isFindResult) {
                logger.info("{}-{}未找到相关返回记录，置为交易未确认", paymentInfo.getAccNo(), String.format("%.2f", paymentInfo.getAmount()));
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", "", ResManager.loadKDString("未找到相关返回记录。", "DC_ResponseParser_6", "ebg-aqap-banks-ccqtgb-dc"));
            }
        }
    }
}
