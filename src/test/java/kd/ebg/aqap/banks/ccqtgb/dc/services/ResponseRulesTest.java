/*
 * Checks how the response parser and the batch payment classes map bank replies to payment states,
 * bank references and detail records, using hand-built XML replies. Each test runs under a fresh
 * EBContext with UTF-8 and the bank's detail-number rule, which the parsing relies on. Cases are
 * tables of inputs and expected state names, which are resolved through PaymentState.valueOf.
 */
package kd.ebg.aqap.banks.ccqtgb.dc.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.ccqtgb.dc.CcqtgbDcMetaDataImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.helper.DC_ResponseParser;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.batch.BatchPaymentImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.batch.QueryBatchPayImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The state and detail rules that the jobs rest on, each branch once. */
class ResponseRulesTest {

    /**
     * Runs before each test so each one has its own context; the detail-number rule from
     * CcqtgbDcMetaDataImpl produces the receipt numbers checked in the last test.
     */
    @BeforeEach
    void context() {
        EBContext context = new EBContext();
        context.setCharsetName("UTF-8");
        context.setDetailNoRule(new CcqtgbDcMetaDataImpl().getDetailNoRule());
        EBContext.setContext(context);
    }

    /**
     * Builds a full reply with IBSReturnCode and a fixed message in Head, and the given Maps
     * inside Body/List.
     */
    private static String message(String code, String list) {
        return "<Message><Head><IBSReturnCode>" + code + "</IBSReturnCode><IBSReturnMsg>msg</IBSReturnMsg></Head>"
                + "<Body><List>" + list + "</List></Body></Message>";
    }

    /**
     * Baseline payment whose payer, payee, name and amount match the fields the query reply Maps
     * echo back; changing one field makes it unmatched.
     */
    private static PaymentInfo payment() {
        PaymentInfo info = new PaymentInfo();
        info.setAccNo("6230001");
        info.setIncomeAccNo("6230002");
        info.setIncomeAccName("Bob");
        info.setAmount(new BigDecimal("10"));
        return info;
    }

    @Test
    void queryMessageMapsEachTranStatTheInnerCodeAnUnmatchedPaymentAndTheErrorHead() {
        // Rows are record ReturnCode, TranStat and expected state. With 000000, 0 is SUCCESS; 1, 3
        // and 4 are FAIL; A, 2 and 11 are SUBMITED; any other value, such as 9, is UNKNOWN. A
        // record ReturnCode other than 000000 gives UNKNOWN whatever TranStat says.
        String[][] cases = {{"000000", "0", "SUCCESS"}, {"000000", "1", "FAIL"}, {"000000", "A", "SUBMITED"}, {"000000", "4", "FAIL"},
                {"000000", "11", "SUBMITED"}, {"000000", "2", "SUBMITED"}, {"000000", "3", "FAIL"}, {"000000", "9", "UNKNOWN"},
                {"E2001", "0", "UNKNOWN"}};
        for (String[] c : cases) {
            PaymentInfo info = payment();
            PaymentInfo unmatched = payment();
            // Differs from info only in the payee name, so no reply Map matches it and it must not
            // take info's record.
            unmatched.setIncomeAccName("Carol");
            // The outer head code is always 000000 here; only the record's ReturnCode varies.
            DC_ResponseParser.parserQueryMessage(new PaymentInfo[]{info, unmatched}, message("000000", "<Map><TranOutAcnt>6230001</TranOutAcnt>"
                    + "<TranInAcnt>6230002</TranInAcnt><TranInAcName>Bob</TranInAcName><TranAmt>10.00</TranAmt><ReturnCode>" + c[0]
                    + "</ReturnCode><TranStat>" + c[1] + "</TranStat></Map>"));
            assertEquals(PaymentState.valueOf(c[2]), info.getState(), c[0] + "/" + c[1]);
            assertEquals(PaymentState.UNKNOWN, unmatched.getState());
            assertEquals("未找到相关返回记录。", unmatched.getBankMsg());
        }
        PaymentInfo info = payment();
        // An error head code with an empty list sets the payment to UNKNOWN and keeps the head
        // code as the bank code.
        DC_ResponseParser.parserQueryMessage(new PaymentInfo[]{info}, message("E0001", ""));
        assertEquals(PaymentState.UNKNOWN, info.getState());
        assertEquals("E0001", info.getBankCode());
    }

