// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String systemType) {
        return text;
    }
}
