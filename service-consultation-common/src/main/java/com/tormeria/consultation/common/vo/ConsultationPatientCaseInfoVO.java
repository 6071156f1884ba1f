/*
 * Carries the case details a client submits for a consultation order; when validated, Bean
 * Validation rejects it if orderId, mainSuit, primaryDiagno or consultAim is null, and leaves the
 * other fields optional.
 */
package com.tormeria.consultation.common.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * @program: consultation
 * @description: 会诊接收病例前端交互类
 */
@Data
@ApiModel
@ToString
public class ConsultationPatientCaseInfoVO {

    @NotNull(message = "订单id不能为空")
    @ApiModelProperty("订单id")
    private Long orderId;

    @ApiModelProperty("dcm压缩包---web端专用")
    private String dcmPackUrl;

    @ApiModelProperty("dcm文件字符串---web端专用")
    private String dcmFileUrl;

    @NotNull(message = "主诉不能为空")
    @ApiModelProperty("主诉")
    private String mainSuit;

    @NotNull(message = "初步诊断不能为空")
    @ApiModelProperty("初步诊断")
    private String primaryDiagno;

    @NotNull(message = "会诊目的不能为空")
    @ApiModelProperty("会诊目的")
    private String consultAim;

    /**
     * Case files are referenced by id; with no constraint the list may be null or empty.
     */
    @ApiModelProperty("病例资料")
    private List<Long> ossFileIds;

    @ApiModelProperty("既往史")
    private String pastHistory;

    @ApiModelProperty("现病史")
    private String presentHistory;

    @ApiModelProperty("家族史")
    private String familyHistory;

    @ApiModelProperty("用药史")
    private String medicationHistory;

    private String allergy;

    private String diagnosisLocation;

    /**
     * Boxed Integer, so an absent size stays null instead of 0.
     */
    private Integer symptomsSize;

    private String changesColor;

    private String palpability;

    private String probability;

    private String patientsAddress;

    private String vitiligoPatches;
}
