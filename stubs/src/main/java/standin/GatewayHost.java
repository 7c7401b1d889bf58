// Stand-in of the EBG gateway that loads this plug-in: fills the context, creates the services and runs one job.
package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.common.collect.Lists;

import kd.ebg.aqap.banks.ccqtgb.dc.CcqtgbDcMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/** Usage: GatewayHost [key=value...] info | balance ACC... | detail ACC FROM TO | pay PAYER PAYEE,NAME,AMOUNT,same|other[,TYPE]... */
public class GatewayHost {
    private final CcqtgbDcMetaDataImpl metaData = new CcqtgbDcMetaDataImpl();
    private final Map<String, IBankService> services = new LinkedHashMap<>();
    private final EBContext context = new EBContext();

    /** settings: bank login values (ip, port, exchangeUri) and business settings (batch_pay_choose) */
    public GatewayHost(Map<String, String> settings) throws ReflectiveOperationException {
        metaData.baseConfigInit();
        metaData.metaDataInit();
        for (Class<? extends IBankService> type : metaData.getBizImplClasses()) {
            services.put(type.getName(), type.getDeclaredConstructor().newInstance());
        }
        context.setCharsetName(metaData.getCharSet());
        for (BankLoginConfig config : metaData.getBankFrontConfig()) {
            context.getBankLoginValues().put(config.getKey(), settings.getOrDefault(config.getKey(), config.getDefaultValue()));
        }
        for (PropertyConfigItem item : metaData.getPropertyConfig().getAllPropertyConfigItems()) {
            context.getBusinessSettings().put(item.getKey(), settings.getOrDefault(item.getKey(), item.getDefaultValues().get(0)));
        }
        context.setDetailNoRule(metaData.getDetailNoRule());
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> settings = new HashMap<>();
        int i = 0;
        for (; args[i].contains("="); i++) {
            settings.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        GatewayHost host = new GatewayHost(settings);
        String[] rest = Arrays.copyOfRange(args, i + 1, args.length);
        try {
            List<String> lines = "info".equals(args[i]) ? host.info()
                    : "balance".equals(args[i]) ? host.balance(rest)
                    : "detail".equals(args[i]) ? host.detail(rest[0], rest[1], rest[2])
                    : host.pay(rest[0], Arrays.copyOfRange(rest, 1, rest.length));
            lines.forEach(System.out::println);
        } catch (EBServiceException e) {
            System.out.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    public List<String> info() {
        EBContext.setContext(context);
        List<String> lines = new ArrayList<>();
        lines.add(metaData.getBankName() + " " + metaData.getBankVersionID() + " " + metaData.getBankVersionName());
        lines.add("protocol " + metaData.getExchangeProtocol() + ", charset " + metaData.getCharSet() + ", timeout " + metaData.getTimeOut());
        for (BankLoginConfig config : metaData.getBankFrontConfig()) {
            lines.add("login " + config.getKey() + " (" + config.getName().getDescription() + ", default " + config.getDefaultValue()
                    + ") = " + context.getBankLoginValues().get(config.getKey()));
        }
        services.forEach((name, service) -> lines.add("service " + name + " " + service.getBizCode() + " " + service.getBizDesc()));
        for (PropertyConfigItem item : metaData.getPropertyConfig().getAllPropertyConfigItems()) {
            lines.add("property " + item.getKey() + " (" + item.getMlName().getDescription() + ") = " + item.getCurrentValue());
        }
        lines.add("detail no rule " + metaData.getDetailNoRule());
        lines.add("detail unique rule " + metaData.getDetailUniqueRule());
        return lines;
    }

    public List<String> balance(String... accounts) {
        IBalance service = service(IBalance.class);
        List<String> lines = new ArrayList<>();
        for (String accNo : accounts) {
            BankAcnt acnt = acnt(accNo);
            try {
                for (BalanceInfo info : service.doBiz(new BankBalanceRequest(acnt, "CNY", List.of(acnt))).getBalances()) {
                    lines.add(accNo + " balance " + info.getCurrentBalance() + " available " + info.getAvailableBalance() + " " + info.getCurrency());
                }
            } catch (EBServiceException e) {
                lines.add(accNo + " error: " + e.getMessage());
            }
        }
        return lines;
    }

    public List<String> detail(String accNo, String from, String to) {
        BankDetailRequest request = new BankDetailRequest(acnt(accNo), LocalDate.parse(from), LocalDate.parse(to));
        List<String> lines = new ArrayList<>();
        for (DetailInfo info : service(IDetail.class).doBiz(request).getDetails()) {
            boolean debit = info.getDebitAmount().signum() > 0;
            lines.add(String.format("%s %s %s balance %s other %s %s remark %s serial %s receipt %s", info.getTransTime(), debit ? "D" : "C",
                    debit ? info.getDebitAmount() : info.getCreditAmount(), info.getBalance(), info.getOppAccNo(), info.getOppAccName(),
                    info.getExplanation(), info.getBankDetailNo(), info.getReceiptNo()));
        }
        return lines;
    }

    /** routes every payment first, then pays each routed class in its batch size and syncs with its query class */
    public List<String> pay(String payer, String... payments) throws ReflectiveOperationException {
        IPretreat pretreat = service(IPretreat.class);
        IBankBatchSeqIDCreator batchSeq = metaData.getBatchSeqIDClasses().get(0).getDeclaredConstructor().newInstance();
        IBankDetailSeqIDCreator detailSeq = metaData.getDetailSeqIDClasses().get(0).getDeclaredConstructor().newInstance();
        List<PaymentInfo> infos = new ArrayList<>();
        for (String payment : payments) {
            String[] fields = payment.split(",");
            PaymentInfo info = new PaymentInfo();
            info.setAccNo(payer);
            info.setIncomeAccNo(fields[0]);
            info.setIncomeAccName(fields[1]);
            info.setAmount(new BigDecimal(fields[2]));
            info.setSameBank("same".equals(fields[3]));
            info.setBizType(fields.length > 4 ? fields[4] : "pay");
            info.setExplanation(info.getBizType());
            info.setBankDetailSeqID(detailSeq.getBankDetailSeqID());
            pretreat.appendData(info);
            infos.add(info);
        }
        Map<PaymentInfo, PaymentState> paid = new HashMap<>();
        Map<String, List<PaymentInfo>> routes = infos.stream().collect(
                Collectors.groupingBy(PaymentInfo::getImplClassName, LinkedHashMap::new, Collectors.toList()));
        for (Map.Entry<String, List<PaymentInfo>> route : routes.entrySet()) {
            IPay pay = (IPay) services.get(route.getKey());
            for (List<PaymentInfo> request : Lists.partition(route.getValue(), pay.getBatchSize())) {
                String batchSeqID = batchSeq.getBankBatchSeqID();
                request.forEach(info -> info.setBankBatchSeqID(batchSeqID));
                pay.doBiz(new BankPayRequest(request));
                request.forEach(info -> paid.put(info, info.getState()));
            }
            IQueryPay query = (IQueryPay) services.get(pay.defaultQueryClass().getName());
            for (List<PaymentInfo> request : Lists.partition(route.getValue(), query.getBatchSize())) {
                query.doBiz(new BankPayRequest(request));
            }
        }
        List<String> lines = new ArrayList<>();
        for (PaymentInfo info : infos) {
            lines.add(String.format("%s %s %s by %s batch %s serial %s ref %s: %s after pay, %s after sync, bank: %s", info.getIncomeAccNo(),
                    info.getIncomeAccName(), info.getAmount(), info.getImplClassName(), info.getBankBatchSeqID(), info.getBankDetailSeqID(),
                    info.getBankRefID(), paid.get(info), info.getState(), info.getBankMsg()));
        }
        return lines;
    }

    private <T> T service(Class<T> type) {
        EBContext.setContext(context);
        return type.cast(services.values().stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    private static BankAcnt acnt(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        return acnt;
    }
}
