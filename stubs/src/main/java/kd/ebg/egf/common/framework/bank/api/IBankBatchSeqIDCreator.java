// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator extends IBankService {
    String getBankBatchSeqID();
}
