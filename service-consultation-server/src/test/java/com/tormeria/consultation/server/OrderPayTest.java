/*
 * Drives the payment endpoints of an order through MockMvc and checks the stored pay-order rows.
 * It also checks the trades, refunds, chat groups and patient orders that StubData records. Each
 * test first saves a fresh unpaid order with unpaidOrder, then opens one or more trades with
 * sweepPay or preparepay. Payment results never come from the endpoints: pay() sends a RabbitInfo
 * to paymentMq101, which is handled asynchronously, so await() polls until the expected state
 * appears. Prices are decimal amounts and trade fees are whole hundredths, so 250.00 becomes
 * 25000.
 */
package com.tormeria.consultation.server;

import com.jayway.jsonpath.JsonPath;
import com.tormeria.common.model.RabbitInfo;
import com.tormeria.common.model.RabbitMqConstants;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationPayOrderEntity;
import com.tormeria.consultation.server.service.ConsultationPayOrderService;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.consultation.server.utils.RestTempleUtil;
import com.tormeria.stub.StubData;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.test.web.client.MockMvcClientHttpRequestFactory;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Paying for an order (/api/v1/order/pay, WeChat pay stand-in answering unpaid) and the payment
 * result that only a RabbitInfo message on paymentMq101 reports (ListenPayment).
 */
