// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.Value;

@Value
public class BankLoginConfig {
    String key;
    MultiLangEnumBridge name;
    MultiLangEnumBridge desc;
    String defaultValue;
    boolean encrypt;
    boolean mustInput;
}
