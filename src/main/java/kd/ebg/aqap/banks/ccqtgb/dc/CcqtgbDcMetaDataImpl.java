/*
 * Registers the CCQTGB_DC bank version with the framework. It sets the transport, charset, names
 * and the front-end login settings, including a fixed URI path. It lists the service classes,
 * sequence creators and property config the version uses. It also supplies the field rules for
 * numbering and de-duplicating transaction details.
 */
package kd.ebg.aqap.banks.ccqtgb.dc;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccqtgb.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.QueryPayImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.batch.BatchPaymentImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.batch.QueryBatchPayImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.same.PaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.apache.curator.shaded.com.google.common.collect.Maps;

public class CcqtgbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    public static final String CUST_NO = "cust_no";
    public static final String OPNO = "op_no";

    /**
     * The timeout is the plain value 3; its unit is set by the template.
     */
    @Override
    public void baseConfigInit() {
        // 交易通道协议
        setExchangeProtocol("HTTP");
        // 通信超时时间
        setTimeOut(3);
        // 报文编码方式
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // 银行名称
        setBankName(ResManager.loadKDString("重庆三峡银行", "CcqtgbDcMetaDataImpl_0", "ebg-aqap-banks-ccqtgb-dc"));
        // 银行的版本号
        setBankVersionID("CCQTGB_DC");
        // 银行简码
        setBankShortName("CCQTGB");
        // 版本名称
        setBankVersionName(ResManager.loadKDString("重庆三峡银行直联版", "CcqtgbDcMetaDataImpl_1", "ebg-aqap-banks-ccqtgb-dc"));
        // 备注
        setDescription(ResManager.loadKDString("重庆三峡银行直联版", "CcqtgbDcMetaDataImpl_1", "ebg-aqap-banks-ccqtgb-dc"));
        // An empty list, so no key names are declared for this version.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankFrontConfig() {
        List<BankLoginConfig> bankLoginConfigs = super.getBankFrontConfig();
        // Copies the inherited list so that inserting the URI entry leaves the list returned by
        // super unchanged.
        List<BankLoginConfig> newBankLoginConfigs = Lists.newArrayList(bankLoginConfigs);
        BankLoginConfig uriConfig = BankLoginConfigUtil.getMlBankLoginConfig("exchangeUri", new MultiLangEnumBridge("URI路径",
                "CcqtgbDcMetaDataImpl_2", "ebg-aqap-banks-ccqtgb-dc"), new MultiLangEnumBridge("固定为/cqtgb-ebank/e2b/e2bBase.do。",
                "CcqtgbDcMetaDataImpl_3", "ebg-aqap-banks-ccqtgb-dc"), "/cqtgb-ebank/e2b/e2bBase.do", false, false);
        // Inserts the URI at position 2, after the first two inherited entries. The inherited list
        // needs at least two entries, or add throws IndexOutOfBoundsException.
        newBankLoginConfigs.add(2,uriConfig);
        return newBankLoginConfigs;
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Two classes named PaymentImpl are registered: the imported one from the same package and
        // the fully qualified one from the other package. Batch payment and its query sit next to
        // the single-payment services.
        return Lists.newArrayList(TodayBalanceImpl.class,
                DetailImpl.class,
                QueryPayImpl.class,
                PaymentImpl.class,
                kd.ebg.aqap.banks.ccqtgb.dc.services.payment.other.PaymentImpl.class,
                BatchPaymentImpl.class,
                QueryBatchPayImpl.class,
                PretreatmentImpl.class
         );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // One class serves as both the batch and the detail sequence creator.
        return Lists.newArrayList(BankSeqIDCreator.class);
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList(BankSeqIDCreator.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        Map<String, Map<String, String>> noRule = Maps.newHashMapWithExpectedSize(16);
        Map<String, String> detailNo = Maps.newHashMapWithExpectedSize(16);
        // Each key names a detail attribute and each value the response field paired with it.
        // accNo and transDate map to themselves, while the counterparty account, credit/debit flag
        // and serial number map to PartnerAcct, DCFlag and TrsJnlNo.
        detailNo.put("accNo", "accNo");
        detailNo.put("oppAccNo", "PartnerAcct");
        detailNo.put("transDate", "transDate");
        detailNo.put("Amount", "Amount");
        detailNo.put("cdFlag", "DCFlag");
        detailNo.put("serialNo", "TrsJnlNo");

        // Only one rule set is given, stored under "default".
        noRule.put("default", detailNo);
        return noRule;
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so the unique key is built from accNo, TransDate,
        // TrsJnlNo, DCFlag and Amount in that order. Every part is typed STRING.
        Map<String, String> uniqueRule = new LinkedHashMap<>(16);
        uniqueRule.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        uniqueRule.put("TransDate", DetailUniqueTypeEnum.STRING.getType());
        uniqueRule.put("TrsJnlNo", DetailUniqueTypeEnum.STRING.getType());
        uniqueRule.put("DCFlag", DetailUniqueTypeEnum.STRING.getType());
        uniqueRule.put("Amount", DetailUniqueTypeEnum.STRING.getType());
        return uniqueRule;
    }
}
