/*
 * One row of the app's "my clinic" order list. Each row carries the order, the patient, and both
 * the accompanying doctor and the expert, each with their department and hospital.
 * MyClinicController.queryConsultationList returns a list of these rows.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * app 我的门诊列表项
 */
@Data
@ApiModel
public class ConsulationEntityDto {

    @ApiModelProperty("订单id")
    private Long orderId;

    @ApiModelProperty("下单时间")
    private String orderTime;

    @ApiModelProperty("订单状态")
    private Integer status;

    @ApiModelProperty("订单号")
    private String viewId;

    /**
     * The type codes match OrderTypeEnum: 4 is a video consultation and 5 is a text-and-image one.
     */
    @ApiModelProperty("订单类型 4视频 5图文")
    private Integer type;

    @ApiModelProperty("价格")
    private BigDecimal price;

    @ApiModelProperty("视频时长")
    private String videoTime;

    @ApiModelProperty("结束时间")
    private String finishTime;

    /**
     * Per its annotation, this is the total count of matching orders. It is held on the row itself
     * rather than beside the list, so a pager has to read it from a row.
     */
    @ApiModelProperty("总条数")
    private Integer total;

    @ApiModelProperty("患者姓名")
    private String patientName;

    @ApiModelProperty("患者性别")
    private Integer patientSex;

    @ApiModelProperty("患者年龄")
    private Integer patientAge;

    @ApiModelProperty("陪诊医生id")
    private Long doctorId;

    @ApiModelProperty("陪诊医生姓名")
    private String doctorName;

    @ApiModelProperty("陪诊科室id")
    private Long doctorDepId;

    @ApiModelProperty("陪诊科室名称")
    private String doctorDetpName;

    @ApiModelProperty("陪诊医院id")
    private Long doctorHospitalId;

    @ApiModelProperty("陪诊医院名称")
    private String doctorHosName;

    @ApiModelProperty("专家id")
    private Long expertId;

    @ApiModelProperty("专家姓名")
    private String expertName;

    @ApiModelProperty("专家科室id")
    private Long expertDepId;

    @ApiModelProperty("专家科室名称")
    private String expertDeptName;

    @ApiModelProperty("专家医院id")
    private Long expertHospitalId;

    @ApiModelProperty("专家医院名称")
    private String expertHosName;

    /**
     * 0 means there is no report and 1 means one exists; no other values are defined here.
     */
    @ApiModelProperty("是否有报告 0无 1有")
    private Integer isReport;
}
