/*
 * Holds the data of one consultation request: the doctor and patient, the invited expert and their
 * department and hospital, uploaded file ids, medical history text, patient identity and signature
 * details, imaging file addresses, and a group of skin-condition fields. Lombok's @Data generates
 * the accessors, equals and hashCode. Bean Validation enforces the two @NotNull checks on doctorId
 * and patientId only when a validator runs, such as on a @Valid request body. The @ApiModel
 * annotation exposes the class in Swagger docs, and applicationChannels starts at 0 unless a
 * caller sets it.
 */
package com.tormeria.consultation.common.vo;

import io.swagger.annotations.ApiModel;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Description 微信会诊单
 */
@ApiModel
@Data
public class WechatConsultationVO {

    /** 陪诊医生 */
    @NotNull(message = "陪诊医生不能为空")
    private Long doctorId;

    /** 申请会诊的患者 */
    @NotNull(message = "就诊人不能为空")
    private Long patientId;

    /** 会诊单ID */
    private Long id;

    /** 会诊申请人 */
    private Long userId;

    /** 科室 */
    private Long deptId;

    /** 主要诉求 */
    private String mainSuit;

    /** 申请渠道，默认0 */
    private Integer applicationChannels = 0;

    /** 会诊类型 */
    private Integer type;

    /** 受邀专家ID */
    private Long expertId;

    /** 受邀专家所在科室 */
    private Long expertDepId;

    /** 会诊申请单文件id */
    private List<Long> ossFileIds;

    /** 既往史描述 */
    private String pastHistory;

    /** 现病史描述 */
    private String presentHistory;

    /** 家族史病史描述 */
    private String familyHistory;

    /** 用药史描述 */
    private String medicationHistory;

    /** 手机号 */
    private String mobileNumber;

    /** 就诊人名称 */
    private String patientName;

    /** 性别 */
    private Integer sex;

    /** 年龄 */
    private Integer age;

    /** 身份证号 */
    private String idcard;

    /**邀请专家所在医院ID */
    private Long expertHospitalId;

    /**会诊科室类型 */
    private Integer deptType;

    /* * 初步诊断*/
    private String primaryDiagno;
    /** 会诊目的*/
    private String consultAim;
    /** 病例名称*/
    private String caseName;
    /** 发起会诊人类型 */
    private Integer initiatorType;

    /** 签名 */
    private String patientSignature;

    /** 代理人与患者关系 枚举值  */
    private Integer patientSignerRelationship;

    /** dcm打包文件地址 */
    private String dcmPackUrl;

    /** dcm文件地址 */
    private String dcmFileUrl;

    /** 药物过敏(白癜风) */
    private String allergy;

    /** 发病部位(白癜风) */
    private String diagnosisLocation;

    /** 症状大小(白癜风) */
    private Integer symptomsSize;

    /** 颜色变化(白癜风) */
    private String changesColor;

    /** 扩散情况(白癜风) */
    private String palpability;

    /** 发病概率(白癜风) */
    private String probability;

    /** 用户地址(白癜风) */
    private String patientsAddress;

    /** 统一疾病名称(白癜风) */
    private String vitiligoPatches;

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes and numbers are not, so a null String prints as
        // 'null' while a null Integer prints as bare null. For example, doctorId 5 with a null
        // mainSuit gives "doctorId=5, ..., mainSuit='null'". The ossFileIds list uses
        // List.toString, so ids 1 and 2 print as [1, 2].
        return "WechatConsultationVO{" +
                "doctorId=" + doctorId +
                ", patientId=" + patientId +
                ", id=" + id +
                ", userId=" + userId +
                ", deptId=" + deptId +
                ", mainSuit='" + mainSuit + '\'' +
                ", applicationChannels=" + applicationChannels +
                ", type=" + type +
                ", expertId=" + expertId +
                ", expertDepId=" + expertDepId +
                ", ossFileIds=" + ossFileIds +
                ", pastHistory='" + pastHistory + '\'' +
                ", presentHistory='" + presentHistory + '\'' +
                ", familyHistory='" + familyHistory + '\'' +
                ", medicationHistory='" + medicationHistory + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", patientName='" + patientName + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", idcard='" + idcard + '\'' +
                ", expertHospitalId=" + expertHospitalId +
                ", deptType=" + deptType +
                ", primaryDiagno='" + primaryDiagno + '\'' +
                ", consultAim='" + consultAim + '\'' +
                ", caseName='" + caseName + '\'' +
                ", initiatorType=" + initiatorType +
                ", patientSignature='" + patientSignature + '\'' +
                ", patientSignerRelationship=" + patientSignerRelationship +
                ", dcmPackUrl='" + dcmPackUrl + '\'' +
                ", dcmFileUrl='" + dcmFileUrl + '\'' +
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
