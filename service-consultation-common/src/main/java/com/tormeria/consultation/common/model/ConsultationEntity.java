/*
 * Holds one consultation record as a mutable bean that extends BaseEntity: each value sits in a
 * private field with a plain getter and setter, and no method checks, converts or derives
 * anything. An object starts either from the no-argument constructor, which seeds most fields with
 * 0, 0L, an empty string or a zero BigDecimal, or from the all-arguments constructor, which copies
 * each argument as given, nulls included. equals and hashCode both walk every field declared in
 * this class through its getter, in the same order, and leave BaseEntity state out. toString
 * prints the fields from viewId through expertDistCode only, so its text is a partial view of what
 * equals compares.
 */
package com.tormeria.consultation.common.model;

import com.tormeria.framework.model.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 会诊信息表(Consultation)实体类
 *
 */
public class ConsultationEntity extends BaseEntity implements Serializable {
    /**
     * viewId comes first in toString, equals and hashCode. The no-argument constructor gives it no
     * default, so it stays null until a setter or the all-arguments constructor fills it. Two
     * records that match everywhere else, one with a null viewId and one with a value, compare
     * unequal.
     */
    private String viewId;
    /**
     * 会诊类型 1.请专家申请的会诊（专家会诊）；2.普通转诊；3.远程会诊
     */
    private Integer type;
    /**
     * 1.图文
     * 4.图文
     * 5.视频
     * 6.住院
     */
    private Integer serviceCode;
    /**
     * 申请会诊渠道 1.互联网医院；2.基层版；3.国际版
     */
    private Integer applicationChannels;
    /**
     * 科室类型 0/1.科室类型为内科；2.妇产科；3.外科-骨科；4.外科-普外科；5.外科-麻醉科；6.心内科；7.心外科；8.消化科；9.血液科；10.肾内科
     */
    private Integer deptType;
    /**
     * 病例表ID
     */
    private Long caseId;

    /**
     * 病例uuid
     */
    private String caseUuid;
    /**
     * 发起用户ID
     */
    private Long userId;
    /**
     * 就诊人id
     */
    private Long patientId;
    /**
     * 发起用户类型uuid
     */
    private String subUserUuid;
    /**
     * 专家ID
     */
    private Long expertId;
    /**
     * 1.简:云会诊专家；2.普：普通专家；3.精：精品专家
     */
    private Integer expertType;
    /**
     * 专家所在科室ID
     */
    private Long expertDepId;
    /**
     * 专家所在医院ID
     */
    private Long expertHospitalId;
    /**
     * 医生ID
     */
    private Long doctorId;
    /**
     * 医生所在科室ID
     */
    private Long doctorDepId;
    /**
     * 医生所在医院ID
     */
    private Long doctorHospitalId;
    /**
     * 会诊日期
     */
    private String consultationDate;
    /**
     * 会诊开始时间
     */
    private String consultationTime;
    /**
     * 会诊时长
     */
    private Integer consultationDur;
    /**
     * 接收时间（专家接收时间）
     */
    private String receiveTime;
    /**
     * 接诊方式 1.开通诊疗权限；2.开通子账号；3.开放诊疗时间
     */
    private Integer orderMode;
    /**
     * 视频会诊日期
     */
    private String videoTime;
    /**
     * 视频会诊时长
     */
    private Long videoDur;
    /**
     * 来源 1.自主下单 0.商洽转诊
     */
    private Integer source;
    /**
     * 关闭会诊时间
     */
    private String closedTime;
    /**
     * 1.专家关闭会诊；2.医生关闭会诊；3.管理员关闭会诊
     */
    private Integer closerType;
    /**
     * 关闭人ID
     */
    private Integer closerId;
    /**
     * 关闭原因
     */
    private String closeReason;
    /**
     * openID（当前登录微信用户）
     */
    private String openId;
    /**
     * 备注
     */
    private String remark;
    /**
     * 邀请专家uuid
     */
    private String consultationOpinionUuid;
    /**
     * 申请单id
     */
    private String consultationRequestUuid;
    /**
     * 附件id列表
     */
    private String attachmentIds;
    /**
     * 专家图文问诊单价
     */
    private BigDecimal price;
    /**
     * 用户支付凭证
     */
    private String paymentVoucher;
    /**
     * 发起人类型1.患者；2.医生；
     */
    private Integer initiatorType;
    /**
     * 患者电子签名
     */
    private String patientSignature;
    /**
     * 支付方式(1.综合(微信,支付宝,拱北通用, 银行卡); 2.医保)
     */
    private Integer payType;
    /**
     * 支付时间
     */
    private String payTime;
    /**
     * 开始时间
     */
    private String beginTime;
    /**
     * 完成时间
     */
    private String finishTime;
    /**
     * 患者授权签名与患者关系 0 本人 1父亲2母亲3配偶4儿女5亲戚6朋友7同事8其他
     */
    private Integer patientSignerRelationship;
    /**
     * 腾讯云视频通讯房间id
     */
    private String videoId;
    /**
     * 保存视频通话视频url
     */
    private String videoUrl;
    /**
     * 保存影像资料防伪筛查码
     */
    private String dcmPackUrl;
    /**
     * 患者姓名
     */
    private String patientName;
    /**
     * 专家姓名
     */
    private String expertName;
    /**
     * 医生姓名
     */
    private String doctorName;
    /**
     * 专家所在科室名称
     */
    private String expertDeptName;
    /**
     * 专家所在医院名称
     */
    private String expertHosName;
    /**
     * 医生所在科室名称
     */
    private String doctorDepName;
    /**
     * 医生所在医院名称
     */
    private String doctorHosName;
    /**
     * 受理时间
     */
    private String acceptTime;
    /**
     * 会诊群组id
     */
    private String groupId;
    /**
     * 患者知情同意书URL
     */
    private String patientInformedConsentUrl;
    /**
     * 会诊入场费
     */
    private BigDecimal amissionFee;
    /**
     * 会诊服务费
     */
    private BigDecimal serviceFee;
    /**
     * 支付状态
     */
    private Integer payState;
    /**
     * 增值服务费
     */
    private BigDecimal accompanyFee;
    /**
     * 专家一科
     */
    private Long expertFirstDeptId;
    /**
     * 专家一科名称
     */
    private String expertFirstDeptName;
    /**
     * 上传影像文件名
     */
    private String dcmFileUrl;

    /**
     * Unlike expertFirstDeptId, this field gets 0L from the no-argument constructor. On a fresh
     * object the second-level expert department therefore reads as 0 while the first-level one
     * reads as null, so code that tests for an unset department has to check the two differently.
     */
    private Long expertSecondDeptId;

    /**
     * Starts as an empty string under the no-argument constructor. equals treats an empty string
     * and null as different, so a record built through the all-arguments constructor with null
     * here does not equal an otherwise identical default one.
     */
    private String expertSecondDeptName;

    /**
     * Defaults to 0L, in contrast to expertFirstDeptId, which has no default. On the doctor side,
     * neither the first nor the second department id or name is null on a freshly built object,
     * unless a setter or the all-arguments constructor puts null in.
     */
    private Long doctorFirstDeptId;

    /**
     * Seeded with an empty string. toString prints it between doctorFirstDeptId and
     * doctorSecondDeptId, quoted like every other String field.
     */
    private String doctorFirstDeptName;

    /**
     * Defaults to 0L, so an unset value and a stored id of 0 look the same from the value alone.
     */
    private Long doctorSecondDeptId;

    /**
     * Defaults to an empty string. It is the last department field that toString prints.
     */
    private String doctorSecondDeptName;

    /**
     * 医生身份证所属省份地址编码
     */
    private Long doctorDistCode;

    /**
     * 专家身份证所属省份地址编码
     */
    private Long expertDistCode;

    /**
     * patientSex and the five fields after it are stored, compared in equals and mixed into
     * hashCode, but toString does not print them. The no-argument constructor sets 0, and the
     * setter accepts any Integer, including null.
     */
    private Integer patientSex;

    /**
     * Kept as an Integer with no range check. The no-argument constructor sets 0, and the setter
     * stores any value as given, including a negative number or null.
     */
    private Integer patientAge;

    /**
     * A plain String that defaults to empty. No format check is made on it. It takes part in
     * equality and hashing but never appears in toString output.
     */
    private String patientIdCard;

    /**
     * Defaults to an empty string and is stored unparsed. Like the other phone fields it counts in
     * equals and hashCode but is left out of toString.
     */
    private String patientPhone;

    /**
     * Same handling as patientPhone: empty by default, compared and hashed, not printed.
     */
    private String doctorPhone;

    /**
     * Same handling as the other phone fields. It is the last field in this group that toString
     * skips; the three image-consultation fields below are skipped as well.
     */
    private String expertPhone;

    /**
     * 是否开启图文
     */
    private Integer isImageConsultation;

    /**
     * 图文价格
     */
    private BigDecimal imagePrice;

    /**
     * 图文开始时间
     */
    private String imageConsultationTime;

