/*
 * Queries the status of single payments, at most 30 per request, over XML with a UTF-8 content
 * type. DC_RequestPacker builds the query from the request's payments. DC_ResponseParser writes
 * the bank's answer back onto those payments, and the response wraps the request's payment list.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.payment;

import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.BankCode;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_RequestPacker;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_ResponseParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 30;
    }

    @Override
    public void configFactory(ConnectionFactory factory){
        // The content-type header is set before the base factory configuration runs.
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        super.configFactory(factory);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        return DC_RequestPacker.getQueryPayMessageFYI(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // The parser's return value is not used. Results have to be written onto the payment
        // objects, because the response below is built from the request's own list.
        DC_ResponseParser.parserQueryMessage(bankPayRequest.getPaymentInfoAsArray(), rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "ht";
    }

    @Override
    public String getBizCode() {
        return BankCode.STAT_CODE;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

}
