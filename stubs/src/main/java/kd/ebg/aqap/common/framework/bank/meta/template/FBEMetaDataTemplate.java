// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class FBEMetaDataTemplate {
    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;

    /** 前置机的登录信息：ip、port */
    public List<BankLoginConfig> getBankFrontConfig() {
        List<BankLoginConfig> configs = new ArrayList<>();
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("ip", new MultiLangEnumBridge("前置机IP", "ip", "ebg"),
                new MultiLangEnumBridge("前置机IP地址。", "ip_desc", "ebg"), "127.0.0.1", false, true));
        configs.add(BankLoginConfigUtil.getMlBankLoginConfig("port", new MultiLangEnumBridge("前置机端口", "port", "ebg"),
                new MultiLangEnumBridge("前置机端口号。", "port_desc", "ebg"), "", false, true));
        return configs;
    }
}
