// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.common.framework.match;

import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.ebg.egf.common.context.EBContext;

import org.jdom2.Element;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** 明细节点的子节点转为JSON对象 */
    public String getDetailJsonWithStructuredData(Element detail) {
        JsonObject json = new JsonObject();
        for (Element child : detail.getChildren()) {
            json.addProperty(child.getName(), child.getTextTrim());
        }
        return json.toString();
    }

    /** 按银行明细编号规则("default")的字段拼出可关联单号 */
    public String getReceiptNo(String accNo, String transDate, String json) {
        JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
        StringJoiner receiptNo = new StringJoiner("_");
        for (Map.Entry<String, String> rule : new TreeMap<>(EBContext.getContext().getDetailNoRule().get("default")).entrySet()) {
            String field = rule.getValue();
            JsonElement value = fields.get(field);
            receiptNo.add("accNo".equals(field) ? accNo : "transDate".equals(field) ? transDate : value == null ? "" : value.getAsString());
        }
        return receiptNo.toString();
    }
}
