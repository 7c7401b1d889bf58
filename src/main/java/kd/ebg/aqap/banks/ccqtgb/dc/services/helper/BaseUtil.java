/*
 * Turns a bank amount string into a BigDecimal after trimming it, giving null when the string is
 * empty; a non-numeric string throws NumberFormatException.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.helper;

import java.math.BigDecimal;

import kd.ebg.egf.common.utils.string.StringUtils;

public class BaseUtil {

    /**
     * 银行返回的金额转为BigDecimal，为空时返回null
     */
    public static BigDecimal getBigDecimal(String amount) {
        return StringUtils.isEmpty(amount) ? null : new BigDecimal(amount.trim());
    }
}
