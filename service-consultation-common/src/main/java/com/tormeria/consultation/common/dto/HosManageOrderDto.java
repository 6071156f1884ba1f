/*
 * Holds one consultation order's data for an API response, adding phone numbers, order
 * identifiers, status codes, price and time fields to the patient, doctor and expert data it
 * inherits. The update time is the only derived value: setting it as a Date also writes its text
 * form, using one static formatter shared by every instance and guarded by a lock. The full
 * constructor passes thirteen values to the parent and stores the rest exactly as given. The
 * no-argument constructor fills blanks and zeros instead. equals, hashCode and toString cover only
 * the fields declared here.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

@ApiModel
public class HosManageOrderDto extends BasePatDocExpertDto {
    /**
     * The pattern uses a 24-hour clock, and the formatter uses the JVM's default time zone and
     * locale, so one Date can give different text on servers set to different zones. The field is
     * static and not final, so every instance and thread uses this single object; that is why each
     * use must lock it.
     */
    private static SimpleDateFormat formatTime = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

    /**
     * Like every string field here, this starts as an empty string after the no-argument
     * constructor and as whatever was passed after the full one, so both null and "" can appear.
     */
    @ApiModelProperty(value = "陪诊医生的手机号")
    private String docTel;


    /**
     * This field has the same description text as docTel; readers of the generated API docs can
     * tell the two apart only by the property name.
     */
    @ApiModelProperty(value = "陪诊医生的手机号")
    private String expertTel;

    @ApiModelProperty(value = "患者身份证")
    private String patIdCard;
    //订单所需信息
    @ApiModelProperty(value = "订单id")
    private Long orderId;

    @ApiModelProperty(value = "订单uuid")
    private String orderViewId;

    @ApiModelProperty(value = "群组id")
    private String groupId;

    /**
     * The no-argument constructor stores 0 here, which is not one of the listed codes; callers can
     * use 0 to mean "not set".
     */
    @ApiModelProperty(value = "订单来源 10:医联体下单 20:名院专家下单30:快速分配")
    private Integer orderApplicationChannels;

    /**
     * Both orderCreateTime and orderCreateTimeStr are plain strings, and no code here links them.
     * Unlike the update time, setting one never changes the other.
     */
    @ApiModelProperty(value = "订单创建时间")
    private String orderCreateTime;

    @ApiModelProperty(value = "订单创建时间")
    private String orderCreateTimeStr;

    /**
     * Formats the date with the shared pattern and stores the text in orderUpdateTimeStr before
     * keeping the Date itself. For example, a date at 9:05:07 on the first of March of some year
     * is stored as "yyyy-03-01 09:05:07", with hours on a 24-hour clock. A null date (a list
     * answer read back without one) leaves the text null too.
     */
    public void setOrderUpdateTime(Date orderUpdateTime) {
        String format;
        // SimpleDateFormat is not thread-safe and the formatter is shared
        synchronized (HosManageOrderDto.formatTime) {
            // The null check is done inside the lock, so a null date never reaches the formatter
            // and the lock is held only for the one format call. For example, a null argument
            // yields null text here rather than an exception from format.
            format = orderUpdateTime == null ? null : HosManageOrderDto.formatTime.format (orderUpdateTime);
        }
        // The text is written before the Date so that both fields always reflect the same argument
        // after the call returns. Any later call to setOrderUpdateTimeStr can still replace the
        // text on its own.
        this.setOrderUpdateTimeStr (format);
        this.orderUpdateTime = orderUpdateTime;
    }

    /**
     * The only setter for this field is setOrderUpdateTime, which also rewrites
     * orderUpdateTimeStr. The full constructor is the only other path that sets it, and that path
     * does not format anything.
     */
    @ApiModelProperty(value = "订单更新时间")
    private Date orderUpdateTime;


    /**
     * The no-argument constructor sets this to "" while orderUpdateTime stays null, so a fresh
     * object has blank text and no date until setOrderUpdateTime runs.
     */
    @ApiModelProperty(value = "订单更新时间")
    private String orderUpdateTimeStr;

    @ApiModelProperty(value = "订单开始时间")
    private String beginTime;

    @ApiModelProperty(value = "订单结束时间")
    private String finishTime;

    @ApiModelProperty(value = "预约时间")
    private String consultationTime;

    @ApiModelProperty(value = "预约时间")
    private String consultationDate;

    @ApiModelProperty(value = "接诊时间")
    private String acceptTime;

    @ApiModelProperty(value = "取消时间")
    private String closeTime;

    /**
     * The no-argument constructor stores 0, which lies outside the listed status codes, so 0 means
     * no status was assigned.
     */
    @ApiModelProperty(value = "订单状态 1.新申请 5.待患者签署 10.未支付  15.待分配 20.待接诊 30.进行中 40.已完成 50.已取消 51.超时")
    private Integer orderStatus;

    @ApiModelProperty(value = "订单类型 4:视频会诊  5:图文会诊")
    private Integer orderType;

    /**
     * BigDecimal equality depends on scale as well as value: 1.0 and 1.00 make equals return false
     * and usually give different hash codes. Set prices with a consistent scale if objects are
     * compared.
     */
    @ApiModelProperty(value = "订单金额")
    private BigDecimal orderPrice;

    @ApiModelProperty(value = "订单总数")
    private Integer orderNum;

    @ApiModelProperty(value = "病例主诉")
    private String patCaseMainSuit;

    @ApiModelProperty(value = "是否上传会诊报告")
    private Integer isReport;


    /**
     * Every argument is stored as is, with no null checks or defaults. orderUpdateTimeStr is taken
     * from its own argument, not formatted from orderUpdateTime, so the caller must keep the two
     * consistent; passing a date with null text leaves the text null.
     */
    public HosManageOrderDto(Long patientId, Long docId, String docName, String docDepName, String docHosName, Long expertId, String expertName, String expertHosName, String expertDepName, String patientName, Integer patientSex, Integer patientAge, String patientTel, String docTel, String expertTel, String patIdCard, Long orderId, String orderViewId, String groupId, Integer orderApplicationChannels, String orderCreateTime, String orderCreateTimeStr, Date orderUpdateTime, String orderUpdateTimeStr, String beginTime, String finishTime, String consultationTime, String consultationDate, String acceptTime, String closeTime, Integer orderStatus, Integer orderType, BigDecimal orderPrice, Integer orderNum, String patCaseMainSuit, Integer isReport) {
        // The first thirteen arguments go to the parent constructor in this order. Swapping two of
        // the same type, such as the hospital and department names, compiles but stores them in
        // the wrong fields.
        super (patientId, docId, docName, docDepName, docHosName, expertId, expertName, expertHosName, expertDepName, patientName, patientSex, patientAge, patientTel);
        this.docTel = docTel;
        this.expertTel = expertTel;
        this.patIdCard = patIdCard;
        this.orderId = orderId;
        this.orderViewId = orderViewId;
        this.groupId = groupId;
        this.orderApplicationChannels = orderApplicationChannels;
        this.orderCreateTime = orderCreateTime;
        this.orderCreateTimeStr = orderCreateTimeStr;
        this.orderUpdateTime = orderUpdateTime;
        this.orderUpdateTimeStr = orderUpdateTimeStr;
        this.beginTime = beginTime;
        this.finishTime = finishTime;
        this.consultationTime = consultationTime;
        this.consultationDate = consultationDate;
        this.acceptTime = acceptTime;
        this.closeTime = closeTime;
        this.orderStatus = orderStatus;
        this.orderType = orderType;
        this.orderPrice = orderPrice;
        this.orderNum = orderNum;
        this.patCaseMainSuit = patCaseMainSuit;
        this.isReport = isReport;
    }

    /**
     * The parent's no-argument constructor runs first. Then each string field gets "", each
     * Integer gets 0 and the price gets zero, so getters return non-null values. The exceptions
     * are orderId and orderUpdateTime, which stay null.
     */
    public HosManageOrderDto() {
        this.docTel = "";
        this.expertTel = "";
        this.patIdCard = "";
        this.orderViewId = "";
        this.groupId = "";
        this.orderApplicationChannels = 0;
        this.orderCreateTime = "";
        this.orderCreateTimeStr = "";
        this.beginTime = "";
        this.finishTime = "";
        this.consultationTime = "";
        this.consultationDate = "";
        this.acceptTime = "";
        this.closeTime = "";
        this.orderStatus = 0;
        this.orderType = 0;
        // BigDecimal.ZERO has scale 0, so a price later read back as 0.00 would not be equal to
        // this default under equals.
        this.orderPrice = BigDecimal.ZERO;
        this.orderNum = 0;
        this.patCaseMainSuit = "";
        // The text is set directly rather than through setOrderUpdateTime, because orderUpdateTime
        // is still null here and formatting it would give null instead of "".
        this.orderUpdateTimeStr = "";
        this.isReport = 0;
    }

    public String getDocTel() {
        return this.docTel;
    }

    public String getExpertTel() {
        return this.expertTel;
    }

    public String getPatIdCard() {
        return this.patIdCard;
    }

    public Long getOrderId() {
        return this.orderId;
    }

    public String getOrderViewId() {
        return this.orderViewId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public Integer getOrderApplicationChannels() {
        return this.orderApplicationChannels;
    }

    public String getOrderCreateTime() {
        return this.orderCreateTime;
    }

    public String getOrderCreateTimeStr() {
        return this.orderCreateTimeStr;
    }

    /**
     * Returns the stored Date object itself, so changes a caller makes to it show up here but do
     * not update orderUpdateTimeStr.
     */
    public Date getOrderUpdateTime() {
        return this.orderUpdateTime;
    }

    public String getOrderUpdateTimeStr() {
        return this.orderUpdateTimeStr;
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    public String getFinishTime() {
        return this.finishTime;
    }

    public String getConsultationTime() {
        return this.consultationTime;
    }

    public String getConsultationDate() {
        return this.consultationDate;
    }

    public String getAcceptTime() {
        return this.acceptTime;
    }

    public String getCloseTime() {
        return this.closeTime;
    }

    public Integer getOrderStatus() {
        return this.orderStatus;
    }

    public Integer getOrderType() {
        return this.orderType;
    }

    public BigDecimal getOrderPrice() {
        return this.orderPrice;
    }

    public Integer getOrderNum() {
        return this.orderNum;
    }

    public String getPatCaseMainSuit() {
        return this.patCaseMainSuit;
    }

    public Integer getIsReport() {
        return this.isReport;
    }

    public void setDocTel(final String docTel) {
        this.docTel = docTel;
    }

    public void setExpertTel(final String expertTel) {
        this.expertTel = expertTel;
    }

    public void setPatIdCard(final String patIdCard) {
        this.patIdCard = patIdCard;
    }

    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    public void setOrderViewId(final String orderViewId) {
        this.orderViewId = orderViewId;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setOrderApplicationChannels(final Integer orderApplicationChannels) {
        this.orderApplicationChannels = orderApplicationChannels;
    }

    public void setOrderCreateTime(final String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public void setOrderCreateTimeStr(final String orderCreateTimeStr) {
        this.orderCreateTimeStr = orderCreateTimeStr;
    }

    /**
     * Writes only the text. orderUpdateTime is left untouched, so calling this after
     * setOrderUpdateTime can make the two disagree.
     */
    public void setOrderUpdateTimeStr(final String orderUpdateTimeStr) {
        this.orderUpdateTimeStr = orderUpdateTimeStr;
    }

    public void setBeginTime(final String beginTime) {
        this.beginTime = beginTime;
    }

    public void setFinishTime(final String finishTime) {
        this.finishTime = finishTime;
    }

    public void setConsultationTime(final String consultationTime) {
        this.consultationTime = consultationTime;
    }

    public void setConsultationDate(final String consultationDate) {
        this.consultationDate = consultationDate;
    }

    public void setAcceptTime(final String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setCloseTime(final String closeTime) {
        this.closeTime = closeTime;
    }

    /**
     * No check is made against the listed status codes; any Integer, including null, is stored.
     */
    public void setOrderStatus(final Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(final Integer orderType) {
        this.orderType = orderType;
    }

    /**
     * The value is stored with its own scale, which later affects equals and hashCode.
     */
    public void setOrderPrice(final BigDecimal orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderNum(final Integer orderNum) {
        this.orderNum = orderNum;
    }

    public void setPatCaseMainSuit(final String patCaseMainSuit) {
        this.patCaseMainSuit = patCaseMainSuit;
    }

    public void setIsReport(final Integer isReport) {
        this.isReport = isReport;
    }

    /**
     * Compares only the fields declared in this class, field by field in declaration order, and
     * returns false at the first difference. Inherited patient, doctor and expert fields are never
     * compared, because super.equals is not called. Two orders for different patients with
     * identical order fields are therefore equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HosManageOrderDto)) return false;
        final HosManageOrderDto other = (HosManageOrderDto) o;
        // The canEqual check runs from the other side, so a subclass that overrides canEqual can
        // refuse equality with a plain instance. This keeps equals symmetric when only one side is
        // a subclass.
        if (!other.canEqual(this)) return false;
        final Object this$docTel = this.getDocTel();
        final Object other$docTel = other.getDocTel();
        // Each field check follows the same null-safe rule: two nulls match, a null and a non-null
        // differ, and otherwise the field's own equals decides.
        if (this$docTel == null ? other$docTel != null : !this$docTel.equals(other$docTel)) return false;
        final Object this$expertTel = this.getExpertTel();
        final Object other$expertTel = other.getExpertTel();
        if (this$expertTel == null ? other$expertTel != null : !this$expertTel.equals(other$expertTel)) return false;
        final Object this$patIdCard = this.getPatIdCard();
        final Object other$patIdCard = other.getPatIdCard();
        if (this$patIdCard == null ? other$patIdCard != null : !this$patIdCard.equals(other$patIdCard)) return false;
        final Object this$orderId = this.getOrderId();
        final Object other$orderId = other.getOrderId();
        if (this$orderId == null ? other$orderId != null : !this$orderId.equals(other$orderId)) return false;
        final Object this$orderViewId = this.getOrderViewId();
        final Object other$orderViewId = other.getOrderViewId();
        if (this$orderViewId == null ? other$orderViewId != null : !this$orderViewId.equals(other$orderViewId))
            return false;
        final Object this$groupId = this.getGroupId();
        final Object other$groupId = other.getGroupId();
        if (this$groupId == null ? other$groupId != null : !this$groupId.equals(other$groupId)) return false;
        final Object this$orderApplicationChannels = this.getOrderApplicationChannels();
        final Object other$orderApplicationChannels = other.getOrderApplicationChannels();
        if (this$orderApplicationChannels == null ? other$orderApplicationChannels != null : !this$orderApplicationChannels.equals(other$orderApplicationChannels))
            return false;
        final Object this$orderCreateTime = this.getOrderCreateTime();
        final Object other$orderCreateTime = other.getOrderCreateTime();
        if (this$orderCreateTime == null ? other$orderCreateTime != null : !this$orderCreateTime.equals(other$orderCreateTime))
            return false;
        final Object this$orderCreateTimeStr = this.getOrderCreateTimeStr();
        final Object other$orderCreateTimeStr = other.getOrderCreateTimeStr();
        if (this$orderCreateTimeStr == null ? other$orderCreateTimeStr != null : !this$orderCreateTimeStr.equals(other$orderCreateTimeStr))
            return false;
        final Object this$orderUpdateTime = this.getOrderUpdateTime();
        final Object other$orderUpdateTime = other.getOrderUpdateTime();
        // Date equality compares the millisecond instant, so two dates that print the same text
        // but differ in milliseconds are unequal.
        if (this$orderUpdateTime == null ? other$orderUpdateTime != null : !this$orderUpdateTime.equals(other$orderUpdateTime))
            return false;
        final Object this$orderUpdateTimeStr = this.getOrderUpdateTimeStr();
        final Object other$orderUpdateTimeStr = other.getOrderUpdateTimeStr();
        if (this$orderUpdateTimeStr == null ? other$orderUpdateTimeStr != null : !this$orderUpdateTimeStr.equals(other$orderUpdateTimeStr))
            return false;
        final Object this$beginTime = this.getBeginTime();
        final Object other$beginTime = other.getBeginTime();
        if (this$beginTime == null ? other$beginTime != null : !this$beginTime.equals(other$beginTime)) return false;
        final Object this$finishTime = this.getFinishTime();
        final Object other$finishTime = other.getFinishTime();
        if (this$finishTime == null ? other$finishTime != null : !this$finishTime.equals(other$finishTime))
            return false;
        final Object this$consultationTime = this.getConsultationTime();
        final Object other$consultationTime = other.getConsultationTime();
        if (this$consultationTime == null ? other$consultationTime != null : !this$consultationTime.equals(other$consultationTime))
            return false;
        final Object this$consultationDate = this.getConsultationDate();
        final Object other$consultationDate = other.getConsultationDate();
        if (this$consultationDate == null ? other$consultationDate != null : !this$consultationDate.equals(other$consultationDate))
            return false;
        final Object this$acceptTime = this.getAcceptTime();
        final Object other$acceptTime = other.getAcceptTime();
        if (this$acceptTime == null ? other$acceptTime != null : !this$acceptTime.equals(other$acceptTime))
            return false;
        final Object this$closeTime = this.getCloseTime();
        final Object other$closeTime = other.getCloseTime();
        if (this$closeTime == null ? other$closeTime != null : !this$closeTime.equals(other$closeTime)) return false;
        final Object this$orderStatus = this.getOrderStatus();
        final Object other$orderStatus = other.getOrderStatus();
        if (this$orderStatus == null ? other$orderStatus != null : !this$orderStatus.equals(other$orderStatus))
            return false;
        final Object this$orderType = this.getOrderType();
        final Object other$orderType = other.getOrderType();
        if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) return false;
        final Object this$orderPrice = this.getOrderPrice();
        final Object other$orderPrice = other.getOrderPrice();
        // BigDecimal.equals is scale-sensitive, so 5.0 and 5.00 fail here even though they compare
        // as equal by value.
        if (this$orderPrice == null ? other$orderPrice != null : !this$orderPrice.equals(other$orderPrice))
            return false;
        final Object this$orderNum = this.getOrderNum();
        final Object other$orderNum = other.getOrderNum();
        if (this$orderNum == null ? other$orderNum != null : !this$orderNum.equals(other$orderNum)) return false;
        final Object this$patCaseMainSuit = this.getPatCaseMainSuit();
        final Object other$patCaseMainSuit = other.getPatCaseMainSuit();
        if (this$patCaseMainSuit == null ? other$patCaseMainSuit != null : !this$patCaseMainSuit.equals(other$patCaseMainSuit))
            return false;
        final Object this$isReport = this.getIsReport();
        final Object other$isReport = other.getIsReport();
        if (this$isReport == null ? other$isReport != null : !this$isReport.equals(other$isReport)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof HosManageOrderDto;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $docTel = this.getDocTel();
        // For example, with docTel null the result becomes 1 × 59 + 43 = 102. With docTel "" it
        // becomes 1 × 59 + 0 = 59, and an empty expertTel then gives 59 × 59 + 0 = 3481.
        result = result * PRIME + ($docTel == null ? 43 : $docTel.hashCode());
        final Object $expertTel = this.getExpertTel();
        result = result * PRIME + ($expertTel == null ? 43 : $expertTel.hashCode());
        final Object $patIdCard = this.getPatIdCard();
        result = result * PRIME + ($patIdCard == null ? 43 : $patIdCard.hashCode());
        final Object $orderId = this.getOrderId();
        result = result * PRIME + ($orderId == null ? 43 : $orderId.hashCode());
        final Object $orderViewId = this.getOrderViewId();
        result = result * PRIME + ($orderViewId == null ? 43 : $orderViewId.hashCode());
        final Object $groupId = this.getGroupId();
        result = result * PRIME + ($groupId == null ? 43 : $groupId.hashCode());
        final Object $orderApplicationChannels = this.getOrderApplicationChannels();
        result = result * PRIME + ($orderApplicationChannels == null ? 43 : $orderApplicationChannels.hashCode());
        final Object $orderCreateTime = this.getOrderCreateTime();
        result = result * PRIME + ($orderCreateTime == null ? 43 : $orderCreateTime.hashCode());
        final Object $orderCreateTimeStr = this.getOrderCreateTimeStr();
        result = result * PRIME + ($orderCreateTimeStr == null ? 43 : $orderCreateTimeStr.hashCode());
        final Object $orderUpdateTime = this.getOrderUpdateTime();
        result = result * PRIME + ($orderUpdateTime == null ? 43 : $orderUpdateTime.hashCode());
        final Object $orderUpdateTimeStr = this.getOrderUpdateTimeStr();
        result = result * PRIME + ($orderUpdateTimeStr == null ? 43 : $orderUpdateTimeStr.hashCode());
        final Object $beginTime = this.getBeginTime();
        result = result * PRIME + ($beginTime == null ? 43 : $beginTime.hashCode());
        final Object $finishTime = this.getFinishTime();
        result = result * PRIME + ($finishTime == null ? 43 : $finishTime.hashCode());
        final Object $consultationTime = this.getConsultationTime();
        result = result * PRIME + ($consultationTime == null ? 43 : $consultationTime.hashCode());
        final Object $consultationDate = this.getConsultationDate();
        result = result * PRIME + ($consultationDate == null ? 43 : $consultationDate.hashCode());
        final Object $acceptTime = this.getAcceptTime();
        result = result * PRIME + ($acceptTime == null ? 43 : $acceptTime.hashCode());
        final Object $closeTime = this.getCloseTime();
        result = result * PRIME + ($closeTime == null ? 43 : $closeTime.hashCode());
        final Object $orderStatus = this.getOrderStatus();
        result = result * PRIME + ($orderStatus == null ? 43 : $orderStatus.hashCode());
        final Object $orderType = this.getOrderType();
        result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
        final Object $orderPrice = this.getOrderPrice();
        result = result * PRIME + ($orderPrice == null ? 43 : $orderPrice.hashCode());
        final Object $orderNum = this.getOrderNum();
        result = result * PRIME + ($orderNum == null ? 43 : $orderNum.hashCode());
        final Object $patCaseMainSuit = this.getPatCaseMainSuit();
        result = result * PRIME + ($patCaseMainSuit == null ? 43 : $patCaseMainSuit.hashCode());
        final Object $isReport = this.getIsReport();
        result = result * PRIME + ($isReport == null ? 43 : $isReport.hashCode());
        // Integer arithmetic wraps on overflow, which is expected here, so after enough fields the
        // result can be negative. The code stays consistent with equals either way.
        return result;
    }

    @Override
    public String toString() {
        // Lists only the fields declared here, in declaration order, and leaves out the inherited
        // ones. orderUpdateTime is printed by Date.toString rather than with the shared pattern,
        // and null fields show as the text "null".
        return "HosManageOrderDto(docTel=" + this.getDocTel() + ", expertTel=" + this.getExpertTel() + ", patIdCard=" + this.getPatIdCard() + ", orderId=" + this.getOrderId() + ", orderViewId=" + this.getOrderViewId() + ", groupId=" + this.getGroupId() + ", orderApplicationChannels=" + this.getOrderApplicationChannels() + ", orderCreateTime=" + this.getOrderCreateTime() + ", orderCreateTimeStr=" + this.getOrderCreateTimeStr() + ", orderUpdateTime=" + this.getOrderUpdateTime() + ", orderUpdateTimeStr=" + this.getOrderUpdateTimeStr() + ", beginTime=" + this.getBeginTime() + ", finishTime=" + this.getFinishTime() + ", consultationTime=" + this.getConsultationTime() + ", consultationDate=" + this.getConsultationDate() + ", acceptTime=" + this.getAcceptTime() + ", closeTime=" + this.getCloseTime() + ", orderStatus=" + this.getOrderStatus() + ", orderType=" + this.getOrderType() + ", orderPrice=" + this.getOrderPrice() + ", orderNum=" + this.getOrderNum() + ", patCaseMainSuit=" + this.getPatCaseMainSuit() + ", isReport=" + this.getIsReport() + ")";
    }
}
