/*
 * Runs each gateway job (info, balance, pay with sync, detail) end to end through a GatewayHost
 * against a BankServer. The server is started on a free port before each test and stopped after
 * it. It begins with 6230001 holding 1000.00 and 6230002 holding 50.00, so balance checks follow
 * the money moved. A host is built per call from the server port plus key=value settings, so a
 * setting such as batch_pay_choose affects only that host. Results are checked as text lines.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.batch.BatchPaymentImpl;
import kd.ebg.aqap.banks.ccqtgb.dc.services.payment.other.PaymentImpl;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job as the gateway runs it, against a BankServer on a free port. */
class GatewayJobsTest {
    /**
     * Outcome of an accepted payment: the pay step leaves it SUBMITED and sync turns it SUCCESS.
     */
    private static final String SUCCESS = "SUBMITED after pay, SUCCESS after sync, bank: 交易成功";
    private BankServer bank;

    @BeforeEach
    void startBank() throws IOException {
        // Port 0 lets the system pick a free port, which host later reads back through getPort.
        bank = new BankServer(0, "6230001=1000.00", "6230002=50.00");
    }

    @AfterEach
    void stopBank() {
        // Stopping after each test means the next one starts from the initial ledger.
        bank.stop();
    }

    /**
     * Each setting is split at '=' into key and value, and a key of port would replace the
     * server's port. For a=b=c the value kept is only b.
     */
    private GatewayHost host(String... settings) throws ReflectiveOperationException {
        Map<String, String> values = new HashMap<>(Map.of("port", String.valueOf(bank.getPort())));
        for (String setting : settings) {
            values.put(setting.split("=")[0], setting.split("=")[1]);
        }
        return new GatewayHost(values);
    }

    /**
     * Keeps the text after the first ': ', so 'x ref y: SUBMITED after pay' gives 'SUBMITED after
     * pay'.
     */
    private static String outcome(String payLine) {
        return payLine.substring(payLine.indexOf(": ") + 2);
    }

    /**
     * Queries both accounts through a fresh host and expects balance and available to be equal and
     * in CNY.
     */
    private void assertBalances(String payer, String payee) throws ReflectiveOperationException {
        assertEquals(List.of("6230001 balance " + payer + " available " + payer + " CNY",
                "6230002 balance " + payee + " available " + payee + " CNY"), host().balance("6230001", "6230002"));
    }

    @Test
    void infoShowsTheBankVersionLoginConfigsServicesAndSettings() throws Exception {
        // The first lines are fixed: bank name and version, then protocol, charset and timeout,
        // then login ip, port and exchangeUri with its default.
        List<String> info = host().info();
        assertEquals("重庆三峡银行 CCQTGB_DC 重庆三峡银行直联版", info.get(0));
        assertEquals("protocol HTTP, charset UTF-8, timeout 3", info.get(1));
        assertTrue(info.get(2).startsWith("login ip ") && info.get(3).startsWith("login port "));
        assertEquals("login exchangeUri (URI路径, default /cqtgb-ebank/e2b/e2bBase.do) = /cqtgb-ebank/e2b/e2bBase.do", info.get(4));
        assertTrue(info.contains("service kd.ebg.aqap.banks.ccqtgb.dc.services.detail.DetailImpl AcDetailQry 查询交易明细"));
        // batch_pay_choose defaults to single, and a host setting overrides it.
        assertTrue(info.contains("property batch_pay_choose (批量转账方式选择) = single"));
        assertTrue(host("batch_pay_choose=batch").info().contains("property batch_pay_choose (批量转账方式选择) = batch"));
    }

    @Test
    void balanceReadsTheLedgerAndReportsAnAccountTheBankDoesNotHold() throws Exception {
        // An account the bank does not hold gives an error line with code E1001, while the known
        // account is still listed.
        assertEquals(List.of("6230001 balance 1000.00 available 1000.00 CNY",
                "6239999 error: 银行返回错误，错误码：E1001，错误信息：账户不存在：6239999"), host().balance("6230001", "6239999"));
    }

    @Test
    void routingFollowsBatchPayChooseAndStopsOnAnotherBusinessType() throws Exception {
        // In single mode a same-bank payment routes to the same-bank PaymentImpl and a cross-bank
        // one to the other PaymentImpl; the fifth field, here pay_for_salary, is the business
        // type.
        List<String> single = host().pay("6230001", "6230002,Bob,1,same", "88880001,Carol,1,other,pay_for_salary");
        assertTrue(single.get(0).contains(" by " + kd.ebg.aqap.banks.ccqtgb.dc.services.payment.same.PaymentImpl.class.getName() + " "));
        assertTrue(single.get(1).contains(" by " + PaymentImpl.class.getName() + " "));
        // In batch mode both kinds route to BatchPaymentImpl.
        List<String> batch = host("batch_pay_choose=batch").pay("6230001", "6230002,Bob,1,same", "88880001,Carol,1,other");
        assertTrue(batch.stream().allMatch(line -> line.contains(" by " + BatchPaymentImpl.class.getName() + " ")));

        // A refund business type makes the whole call throw. The balances come out at 996.00 (1000
        // minus four payments of 1) and 52.00 (50 plus two same-bank payments of 1). So the
        // refused call moved nothing, not even its first valid payment.
        EBServiceException error = assertThrows(EBServiceException.class,
                () -> host().pay("6230001", "6230002,Bob,1,same", "6230002,Bob,1,same,refund"));
        assertEquals("不支持的业务类型。", error.getMessage());
        assertBalances("996.00", "52.00");
    }

