/*
 * Supplies both batch and detail sequence IDs from the same Sequence.gen18Sequence generator, so
 * the two kinds of ID share one format. The developer, business code and description getters all
 * return null.
 */
package kd.ebg.aqap.banks.ccqtgb.dc;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class BankSeqIDCreator implements IBankBatchSeqIDCreator, IBankDetailSeqIDCreator {
    @Override
    public String getBankBatchSeqID() {
        return Sequence.gen18Sequence();
    }

    @Override
    public String getBankDetailSeqID() {
        return Sequence.gen18Sequence();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

}