    /**
     * Builds the text by concatenating the fields from viewId to expertDistCode in declaration
     * order. String values are wrapped in single quotes, and a null String prints as the word null
     * inside them, so a null viewId shows as viewId='null'. super.toString() is not called, so
     * BaseEntity state is absent. The fields from patientSex onward do not appear, so two records
     * that print the same text can still be unequal.
     */
    @Override
    public String toString() {
        // Integer, Long and BigDecimal values are appended through their own toString. A fee built
        // as new BigDecimal(0) prints as 0, while a fee with scale two prints as 0.00, even though
        // compareTo treats both as zero.
        return "ConsultationEntity{" +
                "viewId='" + viewId + '\'' +
                ", type=" + type +
                ", serviceCode=" + serviceCode +
                ", applicationChannels=" + applicationChannels +
                ", deptType=" + deptType +
                ", caseId=" + caseId +
                ", caseUuid='" + caseUuid + '\'' +
                ", userId=" + userId +
                ", patientId=" + patientId +
                ", subUserUuid='" + subUserUuid + '\'' +
                ", expertId=" + expertId +
                ", expertType=" + expertType +
                ", expertDepId=" + expertDepId +
                ", expertHospitalId=" + expertHospitalId +
                ", doctorId=" + doctorId +
                ", doctorDepId=" + doctorDepId +
                ", doctorHospitalId=" + doctorHospitalId +
                ", consultationDate='" + consultationDate + '\'' +
                ", consultationTime='" + consultationTime + '\'' +
                ", consultationDur=" + consultationDur +
                ", receiveTime='" + receiveTime + '\'' +
                ", orderMode=" + orderMode +
                ", videoTime='" + videoTime + '\'' +
                ", videoDur=" + videoDur +
                ", source=" + source +
                ", closedTime='" + closedTime + '\'' +
                ", closerType=" + closerType +
                ", closerId=" + closerId +
                ", closeReason='" + closeReason + '\'' +
                ", openId='" + openId + '\'' +
                ", remark='" + remark + '\'' +
                ", consultationOpinionUuid='" + consultationOpinionUuid + '\'' +
                ", consultationRequestUuid='" + consultationRequestUuid + '\'' +
                ", attachmentIds='" + attachmentIds + '\'' +
                ", price=" + price +
                ", paymentVoucher='" + paymentVoucher + '\'' +
                ", initiatorType=" + initiatorType +
                ", patientSignature='" + patientSignature + '\'' +
                ", payType=" + payType +
                ", payTime='" + payTime + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", finishTime='" + finishTime + '\'' +
                ", patientSignerRelationship=" + patientSignerRelationship +
                ", videoId='" + videoId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", dcmPackUrl='" + dcmPackUrl + '\'' +
                ", patientName='" + patientName + '\'' +
                ", expertName='" + expertName + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", expertDeptName='" + expertDeptName + '\'' +
                ", expertHosName='" + expertHosName + '\'' +
                ", doctorDepName='" + doctorDepName + '\'' +
                ", doctorHosName='" + doctorHosName + '\'' +
                ", acceptTime='" + acceptTime + '\'' +
                ", groupId='" + groupId + '\'' +
                ", patientInformedConsentUrl='" + patientInformedConsentUrl + '\'' +
                ", amissionFee=" + amissionFee +
                ", serviceFee=" + serviceFee +
                ", payState=" + payState +
                ", accompanyFee=" + accompanyFee +
                ", expertFirstDeptId=" + expertFirstDeptId +
                ", expertFirstDeptName='" + expertFirstDeptName + '\'' +
                ", dcmFileUrl='" + dcmFileUrl + '\'' +
                ", expertSecondDeptId=" + expertSecondDeptId +
                ", expertSecondDeptName='" + expertSecondDeptName + '\'' +
                ", doctorFirstDeptId=" + doctorFirstDeptId +
                ", doctorFirstDeptName='" + doctorFirstDeptName + '\'' +
                ", doctorSecondDeptId=" + doctorSecondDeptId +
                ", doctorSecondDeptName='" + doctorSecondDeptName + '\'' +
                ", doctorDistCode=" + doctorDistCode +
                ", expertDistCode=" + expertDistCode +
                '}';
    }

    /**
     * Copies each argument straight into the field of the same name, with no defaulting, so any
     * null argument leaves that field null, unlike the no-argument constructor. The parameters are
     * positional and many neighbours share a type; expertId, expertDepId and expertHospitalId are
     * all Long, for example. Passing such values in the wrong order compiles and silently yields a
     * wrong record. When adding a field, keep the parameter list and the assignments below in the
     * same order.
     */
    public ConsultationEntity(String viewId, Integer type, Integer serviceCode, Integer applicationChannels,
                              Integer deptType, Long caseId, String caseUuid, Long userId, Long patientId,
                              String subUserUuid, Long expertId, Integer expertType, Long expertDepId,
                              Long expertHospitalId, Long doctorId, Long doctorDepId, Long doctorHospitalId,
                              String consultationDate, String consultationTime, Integer consultationDur,
                              String receiveTime, Integer orderMode, String videoTime, Long videoDur, Integer source,
                              String closedTime, Integer closerType, Integer closerId, String closeReason, String openId,
                              String remark, String consultationOpinionUuid, String consultationRequestUuid, String attachmentIds, BigDecimal price, String paymentVoucher,
                              Integer initiatorType, String patientSignature,
                              Integer payType, String payTime, String beginTime, String finishTime,
                              Integer patientSignerRelationship, String videoId, String videoUrl, String dcmPackUrl, String patientName, String expertName,
                              String doctorName, String expertDeptName, String expertHosName, String doctorDepName, String doctorHosName, String acceptTime,
                              String groupId, String patientInformedConsentUrl, BigDecimal amissionFee, BigDecimal serviceFee, Integer payState, BigDecimal accompanyFee,
                              Long expertFirstDeptId, String expertFirstDeptName, String dcmFileUrl, Long expertSecondDeptId, String expertSecondDeptName,
                              Long doctorFirstDeptId, String doctorFirstDeptName, Long doctorSecondDeptId, String doctorSecondDeptName,
                              Long doctorDistCode, Long expertDistCode, Integer patientSex, Integer patientAge, String patientIdCard,
                              String patientPhone, String doctorPhone, String expertPhone, Integer isImageConsultation, BigDecimal imagePrice, String imageConsultationTime) {
        // Runs BaseEntity's no-argument constructor before any field here is assigned. The
        // assignments that follow read only their own parameters, never inherited state.
        super();
        // From here each line stores its argument unchanged. String, Integer and Long are
        // immutable, so holding the caller's reference does not let later actions by the caller
        // alter this record.
        this.viewId = viewId;
        this.type = type;
        this.serviceCode = serviceCode;
        this.applicationChannels = applicationChannels;
        this.deptType = deptType;
        this.caseId = caseId;
        this.caseUuid = caseUuid;
        this.userId = userId;
        this.patientId = patientId;
        this.subUserUuid = subUserUuid;
        this.expertId = expertId;
        this.expertType = expertType;
        this.expertDepId = expertDepId;
        this.expertHospitalId = expertHospitalId;
        this.doctorId = doctorId;
        this.doctorDepId = doctorDepId;
        this.doctorHospitalId = doctorHospitalId;
        this.consultationDate = consultationDate;
        this.consultationTime = consultationTime;
        this.consultationDur = consultationDur;
        this.receiveTime = receiveTime;
        this.orderMode = orderMode;
        this.videoTime = videoTime;
        this.videoDur = videoDur;
        this.source = source;
        // closedTime, like the other time fields, is stored as a raw String with no parsing, so
        // its format is whatever the caller passed.
        this.closedTime = closedTime;
        this.closerType = closerType;
        this.closerId = closerId;
        this.closeReason = closeReason;
        this.openId = openId;
        this.remark = remark;
        this.consultationOpinionUuid = consultationOpinionUuid;
        this.consultationRequestUuid = consultationRequestUuid;
        this.attachmentIds = attachmentIds;
        // price keeps the caller's BigDecimal with its scale. That scale later matters for equals
        // and hashCode: a price of 1.0 and one of 1.00 make two otherwise identical records
        // unequal.
        this.price = price;
        this.paymentVoucher = paymentVoucher;
        this.initiatorType = initiatorType;
        this.patientSignature = patientSignature;
        this.payType = payType;
        this.payTime = payTime;
        this.beginTime = beginTime;
        this.finishTime = finishTime;
        this.patientSignerRelationship = patientSignerRelationship;
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.dcmPackUrl = dcmPackUrl;
        this.patientName = patientName;
        this.expertName = expertName;
        this.doctorName = doctorName;
        this.expertDeptName = expertDeptName;
        this.expertHosName = expertHosName;
        this.doctorDepName = doctorDepName;
        this.doctorHosName = doctorHosName;
        this.acceptTime = acceptTime;
        this.groupId = groupId;
        this.patientInformedConsentUrl = patientInformedConsentUrl;
        this.amissionFee = amissionFee;
        this.serviceFee = serviceFee;
        // payState takes the argument exactly as given. The default of 1 applies only through the
        // no-argument constructor, so passing null here yields a null pay state.
        this.payState = payState;
        this.accompanyFee = accompanyFee;
        // This constructor and its setter are the only places that fill expertFirstDeptId and
        // expertFirstDeptName. A record from the no-argument constructor keeps both null.
        this.expertFirstDeptId = expertFirstDeptId;
        this.expertFirstDeptName = expertFirstDeptName;
        this.dcmFileUrl = dcmFileUrl;
        this.expertSecondDeptId = expertSecondDeptId;
        this.expertSecondDeptName = expertSecondDeptName;
        this.doctorFirstDeptId = doctorFirstDeptId;
        this.doctorFirstDeptName = doctorFirstDeptName;
        this.doctorSecondDeptId = doctorSecondDeptId;
        this.doctorSecondDeptName = doctorSecondDeptName;
        this.doctorDistCode = doctorDistCode;
        this.expertDistCode = expertDistCode;
        // The fields from patientSex to expertPhone, and the three image-consultation fields after
        // them, are set here even though toString never prints them.
        this.patientSex = patientSex;
        this.patientAge = patientAge;
        this.patientIdCard = patientIdCard;
        this.patientPhone = patientPhone;
        this.doctorPhone = doctorPhone;
        this.expertPhone = expertPhone;
        this.isImageConsultation = isImageConsultation;
        this.imagePrice = imagePrice;
        this.imageConsultationTime = imageConsultationTime;
    }

