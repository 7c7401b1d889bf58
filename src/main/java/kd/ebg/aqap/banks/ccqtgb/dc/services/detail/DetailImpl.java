/*
 * Serves the transaction-detail query for one account. pack turns the account number and date
 * range into the request XML. parse first reads the common reply head and throws a service
 * exception carrying the bank's code and message unless that code is the success code. Only then
 * does it parse the detail list, which also receives the request so the reply can be checked
 * against the requested account. configFactory sets the XML content type before passing the
 * factory on to the base class.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.BankCode;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_RequestPacker;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_ResponseParser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class DetailImpl extends AbstractDetailImpl implements IDetail {

    @Override
    public String pack(BankDetailRequest rqst) {
        // Only the account number and the two dates reach the bank, and each call gets a newly
        // generated head sequence number.
        return DC_RequestPacker.getDetailMessageFYI(rqst.getAcnt(), rqst.getStartDate(), rqst.getEndDate());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String rspStr) {
        BankResponse response = DC_ResponseParser.parserCommonHead(rspStr);
        // The head check comes first, so an error reply never reaches the detail parser.
        if (!BankCode.SUCCESS_CODE.equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }

        EBBankDetailResponse result = new EBBankDetailResponse();
        result.setDetails(DC_ResponseParser.parserDeatilsMessage(rqst, rspStr));
        return result;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        super.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return "ht";
    }

    @Override
    public String getBizCode() {
        // AcDetailQry, the same constant that DC_RequestPacker writes into the request head as
        // TransCode.
        return BankCode.DETAIL_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询交易明细", "DetailImpl_0", "ebg-aqap-banks-ccqtgb-dc");
    }
}
