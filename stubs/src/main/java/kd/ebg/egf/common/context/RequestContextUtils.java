// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.context;

public class RequestContextUtils {
    public static String getCharset() {
        return EBContext.getContext().getCharsetName();
    }
}