    /**
     * Builds a record with neutral values, so most getters return 0, 0L, an empty string or zero
     * instead of null, and a caller can read them without a null check. payState is the one field
     * seeded with 1 rather than 0. Two objects made by this constructor compare equal and hash the
     * same, whatever their BaseEntity state.
     */
    public ConsultationEntity() {
        // The defaults are not filled for every field. viewId, consultationDate, consultationTime,
        // receiveTime, videoTime, videoDur, closedTime, openId, patientSignature, payTime,
        // beginTime, finishTime, patientSignerRelationship, expertFirstDeptId and
        // expertFirstDeptName stay null.
        this.type = 0;
        // 0 is not one of the codes listed in the serviceCode Javadoc. A default object therefore
        // matches none of them until a real code is set. The same holds for type and
        // applicationChannels.
        this.serviceCode  = 0;
        // Unlike the other coded fields, 0 appears in the deptType Javadoc alongside 1. The
        // default here is therefore itself one of the listed codes, not a value outside the list.
        this.deptType  = 0;
        // Id fields default to 0L rather than null, so an unset id and a stored id of 0 cannot be
        // told apart from the value alone.
        this.caseId = 0L;
        // String identifiers start empty rather than null. A caller that tests only for null will
        // treat a fresh record as having a value here.
        this.caseUuid = "";
        this.userId = 0L;
        this.patientId = 0L;
        this.subUserUuid = "";
        this.expertId = 0L;
        // acceptTime starts as an empty string, while the other time strings keep no default. On a
        // fresh object this getter returns an empty string, whereas getReceiveTime or getPayTime
        // return null, so callers reading several time fields have to handle both cases.
        this.acceptTime = "";
        // 0 is outside the codes listed for expertType, so a default object carries no listed
        // expert tier.
        this.expertType = 0;
        this.expertDepId = 0L;
        this.expertHospitalId = 0L;
        this.doctorId = 0L;
        this.doctorDepId = 0L;
        this.doctorHospitalId = 0L;
        // consultationDur defaults to 0 as an Integer, while videoDur gets no default and stays
        // null. The two duration fields also differ in type: Integer here, Long for videoDur.
        this.consultationDur = 0;
        this.orderMode = 0;
        // 0 is one of the two codes listed in the source Javadoc, so a default object already
        // carries a listed source value rather than an unset marker.
        this.source = 0;
        // 0 is outside the codes listed for closerType. A fresh, unclosed record therefore matches
        // no closer code.
        this.closerType = 0;
        // closerId is an Integer, while the other person ids such as userId and expertId are Long.
        // Comparing them with equals across the two types returns false, so a caller must convert
        // first.
        this.closerId = 0;
        this.closeReason = "";
        this.remark = "";
        this.consultationOpinionUuid = "";
        this.consultationRequestUuid = "";
        this.applicationChannels = 0;
        this.attachmentIds = "";
        // new BigDecimal(0) has scale 0, the same as BigDecimal.ZERO used for imagePrice below,
        // and both print as 0. BigDecimal.equals also compares scale, so if price is later set to
        // a zero with scale two, the record no longer equals a default one, even though compareTo
        // reports the amounts as equal.
        this.price = new BigDecimal(0);
        this.paymentVoucher = "";
        // 0 is outside the two initiator codes listed in the Javadoc, so a default object names
        // neither kind of initiator.
        this.initiatorType = 0;
        // 0 is outside the two payment codes listed for payType, so a default record carries no
        // listed payment method.
        this.payType = 0;
        // The video id and URL start empty rather than null, while videoTime and videoDur stay
        // null. A video-related check on a fresh object can therefore see an empty string in some
        // fields and null in others.
        this.videoId = "";
        this.videoUrl = "";
        this.dcmPackUrl = "";
        this.patientName = "";
        this.expertName = "";
        this.doctorName = "";
        this.expertDeptName = "";
        this.expertHosName = "";
        this.doctorDepName = "";
        this.doctorHosName = "";
        this.groupId = "";
        this.patientInformedConsentUrl = "";
        // All three fee fields start at zero, as do price and imagePrice. A caller adding them
        // with BigDecimal.add on a fresh object gets 0 instead of the NullPointerException that a
        // null field would cause.
        this.accompanyFee = new BigDecimal(0);
        this.serviceFee = new BigDecimal(0);
        this.amissionFee = new BigDecimal(0);
        // payState is the only field whose default is 1 rather than 0 or empty. equals and
        // hashCode both see this 1, so a fresh record differs from one whose payState was set to
        // 0.
        this.payState = 1;
        this.dcmFileUrl = "";
        // The second-level department fields of both expert and doctor get 0L or an empty string.
        // Of the first-level pair, only the doctor side is seeded here.
        this.expertSecondDeptId = 0L;
        this.expertSecondDeptName = "";
        this.doctorFirstDeptId = 0L;
        this.doctorFirstDeptName = "";
        this.doctorSecondDeptId = 0L;
        this.doctorSecondDeptName = "";
        // Both district codes default to 0L. A caller has to treat 0 as the unset case, since null
        // cannot occur here until something writes it.
        this.doctorDistCode = 0L;
        this.expertDistCode = 0L;
        // patientSex and patientAge default to 0. No value range is enforced here or in their
        // setters.
        this.patientSex = 0;
        this.patientAge = 0;
        this.patientIdCard = "";
        this.patientPhone = "";
        this.doctorPhone = "";
        this.expertPhone = "";
        // The image-consultation switch is an Integer rather than a boolean, so callers compare
        // numbers. It starts at 0, with imagePrice at zero and imageConsultationTime empty.
        this.isImageConsultation = 0;
        this.imageConsultationTime = "";
        // BigDecimal.ZERO is a shared constant with scale 0. It equals the new BigDecimal(0) used
        // for price and the fee fields, so these defaults compare equal to one another.
        this.imagePrice = BigDecimal.ZERO;
    }

    /**
     * Each getter below returns the stored reference as is, with no copy, default or null check.
     * equals and hashCode read fields through these getters, not directly, so a subclass that
     * overrides a getter changes how records compare and hash.
     */
    public String getViewId() {
        return viewId;
    }

    /**
     * Returns 0 on a default object. It returns null only if null was passed in through the
     * all-arguments constructor or setType.
     */
    public Integer getType() {
        return type;
    }

    public Integer getServiceCode() {
        return serviceCode;
    }

    public Integer getApplicationChannels() {
        return applicationChannels;
    }

    public Integer getDeptType() {
        return deptType;
    }

    /**
     * Returns 0L on a default object, so a caller cannot tell an unlinked record from one whose
     * stored case id is 0.
     */
    public Long getCaseId() {
        return caseId;
    }

