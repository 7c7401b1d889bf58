// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.utils;

import java.time.LocalDate;

public class LocalDateUtil {
    public static String formatDate(LocalDate date) {
        return date.toString();
    }
}
