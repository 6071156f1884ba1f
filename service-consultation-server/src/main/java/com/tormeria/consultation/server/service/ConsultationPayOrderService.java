/*
 * Declares persistence of pay orders, each keyed by its own trade number, and setting their pay
 * state.
 */
package com.tormeria.consultation.server.service;

import com.tormeria.consultation.common.model.ConsultationPayOrderEntity;

import java.util.List;

public interface ConsultationPayOrderService {

    int insert(ConsultationPayOrderEntity record);

    ConsultationPayOrderEntity selectByPrimaryKey(Long id);

    ConsultationPayOrderEntity selectByOutTradeNo(String outTradeNo);

    /**
     * ListenPayment passes 1 here to mark a trade number paid after a successful payment.
     */
    int updatePayState(String outTradeNo, int payState);

    /**
     * One consultation can have several pay orders.
     */
    List<ConsultationPayOrderEntity> selectByViewId(String viewId);
}
