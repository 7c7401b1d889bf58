// Stand-in of the Chongqing Three Gorges Bank e2b front: an HTTP server on 127.0.0.1 with an in-memory ledger.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/** Answers each request from its ledger; usage: BankServer PORT ACC=BALANCE... (port 0: any free one). */
public class BankServer {
    private static final String OK = "000000";
    private static final String OK_MSG = "交易成功";

    private final HttpServer server;
    private final Map<String, BigDecimal> ledger = new LinkedHashMap<>();
    private final Map<String, List<Element>> entries = new HashMap<>();
    private final Map<String, Element> payments = new HashMap<>();
    private final Map<String, List<Element>> batches = new HashMap<>();
    private int journal;

    public BankServer(int port, String... accounts) throws IOException {
        for (String account : accounts) {
            String[] pair = account.split("=");
            ledger.put(pair[0], new BigDecimal(pair[1]).setScale(2, RoundingMode.UNNECESSARY));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        BankServer bank = new BankServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("BankServer on 127.0.0.1:" + bank.getPort() + " accounts " + bank.ledger);
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Element answer;
        try {
            Element request = new SAXBuilder().build(exchange.getRequestBody()).getRootElement();
            answer = answer(request.getChild("Head").getChildText("TransCode"),
                    request.getChild("Body").getChild("List").getChildren("Map"));
        } catch (Exception e) {
            answer = message("E9999", "报文错误：" + e.getMessage(), List.of());
        }
        byte[] body = new XMLOutputter().outputString(new Document(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Element answer(String transCode, List<Element> maps) {
        List<Element> out = new ArrayList<>();
        switch (transCode) {
            case "AcBalQry":
                for (Element map : maps) {
                    String acNo = map.getChildText("AcNo");
                    if (!ledger.containsKey(acNo)) {
                        return message("E1001", "账户不存在：" + acNo, List.of());
                    }
                    String balance = ledger.get(acNo).toPlainString();
                    out.add(map("AcNo", acNo, "Balance", balance, "AvailBal", balance, "Currency", "CNY"));
                }
                break;
            case "AcDetailQry": {
                String acNo = maps.get(0).getChildText("AcNo");
                if (!ledger.containsKey(acNo)) {
                    out.add(map("ReturnCode", "E1001", "ReturnMsg", "账户不存在", "AcNo", acNo));
                    break;
                }
                LocalDate from = LocalDate.parse(maps.get(0).getChildText("StartDate"));
                LocalDate to = LocalDate.parse(maps.get(0).getChildText("EndDate"));
                List<Element> found = new ArrayList<>();
                for (Element entry : entries.getOrDefault(acNo, List.of())) {
                    LocalDate date = LocalDate.parse(entry.getChildText("TransDate"));
                    if (!date.isBefore(from) && !date.isAfter(to)) {
                        found.add(entry);
                    }
                }
                out.add(map("ReturnCode", OK, "ReturnMsg", OK_MSG, "AcNo", acNo).addContent(list(found)));
                break;
            }
            case "InnerTransfer":
            case "InterBankTransfer":
                for (Element map : maps) {
                    String payer = map.getChildText("PayerAcNo");
                    String payee = map.getChildText("PayeeAcNo");
                    String payeeName = map.getChildText("PayeeAcName");
                    String amount = map.getChildText("Amount");
                    String error = book(payer, map.getChildText("PayerAcName"), payee, payeeName, new BigDecimal(amount),
                            "InnerTransfer".equals(transCode), map.getChildText("Remark"));
                    payments.put(map.getChildText("TransSeqNo"), map("TranOutAcnt", payer, "TranInAcnt", payee, "TranInAcName", payeeName,
                            "TranAmt", amount, "ReturnCode", OK, "ReturnMsg", error == null ? OK_MSG : error, "TranStat", error == null ? "0" : "1"));
                    out.add(map("PayerAcNo", payer, "PayeeAcNo", payee, "PayeeAcName", payeeName, "Amount", amount,
                            "ReturnCode", error == null ? OK : "E2001", "ReturnMsg", error == null ? OK_MSG : error));
                }
                break;
            case "TransferResultQry":
                for (Element map : maps) {
                    Element payment = payments.get(map.getChildText("OrigTransSeqNo"));
                    if (payment != null) {
                        out.add(payment);
                    }
                }
                break;
            case "BatchTransfer": {
                String payer = maps.get(0).getChildText("AcctNo");
                List<Element> results = new ArrayList<>();
                for (Element item : maps.get(0).getChild("List").getChildren("Map")) {
                    String error = book(payer, "", item.getChildText("RcvAcct"), item.getChildText("RcvAcctName"),
                            new BigDecimal(item.getChildText("TranAmt")), "0".equals(item.getChildText("RcvBankType")), item.getChildText("TranUsage"));
                    results.add(map("Number", item.getChildText("Number"), "TranStatus", error == null ? "1" : "0", "TranRspMsg", error == null ? OK_MSG : error));
                }
                String batchNo = String.format("B%08d", batches.size() + 1);
                batches.put(batchNo, results);
                out.add(map("BatchNo", batchNo, "ReturnCode", OK, "ReturnMsg", "批量已受理"));
                break;
            }
            case "BatchTransferResultQry": {
                List<Element> results = batches.get(maps.get(0).getChildText("BatchNo"));
                if (results == null) {
                    return message("E3001", "批次不存在", List.of());
                }
                out.add(map("ReturnCode", OK, "ReturnMsg", OK_MSG).addContent(list(results)));
                break;
            }
            default:
                return message("E9001", "不支持的交易码：" + transCode, List.of());
        }
        return message(OK, OK_MSG, out);
    }

    /** 记账：成功返回null，否则返回失败原因，不动账 */
    private String book(String payer, String payerName, String payee, String payeeName, BigDecimal amount, boolean sameBank, String remark) {
        if (!ledger.containsKey(payer)) {
            return "付款账户不存在";
        }
        if (sameBank && !ledger.containsKey(payee)) {
            return "收款账户不存在";
        }
        if (ledger.get(payer).compareTo(amount) < 0) {
            return "余额不足";
        }
        entry(payer, "D", amount.negate(), payee, payeeName, remark);
        if (sameBank) {
            entry(payee, "C", amount, payer, payerName, remark);
        }
        return null;
    }

    private void entry(String acNo, String dcFlag, BigDecimal change, String partner, String partnerName, String remark) {
        BigDecimal balance = ledger.merge(acNo, change, BigDecimal::add);
        LocalDateTime now = LocalDateTime.now();
        entries.computeIfAbsent(acNo, key -> new ArrayList<>()).add(map("PartnerAcct", partner, "PartnerAcName", partnerName,
                "DCFlag", dcFlag, "Amount", change.abs().toPlainString(), "TransDate", now.toLocalDate().toString(),
                "TransTime", now.format(DateTimeFormatter.ofPattern("HHmmss")), "Currency", "CNY",
                "Balance", balance.toPlainString(), "Remark", remark, "TrsJnlNo", String.format("J%08d", ++journal)));
    }

    private static Element message(String code, String msg, List<Element> maps) {
        Element head = map("IBSReturnCode", code, "IBSReturnMsg", msg).setName("Head");
        return new Element("Message").addContent(head).addContent(new Element("Body").addContent(list(maps)));
    }

    /** 每条记录复制一份，台账里的节点不挂到应答上 */
    private static Element list(List<Element> maps) {
        Element list = new Element("List");
        maps.forEach(item -> list.addContent(item.clone()));
        return list;
    }

    private static Element map(String... pairs) {
        Element map = new Element("Map");
        for (int i = 0; i < pairs.length; i += 2) {
            map.addContent(new Element(pairs[i]).setText(pairs[i + 1]));
        }
        return map;
    }
}
