/*
 * Holds the data submitted to create a consultation application: contact and patient details, the
 * doctor and department, the complaint, the diagnosis and the aim, medical histories, image and
 * file references, and skin-lesion observations. Lombok's @Data generates the getters, setters,
 * equals and hashCode, but it leaves out its own toString because the class declares one. The
 * @NotNull constraints only take effect when a Bean Validation validator is run on an instance.
 * They reject null but accept an empty string, so mainSuit set to "" passes. Fields without
 * @NotNull, such as expertId, patientId and the history texts, may stay null. @ApiModel exposes
 * the class to Swagger documentation.
 */
package com.tormeria.consultation.common.vo;

import io.swagger.annotations.ApiModel;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Description: 申请会诊创建单
 */
@ApiModel
@Data
public class ConsultationVO {

    /**
     * 手机号码
     */
    @NotNull(message = "用户手机号不能为空")
    private String mobileNumber;

    /**
     * 申请渠道
     */
    @NotNull(message = "订单申请渠道不能为空")
    private Integer applicationChannels;

    /**
     * 主治医生id
     */
    @NotNull(message = "陪诊医生不能为空")
    private Long doctorId;

    /**
     * 陪诊专家id
     */
    private Long expertId;

    /**
     * 科室类型
     */
    @NotNull(message = "科室类型不能为空")
    private Integer deptType;
    /**
     * 科室id
     */
    @NotNull(message = "科室id不能为空")
    private Long deptId;
    /**
     * 订单类型
     */
    @NotNull(message = "订单类型不能为空")
    private Integer type;

    /**
     * 患者主诉症状
     */
    @NotNull(message = "主诉不能为空")
    private String mainSuit;

    /**
     * 患者初步诊断
     */
    @NotNull(message = "初步诊断不能为空")
    private String primaryDiagno;

    /**
     * 会诊目的
     *
     */
    @NotNull(message = "会诊目的不能为空")
    private String consultAim;

    /**
     * 图片/视频ossfileId
     */
    private List<Long> ossFileIds;

    /**
     * 既往病史
     *
     */
    private String pastHistory;

    /**
     * 现病史
     */
    private String presentHistory;

    /**
     * 家庭病史
     */
    private String familyHistory;

    /**
     * 用药史
     *
     */
    private String medicationHistory;

    /**
     * 用户id
     */
    private Long patientId;

    /**
     * 用户姓名
     */
    private String patientName;

    /**
     * 用户性别
     */
    private Integer sex;

    /**
     * 用户年龄
     */
    private Integer age;

    /**
     * 用户身份证号
     */
    private String idcard;

    /**
     * 发起方类型
     */
    @NotNull(message = "发起人不能为空")
    private Integer initiatorType;

    /**
     * 影像URL
     *
     */
    private String dcmPackUrl;

    /**
     * 影像DCM IMG ID
     */
    private String dcmFileUrl;

    /**
     * 影响读片价格
     */
    private BigDecimal imagePrice;

    /**
     * 视频确认
     */
    private String videoChecked;

    /**
     * 过敏史
     *
     */
    private String allergy;
    /**
     * 首诊部位
     *
     */
    private String diagnosisLocation;
    /**
     * 症状大小
     *
     */
    private Long symptomsSize;
    /**
     * 皮损颜色
     *
     */
    private String changesColor;
    /**
     * 皮疹质地
     *
     */
    private String palpability;
    /**
     * 对称性
     *
     */
    private String probability;
    /**
     * 皮损部位
     *
     */
    private String patientsAddress;
    /**
     * 白斑分布
     *
     */
    private String vitiligoPatches;

    /**
     * videoChecked is not part of the text form
     */
    @Override
    public String toString() {
        // Builds the text by joining every field in declaration order except videoChecked, so a
        // change to that field never shows up in logs or other string output. Text fields are
        // wrapped in single quotes, while numbers, the BigDecimal price and the ossFileIds list
        // are printed bare, with the list using List's own formatting. For example, type=1 with
        // mainSuit "cough" gives ", type=1, mainSuit='cough'". A null text field prints as 'null'
        // in quotes, which looks the same as the literal string "null". A field added to the class
        // must also be added here, or it will be missing from the output.
        return "ConsultationVO{" +
                "mobileNumber='" + mobileNumber + '\'' +
                ", applicationChannels=" + applicationChannels +
                ", doctorId=" + doctorId +
                ", expertId=" + expertId +
                ", deptType=" + deptType +
                ", deptId=" + deptId +
                ", type=" + type +
                ", mainSuit='" + mainSuit + '\'' +
                ", primaryDiagno='" + primaryDiagno + '\'' +
                ", consultAim='" + consultAim + '\'' +
                ", ossFileIds=" + ossFileIds +
                ", pastHistory='" + pastHistory + '\'' +
                ", presentHistory='" + presentHistory + '\'' +
                ", familyHistory='" + familyHistory + '\'' +
                ", medicationHistory='" + medicationHistory + '\'' +
                ", patientId=" + patientId +
                ", patientName='" + patientName + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", idcard='" + idcard + '\'' +
                ", initiatorType=" + initiatorType +
                ", dcmPackUrl='" + dcmPackUrl + '\'' +
                ", dcmFileUrl='" + dcmFileUrl + '\'' +
                ", imagePrice=" + imagePrice +
                ", allergy='" + allergy + '\'' +
                ", diagnosisLocation='" + diagnosisLocation + '\'' +
                ", symptomsSize=" + symptomsSize +
                ", changesColor='" + changesColor + '\'' +
                ", palpability='" + palpability + '\'' +
                ", probability='" + probability + '\'' +
                ", patientsAddress='" + patientsAddress + '\'' +
                ", vitiligoPatches='" + vitiligoPatches + '\'' +
                '}';
    }
}
