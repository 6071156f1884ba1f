package com.tormeria.consultation.common.vo;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.tormeria.framework.model.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.List;

/**
 * Excel导出的字段
 */
@ApiModel
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class DataManagerVo extends BaseEntity {

    /**
     * 订单id
     */
    @ApiModelProperty(value = "订单id")
    @Excel(name = "订单编号", orderNum = "0")
    private Long id;

    /**
     * 订单类型：4:视频会诊，5图文会诊
     */
    @ApiModelProperty(value = "订单类型：4:视频会诊，5图文会诊")
    @Excel(name = "订单类型", orderNum = "1")
    private Integer type;

    /**
     * 病历UUID
     */
    @ApiModelProperty(value = "病历UUID")
    private String caseUuid;

    /**
     * 接诊医生医院
     */
    @ApiModelProperty(value = "接诊医生医院")
    @Excel(name = "专家医院", orderNum = "2")
    private String expertHosName = "";
    /**
     * 接诊医生医院id
     */
    @ApiModelProperty(value = "接诊医生医院id")
    @Excel(name = "专家医院编号", orderNum = "3")
    private Long expertHospitalId = 0L;
    /**
     * 接诊医生id
     */
    @ApiModelProperty(value = "接诊医生id")
    @Excel(name = "专家编号", orderNum = "4")
    private Long expertId = 0L;
    /**
     * 患者知情同意书
     */
    @ApiModelProperty(value = "患者知情同意书")
    private String picUrl = "";
    /**
     * 会诊报告
     */
    @ApiModelProperty(value = "会诊报告")
    private String report = "";
    /**
     * 接诊医生名字
     */
    @ApiModelProperty(value = "接诊医生名字")
    @Excel(name = "专家", orderNum = "5")
    private String expertName = "";
    /**
     * 接诊医生科室
     */
    @ApiModelProperty(value = "接诊医生科室")
    @Excel(name = "专家科室", orderNum = "6")
    private String expertDeptName = "";
    /**
     * 接诊医生科室id
     */
    @ApiModelProperty(value = "接诊医生科室id")
    @Excel(name = "专家科室编号", orderNum = "7")
    private Long expertDepId = 0L;

    /**
     * 接诊费
     */
    @ApiModelProperty(value = "接诊费")
    @Excel(name = "接诊费", orderNum = "8")
    private BigDecimal amissionFee = BigDecimal.ZERO;

    /**
     * 陪诊医生id
     */
    @ApiModelProperty(value = "陪诊医生id")
    @Excel(name = "陪诊医生编号", orderNum = "9")
    private Long doctorId = 0L;
    /**
     * 陪诊医生科室id
     */
    @ApiModelProperty(value = "陪诊医生科室id")
    @Excel(name = "陪诊医生科室编号", orderNum = "10")
    private Long doctorDepId = 0L;

    /**
     * 陪诊医生医院id
     */
    @ApiModelProperty(value = "陪诊医生医院id")
    @Excel(name = "陪诊医生医院编号", orderNum = "11")
    private Long doctorHospitalId = 0L;

    /**
     * 陪诊医生名字
     */
    @ApiModelProperty(value = "陪诊医生名字")
    @Excel(name = "陪诊医生", orderNum = "12")
    private String doctorName = "";

    /**
     * 陪诊医生科室
     */
    @ApiModelProperty(value = "陪诊医生科室")
    @Excel(name = "陪诊医生科室", orderNum = "13")
    private String doctorDetpName = "";

    /**
     * 陪诊医生医院
     */
    @ApiModelProperty(value = "陪诊医生医院")
    @Excel(name = "陪诊医生医院", orderNum = "14")
    private String doctorHosName = "";

    /**
     * 陪诊费用
     */
    @ApiModelProperty(value = "陪诊费用")
    @Excel(name = "陪诊费用", orderNum = "15")
    private BigDecimal accompanyFee = BigDecimal.ZERO;

    /**
     * 患者id
     */
    @ApiModelProperty(value = "患者id")
    @Excel(name = "患者编号", orderNum = "16")
    private Long patientId = 0L;

    /**
     * 患者名字
     */
    @ApiModelProperty(value = "患者名字")
    @Excel(name = "患者", orderNum = "17")
    private String patientName = "";

    /**
     * 患者性别
     */
    @ApiModelProperty(value = "患者性别")
    @Excel(name = "患者性别", orderNum = "18")
    private Integer patientSex = 0;

    /**
     * 患者年龄
     */
    @ApiModelProperty(value = "患者年龄")
    @Excel(name = "患者年龄",  orderNum = "19")
    private Integer patientAge = 0;

    /**
     * 就诊人付款
     */
    @ApiModelProperty(value = "就诊人付款")
    @Excel(name = "就诊人付款",  orderNum = "20")
    private BigDecimal price = BigDecimal.ZERO;

    /**
     * 服务费用
     */
    @ApiModelProperty(value = "服务费用")
    @Excel(name = "服务费" , orderNum = "21")
    private BigDecimal serviceFee = BigDecimal.ZERO;

    /**
     * 订单状态
     */
    @ApiModelProperty(value = "订单状态")
    @Excel(name = "订单状态",  orderNum = "22")
    private Integer status = 0;

    /**
     * 结算状态
     */
    @ApiModelProperty(value = "结算状态")
    @Excel(name = "结算状态",  orderNum = "23")
    private Integer payState = 0;

    /**
     * 支付类型
     */
    @ApiModelProperty(value = "支付类型")
    private Integer payType = 0;


    /**
     * 用户ID
     */
    @ApiModelProperty(value = "用户ID")
    @Excel(name = "用户编号",  orderNum = "24")
    private Long userId = 0L;

    /**
     * 发起者类型1：患者发起 2：医生发起
     */
    @ApiModelProperty(value = "发起者类型1：患者发起 2：医生发起")
    @Excel(name = "发起者类型1：患者发起 2：医生发起",  orderNum = "25")
    private Integer initiatorType = 0;


    /**
     * 申请人微信
     */
    @ApiModelProperty(value = "申请人微信")
    @Excel(name = "申请人微信",  orderNum = "26")
    private String appWechat = "";


    /**
     * 申请人微信手机号
     */
    @ApiModelProperty(value = "申请人微信手机号")
    private String appWechatPhone = "";

    /**
     * 视频时间
     */
    @ApiModelProperty(value = "视频时间")
    @Excel(name = "视频时间",  orderNum = "27")
    private String videoTime = "";

    /**
     * 会诊开始时间
     */
    @ApiModelProperty(value = "会诊开始时间")
    @Excel(name = "会诊开始时间",  orderNum = "28")
    private String beginTime = "";

    /**
     * 会诊预约时间
     */
    @ApiModelProperty(value = "会诊预约时间")
    private String consultationDate = "";

    /**
     * 会诊预约时间
     */
    @ApiModelProperty(value = "会诊预约时间")
    private String consultationTime = "";

    /**
     * 会诊报告提交时间
     */
    @ApiModelProperty(value = "会诊报告提交时间")
    private String reportSubTime = "";

    /**
     * 会诊接诊时间
     */
    @ApiModelProperty(value = "会诊接诊时间")
    private String receiveTime = "";

    /**
     * 会诊完成时间
     */
    @ApiModelProperty(value = "会诊完成时间")
    @Excel(name = "会诊完成时间" , orderNum = "29")
    private String endTime = "";

    /**
     * 订单viewid
     */
    @ApiModelProperty(value = "订单viewId")
    private String orderViewId;

    /**
     * 患者手机号
     */
    @ApiModelProperty(value = "患者手机号")
    private String mobileNumber = "";

    /**
     * 申请者手机号
     */
    @ApiModelProperty(value = "申请者手机号")
    private String docMobileNumber = "";

    /**
     * 接诊手机号
     */
    @ApiModelProperty(value = "接诊手机号")
    private String expertMobileNumber = "";

    /**
     * 是否存在会诊报告
     */
    @ApiModelProperty(value = "是否存在会诊报告")
    private Integer isReport = 0;

    /**
     * 是否存在患者病例
     */
    @ApiModelProperty(value = "是否存在患者病例")
    private Integer isPatientCase = 0;

    /**
     * 订单是否合格
     */
    @ApiModelProperty(value = "订单是否合格")
    private Integer isQualifie = 0;

    /**
     * 订单不合格原因
     */
    @ApiModelProperty(value = "订单不合格原因")
    private List<String> unqualifieReason;

    /**
     * 患者知情同意书
     */
    @ApiModelProperty("患者知情同意书")
    private String patientInformedConsentUrl = "";

}
