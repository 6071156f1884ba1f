/*
 * Holds one slot already booked for an expert on a date: the accompanying doctor, the order and
 * its appointment time.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 专家某日已预约的时段（queryConsultationDateByExpertId 的结果行）
 */
@Data
@ApiModel
public class AppointmentTimeConsultationDto {

    /**
     * Id of the accompanying doctor assigned to the booked slot.
     */
    @ApiModelProperty("陪诊医生id")
    private Long coverDocId;

    @ApiModelProperty("订单id")
    private Long orderId;

    @ApiModelProperty("预约时间")
    private String appointmentTime;
}
