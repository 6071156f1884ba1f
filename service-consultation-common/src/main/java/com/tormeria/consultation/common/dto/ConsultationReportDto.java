/*
 * Carries a consultation report with its order and schedule details, plus patient, doctor and
 * expert details inherited from BasePatDocExpertDto. The two Date setters keep a formatted string
 * copy in step with each timestamp, using one formatter per thread shared by all instances. The
 * all-args constructor assigns fields directly, so there the string copies are whatever the caller
 * passes. String and Integer fields start as "" and 0, so an object from the no-arg constructor
 * has no nulls in them.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lombok generates accessors for the remaining fields; since setReportCreateTime and
 * setReportUpdateTime are written by hand, Lombok does not generate its own versions of those two.
 */
@Data
@ApiModel
public class ConsultationReportDto extends BasePatDocExpertDto {

	@ApiModelProperty("订单id")
	private Long orderId;
	@ApiModelProperty("订单viewId")
	private String orderViewId;
	@ApiModelProperty("时间")
	private String date = "";
	@ApiModelProperty("会诊报告创建时间")
	private Date reportCreateTime;
	@ApiModelProperty("会诊报告更新时间")
	private Date reportUpdateTime;
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
	 */
	private static final ThreadLocal<SimpleDateFormat> formatTime = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	/**
	 * Derived from reportCreateTime by its setter; setting this string directly leaves the Date
	 * unchanged.
	 */
	@ApiModelProperty("会诊报告创建时间")
	private String reportCreateTimeStr = "";
	@ApiModelProperty("会诊报告更新时间")
	private String reportUpdateTimeStr = "";
	@ApiModelProperty("会诊意见")
	private String treatPlan = "";
	@ApiModelProperty("数字签名")
	private String signature = "";
	@ApiModelProperty("图文报告")
	private String photoReport = "";
	@ApiModelProperty("订单类型")
	private Integer orderType = 0;
	@ApiModelProperty("患者身份证")
	private String patIdCard = "";
	@ApiModelProperty("订单开始时间")
	private String orderBeginTime = "";
	@ApiModelProperty("订单结束时间")
	private String orderFinishTime = "";
	@ApiModelProperty("预约时间")
	private String consultationDate = "";
	@ApiModelProperty("预约时间")
	private String consultationTime = "";

	@ApiModelProperty("是否填写会珍报告")
	private Integer isWrite = 0;

	/**
	 * Setting the Date also fills reportCreateTimeStr, e.g. 2024-03-05 14:07:09; a null Date (a
	 * report answer read back without one) gives "".
	 */
	public void setReportCreateTime(Date createTime) {
		// formatTime.get() returns the calling thread's formatter, which withInitial creates on
		// that thread's first use.
		String format = createTime == null ? "" : formatTime.get().format(createTime);
		setReportCreateTimeStr(format);
		this.reportCreateTime = createTime;
	}

	/**
	 * Same as the create time setter but for the update time.
	 */
	public void setReportUpdateTime(Date updateTime) {
		String format = updateTime == null ? "" : formatTime.get().format(updateTime);
		setReportUpdateTimeStr(format);
		this.reportUpdateTime = updateTime;
	}

	@ApiModelProperty("会珍报告状态 -1:删除 1:在线 2:草稿")
	private Integer reportStatus = 0;

	public ConsultationReportDto() {
	}


    /**
     * The first thirteen arguments go to the superclass and the rest are copied as given. No
     * setter runs here, so the string fields are not derived from the Dates, and nulls replace the
     * "" and 0 defaults.
     */
    public ConsultationReportDto(Long patientId, Long docId, String docName, String docDepName, String docHosName, Long expertId, String expertName, String expertHosName, String expertDepName, String patientName, Integer patientSex, Integer patientAge, String patientTel, Long orderId, String orderViewId, String date, Date reportCreateTime, Date reportUpdateTime, String reportCreateTimeStr, String reportUpdateTimeStr, String treatPlan, String signature, String photoReport, Integer orderType, String patIdCard, String orderBeginTime, String orderFinishTime, String consultationDate, String consultationTime, Integer isWrite, Integer reportStatus) {
        super(patientId, docId, docName, docDepName, docHosName, expertId, expertName, expertHosName, expertDepName, patientName, patientSex, patientAge, patientTel);
        this.orderId = orderId;
        this.orderViewId = orderViewId;
        this.date = date;
        this.reportCreateTime = reportCreateTime;
        this.reportUpdateTime = reportUpdateTime;
        this.reportCreateTimeStr = reportCreateTimeStr;
        this.reportUpdateTimeStr = reportUpdateTimeStr;
        this.treatPlan = treatPlan;
        this.signature = signature;
        this.photoReport = photoReport;
        this.orderType = orderType;
        this.patIdCard = patIdCard;
        this.orderBeginTime = orderBeginTime;
        this.orderFinishTime = orderFinishTime;
        this.consultationDate = consultationDate;
        this.consultationTime = consultationTime;
        this.isWrite = isWrite;
        this.reportStatus = reportStatus;
    }
}
