// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }
}
