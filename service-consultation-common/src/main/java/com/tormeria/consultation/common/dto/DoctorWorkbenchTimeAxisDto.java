/*
 * One entry on the doctor workbench's time axis of recent online consultations: the patient, the
 * order type, the consultation start and the creation time, all as text.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 医生工作台 近一段时间线上会诊情况（时间轴）
 */
@Data
@ApiModel
public class DoctorWorkbenchTimeAxisDto {

    @ApiModelProperty("患者姓名")
    private String patientName;

    @ApiModelProperty("订单类型 4视频 5图文")
    private Integer type;

    @ApiModelProperty("会诊开始时间（会诊日期 + 会诊时间）")
    private String begainTime;

    @ApiModelProperty("创建时间 yyyy-MM-dd HH:mm:ss")
    private String createTime;

    /**
     * Sets createTime as yyyy-MM-dd HH:mm:ss; a null argument leaves it null.
     */
    public void setCreateTimes(Date createTimes) {
        // Lombok's @Data also generates setCreateTime(String). This extra setter takes a Date
        // instead, and it builds a new SimpleDateFormat on each call because that class is not
        // thread-safe.
        this.createTime = createTimes == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(createTimes);
    }
}
