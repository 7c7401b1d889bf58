// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    SUBMITED, SUCCESS, FAIL, UNKNOWN
}