    public String getCaseUuid() {
        return caseUuid;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getPatientId() {
        return patientId;
    }

    public String getSubUserUuid() {
        return subUserUuid;
    }

    public Long getExpertId() {
        return expertId;
    }

    public Integer getExpertType() {
        return expertType;
    }

    public Long getExpertDepId() {
        return expertDepId;
    }

    public Long getExpertHospitalId() {
        return expertHospitalId;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public Long getDoctorDepId() {
        return doctorDepId;
    }

    public Long getDoctorHospitalId() {
        return doctorHospitalId;
    }

    /**
     * Returns null on a default object. The date is a raw String, so its format is whatever the
     * last writer stored, and equals compares it character by character.
     */
    public String getConsultationDate() {
        return consultationDate;
    }

    public String getConsultationTime() {
        return consultationTime;
    }

    public Integer getConsultationDur() {
        return consultationDur;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public Integer getOrderMode() {
        return orderMode;
    }

    public String getVideoTime() {
        return videoTime;
    }

    /**
     * videoDur is a Long, while consultationDur is an Integer, and neither getter states a unit.
     * This one returns null on a default object.
     */
    public Long getVideoDur() {
        return videoDur;
    }

    public Integer getSource() {
        return source;
    }

    public String getClosedTime() {
        return closedTime;
    }

    public Integer getCloserType() {
        return closerType;
    }

    /**
     * Returns an Integer, not a Long like getExpertId and getDoctorId. Integer.equals on a Long
     * argument is false, so a caller must convert before comparing a closer id with those ids.
     */
    public Integer getCloserId() {
        return closerId;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRemark() {
        return remark;
    }

    public String getConsultationOpinionUuid() {
        return consultationOpinionUuid;
    }

    public String getConsultationRequestUuid() {
        return consultationRequestUuid;
    }

    public String getAttachmentIds() {
        return attachmentIds;
    }

    /**
     * Returns the stored BigDecimal with its scale. To test an amount against a number, compareTo
     * gives a scale-independent answer, whereas equals does not.
     */
    public BigDecimal getPrice() {
        return price;
    }

    public String getPaymentVoucher() {
        return paymentVoucher;
    }

    public Integer getInitiatorType() {
        return initiatorType;
    }

    public String getPatientSignature() {
        return patientSignature;
    }

    public Integer getPayType() {
        return payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public Integer getPatientSignerRelationship() {
        return patientSignerRelationship;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDcmPackUrl() {
        return dcmPackUrl;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getExpertName() {
        return expertName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getExpertDeptName() {
        return expertDeptName;
    }

    public String getExpertHosName() {
        return expertHosName;
    }

    public String getDoctorDepName() {
        return doctorDepName;
    }

    public String getDoctorHosName() {
        return doctorHosName;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPatientInformedConsentUrl() {
        return patientInformedConsentUrl;
    }

    /**
     * Returns zero on a default object. The value is the same reference that equals and hashCode
     * inspect, scale included.
     */
    public BigDecimal getAmissionFee() {
        return amissionFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    /**
     * Returns 1 on a default object, unlike the other coded fields, which return 0.
     */
    public Integer getPayState() {
        return payState;
    }

    public BigDecimal getAccompanyFee() {
        return accompanyFee;
    }

    /**
     * Returns null on a default object, because the no-argument constructor leaves this field
     * unset. The doctor-side first department id returns 0L in the same situation.
     */
    public Long getExpertFirstDeptId() {
        return expertFirstDeptId;
    }

    public String getExpertFirstDeptName() {
        return expertFirstDeptName;
    }

    public String getDcmFileUrl() {
        return dcmFileUrl;
    }

    public Long getExpertSecondDeptId() {
        return expertSecondDeptId;
    }

    public String getExpertSecondDeptName() {
        return expertSecondDeptName;
    }

    public Long getDoctorFirstDeptId() {
        return doctorFirstDeptId;
    }

    public String getDoctorFirstDeptName() {
        return doctorFirstDeptName;
    }

    public Long getDoctorSecondDeptId() {
        return doctorSecondDeptId;
    }

    public String getDoctorSecondDeptName() {
        return doctorSecondDeptName;
    }

    public Long getDoctorDistCode() {
        return doctorDistCode;
    }

    public Long getExpertDistCode() {
        return expertDistCode;
    }

    public Integer getPatientSex() {
        return patientSex;
    }

    public Integer getPatientAge() {
        return patientAge;
    }

    public String getPatientIdCard() {
        return patientIdCard;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public String getExpertPhone() {
        return expertPhone;
    }

    /**
     * Returns an Integer flag, 0 on a default object. The flag, the price and the start time of
     * the image consultation are read independently; nothing here keeps them consistent with one
     * another.
     */
    public Integer getIsImageConsultation() {
        return isImageConsultation;
    }

    public BigDecimal getImagePrice() {
        return imagePrice;
    }

    public String getImageConsultationTime() {
        return imageConsultationTime;
    }

    /**
     * Each setter below stores its argument unchanged, null included, with no range or format
     * check. A setter can therefore put back a null that the no-argument constructor avoided. Any
     * change also changes hashCode, so a record must not be modified while it is a key in a
     * HashMap or an element of a HashSet.
     */
    public void setViewId(final String viewId) {
        this.viewId = viewId;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setServiceCode(final Integer serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setApplicationChannels(final Integer applicationChannels) {
        this.applicationChannels = applicationChannels;
    }

    public void setDeptType(final Integer deptType) {
        this.deptType = deptType;
    }

    /**
     * Accepts null, after which getCaseId returns null instead of the 0L default.
     */
    public void setCaseId(final Long caseId) {
        this.caseId = caseId;
    }

    public void setCaseUuid(final String caseUuid) {
        this.caseUuid = caseUuid;
    }

    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    public void setPatientId(final Long patientId) {
        this.patientId = patientId;
    }

    public void setSubUserUuid(final String subUserUuid) {
        this.subUserUuid = subUserUuid;
    }

    public void setExpertId(final Long expertId) {
        this.expertId = expertId;
    }

    public void setExpertType(final Integer expertType) {
        this.expertType = expertType;
    }

    public void setExpertDepId(final Long expertDepId) {
        this.expertDepId = expertDepId;
    }

    public void setExpertHospitalId(final Long expertHospitalId) {
        this.expertHospitalId = expertHospitalId;
    }

    public void setDoctorId(final Long doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorDepId(final Long doctorDepId) {
        this.doctorDepId = doctorDepId;
    }

    public void setDoctorHospitalId(final Long doctorHospitalId) {
        this.doctorHospitalId = doctorHospitalId;
    }

    public void setConsultationDate(final String consultationDate) {
        this.consultationDate = consultationDate;
    }

    public void setConsultationTime(final String consultationTime) {
        this.consultationTime = consultationTime;
    }

    public void setConsultationDur(final Integer consultationDur) {
        this.consultationDur = consultationDur;
    }

    public void setReceiveTime(final String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setOrderMode(final Integer orderMode) {
        this.orderMode = orderMode;
    }

    public void setVideoTime(final String videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoDur(final Long videoDur) {
        this.videoDur = videoDur;
    }

    public void setSource(final Integer source) {
        this.source = source;
    }

    public void setClosedTime(final String closedTime) {
        this.closedTime = closedTime;
    }

    public void setCloserType(final Integer closerType) {
        this.closerType = closerType;
    }

    /**
     * Takes an Integer, matching the field's type but not the Long used by the other person ids.
     */
    public void setCloserId(final Integer closerId) {
        this.closerId = closerId;
    }

    public void setCloseReason(final String closeReason) {
        this.closeReason = closeReason;
    }

    public void setOpenId(final String openId) {
        this.openId = openId;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setConsultationOpinionUuid(final String consultationOpinionUuid) {
        this.consultationOpinionUuid = consultationOpinionUuid;
    }

    public void setConsultationRequestUuid(final String consultationRequestUuid) {
        this.consultationRequestUuid = consultationRequestUuid;
    }

    public void setAttachmentIds(final String attachmentIds) {
        this.attachmentIds = attachmentIds;
    }

    /**
     * Stores the BigDecimal with its scale. Setting 5.00 where another record holds 5 makes the
     * two records unequal and gives them different hash codes.
     */
    public void setPrice(final BigDecimal price) {
        this.price = price;
    }

    public void setPaymentVoucher(final String paymentVoucher) {
        this.paymentVoucher = paymentVoucher;
    }

    public void setInitiatorType(final Integer initiatorType) {
        this.initiatorType = initiatorType;
    }

    public void setPatientSignature(final String patientSignature) {
        this.patientSignature = patientSignature;
    }

    public void setPayType(final Integer payType) {
        this.payType = payType;
    }

    public void setPayTime(final String payTime) {
        this.payTime = payTime;
    }

    public void setBeginTime(final String beginTime) {
        this.beginTime = beginTime;
    }

    public void setFinishTime(final String finishTime) {
        this.finishTime = finishTime;
    }

    public void setPatientSignerRelationship(final Integer patientSignerRelationship) {
        this.patientSignerRelationship = patientSignerRelationship;
    }

    public void setVideoId(final String videoId) {
        this.videoId = videoId;
    }

    public void setVideoUrl(final String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setDcmPackUrl(final String dcmPackUrl) {
        this.dcmPackUrl = dcmPackUrl;
    }

    public void setPatientName(final String patientName) {
        this.patientName = patientName;
    }

    public void setExpertName(final String expertName) {
        this.expertName = expertName;
    }

    public void setDoctorName(final String doctorName) {
        this.doctorName = doctorName;
    }

    public void setExpertDeptName(final String expertDeptName) {
        this.expertDeptName = expertDeptName;
    }

    public void setExpertHosName(final String expertHosName) {
        this.expertHosName = expertHosName;
    }

    public void setDoctorDepName(final String doctorDepName) {
        this.doctorDepName = doctorDepName;
    }

    public void setDoctorHosName(final String doctorHosName) {
        this.doctorHosName = doctorHosName;
    }

    public void setAcceptTime(final String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setPatientInformedConsentUrl(final String patientInformedConsentUrl) {
        this.patientInformedConsentUrl = patientInformedConsentUrl;
    }

    public void setAmissionFee(final BigDecimal amissionFee) {
        this.amissionFee = amissionFee;
    }

    public void setServiceFee(final BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * Overwrites the default of 1 with any Integer, including null. No transition rule between pay
     * states is checked here.
     */
    public void setPayState(final Integer payState) {
        this.payState = payState;
    }

    public void setAccompanyFee(final BigDecimal accompanyFee) {
        this.accompanyFee = accompanyFee;
    }

    /**
     * Apart from the all-arguments constructor, this is the only way to fill expertFirstDeptId.
     * Until it is called on a default object, the field stays null.
     */
    public void setExpertFirstDeptId(final Long expertFirstDeptId) {
        this.expertFirstDeptId = expertFirstDeptId;
    }

    public void setExpertFirstDeptName(final String expertFirstDeptName) {
        this.expertFirstDeptName = expertFirstDeptName;
    }

    public void setDcmFileUrl(final String dcmFileUrl) {
        this.dcmFileUrl = dcmFileUrl;
    }

    public void setExpertSecondDeptId(final Long expertSecondDeptId) {
        this.expertSecondDeptId = expertSecondDeptId;
    }

    public void setExpertSecondDeptName(final String expertSecondDeptName) {
        this.expertSecondDeptName = expertSecondDeptName;
    }

    public void setDoctorFirstDeptId(final Long doctorFirstDeptId) {
        this.doctorFirstDeptId = doctorFirstDeptId;
    }

    public void setDoctorFirstDeptName(final String doctorFirstDeptName) {
        this.doctorFirstDeptName = doctorFirstDeptName;
    }

    public void setDoctorSecondDeptId(final Long doctorSecondDeptId) {
        this.doctorSecondDeptId = doctorSecondDeptId;
    }

    public void setDoctorSecondDeptName(final String doctorSecondDeptName) {
        this.doctorSecondDeptName = doctorSecondDeptName;
    }

    public void setDoctorDistCode(final Long doctorDistCode) {
        this.doctorDistCode = doctorDistCode;
    }

    public void setExpertDistCode(final Long expertDistCode) {
        this.expertDistCode = expertDistCode;
    }

    public void setPatientSex(final Integer patientSex) {
        this.patientSex = patientSex;
    }

    public void setPatientAge(final Integer patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientIdCard(final String patientIdCard) {
        this.patientIdCard = patientIdCard;
    }

    public void setPatientPhone(final String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public void setDoctorPhone(final String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public void setExpertPhone(final String expertPhone) {
        this.expertPhone = expertPhone;
    }

    /**
     * Any Integer is accepted. The method does not check that the value is 0 or 1, nor that
     * imagePrice or imageConsultationTime are filled to match.
     */
    public void setIsImageConsultation(final Integer isImageConsultation) {
        this.isImageConsultation = isImageConsultation;
    }

    /**
     * Stores the price with its scale. As with the other BigDecimal fields, the scale affects
     * equals and hashCode.
     */
    public void setImagePrice(final BigDecimal imagePrice) {
        this.imagePrice = imagePrice;
    }

    public void setImageConsultationTime(final String imageConsultationTime) {
        this.imageConsultationTime = imageConsultationTime;
    }

    /**
     * Compares every field declared in this class, in declaration order, through the getters, and
     * returns false at the first mismatch. Two nulls count as equal; a null against a value does
     * not. super.equals is not called, so two records that differ only in inherited fields are
     * equal. For example, two objects from the no-argument constructor are equal, because the
     * fields left null match as null and every seeded field matches.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity shortcut. The same object is equal to itself without any field being read.
        if (o == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false before any getter is called.
        if (!(o instanceof ConsultationEntity)) {
            return false;
        }
        // The cast cannot fail here, because the instanceof check above has passed.
        final ConsultationEntity other = (ConsultationEntity) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual to
        // require its own type makes a plain ConsultationEntity and that subclass compare unequal
        // in both directions, which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // Each block below loads the two values as Object, so equals dispatches to String,
        // Integer, Long or BigDecimal. The ternary handles a null on this side by checking the
        // other side for null; otherwise it calls equals, which returns false for a null argument.
        final Object this$viewId = this.getViewId();
        final Object other$viewId = other.getViewId();
        if (this$viewId == null ? other$viewId != null : !this$viewId.equals(other$viewId)) {
            return false;
        }
        // Integer.equals compares values, so two separate Integer objects holding the same code
        // still match, which a == comparison would not guarantee outside the small cached range.
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) {
            return false;
        }
        final Object this$serviceCode = this.getServiceCode();
        final Object other$serviceCode = other.getServiceCode();
        if (this$serviceCode == null ? other$serviceCode != null : !this$serviceCode.equals(other$serviceCode)) {
            return false;
        }
        final Object this$applicationChannels = this.getApplicationChannels();
        final Object other$applicationChannels = other.getApplicationChannels();
        if (this$applicationChannels == null ? other$applicationChannels != null : !this$applicationChannels.equals(other$applicationChannels)) {
            return false;
        }
        final Object this$deptType = this.getDeptType();
        final Object other$deptType = other.getDeptType();
        if (this$deptType == null ? other$deptType != null : !this$deptType.equals(other$deptType)) {
            return false;
        }
        // Long.equals needs the other value to be a Long too. Both sides come from the same getter
        // here, so the types always agree.
        final Object this$caseId = this.getCaseId();
        final Object other$caseId = other.getCaseId();
        if (this$caseId == null ? other$caseId != null : !this$caseId.equals(other$caseId)) {
            return false;
        }
        final Object this$caseUuid = this.getCaseUuid();
        final Object other$caseUuid = other.getCaseUuid();
        if (this$caseUuid == null ? other$caseUuid != null : !this$caseUuid.equals(other$caseUuid)) {
            return false;
        }
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) {
            return false;
        }
        final Object this$patientId = this.getPatientId();
        final Object other$patientId = other.getPatientId();
        if (this$patientId == null ? other$patientId != null : !this$patientId.equals(other$patientId)) {
            return false;
        }
        final Object this$subUserUuid = this.getSubUserUuid();
        final Object other$subUserUuid = other.getSubUserUuid();
        if (this$subUserUuid == null ? other$subUserUuid != null : !this$subUserUuid.equals(other$subUserUuid)) {
            return false;
        }
        final Object this$expertId = this.getExpertId();
        final Object other$expertId = other.getExpertId();
        if (this$expertId == null ? other$expertId != null : !this$expertId.equals(other$expertId)) {
            return false;
        }
        final Object this$expertType = this.getExpertType();
        final Object other$expertType = other.getExpertType();
        if (this$expertType == null ? other$expertType != null : !this$expertType.equals(other$expertType)) {
            return false;
        }
        final Object this$expertDepId = this.getExpertDepId();
        final Object other$expertDepId = other.getExpertDepId();
        if (this$expertDepId == null ? other$expertDepId != null : !this$expertDepId.equals(other$expertDepId)) {
            return false;
        }
        final Object this$expertHospitalId = this.getExpertHospitalId();
        final Object other$expertHospitalId = other.getExpertHospitalId();
        if (this$expertHospitalId == null ? other$expertHospitalId != null : !this$expertHospitalId.equals(other$expertHospitalId)) {
            return false;
        }
        final Object this$doctorId = this.getDoctorId();
        final Object other$doctorId = other.getDoctorId();
        if (this$doctorId == null ? other$doctorId != null : !this$doctorId.equals(other$doctorId)) {
            return false;
        }
        final Object this$doctorDepId = this.getDoctorDepId();
        final Object other$doctorDepId = other.getDoctorDepId();
        if (this$doctorDepId == null ? other$doctorDepId != null : !this$doctorDepId.equals(other$doctorDepId)) {
            return false;
        }
        final Object this$doctorHospitalId = this.getDoctorHospitalId();
        final Object other$doctorHospitalId = other.getDoctorHospitalId();
        if (this$doctorHospitalId == null ? other$doctorHospitalId != null : !this$doctorHospitalId.equals(other$doctorHospitalId)) {
            return false;
        }
        // Strings are compared exactly. Two spellings of the same moment, for example with and
        // without leading zeros, count as different.
        final Object this$consultationDate = this.getConsultationDate();
        final Object other$consultationDate = other.getConsultationDate();
        if (this$consultationDate == null ? other$consultationDate != null : !this$consultationDate.equals(other$consultationDate)) {
            return false;
        }
        final Object this$consultationTime = this.getConsultationTime();
        final Object other$consultationTime = other.getConsultationTime();
        if (this$consultationTime == null ? other$consultationTime != null : !this$consultationTime.equals(other$consultationTime)) {
            return false;
        }
        final Object this$consultationDur = this.getConsultationDur();
        final Object other$consultationDur = other.getConsultationDur();
        if (this$consultationDur == null ? other$consultationDur != null : !this$consultationDur.equals(other$consultationDur)) {
            return false;
        }
        final Object this$receiveTime = this.getReceiveTime();
        final Object other$receiveTime = other.getReceiveTime();
        if (this$receiveTime == null ? other$receiveTime != null : !this$receiveTime.equals(other$receiveTime)) {
            return false;
        }
        final Object this$orderMode = this.getOrderMode();
        final Object other$orderMode = other.getOrderMode();
        if (this$orderMode == null ? other$orderMode != null : !this$orderMode.equals(other$orderMode)) {
            return false;
        }
        final Object this$videoTime = this.getVideoTime();
        final Object other$videoTime = other.getVideoTime();
        if (this$videoTime == null ? other$videoTime != null : !this$videoTime.equals(other$videoTime)) {
            return false;
        }
        final Object this$videoDur = this.getVideoDur();
        final Object other$videoDur = other.getVideoDur();
        if (this$videoDur == null ? other$videoDur != null : !this$videoDur.equals(other$videoDur)) {
            return false;
        }
        final Object this$source = this.getSource();
        final Object other$source = other.getSource();
        if (this$source == null ? other$source != null : !this$source.equals(other$source)) {
            return false;
        }
        final Object this$closedTime = this.getClosedTime();
        final Object other$closedTime = other.getClosedTime();
        if (this$closedTime == null ? other$closedTime != null : !this$closedTime.equals(other$closedTime)) {
            return false;
        }
        final Object this$closerType = this.getCloserType();
        final Object other$closerType = other.getCloserType();
        if (this$closerType == null ? other$closerType != null : !this$closerType.equals(other$closerType)) {
            return false;
        }
        final Object this$closerId = this.getCloserId();
        final Object other$closerId = other.getCloserId();
        if (this$closerId == null ? other$closerId != null : !this$closerId.equals(other$closerId)) {
            return false;
        }
        final Object this$closeReason = this.getCloseReason();
        final Object other$closeReason = other.getCloseReason();
        if (this$closeReason == null ? other$closeReason != null : !this$closeReason.equals(other$closeReason)) {
            return false;
        }
        final Object this$openId = this.getOpenId();
        final Object other$openId = other.getOpenId();
        if (this$openId == null ? other$openId != null : !this$openId.equals(other$openId)) {
            return false;
        }
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) {
            return false;
        }
        final Object this$consultationOpinionUuid = this.getConsultationOpinionUuid();
        final Object other$consultationOpinionUuid = other.getConsultationOpinionUuid();
        if (this$consultationOpinionUuid == null ? other$consultationOpinionUuid != null : !this$consultationOpinionUuid.equals(other$consultationOpinionUuid)) {
            return false;
        }
        final Object this$consultationRequestUuid = this.getConsultationRequestUuid();
        final Object other$consultationRequestUuid = other.getConsultationRequestUuid();
        if (this$consultationRequestUuid == null ? other$consultationRequestUuid != null : !this$consultationRequestUuid.equals(other$consultationRequestUuid)) {
            return false;
        }
        final Object this$attachmentIds = this.getAttachmentIds();
        final Object other$attachmentIds = other.getAttachmentIds();
        if (this$attachmentIds == null ? other$attachmentIds != null : !this$attachmentIds.equals(other$attachmentIds)) {
            return false;
        }
        // BigDecimal.equals requires both value and scale to match. A price of 1.0 does not equal
        // one of 1.00, and the whole comparison then returns false.
        final Object this$price = this.getPrice();
        final Object other$price = other.getPrice();
        if (this$price == null ? other$price != null : !this$price.equals(other$price)) {
            return false;
        }
        final Object this$paymentVoucher = this.getPaymentVoucher();
        final Object other$paymentVoucher = other.getPaymentVoucher();
        if (this$paymentVoucher == null ? other$paymentVoucher != null : !this$paymentVoucher.equals(other$paymentVoucher)) {
            return false;
        }
        final Object this$initiatorType = this.getInitiatorType();
        final Object other$initiatorType = other.getInitiatorType();
        if (this$initiatorType == null ? other$initiatorType != null : !this$initiatorType.equals(other$initiatorType)) {
            return false;
        }
        final Object this$patientSignature = this.getPatientSignature();
        final Object other$patientSignature = other.getPatientSignature();
        if (this$patientSignature == null ? other$patientSignature != null : !this$patientSignature.equals(other$patientSignature)) {
            return false;
        }
        final Object this$payType = this.getPayType();
        final Object other$payType = other.getPayType();
        if (this$payType == null ? other$payType != null : !this$payType.equals(other$payType)) {
            return false;
        }
        final Object this$payTime = this.getPayTime();
        final Object other$payTime = other.getPayTime();
        if (this$payTime == null ? other$payTime != null : !this$payTime.equals(other$payTime)) {
            return false;
        }
        final Object this$beginTime = this.getBeginTime();
        final Object other$beginTime = other.getBeginTime();
        if (this$beginTime == null ? other$beginTime != null : !this$beginTime.equals(other$beginTime)) {
            return false;
        }
        final Object this$finishTime = this.getFinishTime();
        final Object other$finishTime = other.getFinishTime();
        if (this$finishTime == null ? other$finishTime != null : !this$finishTime.equals(other$finishTime)) {
            return false;
        }
        final Object this$patientSignerRelationship = this.getPatientSignerRelationship();
        final Object other$patientSignerRelationship = other.getPatientSignerRelationship();
        if (this$patientSignerRelationship == null ? other$patientSignerRelationship != null : !this$patientSignerRelationship.equals(other$patientSignerRelationship)) {
            return false;
        }
        final Object this$videoId = this.getVideoId();
        final Object other$videoId = other.getVideoId();
        if (this$videoId == null ? other$videoId != null : !this$videoId.equals(other$videoId)) {
            return false;
        }
        final Object this$videoUrl = this.getVideoUrl();
        final Object other$videoUrl = other.getVideoUrl();
        if (this$videoUrl == null ? other$videoUrl != null : !this$videoUrl.equals(other$videoUrl)) {
            return false;
        }
        final Object this$dcmPackUrl = this.getDcmPackUrl();
        final Object other$dcmPackUrl = other.getDcmPackUrl();
        if (this$dcmPackUrl == null ? other$dcmPackUrl != null : !this$dcmPackUrl.equals(other$dcmPackUrl)) {
            return false;
        }
        final Object this$patientName = this.getPatientName();
        final Object other$patientName = other.getPatientName();
        if (this$patientName == null ? other$patientName != null : !this$patientName.equals(other$patientName)) {
            return false;
        }
        final Object this$expertName = this.getExpertName();
        final Object other$expertName = other.getExpertName();
        if (this$expertName == null ? other$expertName != null : !this$expertName.equals(other$expertName)) {
            return false;
        }
        final Object this$doctorName = this.getDoctorName();
        final Object other$doctorName = other.getDoctorName();
        if (this$doctorName == null ? other$doctorName != null : !this$doctorName.equals(other$doctorName)) {
            return false;
        }
        final Object this$expertDeptName = this.getExpertDeptName();
        final Object other$expertDeptName = other.getExpertDeptName();
        if (this$expertDeptName == null ? other$expertDeptName != null : !this$expertDeptName.equals(other$expertDeptName)) {
            return false;
        }
        final Object this$expertHosName = this.getExpertHosName();
        final Object other$expertHosName = other.getExpertHosName();
        if (this$expertHosName == null ? other$expertHosName != null : !this$expertHosName.equals(other$expertHosName)) {
            return false;
        }
        final Object this$doctorDepName = this.getDoctorDepName();
        final Object other$doctorDepName = other.getDoctorDepName();
        if (this$doctorDepName == null ? other$doctorDepName != null : !this$doctorDepName.equals(other$doctorDepName)) {
            return false;
        }
        final Object this$doctorHosName = this.getDoctorHosName();
        final Object other$doctorHosName = other.getDoctorHosName();
        if (this$doctorHosName == null ? other$doctorHosName != null : !this$doctorHosName.equals(other$doctorHosName)) {
            return false;
        }
        final Object this$acceptTime = this.getAcceptTime();
        final Object other$acceptTime = other.getAcceptTime();
        if (this$acceptTime == null ? other$acceptTime != null : !this$acceptTime.equals(other$acceptTime)) {
            return false;
        }
        final Object this$groupId = this.getGroupId();
        final Object other$groupId = other.getGroupId();
        if (this$groupId == null ? other$groupId != null : !this$groupId.equals(other$groupId)) {
            return false;
        }
        final Object this$patientInformedConsentUrl = this.getPatientInformedConsentUrl();
        final Object other$patientInformedConsentUrl = other.getPatientInformedConsentUrl();
        if (this$patientInformedConsentUrl == null ? other$patientInformedConsentUrl != null : !this$patientInformedConsentUrl.equals(other$patientInformedConsentUrl)) {
            return false;
        }
        // The fee fields follow the same scale rule as price. Records whose fees differ only in
        // trailing zeros are not equal.
        final Object this$amissionFee = this.getAmissionFee();
        final Object other$amissionFee = other.getAmissionFee();
        if (this$amissionFee == null ? other$amissionFee != null : !this$amissionFee.equals(other$amissionFee)) {
            return false;
        }
        final Object this$serviceFee = this.getServiceFee();
        final Object other$serviceFee = other.getServiceFee();
        if (this$serviceFee == null ? other$serviceFee != null : !this$serviceFee.equals(other$serviceFee)) {
            return false;
        }
        // A default object carries payState 1, so it is unequal to any record whose pay state is 0
        // or null.
        final Object this$payState = this.getPayState();
        final Object other$payState = other.getPayState();
        if (this$payState == null ? other$payState != null : !this$payState.equals(other$payState)) {
            return false;
        }
        final Object this$accompanyFee = this.getAccompanyFee();
        final Object other$accompanyFee = other.getAccompanyFee();
        if (this$accompanyFee == null ? other$accompanyFee != null : !this$accompanyFee.equals(other$accompanyFee)) {
            return false;
        }
        // On a default object this field is null on both sides, and the null-to-null case counts
        // as a match.
        final Object this$expertFirstDeptId = this.getExpertFirstDeptId();
        final Object other$expertFirstDeptId = other.getExpertFirstDeptId();
        if (this$expertFirstDeptId == null ? other$expertFirstDeptId != null : !this$expertFirstDeptId.equals(other$expertFirstDeptId)) {
            return false;
        }
        final Object this$expertFirstDeptName = this.getExpertFirstDeptName();
        final Object other$expertFirstDeptName = other.getExpertFirstDeptName();
        if (this$expertFirstDeptName == null ? other$expertFirstDeptName != null : !this$expertFirstDeptName.equals(other$expertFirstDeptName)) {
            return false;
        }
        final Object this$dcmFileUrl = this.getDcmFileUrl();
        final Object other$dcmFileUrl = other.getDcmFileUrl();
        if (this$dcmFileUrl == null ? other$dcmFileUrl != null : !this$dcmFileUrl.equals(other$dcmFileUrl)) {
            return false;
        }
        final Object this$expertSecondDeptId = this.getExpertSecondDeptId();
        final Object other$expertSecondDeptId = other.getExpertSecondDeptId();
        if (this$expertSecondDeptId == null ? other$expertSecondDeptId != null : !this$expertSecondDeptId.equals(other$expertSecondDeptId)) {
            return false;
        }
        final Object this$expertSecondDeptName = this.getExpertSecondDeptName();
        final Object other$expertSecondDeptName = other.getExpertSecondDeptName();
        if (this$expertSecondDeptName == null ? other$expertSecondDeptName != null : !this$expertSecondDeptName.equals(other$expertSecondDeptName)) {
            return false;
        }
        final Object this$doctorFirstDeptId = this.getDoctorFirstDeptId();
        final Object other$doctorFirstDeptId = other.getDoctorFirstDeptId();
        if (this$doctorFirstDeptId == null ? other$doctorFirstDeptId != null : !this$doctorFirstDeptId.equals(other$doctorFirstDeptId)) {
            return false;
        }
        final Object this$doctorFirstDeptName = this.getDoctorFirstDeptName();
        final Object other$doctorFirstDeptName = other.getDoctorFirstDeptName();
        if (this$doctorFirstDeptName == null ? other$doctorFirstDeptName != null : !this$doctorFirstDeptName.equals(other$doctorFirstDeptName)) {
            return false;
        }
        final Object this$doctorSecondDeptId = this.getDoctorSecondDeptId();
        final Object other$doctorSecondDeptId = other.getDoctorSecondDeptId();
        if (this$doctorSecondDeptId == null ? other$doctorSecondDeptId != null : !this$doctorSecondDeptId.equals(other$doctorSecondDeptId)) {
            return false;
        }
        final Object this$doctorSecondDeptName = this.getDoctorSecondDeptName();
        final Object other$doctorSecondDeptName = other.getDoctorSecondDeptName();
        if (this$doctorSecondDeptName == null ? other$doctorSecondDeptName != null : !this$doctorSecondDeptName.equals(other$doctorSecondDeptName)) {
            return false;
        }
        final Object this$doctorDistCode = this.getDoctorDistCode();
        final Object other$doctorDistCode = other.getDoctorDistCode();
        if (this$doctorDistCode == null ? other$doctorDistCode != null : !this$doctorDistCode.equals(other$doctorDistCode)) {
            return false;
        }
        final Object this$expertDistCode = this.getExpertDistCode();
        final Object other$expertDistCode = other.getExpertDistCode();
        if (this$expertDistCode == null ? other$expertDistCode != null : !this$expertDistCode.equals(other$expertDistCode)) {
            return false;
        }
        // From here on, the fields are compared even though toString never prints them. Two
        // records with identical toString output may differ in these fields and so be unequal.
        final Object this$patientSex = this.getPatientSex();
        final Object other$patientSex = other.getPatientSex();
        if (this$patientSex == null ? other$patientSex != null : !this$patientSex.equals(other$patientSex)) {
            return false;
        }
        final Object this$patientAge = this.getPatientAge();
        final Object other$patientAge = other.getPatientAge();
        if (this$patientAge == null ? other$patientAge != null : !this$patientAge.equals(other$patientAge)) {
            return false;
        }
        final Object this$patientIdCard = this.getPatientIdCard();
        final Object other$patientIdCard = other.getPatientIdCard();
        if (this$patientIdCard == null ? other$patientIdCard != null : !this$patientIdCard.equals(other$patientIdCard)) {
            return false;
        }
        final Object this$patientPhone = this.getPatientPhone();
        final Object other$patientPhone = other.getPatientPhone();
        if (this$patientPhone == null ? other$patientPhone != null : !this$patientPhone.equals(other$patientPhone)) {
            return false;
        }
        final Object this$doctorPhone = this.getDoctorPhone();
        final Object other$doctorPhone = other.getDoctorPhone();
        if (this$doctorPhone == null ? other$doctorPhone != null : !this$doctorPhone.equals(other$doctorPhone)) {
            return false;
        }
        final Object this$expertPhone = this.getExpertPhone();
        final Object other$expertPhone = other.getExpertPhone();
        if (this$expertPhone == null ? other$expertPhone != null : !this$expertPhone.equals(other$expertPhone)) {
            return false;
        }
        final Object this$isImageConsultation = this.getIsImageConsultation();
        final Object other$isImageConsultation = other.getIsImageConsultation();
        if (this$isImageConsultation == null ? other$isImageConsultation != null : !this$isImageConsultation.equals(other$isImageConsultation)) {
            return false;
        }
        final Object this$imagePrice = this.getImagePrice();
        final Object other$imagePrice = other.getImagePrice();
        if (this$imagePrice == null ? other$imagePrice != null : !this$imagePrice.equals(other$imagePrice)) {
            return false;
        }
        final Object this$imageConsultationTime = this.getImageConsultationTime();
        final Object other$imageConsultationTime = other.getImageConsultationTime();
        if (this$imageConsultationTime == null ? other$imageConsultationTime != null : !this$imageConsultationTime.equals(other$imageConsultationTime)) {
            return false;
        }
        // Reached only when every field declared in this class has matched.
        return true;
    }

    /**
     * Returns true for any ConsultationEntity, subclasses included. equals calls it on the other
     * object with this as the argument, so a subclass that adds fields to its comparison should
     * override it to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ConsultationEntity;
    }

    /**
     * Folds the same fields that equals compares, in the same order and through the same getters.
     * Equal records therefore always get equal hash codes, since String, Integer, Long and
     * BigDecimal keep hashCode consistent with equals. Starting from 1, each field multiplies the
     * running value by 59 and adds the field's hash, or 43 when the field is null. Java int
     * arithmetic wraps on overflow, and the wrapped result is still a valid hash. BaseEntity
     * fields are left out, matching equals.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // The running value starts at 1 rather than 0, so even the first field is multiplied into
        // a nonzero base.
        int result = 1;
        final Object $viewId = this.getViewId();
        // On a default object viewId is null, so this step gives 1 * 59 + 43 = 102.
        result = result * PRIME + ($viewId == null ? 43 : $viewId.hashCode());
        final Object $type = this.getType();
        // Integer.hashCode is the value itself. With the default type of 0 this step gives 102 *
        // 59 + 0 = 6018.
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $serviceCode = this.getServiceCode();
        // With the default serviceCode of 0: 6018 * 59 = 355062. The next two steps, with
        // applicationChannels 0 and deptType 0, give 20948658 and then 1235970822.
        result = result * PRIME + ($serviceCode == null ? 43 : $serviceCode.hashCode());
        final Object $applicationChannels = this.getApplicationChannels();
        result = result * PRIME + ($applicationChannels == null ? 43 : $applicationChannels.hashCode());
        final Object $deptType = this.getDeptType();
        result = result * PRIME + ($deptType == null ? 43 : $deptType.hashCode());
        final Object $caseId = this.getCaseId();
        // Long.hashCode of 0L is 0. Here 1235970822 * 59 = 72922278498 exceeds the int range and
        // wraps to -92165534 for a default object; a negative hash is normal.
        result = result * PRIME + ($caseId == null ? 43 : $caseId.hashCode());
        final Object $caseUuid = this.getCaseUuid();
        result = result * PRIME + ($caseUuid == null ? 43 : $caseUuid.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $patientId = this.getPatientId();
        result = result * PRIME + ($patientId == null ? 43 : $patientId.hashCode());
        final Object $subUserUuid = this.getSubUserUuid();
        result = result * PRIME + ($subUserUuid == null ? 43 : $subUserUuid.hashCode());
        final Object $expertId = this.getExpertId();
        result = result * PRIME + ($expertId == null ? 43 : $expertId.hashCode());
        final Object $expertType = this.getExpertType();
        result = result * PRIME + ($expertType == null ? 43 : $expertType.hashCode());
        final Object $expertDepId = this.getExpertDepId();
        result = result * PRIME + ($expertDepId == null ? 43 : $expertDepId.hashCode());
        final Object $expertHospitalId = this.getExpertHospitalId();
        result = result * PRIME + ($expertHospitalId == null ? 43 : $expertHospitalId.hashCode());
        final Object $doctorId = this.getDoctorId();
        result = result * PRIME + ($doctorId == null ? 43 : $doctorId.hashCode());
        final Object $doctorDepId = this.getDoctorDepId();
        result = result * PRIME + ($doctorDepId == null ? 43 : $doctorDepId.hashCode());
        final Object $doctorHospitalId = this.getDoctorHospitalId();
        result = result * PRIME + ($doctorHospitalId == null ? 43 : $doctorHospitalId.hashCode());
        final Object $consultationDate = this.getConsultationDate();
        result = result * PRIME + ($consultationDate == null ? 43 : $consultationDate.hashCode());
        final Object $consultationTime = this.getConsultationTime();
        result = result * PRIME + ($consultationTime == null ? 43 : $consultationTime.hashCode());
        final Object $consultationDur = this.getConsultationDur();
        result = result * PRIME + ($consultationDur == null ? 43 : $consultationDur.hashCode());
        final Object $receiveTime = this.getReceiveTime();
        result = result * PRIME + ($receiveTime == null ? 43 : $receiveTime.hashCode());
        final Object $orderMode = this.getOrderMode();
        result = result * PRIME + ($orderMode == null ? 43 : $orderMode.hashCode());
        final Object $videoTime = this.getVideoTime();
        result = result * PRIME + ($videoTime == null ? 43 : $videoTime.hashCode());
        final Object $videoDur = this.getVideoDur();
        result = result * PRIME + ($videoDur == null ? 43 : $videoDur.hashCode());
        final Object $source = this.getSource();
        result = result * PRIME + ($source == null ? 43 : $source.hashCode());
        final Object $closedTime = this.getClosedTime();
        result = result * PRIME + ($closedTime == null ? 43 : $closedTime.hashCode());
        final Object $closerType = this.getCloserType();
        result = result * PRIME + ($closerType == null ? 43 : $closerType.hashCode());
        final Object $closerId = this.getCloserId();
        result = result * PRIME + ($closerId == null ? 43 : $closerId.hashCode());
        final Object $closeReason = this.getCloseReason();
        result = result * PRIME + ($closeReason == null ? 43 : $closeReason.hashCode());
        final Object $openId = this.getOpenId();
        result = result * PRIME + ($openId == null ? 43 : $openId.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $consultationOpinionUuid = this.getConsultationOpinionUuid();
        result = result * PRIME + ($consultationOpinionUuid == null ? 43 : $consultationOpinionUuid.hashCode());
        final Object $consultationRequestUuid = this.getConsultationRequestUuid();
        result = result * PRIME + ($consultationRequestUuid == null ? 43 : $consultationRequestUuid.hashCode());
        final Object $attachmentIds = this.getAttachmentIds();
        result = result * PRIME + ($attachmentIds == null ? 43 : $attachmentIds.hashCode());
        final Object $price = this.getPrice();
        // BigDecimal.hashCode takes scale into account, so 1.0 and 1.00 hash differently, in line
        // with equals treating them as unequal.
        result = result * PRIME + ($price == null ? 43 : $price.hashCode());
        final Object $paymentVoucher = this.getPaymentVoucher();
        result = result * PRIME + ($paymentVoucher == null ? 43 : $paymentVoucher.hashCode());
        final Object $initiatorType = this.getInitiatorType();
        result = result * PRIME + ($initiatorType == null ? 43 : $initiatorType.hashCode());
        final Object $patientSignature = this.getPatientSignature();
        result = result * PRIME + ($patientSignature == null ? 43 : $patientSignature.hashCode());
        final Object $payType = this.getPayType();
        result = result * PRIME + ($payType == null ? 43 : $payType.hashCode());
        final Object $payTime = this.getPayTime();
        result = result * PRIME + ($payTime == null ? 43 : $payTime.hashCode());
        final Object $beginTime = this.getBeginTime();
        result = result * PRIME + ($beginTime == null ? 43 : $beginTime.hashCode());
        final Object $finishTime = this.getFinishTime();
        result = result * PRIME + ($finishTime == null ? 43 : $finishTime.hashCode());
        final Object $patientSignerRelationship = this.getPatientSignerRelationship();
        result = result * PRIME + ($patientSignerRelationship == null ? 43 : $patientSignerRelationship.hashCode());
        final Object $videoId = this.getVideoId();
        result = result * PRIME + ($videoId == null ? 43 : $videoId.hashCode());
        final Object $videoUrl = this.getVideoUrl();
        result = result * PRIME + ($videoUrl == null ? 43 : $videoUrl.hashCode());
        final Object $dcmPackUrl = this.getDcmPackUrl();
        result = result * PRIME + ($dcmPackUrl == null ? 43 : $dcmPackUrl.hashCode());
        final Object $patientName = this.getPatientName();
        result = result * PRIME + ($patientName == null ? 43 : $patientName.hashCode());
        final Object $expertName = this.getExpertName();
        result = result * PRIME + ($expertName == null ? 43 : $expertName.hashCode());
        final Object $doctorName = this.getDoctorName();
        result = result * PRIME + ($doctorName == null ? 43 : $doctorName.hashCode());
        final Object $expertDeptName = this.getExpertDeptName();
        result = result * PRIME + ($expertDeptName == null ? 43 : $expertDeptName.hashCode());
        final Object $expertHosName = this.getExpertHosName();
        result = result * PRIME + ($expertHosName == null ? 43 : $expertHosName.hashCode());
        final Object $doctorDepName = this.getDoctorDepName();
        result = result * PRIME + ($doctorDepName == null ? 43 : $doctorDepName.hashCode());
        final Object $doctorHosName = this.getDoctorHosName();
        result = result * PRIME + ($doctorHosName == null ? 43 : $doctorHosName.hashCode());
        final Object $acceptTime = this.getAcceptTime();
        result = result * PRIME + ($acceptTime == null ? 43 : $acceptTime.hashCode());
        final Object $groupId = this.getGroupId();
        result = result * PRIME + ($groupId == null ? 43 : $groupId.hashCode());
        final Object $patientInformedConsentUrl = this.getPatientInformedConsentUrl();
        result = result * PRIME + ($patientInformedConsentUrl == null ? 43 : $patientInformedConsentUrl.hashCode());
        final Object $amissionFee = this.getAmissionFee();
        result = result * PRIME + ($amissionFee == null ? 43 : $amissionFee.hashCode());
        final Object $serviceFee = this.getServiceFee();
        result = result * PRIME + ($serviceFee == null ? 43 : $serviceFee.hashCode());
        final Object $payState = this.getPayState();
        // On a default object payState contributes its value 1 here, not 0.
        result = result * PRIME + ($payState == null ? 43 : $payState.hashCode());
        final Object $accompanyFee = this.getAccompanyFee();
        result = result * PRIME + ($accompanyFee == null ? 43 : $accompanyFee.hashCode());
        // On a default object this field is null and adds 43. A caller who later sets the id
        // changes the hash, which matters if the record is already stored in a hash-based
        // collection.
        final Object $expertFirstDeptId = this.getExpertFirstDeptId();
        result = result * PRIME + ($expertFirstDeptId == null ? 43 : $expertFirstDeptId.hashCode());
        final Object $expertFirstDeptName = this.getExpertFirstDeptName();
        result = result * PRIME + ($expertFirstDeptName == null ? 43 : $expertFirstDeptName.hashCode());
        final Object $dcmFileUrl = this.getDcmFileUrl();
        result = result * PRIME + ($dcmFileUrl == null ? 43 : $dcmFileUrl.hashCode());
        final Object $expertSecondDeptId = this.getExpertSecondDeptId();
        result = result * PRIME + ($expertSecondDeptId == null ? 43 : $expertSecondDeptId.hashCode());
        final Object $expertSecondDeptName = this.getExpertSecondDeptName();
        result = result * PRIME + ($expertSecondDeptName == null ? 43 : $expertSecondDeptName.hashCode());
        final Object $doctorFirstDeptId = this.getDoctorFirstDeptId();
        result = result * PRIME + ($doctorFirstDeptId == null ? 43 : $doctorFirstDeptId.hashCode());
        final Object $doctorFirstDeptName = this.getDoctorFirstDeptName();
        result = result * PRIME + ($doctorFirstDeptName == null ? 43 : $doctorFirstDeptName.hashCode());
        final Object $doctorSecondDeptId = this.getDoctorSecondDeptId();
        result = result * PRIME + ($doctorSecondDeptId == null ? 43 : $doctorSecondDeptId.hashCode());
        final Object $doctorSecondDeptName = this.getDoctorSecondDeptName();
        result = result * PRIME + ($doctorSecondDeptName == null ? 43 : $doctorSecondDeptName.hashCode());
        final Object $doctorDistCode = this.getDoctorDistCode();
        result = result * PRIME + ($doctorDistCode == null ? 43 : $doctorDistCode.hashCode());
        final Object $expertDistCode = this.getExpertDistCode();
        result = result * PRIME + ($expertDistCode == null ? 43 : $expertDistCode.hashCode());
        // The fields from patientSex onward are hashed even though toString leaves them out,
        // keeping the hash consistent with equals.
        final Object $patientSex = this.getPatientSex();
        result = result * PRIME + ($patientSex == null ? 43 : $patientSex.hashCode());
        final Object $patientAge = this.getPatientAge();
        result = result * PRIME + ($patientAge == null ? 43 : $patientAge.hashCode());
        final Object $patientIdCard = this.getPatientIdCard();
        result = result * PRIME + ($patientIdCard == null ? 43 : $patientIdCard.hashCode());
        final Object $patientPhone = this.getPatientPhone();
        result = result * PRIME + ($patientPhone == null ? 43 : $patientPhone.hashCode());
        final Object $doctorPhone = this.getDoctorPhone();
        result = result * PRIME + ($doctorPhone == null ? 43 : $doctorPhone.hashCode());
        final Object $expertPhone = this.getExpertPhone();
        result = result * PRIME + ($expertPhone == null ? 43 : $expertPhone.hashCode());
        final Object $isImageConsultation = this.getIsImageConsultation();
        result = result * PRIME + ($isImageConsultation == null ? 43 : $isImageConsultation.hashCode());
        final Object $imagePrice = this.getImagePrice();
        result = result * PRIME + ($imagePrice == null ? 43 : $imagePrice.hashCode());
        final Object $imageConsultationTime = this.getImageConsultationTime();
        result = result * PRIME + ($imageConsultationTime == null ? 43 : $imageConsultationTime.hashCode());
        // Returns the folded value. It is recomputed on every call, so it follows any field change
        // made through the setters.
        return result;
    }
}
