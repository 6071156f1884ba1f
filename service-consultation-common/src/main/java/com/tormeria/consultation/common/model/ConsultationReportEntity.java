/*
 * A doctor's report tied to an order by orderViewId and orderType. It holds the diagnosis,
 * treatment plan, attentions, signature, photo report and a cancellation reason. Every text field
 * except orderViewId starts as an empty string, while orderViewId and orderType start as null.
 */
package com.tormeria.consultation.common.model;

import com.tormeria.framework.model.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 *  医生的诊疗报告实体
 * </p>
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ConsultationReportEntity extends BaseEntity {
    private String viewId = "";
    /**
     * 业务，订单，这里是问诊订单
     */
    private String orderViewId;
    /**
     * 订单类型
     */
    private Integer orderType;

    /**
     * 诊断
     */
    private String diagnosis = "";
    /**
     * 治疗方案
     */
    private String treatPlan = "";

    /**
     * 注意事项
     */
    private String attentions = "";
    /**
     * 签名
     */
    private String signature = "";

    /**
     * 拍照报告
     */
    private String photoReport = "";

    /**
     * 订单取消原因
     */
    private String reason = "";



}