    @Test
    void sameBankPaymentMovesMoneyOrFailsWithTheBanksMessage() throws Exception {
        // One valid payment, one to an unknown account and one above the balance. Failures come
        // back UNKNOWN from pay and turn FAIL only after sync, carrying the bank's message. Only
        // the 100.50 moves, giving 899.50 and 150.50.
        List<String> lines = host().pay("6230001", "6230002,Bob,100.50,same", "6239999,Nobody,1,same", "6230002,Bob,5000,same");
        assertEquals(SUCCESS, outcome(lines.get(0)));
        assertEquals("UNKNOWN after pay, FAIL after sync, bank: 收款账户不存在", outcome(lines.get(1)));
        assertEquals("UNKNOWN after pay, FAIL after sync, bank: 余额不足", outcome(lines.get(2)));
        assertBalances("899.50", "150.50");
    }

    @Test
    void crossBankPaymentDebitsThePayer() throws Exception {
        // Cross-bank payments debit 6230001 but credit no local account, so 6230002 stays at
        // 50.00; the 2000 payment exceeds the 800 left and fails.
        List<String> lines = host().pay("6230001", "88880001,Carol,200,other", "88880001,Carol,2000,other");
        assertEquals(SUCCESS, outcome(lines.get(0)));
        assertEquals("UNKNOWN after pay, FAIL after sync, bank: 余额不足", outcome(lines.get(1)));
        assertBalances("800.00", "50.00");

        // two payments alike but for their outcome are synced each to its own record
        lines = host().pay("6230001", "88880001,Carol,500,other", "88880001,Carol,500,other");
        assertEquals(SUCCESS, outcome(lines.get(0)));
        assertEquals("UNKNOWN after pay, FAIL after sync, bank: 余额不足", outcome(lines.get(1)));
        assertBalances("300.00", "50.00");
    }

    @Test
    void batchPaymentKeepsTheBatchNoAndSyncsEachItemByItsNumber() throws Exception {
        // Both payments go out as one batch. The 10 same-bank payment succeeds and the 2000
        // cross-bank one fails, yet both share the bank reference B00000001 and start SUBMITED.
        List<String> lines = host("batch_pay_choose=batch").pay("6230001", "6230002,Bob,10,same", "88880001,Carol,2000,other");
        // The token after ' batch ' is the same on both lines.
        assertEquals(lines.get(0).replaceAll(".* batch (\\S+) .*", "$1"), lines.get(1).replaceAll(".* batch (\\S+) .*", "$1"));
        assertTrue(lines.get(0).contains(" ref B00000001: SUBMITED after pay, SUCCESS after sync"));
        assertTrue(lines.get(1).contains(" ref B00000001: SUBMITED after pay, FAIL after sync, bank: 余额不足"));
        // Only the 10 moved: 990.00 and 60.00.
        assertBalances("990.00", "60.00");
    }

    @Test
    void everyRequestAndPaymentGetsItsOwnEighteenCharacterSerialNumber() throws Exception {
        Set<String> serials = new HashSet<>();
        for (String line : host().pay("6230001", "6230002,Bob,1,same", "6230002,Bob,2,same", "88880001,Carol,3,other")) {
            // Each line must show an 18-character batch and serial; the six values from three
            // single payments must all differ.
            Matcher matcher = Pattern.compile(" batch (\\S{18}) serial (\\S{18}) ").matcher(line);
            assertTrue(matcher.find(), line);
            serials.add(matcher.group(1));
            serials.add(matcher.group(2));
        }
        assertEquals(6, serials.size());
    }

    @Test
    void detailListsTheBooksEntriesWithTheirReceiptNumbers() throws Exception {
        GatewayHost host = host();
        // After one 100.50 payment, the payer's detail for today shows one debit with the
        // resulting balance 899.50, journal J00000001 and receipt
        // amount_account_flag_partner_journal_date.
        host.pay("6230001", "6230002,Bob,100.50,same");
        String today = LocalDate.now().toString();
        List<String> payer = host.detail("6230001", today, today);
        assertEquals(1, payer.size());
        assertTrue(payer.get(0).matches(today + "T\\S+ D 100.50 balance 899.50 other 6230002 Bob remark pay serial J00000001"
                + " receipt 100.50_6230001_D_6230002_J00000001_" + today), payer.get(0));
        // The payee sees the same transfer as a credit, with 6230001 as the other account.
        assertTrue(host.detail("6230002", today, today).get(0).contains(" C 100.50 balance 150.50 other 6230001 "));
        // A range with no entries gives an empty list, not an error.
        assertEquals(List.of(), host.detail("6230001", "2020-01-01", "2020-01-31"));

        // An account the bank does not hold makes detail throw, naming inner code E1001.
        EBServiceException error = assertThrows(EBServiceException.class, () -> host.detail("6239999", today, today));
        assertEquals("查询交易明细异常，银行返回非正常的内层状态码：E1001。", error.getMessage());
    }
}
