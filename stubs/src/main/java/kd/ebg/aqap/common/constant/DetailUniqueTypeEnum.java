// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DetailUniqueTypeEnum {
    STRING("String");

    private final String type;
}
