// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

public abstract class BankPropertyConfig {
    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /** 平台的附加参数项：本替身没有 */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean detail, boolean receipt) {
        return new ArrayList<>();
    }
}
