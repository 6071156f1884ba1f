/*
 * Consumes payment-result messages from the paymentMq101 RabbitMQ queue and applies them to
 * consultation orders. For a successful PAY message it looks up the pay order by trade number to
 * find the order's view id. If that order is already paid, it refunds this payment through
 * WechatPayClient. Otherwise it marks the trade number paid, closes every trade number linked to
 * the order, and moves an unpaid order to the waiting state before saving the patient order and
 * creating a group chat. Null messages and failed payments are only logged, and messages of any
 * other type are only logged with their type.
 */
package com.tormeria.consultation.server.rabbitmq;

import com.tormeria.client.WechatPayClient;
import com.tormeria.common.model.RabbitInfo;
import com.tormeria.common.model.RabbitMqConstants;
import com.tormeria.common.model.WechatRefundRequestVo;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationPayOrderEntity;
import com.tormeria.consultation.server.enums.OrderStatusEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.manager.ConsultationManager;
import com.tormeria.consultation.server.service.CommonService;
import com.tormeria.consultation.server.service.ConsultationPayOrderService;
import com.tormeria.consultation.server.task.CloseOrderTask;
import com.tormeria.consultation.server.utils.DateTimeUtil;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.utils.TimeUtil;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 监听rabbitmq消息队列（支付结果）
 * */
@Component
@RabbitListener(queues = "paymentMq101")  //订阅queues名channel
public class ListenPayment {

    private static final Logger log = LoggerFactory.getLogger(ListenPayment.class);

    @Autowired
    private ConsultationManager consultationManager;

    @Autowired
    private  CommonService commonService;

    @Autowired
    private ConsultationPayOrderService consultationPayOrderService;

    @Autowired
    private WechatPayClient wechatPayClient;

    @RabbitHandler
    public void callBackOrder(RabbitInfo rabbitInfo) {
        log.info("=======监听rabbitMQ队列消息=========");

        if (rabbitInfo == null){
            log.info("没有任何支付结果");
            return;
        }

        log.info("支付类型: " + rabbitInfo.getType());
        //判断支付类型
        if(rabbitInfo.getType().equals(RabbitMqConstants.PAY)){
            Boolean isPaymentSuccess = rabbitInfo.getIsSuccess();
            //支付失败
            if (!isPaymentSuccess) {
                log.info("支付失败： " + isPaymentSuccess);
                return;
            }
            log.info("支付成功： " + isPaymentSuccess);
            String outTradeNo = rabbitInfo.getTradeNo();
            // The trade number in the message identifies one pay order, and its view id ties it to
            // the consultation, which can have several trade numbers.
            ConsultationPayOrderEntity consultationPayOrderEntity = consultationPayOrderService.selectByOutTradeNo(outTradeNo);

            String viewId =  consultationPayOrderEntity.getViewId(); // 根据三方交易号关联的订单号
            // isPay is checked before this trade number is marked paid, so a second successful
            // payment for the same order takes the refund branch.
            Boolean isPay = consultationManager.isPay(viewId);
            if (isPay){
                log.info("订单重复支付，启用退款:"+viewId  +"----->"    + outTradeNo);
                // The full paid amount is refunded, and the trade number doubles as the refund
                // number, giving each duplicate trade exactly one refund number.
                WechatRefundRequestVo wechatRefundRequestVo = new WechatRefundRequestVo();
                wechatRefundRequestVo.setOutTradeNo(outTradeNo);
                wechatRefundRequestVo.setRefundFee(rabbitInfo.getTotalFee());
                wechatRefundRequestVo.setOutRefundNo(outTradeNo);//退款单号
                wechatRefundRequestVo.setTotalFee(rabbitInfo.getTotalFee());
                ResultInfo result = wechatPayClient.refund(wechatRefundRequestVo,0L);
                // The refund outcome is only logged; either way the handler returns without
                // changing the order.
                if (ReturnCodeEnum.SUCCEED.getValue() == result.getCode()) {
                    log.info("重复支付退款成功:"+viewId  +"----->"    + outTradeNo);
                }else{
                    log.error("重复支付退款失败:"+viewId  +"----->"    + outTradeNo);
                }
                return;
            }

            // 将该交易号标记为已支付
            consultationPayOrderService.updatePayState(outTradeNo, 1);

            // The order is read before its trade numbers are closed; the null and UN_PAY check
            // below decides whether its status changes.
            ConsultationEntity consultationEntity = consultationManager.getByViewId(viewId);
            // 关闭该订单关联的所有交易号
            List<String> tradeNoList = consultationManager.getOutTradeNos(viewId);
            // Each trade number linked to the order goes through CloseOrderTask.closeOrder,
            // including the one just marked paid.
            for (String tradeNo : tradeNoList) {
                CloseOrderTask closeOrderTask = new CloseOrderTask(tradeNo);
                closeOrderTask.closeOrder();
            }
            //支付成功
            if (consultationEntity != null && consultationEntity.getStatus().intValue() == OrderStatusEnum.UN_PAY.getValue()) {
                consultationEntity.setStatus(OrderStatusEnum.WAITING.getValue());
                consultationEntity.setPayTime(DateTimeUtil.formatTime(new Date(), "yyyy-MM-dd HH:mm:ss"));
                consultationManager.updateConsultation(consultationEntity);
                // The status update is already saved; failures in saving the patient order or
                // creating the group are caught and printed, so they neither reach the listener
                // nor undo that update.
                try {
                    consultationManager.savePatientOrder(consultationEntity, TimeUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"), rabbitInfo.getTransactionId());
                    commonService.creatRongCloudGroup(consultationEntity.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
