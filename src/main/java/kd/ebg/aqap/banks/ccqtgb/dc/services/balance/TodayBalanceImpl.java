/*
 * Queries today's balance for one account over the CCQTGB_DC interface. pack builds the request
 * XML for the account, and parse checks the common response head first. parse then turns each Map
 * entry under the body's first List into a BalanceInfo. configFactory marks requests as UTF-8 XML
 * before the inherited setup runs.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.balance;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.BankCode;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_RequestPacker;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_ResponseParser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest rqst) {
        return DC_RequestPacker.getBalanceMessageFYI(rqst.getAcnt());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String rspStr) {
        BankResponse response = DC_ResponseParser.parserCommonHead(rspStr);
        // Any code other than BankCode.SUCCESS_CODE, including a missing one, throws a service
        // exception. The exception's tip carries the bank's code and message, so no body parsing
        // happens on failure.
        if (!BankCode.SUCCESS_CODE.equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }

        EBBankBalanceResponse result = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = parserBalanceMessage(rqst, rqst.getAcnt(), rspStr);
        result.setBalances(balanceInfos);
        return result;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Sets the XML content type first, then lets the inherited setup run.
        factory.setHttpHeader("content-type","text/xml; charset=UTF-8");
        super.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return "ht";
    }

    @Override
    public String getBizCode() {
        return BankCode.BANLANCE_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当日余额", "TodayBalanceImpl_1", "ebg-aqap-banks-ccqtgb-dc");
    }

    /**
     * Reads Body, then the first List, then its Map children. Each Map gives one BalanceInfo
     * holding the current and available balance, the currency and the account.
     */
    public List<BalanceInfo> parserBalanceMessage(BankBalanceRequest rqst, BankAcnt acnt, String rspStr) {
        List<BalanceInfo> infos = new ArrayList<>(16);
        // Parses with the charset from the current context, not a fixed one.
        String encoding = EBContext.getContext().getCharsetName();
        Element root = JDomUtils.string2Root(rspStr, encoding);

        Element bodyEle = root.getChild("Body");

        List<Element> resList = bodyEle.getChildren("List");
        // Only the first List is read and any further List is ignored. A Body with no List makes
        // get(0) throw.
        List<Element> maps = resList.get(0).getChildren("Map");
        for (int i = 0; i < maps.size(); ++i) {
            Element map = maps.get(i);
            BalanceInfo balanceInfo = new BalanceInfo();
            setCurrentBalance(balanceInfo, map.getChildText("Balance"));
            setAvailableBalance(balanceInfo, map.getChildText("AvailBal"));
            // When a Map has no Currency element, the request's bank currency is used instead. For
            // example, a request in CNY with no Currency element gives a CNY balance.
            String currency = map.getChildText("Currency") == null ? rqst.getBankCurrency()
                    : map.getChildText("Currency");
            setBankCurrency(balanceInfo, rqst.getBankCurrency(), currency);
            // Stamped with the local time at parse, not a time taken from the response.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // The response's AcNo is matched against the request's account list to link the
            // balance to an account.
            setBankAcnt(balanceInfo, rqst.getBankAcntList(), map.getChildText("AcNo"));
            infos.add(balanceInfo);
        }
        return infos;
    }

}
