// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.common.core.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong COUNTER = new AtomicLong();

    /** 18位流水号：yyMMddHHmmss + 6位进程内计数 */
    public static String gen18Sequence() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"))
                + String.format("%06d", COUNTER.incrementAndGet() % 1000000);
    }
}
