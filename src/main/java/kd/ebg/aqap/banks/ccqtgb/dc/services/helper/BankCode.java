/*
 * Holds the bank's fixed reply codes and the transaction codes that DC_RequestPacker writes into
 * each request head as TransCode. DetailImpl compares a reply head against the success code.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services.helper;

/**
 * In the batch-payment checks a reply without a batch number gives SUCCESS for 000000, FAIL for
 * 999999 and UNKNOWN for any other code.
 */
public class BankCode {
    // 返回码：成功
    public static final String SUCCESS_CODE = "000000";
    // 返回码：失败
    public static final String FAIL_CODE = "999999";

    // 交易码：查询当日余额
    public static final String BANLANCE_CODE = "AcBalQry";
    // 交易码：查询交易明细
    public static final String DETAIL_CODE = "AcDetailQry";
    // 交易码：行内转账
    public static final String INNER_TRANS_CODE = "InnerTransfer";
    // 交易码：跨行转账
    public static final String CROSSBANK_TRANS_CODE = "InterBankTransfer";
    // 交易码：查询转账结果
    public static final String STAT_CODE = "TransferResultQry";
    // 交易码：跨行批量转账
    public static final String BATCHCROSSBANK_TRANS_CODE = "BatchTransfer";
    // 交易码：查询批量转账结果
    public static final String QUERY_BATCHCROSSBANK_TRANS_CODE = "BatchTransferResultQry";
}
