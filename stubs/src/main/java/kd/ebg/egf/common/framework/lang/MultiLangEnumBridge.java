// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.framework.lang;

import lombok.Value;

@Value
public class MultiLangEnumBridge {
    String description;
    String resourceID;
    String systemType;
}
