// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/** 当前调用的上下文：报文编码、银行登录信息、业务参数、明细编号规则。 */
@Data
public class EBContext {
    private static EBContext current;

    private String charsetName;
    private Map<String, String> bankLoginValues = new HashMap<>();
    private Map<String, String> businessSettings = new HashMap<>();
    private Map<String, Map<String, String>> detailNoRule = new HashMap<>();

    public static EBContext getContext() {
        return current;
    }

    public static void setContext(EBContext context) {
        current = context;
    }

    public String getBankUrl() {
        return "http://" + bankLoginValues.get("ip") + ":" + bankLoginValues.get("port") + bankLoginValues.get("exchangeUri");
    }
}