@SpringBootTest
@AutoConfigureMockMvc
class OrderPayTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ConsultationService consultationService;

    @Autowired
    private ConsultationPayOrderService payOrderService;

    /**
     * Its RestTemplate is switched to MockMvc for one test and restored afterwards.
     */
    @Autowired
    private RestTempleUtil restTempleUtil;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    /**
     * Holds what the payment and messaging calls received during the run; tests search it by trade
     * number or order view id.
     */
    @Autowired
    private StubData stubData;

    /** An UN_PAY video order of doctor 1001 with expert 2001 (hospital 2, normal pay). */
    private ConsultationEntity unpaidOrder(String price) {
        ConsultationEntity order = new ConsultationEntity();
        // A nanoTime view id keeps each order and its pay rows apart from other tests' rows in the
        // shared database.
        order.setViewId("i7pay" + System.nanoTime());
        order.setStatus(10);
        order.setType(4);
        order.setServiceCode(103);
        order.setApplicationChannels(10);
        order.setPatientId(3001L);
        order.setUserId(5001L);
        order.setCaseId(4001L);
        order.setDoctorId(1001L);
        order.setDoctorHospitalId(1L);
        order.setExpertId(2001L);
        order.setExpertHospitalId(2L);
        // The price is parsed from a string, so "0" gives a free order and amounts such as
        // "130.00" keep their two decimals.
        order.setPrice(new BigDecimal(price));
        consultationService.saveConsultation(order);
        return order;
    }

    /** Scan-to-pay for the order; answers the new trade number. */
    private String sweepPay(ConsultationEntity order) throws Exception {
        // Rows are counted first and the row at that old count is taken, so the new trade must be
        // listed after the existing ones; this is what lets sweepPay run twice on one order.
        int before = payOrderService.selectByViewId(order.getViewId()).size();
        mockMvc.perform(post("/api/v1/order/pay/sweepPay").param("id", order.getId().toString()))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.result").value(org.hamcrest.Matchers.startsWith("weixin://wxpay/bizpayurl?pr=")));
        return payOrderService.selectByViewId(order.getViewId()).get(before).getOutTradeNo();
    }

    private void pay(String tradeNo, boolean success, int totalFee) {
        RabbitInfo info = new RabbitInfo();
        info.setType(RabbitMqConstants.PAY);
        info.setIsSuccess(success);
        info.setTradeNo(tradeNo);
        // The transaction id is derived from the trade number so a test can later find it on the
        // patient order.
        info.setTransactionId("wx-" + tradeNo);
        info.setTotalFee(totalFee);
        // On the default exchange, routing key paymentMq101 delivers the message to the queue of
        // that name.
        rabbitTemplate.convertAndSend("paymentMq101", info);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 300 polls 100 ms apart, about 30 s; the condition is checked once more after the
        // loop, so the last state decides.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), "not reached within 30 s");
    }

    private int payState(String tradeNo) {
        return payOrderService.selectByOutTradeNo(tradeNo).getPayState();
    }

    private StubData.PayTrade trade(String tradeNo) {
        // Fails with NoSuchElementException when no trade with that number was recorded.
        return stubData.getPayTrades().stream().filter(t -> tradeNo.equals(t.order().getOutTradeNo())).findFirst().orElseThrow();
    }

    @Test
    void sweepPayOrdersANativeTradeAndStoresItsNumber() throws Exception {
        ConsultationEntity order = unpaidOrder("250.00");
        String tradeNo = sweepPay(order);

        // A freshly ordered trade is unpaid, state 0.
        assertEquals(0, payState(tradeNo));
        StubData.PayTrade trade = trade(tradeNo);
        assertEquals("NATIVE", trade.order().getTradeType());
        assertEquals(order.getViewId(), trade.order().getProductId());
        // 250.00 in hundredths is 25000.
        assertEquals(25000, trade.order().getTotalFee());

        // only an unpaid order with a price is ordered
        ConsultationEntity free = unpaidOrder("0");
        // Price 0 is answered with code 201, and no pay row is written.
        mockMvc.perform(post("/api/v1/order/pay/sweepPay").param("id", free.getId().toString()))
                .andExpect(jsonPath("$.code").value(201));
        assertTrue(payOrderService.selectByViewId(free.getViewId()).isEmpty());
    }

    @Test
    void preparePayExchangesTheCodeForAnOpenIdAndOrdersAJsapiTrade() throws Exception {
        ConsultationEntity order = unpaidOrder("130.00");
        String code = "code-i7-" + System.nanoTime();
        // no port listens here: the sign-in stand-in of this application is reached through MockMvc
        RestTemplate restTemplate = restTempleUtil.getRestTemple();
        ClientHttpRequestFactory factory = restTemplate.getRequestFactory();
        // The RestTemplate is a shared bean, so its original factory is kept and put back in
        // finally; without that, later tests would also send through MockMvc.
        restTemplate.setRequestFactory(new MockMvcClientHttpRequestFactory(mockMvc));
        try {
            String answer = mockMvc.perform(post("/api/v1/order/pay/preparepay").param("code", code).param("id", order.getId().toString()))
                    .andExpect(jsonPath("$.code").value(200)).andReturn().getResponse().getContentAsString();
            ConsultationPayOrderEntity row = payOrderService.selectByViewId(order.getViewId()).get(0);
            assertEquals(0, row.getPayState());
            StubData.PayTrade trade = trade(row.getOutTradeNo());
            // The prepay id in the answer must be the one the recorded trade was given.
            assertEquals(trade.prepayId(), JsonPath.read(answer, "$.result.prepayId"));
            assertEquals("JSAPI", trade.order().getTradeType());
            assertTrue(trade.order().getOpenid().startsWith("o"));
            // 130.00 in hundredths is 13000.
            assertEquals(13000, trade.order().getTotalFee());

            // a code is exchanged once: the second use gets WeChat's error form and orders nothing
            int trades = stubData.getPayTrades().size();
            // Any exception is accepted; the checks after it show that no trade was ordered and no
            // row was added.
            assertThrows(Exception.class, () -> mockMvc.perform(post("/api/v1/order/pay/preparepay").param("code", code)
                    .param("id", order.getId().toString())));
            assertEquals(trades, stubData.getPayTrades().size());
            assertEquals(1, payOrderService.selectByViewId(order.getViewId()).size());
        } finally {
            restTemplate.setRequestFactory(factory);
        }
    }

    @Test
    void auth2CodeIsTheWeixinAuthorizeUrlOfHospitalZero() throws Exception {
        mockMvc.perform(get("/api/v1/order/pay/getauth2code").param("redirectUri", "http://127.0.0.1/pay?id=1"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.result").value("https://open.weixin.qq.com/connect/oauth2/authorize?appid=wx5e2f7a1c9b3d8e40"
                        + "&redirect_uri=http%3A%2F%2F127.0.0.1%2Fpay%3Fid%3D1&response_type=code&scope=snsapi_base&state=123#wechat_redirect"));
    }

    @Test
    void aPaymentMarksTheTradePaidClosesTheOthersAndMakesTheOrderWaiting() throws Exception {
        ConsultationEntity order = unpaidOrder("250.00");
        // Two trades for one order let the test check what happens to the trade that is not paid.
        String paid = sweepPay(order);
        String other = sweepPay(order);

        pay(paid, true, 25000);
        // Status 20 shows the payment message moved the order on; the message is handled
        // asynchronously, so the test polls for it.
        await(() -> consultationService.selectByViewId(order.getViewId()).getStatus() == 20);

        ConsultationEntity stored = consultationService.selectByViewId(order.getViewId());
        assertNotNull(stored.getPayTime());
        // The paid trade gets state 1 and the other open trade gets state 2.
        assertEquals(1, payState(paid));
        assertEquals(2, payState(other));
        // The group id is filled in separately from the status change, so it needs its own wait.
        await(() -> !consultationService.selectByViewId(order.getViewId()).getGroupId().isEmpty());
        assertTrue(stubData.getChatGroups().stream().anyMatch(g -> order.getViewId().equals(g.group().getOrderUuid())));
        // The patient order record must carry the transaction id built in pay(), state 20 and a
        // pay time.
        assertTrue(stubData.getPatientOrders().stream().anyMatch(o -> order.getViewId().equals(o.getViewId())
                && ("wx-" + paid).equals(o.getTransactionId()) && o.getState() == 20 && o.getPayTime() != null));
    }

    @Test
    void aFailedPaymentChangesNothingAndASecondPaymentIsRefunded() throws Exception {
        ConsultationEntity order = unpaidOrder("130.00");
        String failed = sweepPay(order);
        String paid = sweepPay(order);

        // had the failed one counted, the next payment would be taken as a duplicate and refunded
        pay(failed, false, 13000);
        pay(paid, true, 13000);
        await(() -> consultationService.selectByViewId(order.getViewId()).getStatus() == 20);
        // The failed message leaves its trade open, and the later success on the other trade
        // closes it with state 2.
        assertEquals(2, payState(failed));

        // A success for the trade closed earlier counts as a second payment of an order that is
        // already paid.
        pay(failed, true, 13000);
        // Refunds are issued asynchronously, so the test waits for one that names the failed
        // trade.
        await(() -> stubData.getPayRefunds().stream().anyMatch(r -> failed.equals(r.refund().getOutTradeNo())));
        StubData.PayRefund refund = stubData.getPayRefunds().stream().filter(r -> failed.equals(r.refund().getOutTradeNo())).findFirst().get();
        assertEquals(13000, refund.refund().getRefundFee());
        // The refund number is the trade number itself, and the whole fee of 13000 is refunded.
        assertEquals(failed, refund.refund().getOutRefundNo());
        assertEquals(2, payState(failed));
        assertEquals(1, payState(paid));
        // The trade that paid the order is not refunded, and both trades keep their states.
        assertTrue(stubData.getPayRefunds().stream().noneMatch(r -> paid.equals(r.refund().getOutTradeNo())));
    }
}