    @Test
    void batchQueryMapsTranStatusByNumberAndNeedsTheBankReference() {
        // Batch item TranStatus maps 0 to FAIL, 1 to SUCCESS, 6 to SUBMITED and any other value,
        // such as 7, to UNKNOWN.
        String[][] cases = {{"0", "FAIL"}, {"1", "SUCCESS"}, {"6", "SUBMITED"}, {"7", "UNKNOWN"}};
        List<PaymentInfo> infos = new ArrayList<>();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < cases.length; i++) {
            infos.add(payment());
            // The Number sys field, 1 to 4, ties each payment to the reply item carrying the same
            // Number.
            infos.get(i).setSys("Number", i + 1 + "");
            items.append("<Map><Number>").append(i + 1).append("</Number><TranStatus>").append(cases[i][0]).append("</TranStatus></Map>");
        }
        // The reply nests the item list inside a Map that carries its own ReturnCode 000000.
        new QueryBatchPayImpl().parse(new BankPayRequest(infos), message("000000", "<Map><ReturnCode>000000</ReturnCode><List>" + items + "</List></Map>"));
        for (int i = 0; i < cases.length; i++) {
            assertEquals(PaymentState.valueOf(cases[i][1]), infos.get(i).getState(), cases[i][0]);
        }
        // pack throws when a payment has no bank reference, that is, when the pay step returned no
        // batch number.
        EBServiceException error = assertThrows(EBServiceException.class,
                () -> new QueryBatchPayImpl().pack(new BankPayRequest(List.of(payment()))));
        assertEquals("付款时，银行未返回批次号，无法同步付款结果。", error.getMessage());
    }

    @Test
    void batchPayKeepsTheBatchNoOrDecidesByTheReturnCodeWithoutIt() {
        // Rows are BatchNo, ReturnCode and expected state. With a batch number, 000000 leaves the
        // payment SUBMITED and any other code makes it UNKNOWN. Without one, 000000 means SUCCESS,
        // 999999 FAIL and any other code UNKNOWN.
        String[][] cases = {{"B1", "000000", "SUBMITED"}, {"B1", "E1", "UNKNOWN"}, {"", "000000", "SUCCESS"}, {"", "999999", "FAIL"}, {"", "E1", "UNKNOWN"}};
        for (String[] c : cases) {
            PaymentInfo info = payment();
            new BatchPaymentImpl().parse(new BankPayRequest(List.of(info)),
                    message("000000", "<Map><BatchNo>" + c[0] + "</BatchNo><ReturnCode>" + c[1] + "</ReturnCode></Map>"));
            assertEquals(PaymentState.valueOf(c[2]), info.getState(), c[0] + "/" + c[1]);
            // A non-empty batch number becomes the bank reference; an empty one leaves the
            // reference null.
            assertEquals(c[0].isEmpty() ? null : c[0], info.getBankRefID());
        }
    }

    @Test
    void detailsRejectAnotherAccountAnUnknownFlagAndAnEmptyAmountAndNumberRepeatedReceipts() {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("6230001");
        BankDetailRequest request = new BankDetailRequest(acnt, LocalDate.now(), LocalDate.now());
        // One detail entry with DCFlag and Amount left as format slots, the other fields fixed.
        String entry = "<Map><PartnerAcct>6230002</PartnerAcct><DCFlag>%s</DCFlag><Amount>%s</Amount><TransDate>2026-12-01</TransDate>"
                + "<TransTime>101500</TransTime><Balance>1.00</Balance><TrsJnlNo>J1</TrsJnlNo></Map>";
        // Reply record holding its ReturnCode, the account number the bank answers for, and the
        // entries.
        String details = "<Map><ReturnCode>000000</ReturnCode><AcNo>%s</AcNo><List>%s</List></Map>";

        // Account 6230002 in the reply against 6230001 in the request fails even when there are no
        // entries.
        assertEquals("查询交易明细异常，返回的账号跟上送的账号不一致。", assertThrows(EBServiceException.class, () -> DC_ResponseParser
                .parserDeatilsMessage(request, message("000000", String.format(details, "6230002", "")))).getMessage());
        // DCFlag X is rejected, while D is accepted further down.
        assertEquals("返回了未知的借贷标志DCFlag=X。", assertThrows(EBServiceException.class, () -> DC_ResponseParser
                .parserDeatilsMessage(request, message("000000", String.format(details, "6230001", String.format(entry, "X", "1"))))).getMessage());
        assertEquals("交易金额为空", assertThrows(EBServiceException.class, () -> DC_ResponseParser
                .parserDeatilsMessage(request, message("000000", String.format(details, "6230001", String.format(entry, "D", ""))))).getMessage());

        // Two identical entries produce the same base receipt number,
        // amount_account_flag_partner_journal_date; the second gets the suffix -0001 so the two
        // receipts stay distinct.
        String twice = String.format(entry, "D", "1.00") + String.format(entry, "D", "1.00");
        List<DetailInfo> infos = DC_ResponseParser.parserDeatilsMessage(request, message("000000", String.format(details, "6230001", twice)));
        assertEquals("1.00_6230001_D_6230002_J1_2026-12-01", infos.get(0).getReceiptNo());
        assertEquals("1.00_6230001_D_6230002_J1_2026-12-01-0001", infos.get(1).getReceiptNo());
    }
}
