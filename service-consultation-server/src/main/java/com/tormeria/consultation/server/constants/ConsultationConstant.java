/*
 * Codes stored on consultation records: application channel 10, 20 or 30; order type 4 for video
 * and 5 for image-and-text; hospital or standard-department scope; doctor or patient initiator;
 * and whether the hospital pays. It also holds three Word template paths.
 */
package com.tormeria.consultation.server.constants;

/**
 * The Integer fields are boxed and not final; compare them with equals, since == compares
 * references.
 */
public class ConsultationConstant {

    /**
     * 申请渠道-医联体
     */
    public static Integer TYPE_APPLICATION_CHANNELS_UNION = 10;

    /**
     * 申请渠道-专家端
     */
    public static Integer TYPE_APPLICATION_CHANNELS_EXPERT = 20;

    /**
     * 申请渠道-分销端
     */
    public static Integer TYPE_APPLICATION_DISTRIBUTION = 30;

    /**
     * 视频会诊的订单类型
     */
    public static Integer TYPE_ORDER_VIDEO = 4;

    /**
     * 图文会诊的订单类型
     */
    public static Integer TYPE_ORDER_TUWEN = 5;

    /**
     * 医院会诊
     */
    public static Integer TYPE_DEPT_HOSPITAL = 1;

    /**
     * 标准科室会诊
     */
    public static Integer TYPE_DEPT_STANDARD = 2;

    /**
     * 发起人类型-医生
     */
    public static Integer TYPE_INITIATOR_DOCTOR = 1;
    /**
     * 发起人类型-患者
     */
    public static Integer TYPE_INITIATOR_PATIENT  = 2;


    /**
     * Paths of the report, application and agreement Word templates.
     */
    public static final  String CONSULATION_TEMPLATE_URL =  "/wordtemplate/importConsultationReportWord.docx";
    public static final  String CONSULATIONAPPLY_TEMPLATE_URL =  "/wordtemplate/importConsultationApplyWord.docx";
    public static final  String CONAGREE_TEMPLATE_URL =  "/wordtemplate/agreeWord.docx";

    /**
     * 医院需要付款的
     */
    public static Integer HOSPITAL_NEED_PAY = 1;

    /**
     * 医院不需要付款的
     */
    public static Integer HOSPITAL_NO_PAY = 2;
}
