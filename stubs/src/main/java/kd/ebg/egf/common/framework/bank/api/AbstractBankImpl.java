// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/** 余额、明细、付款、付款查询服务的公共流程：组包、发送、解析 */
public abstract class AbstractBankImpl<Q, R> {
    public abstract String pack(Q request);

    public abstract R parse(Q request, String response);

    public void configFactory(ConnectionFactory factory) {
        factory.setUrl(EBContext.getContext().getBankUrl());
    }

    public R doBiz(Q request) {
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.send(pack(request)));
    }
}
