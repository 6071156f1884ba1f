/*
 * Carries the details of one consultation order. Patient, doctor and expert identity come from
 * BasePatDocExpertDto, and the annotations describe the fields to Swagger. Most fields start as ""
 * or 0, so an unset value shows as empty rather than null, while the clinical fields near the end
 * start as null. Dates come in two ways: as Date objects through the two custom setters, which
 * turn them into the matching String fields with a per-thread formatter, or as ready strings
 * through the full constructor, which copies every argument as it is. Instances share nothing
 * except that formatter.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Data
@ApiModel
public class OrderDetailDto extends BasePatDocExpertDto {

    /**
     * One formatter per thread, as SimpleDateFormat is not thread-safe. Both date setters use it to
     * render the second-precision "yyyy-MM-dd HH:mm:ss" string, so a date at half past two in the
     * afternoon becomes "2020-01-02 14:30:00".
     */
    private static final ThreadLocal<SimpleDateFormat> timeFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    /**
     * The fields from here through imageConsultationTime follow the constructor parameters in the
     * same order, so a new field needs a parameter at the matching position and an assignment in
     * the constructor.
     */
    @ApiModelProperty("订单id")
    private Long orderId;
    @ApiModelProperty("订单uuid")
    private String orderViewId;
    /**
     * Starts at 0, which none of the described channel codes use, so a freshly built object
     * reports no channel until one is set.
     */
    @ApiModelProperty("订单来源 10:医联体下单 20:名院专家下单30:快速分配")
    private Integer orderApplicationChannels = 0;
    /**
     * Holds the Date while orderCreateTimeStr holds its text; only setOrderCreateTime keeps the
     * two in step.
     */
    @ApiModelProperty("订单创建时间")
    private Date orderCreateTime;
    @ApiModelProperty("订单创建时间String")
    private String orderCreateTimeStr = "";
    @ApiModelProperty("订单修改时间String")
    private String orderUpdateTimeStr = "";
    @ApiModelProperty("订单开始时间")
    private String orderBeginTime = "";
    @ApiModelProperty("订单结束时间")
    private String orderFinishTime = "";

    @ApiModelProperty("订单支付时间")
    private String payTime = "";

    @ApiModelProperty("预约时间")
    private String consultationDate = "";
    @ApiModelProperty("预约时间")
    private String consultationTime = "";
    @ApiModelProperty("接诊时间")
    private String orderAcceptTime = "";
    @ApiModelProperty("订单取消时间")
    private String orderClosedTime = "";
    @ApiModelProperty("接诊到期时间")
    private String orderAcceptExpireTime = "";

    /**
     * Starts at 0, outside the listed status codes, until a caller sets it.
     */
    @ApiModelProperty("订单状态  5.待患者签署 6.新申请 8.待分配 10.未支付  15.待分配 20.待接诊 30.进行中 40.已完成 50.已取消 51.超时")
    private Integer orderStatus = 0;
    @ApiModelProperty("订单类型 4:视频会诊  5:图文会诊")
    private Integer orderType = 0;
    /**
     * Starts at BigDecimal.ZERO, so reading the price of an unset order gives zero rather than
     * null.
     */
    @ApiModelProperty("订单金额")
    private BigDecimal orderPrice = BigDecimal.ZERO;
    @ApiModelProperty("压缩包文件路径")
    private String dcmPackUrl = "";
    @ApiModelProperty("视频地址")
    private String videoUrl = "";
    @ApiModelProperty("病例主诉")
    private String patCaseMainSuit = "";
    @ApiModelProperty("患者生份证")
    private String patIdCard = "";
    @ApiModelProperty("现病史")
    private String presentHistory = "";
    @ApiModelProperty("既往史")
    private String pastHistory = "";
    @ApiModelProperty("初步诊断")
    private String patPrimaryDiagno = "";
    /**
     * Each instance gets its own empty list, so adding to one object's attachments never affects
     * another's; the full constructor replaces it with the caller's list reference.
     */
    @ApiModelProperty("病例附件")
    private List<NormalImagesDto> caseAttachmentList = new ArrayList<>();
    @ApiModelProperty("陪诊医生的手机号")
    private String docTel = "";
    @ApiModelProperty("陪诊医生的手机号")
    private String expertTel = "";
    @ApiModelProperty("专家头像")
    private String expertHeadUrl = "";
    @ApiModelProperty("陪诊医生头像")
    private String doctorHeadUrl = "";
    @ApiModelProperty("患者头像")
    private String patientHeadUrl = "";
    /**
     * Unlike the other strings, this defaults to a fixed message rather than an empty string.
     */
    @ApiModelProperty("头条")
    private String context = "24小时内可以与对方无限交流";
    @ApiModelProperty("群组id")
    private String groupId = "";
    @ApiModelProperty("是否存在会诊报告")
    private Integer isReport = 0;
    @ApiModelProperty("会诊报告图片路径")
    private String photoReportUrl = "";
    @ApiModelProperty("会珍报告状态 -1:删除 1:在线 2:草稿")
    private Integer reportStatus = 0;
    @ApiModelProperty("会诊报告主要判断")
    private String diagnosis = "";
    @ApiModelProperty("会诊报告治疗意见")
    private String treatPlan = "";
    @ApiModelProperty("会诊报告注意事项")
    private String attentions = "";
    @ApiModelProperty("会诊报告数字签名")
    private String signature = "";
    @ApiModelProperty("订单支付类型")
    private Integer orderPayType = 0;
    @ApiModelProperty("病例_用药史")
    private String patCaseMedicationHistory = "";
    @ApiModelProperty("病例_家族史")
    private String patCaseFamilyHistory = "";
    @ApiModelProperty("病例_会诊目的")
    private String patCaseConsultAim = "";
    @ApiModelProperty("患者知情同意书")
    private String patientInformedConsentUrl = "";
    @ApiModelProperty("dcm路径")
    private String dcmFileUrl ="";
    @ApiModelProperty("陪诊医生医院id")
    private Long docHospId = 0L;
    @ApiModelProperty("陪诊医生科室id")
    private Long docDepId = 0L;

    @ApiModelProperty("接诊专家医院id")
    private Long expertHospId = 0L;
    @ApiModelProperty("接诊专家科室id")
    private Long expertDepId = 0L;

    @ApiModelProperty("陪诊医生职称")
    private String docProfession = "";
    @ApiModelProperty("陪诊医生职称code")
    private String docProfessionCode = "";
    @ApiModelProperty("专家职称")
    private String expertProfession = "";
    @ApiModelProperty("专家职称code")
    private String expertProfessionCode = "";

    /**
     * Unlike the fields above, the fields from here through vitiligoPatches have no initializer
     * and stay null until set.
     */
    @ApiModelProperty("过敏史")
    private String allergy;
    @ApiModelProperty("诊断位置")
    private String diagnosisLocation;
    @ApiModelProperty("尺寸")
    private Long symptomsSize;
    @ApiModelProperty("病变颜色")
    private String changesColor;
    @ApiModelProperty("可触知性")
    private String palpability;
    @ApiModelProperty("恶性概率")
    private String probability;
    @ApiModelProperty("患者地址")
    private String patientsAddress;
    @ApiModelProperty("皮损位置")
    private String vitiligoPatches;

    /**
     * Starts at 1 while isReport starts at 0, so an object built by the no-arg constructor counts
     * as an image consultation by default.
     */
    @ApiModelProperty("是否影像会诊")
    private Integer isImageConsultation = 1;
    @ApiModelProperty("影像会诊价格")
    private BigDecimal imagePrice = BigDecimal.ZERO;
    @ApiModelProperty("影像会诊时长")
    private String imageConsultationTime = "";

    public void setOrderCreateTime(Date orderCreateTime) {
        // Formats before storing anything, so if formatting throws, as it does for a null date,
        // neither field changes; the text uses the calling thread's formatter and the JVM default
        // time zone.
        this.setOrderCreateTimeStr(timeFormat.get().format(orderCreateTime));
        this.orderCreateTime = orderCreateTime;
    }

    /**
     * There is no orderUpdateTime field. This method renders the given date into
     * orderUpdateTimeStr.
     */
    public void setOrderUpdateTime(Date orderUpdateTime) {
        // Only the text form is kept, since no Date field exists for it; a null date throws from
        // format before orderUpdateTimeStr changes.
        this.setOrderUpdateTimeStr(timeFormat.get().format(orderUpdateTime));
    }

    /**
     * Copies every argument straight into its field, with no defaulting or formatting. A null
     * argument replaces the "" or 0 default, and orderCreateTimeStr is taken as passed rather than
     * derived from orderCreateTime. caseAttachmentList stores the caller's list itself, so later
     * changes to that list show through this object.
     */
    public OrderDetailDto(Long patientId, Long docId, String docName, String docDepName, String docHosName,
                          Long expertId, String expertName, String expertHosName, String expertDepName,
                          String patientName, Integer patientSex, Integer patientAge, String patientTel,
                          Long orderId, String orderViewId, Integer orderApplicationChannels, Date orderCreateTime,
                          String orderCreateTimeStr, String orderUpdateTimeStr, String orderBeginTime,
                          String orderFinishTime, String payTime, String consultationDate, String consultationTime,
                          String orderAcceptTime, String orderClosedTime, String orderAcceptExpireTime,
                          Integer orderStatus, Integer orderType, BigDecimal orderPrice, String dcmPackUrl, String videoUrl,
                          String patCaseMainSuit, String patIdCard, String presentHistory, String pastHistory,
                          String patPrimaryDiagno, List<NormalImagesDto> caseAttachmentList, String docTel,
                          String expertTel, String expertHeadUrl, String doctorHeadUrl, String patientHeadUrl,
                          String context, String groupId, Integer isReport, String photoReportUrl,
                          Integer reportStatus, String diagnosis, String treatPlan, String attentions,
                          String signature, Integer orderPayType, String patCaseMedicationHistory,
                          String patCaseFamilyHistory, String patCaseConsultAim, String patientInformedConsentUrl,
                          String dcmFileUrl, Long docHospId, Long docDepId, Long expertHospId, Long expertDepId,
                          String docProfession, String docProfessionCode, String expertProfession,
                          String expertProfessionCode, String allergy, String diagnosisLocation, Long
                                  symptomsSize, String changesColor, String palpability, String probability,
                          String patientsAddress, String vitiligoPatches,Integer isImageConsultation,
                          BigDecimal imagePrice,String imageConsultationTime) {
        // The first thirteen parameters, the patient, doctor and expert details, go to the
        // superclass constructor in declared order; all the rest are stored in this class.
        super(patientId, docId, docName, docDepName, docHosName, expertId, expertName, expertHosName, expertDepName, patientName, patientSex, patientAge, patientTel);
        this.orderId = orderId;
        this.orderViewId = orderViewId;
        this.orderApplicationChannels = orderApplicationChannels;
        // Assigns the field directly rather than through setOrderCreateTime, so the formatter is
        // not used and the two creation-time fields disagree whenever the caller passes mismatched
        // values.
        this.orderCreateTime = orderCreateTime;
        this.orderCreateTimeStr = orderCreateTimeStr;
        this.orderUpdateTimeStr = orderUpdateTimeStr;
        this.orderBeginTime = orderBeginTime;
        this.orderFinishTime = orderFinishTime;
        this.payTime = payTime;
        this.consultationDate = consultationDate;
        this.consultationTime = consultationTime;
        this.orderAcceptTime = orderAcceptTime;
        this.orderClosedTime = orderClosedTime;
        this.orderAcceptExpireTime = orderAcceptExpireTime;
        this.orderStatus = orderStatus;
        this.orderType = orderType;
        this.orderPrice = orderPrice;
        this.dcmPackUrl = dcmPackUrl;
        this.videoUrl = videoUrl;
        this.patCaseMainSuit = patCaseMainSuit;
        this.patIdCard = patIdCard;
        this.presentHistory = presentHistory;
        this.pastHistory = pastHistory;
        this.patPrimaryDiagno = patPrimaryDiagno;
        this.caseAttachmentList = caseAttachmentList;
        this.docTel = docTel;
        this.expertTel = expertTel;
        this.expertHeadUrl = expertHeadUrl;
        this.doctorHeadUrl = doctorHeadUrl;
        this.patientHeadUrl = patientHeadUrl;
        this.context = context;
        this.groupId = groupId;
        this.isReport = isReport;
        this.photoReportUrl = photoReportUrl;
        this.reportStatus = reportStatus;
        this.diagnosis = diagnosis;
        this.treatPlan = treatPlan;
        this.attentions = attentions;
        this.signature = signature;
        this.orderPayType = orderPayType;
        this.patCaseMedicationHistory = patCaseMedicationHistory;
        this.patCaseFamilyHistory = patCaseFamilyHistory;
        this.patCaseConsultAim = patCaseConsultAim;
        this.patientInformedConsentUrl = patientInformedConsentUrl;
        this.dcmFileUrl = dcmFileUrl;
        this.docHospId = docHospId;
        this.docDepId = docDepId;
        this.expertHospId = expertHospId;
        this.expertDepId = expertDepId;
        this.docProfession = docProfession;
        this.docProfessionCode = docProfessionCode;
        this.expertProfession = expertProfession;
        this.expertProfessionCode = expertProfessionCode;
        this.allergy = allergy;
        this.diagnosisLocation = diagnosisLocation;
        this.symptomsSize = symptomsSize;
        this.changesColor = changesColor;
        this.palpability = palpability;
        this.probability = probability;
        this.patientsAddress = patientsAddress;
        this.vitiligoPatches = vitiligoPatches;
        this.isImageConsultation = isImageConsultation;
        this.imagePrice = imagePrice;
        this.imageConsultationTime = imageConsultationTime;
    }

    /**
     * The explicit constructor above stops Java and Lombok from supplying a no-arg constructor, so
     * this one is written out; objects built here keep every field initializer's default.
     */
    public OrderDetailDto() {
    }
}
