package com.tormeria.consultation.server.task;

import com.tormeria.consultation.common.model.ConsultationPayOrderEntity;
import com.tormeria.consultation.server.service.ConsultationPayOrderService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 关闭订单的一个未支付交易号：订单已由另一个交易号支付后，其余交易号置为已关闭（pay_state 2），
 * 之后不再计入 getOutTradeNos；若该交易号仍被支付，ListenPayment 会按重复支付退款。
 */
public class CloseOrderTask {

    private static final Logger log = LoggerFactory.getLogger(CloseOrderTask.class);

    /**
     * consultation_pay_order.pay_state：0未支付 1已支付 2已关闭
     */
    private static final int PAY_STATE_CLOSED = 2;

    /**
     * This is the out_trade_no looked up in consultation_pay_order, not an order view id.
     */
    private final String tradeNo;

    public CloseOrderTask(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * Closes the trade number only while it is still unpaid (state 0); a paid or unknown one is
     * left as it is.
     */
    public void closeOrder() {
        // Looked up on each call because the task is made with new and gets no injection. This
        // fails with NullPointerException if Spring has not set the context yet.
        ConsultationPayOrderService payOrderService = ContextHolder.context.getBean(ConsultationPayOrderService.class);
        ConsultationPayOrderEntity payOrder = payOrderService.selectByOutTradeNo(tradeNo);
        // The null check on the state comes first, so the != 0 comparison never unboxes null.
        if (payOrder == null || payOrder.getPayState() == null || payOrder.getPayState() != 0) {
            log.info("交易号无需关闭: " + tradeNo);
            return;
        }
        payOrderService.updatePayState(tradeNo, PAY_STATE_CLOSED);
        log.info("关闭交易号: " + tradeNo + " (订单 " + payOrder.getViewId() + ")");
    }

    /**
     * Gives tasks built with new access to the Spring beans.
     */
    @Component
    static class ContextHolder implements ApplicationContextAware {

        /**
         * Static so that tasks made with new can reach it. It is set only if component scanning
         * picks this class up.
         */
        private static ApplicationContext context;

        @Override
        public void setApplicationContext(ApplicationContext applicationContext) {
            context = applicationContext;
        }
    }
}
