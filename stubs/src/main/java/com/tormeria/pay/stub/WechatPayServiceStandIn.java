// Stand-in for the platform's WeChat pay service (billing): records unified orders and refunds in the stand-in data
// (StubData) and answers unpaid; it never reports a payment (only a RabbitInfo message on paymentMq101 does).
package com.tormeria.pay.stub;

import com.tormeria.client.WechatPayClient;
import com.tormeria.common.model.WechatRefundRequestVo;
import com.tormeria.common.model.WechatUnifiedOrderRequestVo;
import com.tormeria.common.model.WechatUnifiedOrderResultVo;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.utils.StringUtil;
import com.tormeria.framework.utils.UuidUtils;
import com.tormeria.stub.StubData;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

import static com.tormeria.stub.StubData.*;

@Slf4j
@Component
public class WechatPayServiceStandIn implements WechatPayClient {

    private static final String NATIVE = "NATIVE";

    private static final String JSAPI = "JSAPI";

    private final StubData data;

    public WechatPayServiceStandIn(StubData data) {
        this.data = data;
    }

    /** NATIVE orders get a QR code link; JSAPI orders need the payer's open id. */
    @Override
    public ResultInfo<WechatUnifiedOrderResultVo> unifiedOrder(WechatUnifiedOrderRequestVo order, Long accountId) {
        if (StringUtil.isBlank(order.getOutTradeNo()) || order.getTotalFee() == null || order.getTotalFee() <= 0) {
            return fail("unified order needs an out trade number and a positive total fee");
        }
        if (!NATIVE.equals(order.getTradeType()) && !JSAPI.equals(order.getTradeType())) {
            return fail("unsupported trade type " + order.getTradeType());
        }
        if (NATIVE.equals(order.getTradeType()) ? StringUtil.isBlank(order.getProductId()) : StringUtil.isBlank(order.getOpenid())) {
            return fail(NATIVE.equals(order.getTradeType()) ? "NATIVE order without product id" : "JSAPI order without open id");
        }
        String prepayId = "wx" + UuidUtils.generateUUID();
        String codeUrl = NATIVE.equals(order.getTradeType()) ? "weixin://wxpay/bizpayurl?pr=" + UuidUtils.generateUUID().substring(0, 10) : null;
        synchronized (data) {
            if (trade(order.getOutTradeNo()) != null) {
                return fail("out trade number " + order.getOutTradeNo() + " already used");
            }
            data.getPayTrades().add(new StubData.PayTrade(prepayId, codeUrl, copy(order), accountId));
        }
        log.info("pay trade {} ({} {} fen, {}): prepay id {}", order.getOutTradeNo(), order.getTradeType(), order.getTotalFee(), order.getBody(), prepayId);
        WechatUnifiedOrderResultVo result = new WechatUnifiedOrderResultVo();
        result.setCodeUrl(codeUrl);
        result.setPrepayId(prepayId);
        return ok(result);
    }

    /** The total fee must be the trade's; refunds of a trade add up to at most its total fee. */
    @Override
    public ResultInfo refund(WechatRefundRequestVo refund, Long accountId) {
        StubData.PayRefund recorded;
        synchronized (data) {
            StubData.PayTrade trade = trade(refund.getOutTradeNo());
            if (trade == null) {
                return fail("no trade " + refund.getOutTradeNo());
            }
            Integer totalFee = trade.order().getTotalFee();
            if (!totalFee.equals(refund.getTotalFee())) {
                return fail("total fee " + refund.getTotalFee() + " is not the trade's " + totalFee);
            }
            int refunded = data.getPayRefunds().stream().filter(r -> refund.getOutTradeNo().equals(r.refund().getOutTradeNo()))
                    .mapToInt(r -> r.refund().getRefundFee()).sum();
            if (refund.getRefundFee() == null || refund.getRefundFee() <= 0 || refunded + refund.getRefundFee() > totalFee) {
                return fail("refund fee " + refund.getRefundFee() + " exceeds what is left of trade " + refund.getOutTradeNo());
            }
            recorded = new StubData.PayRefund("refund" + (data.getPayRefunds().size() + 1), copy(refund), accountId);
            data.getPayRefunds().add(recorded);
        }
        log.info("pay refund {} of trade {}: {} of {} fen", recorded.refundId(), refund.getOutTradeNo(), refund.getRefundFee(), refund.getTotalFee());
        return ok(recorded);
    }

    private StubData.PayTrade trade(String outTradeNo) {
        return first(data.getPayTrades(), t -> t.order().getOutTradeNo().equals(outTradeNo));
    }
}
