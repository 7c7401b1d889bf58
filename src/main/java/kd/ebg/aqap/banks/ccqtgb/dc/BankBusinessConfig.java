/*
 * Defines the CCQTGB_DC setting that chooses between single and batch transfer. The setting is
 * appended to the inherited additional settings, and a static check reads its current value.
 */
package kd.ebg.aqap.banks.ccqtgb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        return "CCQTGB_DC";
    }

    /**
     * A mandatory choice whose stored values "single" and "batch" line up with the two display
     * names. The default is "single", and the description caps batch mode at 400 items.
     */
    private static final PropertyConfigItem batch_pay_choose = PropertyConfigItem.builder()
            .mlName(new MultiLangEnumBridge("批量转账方式选择", "BankBusinessConfig_0", "ebg-aqap-banks-ccqtgb-dc"))
            .key("batch_pay_choose")
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("批量转账方式选择:", "BankBusinessConfig_1", "ebg-aqap-banks-ccqtgb-dc"),
                    new MultiLangEnumBridge("1）单笔转账，默认方式", "BankBusinessConfig_2", "ebg-aqap-banks-ccqtgb-dc"),
                    new MultiLangEnumBridge("2）批量转账，最大支持400笔", "BankBusinessConfig_3", "ebg-aqap-banks-ccqtgb-dc")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("单笔转账", "BankBusinessConfig_4", "ebg-aqap-banks-ccqtgb-dc")
                    , new MultiLangEnumBridge("批量转账", "BankBusinessConfig_5", "ebg-aqap-banks-ccqtgb-dc")))
            .sourceValues(Lists.newArrayList("single", "batch"))
            .defaultValues(Lists.newArrayList("single")).mustInput(Boolean.TRUE).build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the framework's additional items, built with the flags true and false. The
        // batch choice is appended last, so it follows every inherited item.
        List<PropertyConfigItem> propertyConfigItemList = getBankAddtionalPropertyConfigItems(true, false);
        propertyConfigItemList.add(batch_pay_choose);
        return propertyConfigItemList;
    }

    /**
     * True only when the current value is exactly "single". "batch", null or any other value gives
     * false.
     */
    public static boolean isSinglePayChoose() throws EBServiceException {
        return "single".equals(batch_pay_choose.getCurrentValue());
    }
}
