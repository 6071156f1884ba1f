package com.tormeria.consultation.common.model;

import com.tormeria.framework.model.BaseEntity;

import lombok.Data;

import java.io.Serializable;

/**
 * 会诊订单的支付流水（表 consultation_pay_order）；一个订单可有多条流水
 */
@Data
public class ConsultationPayOrderEntity extends BaseEntity implements Serializable {

    /**
     * 三方交易号（微信 out_trade_no），唯一
     */
    private String outTradeNo;

    /**
     * 会诊订单 viewId
     */
    private String viewId;

    /**
     * 支付状态 0未支付 1已支付 2已关闭
     */
    private Integer payState;
}
