// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            String defaultValue, boolean encrypt, boolean mustInput) {
        return new BankLoginConfig(key, name, desc, defaultValue, encrypt, mustInput);
    }
}
