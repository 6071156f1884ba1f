package com.tormeria.consultation.server.manager;
import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.tormeria.cache.client.RedisClient;
import com.tormeria.client.WechatPayClient;
import com.tormeria.common.model.WechatUnifiedOrderRequestVo;
import com.tormeria.common.model.WechatUnifiedOrderResultVo;
import com.tormeria.consultation.common.dto.HosManageOrderDto;
import com.tormeria.consultation.common.dto.NormalImagesDto;
import com.tormeria.consultation.common.dto.PatientInfoDto;
import com.tormeria.consultation.common.enums.ConsultationOrderStatusEnum;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationPayOrderEntity;
import com.tormeria.consultation.common.model.ConsultationReportEntity;
import com.tormeria.consultation.common.vo.AdminCountDayVo;
import com.tormeria.consultation.common.vo.AdminCountExpDepVo;
import com.tormeria.consultation.common.vo.ConsultationPatientCaseInfoVO;
import com.tormeria.consultation.common.vo.ConsultationVO;
import com.tormeria.consultation.common.vo.DataManagerVo;
import com.tormeria.consultation.server.constants.ConsultationConstant;
import com.tormeria.consultation.server.constants.ReportConstant;
import com.tormeria.consultation.server.enums.BaseStatusEnum;
import com.tormeria.consultation.server.enums.DoctorServiceEnum;
import com.tormeria.consultation.server.enums.OrderStatusEnum;
import com.tormeria.consultation.server.enums.OrderTypeEnum;
import com.tormeria.consultation.server.enums.PatientSignerRelationshipEnum;
import com.tormeria.consultation.server.enums.PayStateEnum;
import com.tormeria.consultation.server.enums.PayTypeEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.service.CommonService;
import com.tormeria.consultation.server.service.ConsultationPayOrderService;
import com.tormeria.consultation.server.service.ConsultationReportService;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.consultation.server.utils.ExcelUtils;
import com.tormeria.consultation.server.utils.GetClientIpAddress;
import com.tormeria.consultation.server.utils.RandomUtil;
import com.tormeria.consultation.server.utils.RestTempleUtil;
import com.tormeria.consultation.server.utils.StringUtil;
import com.tormeria.consultation.server.utils.UniqueKeyGenerator;
import com.tormeria.doctor.client.DoctorDetailInfoClient;
import com.tormeria.doctor.client.DoctorRegisterInfoClient;
import com.tormeria.doctor.client.DoctorServiceInfoClient;
import com.tormeria.doctor.common.DoctorDetailInfoEntity;
import com.tormeria.doctor.common.DoctorRegisterInfoEntity;
import com.tormeria.doctor.common.DoctorServiceInfoEntity;
import com.tormeria.feign.OssFeignClient;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.utils.MoneyUtils;
import com.tormeria.framework.utils.TimeUtil;
import com.tormeria.healthalliance.client.HealthAllianceServiceClient;
import com.tormeria.hospital.client.HospitalConfigClient;
import com.tormeria.hospital.client.HospitalDepartmentClient;
import com.tormeria.hospital.client.HospitalInfoClient;
import com.tormeria.hospital.client.HospitalValidServiceClient;
import com.tormeria.hospital.client.StandardSecondDepartmentClient;
import com.tormeria.hospital.common.model.HospitalConfigEntity;
import com.tormeria.hospital.common.model.HospitalValidServiceEntity;
import com.tormeria.hospital.common.model.StandardSecondDepartmentEntity;
import com.tormeria.oss.common.model.OssFileEntity;
import com.tormeria.patient.client.PatientCaseInfoClient;
import com.tormeria.patient.client.PatientInfoClient;
import com.tormeria.patient.client.PatientOrderClient;
import com.tormeria.patient.common.dto.PatientCaseInfoDTO;
import com.tormeria.patient.common.dto.PatientInfoDTO;
import com.tormeria.patient.common.model.PatientOrderEntity;
import com.tormeria.patient.common.vo.PatientCaseInfoVO;
import com.tormeria.patient.common.vo.PatientConsulVO;
import com.tormeria.user.client.UserAccountClient;
import com.tormeria.user.client.UserDetailInfoClient;
import com.tormeria.user.client.UserWeixinRelativeClient;
import com.tormeria.user.common.model.UserAccountEntity;
import com.tormeria.user.common.model.UserWeixinRelativeEntity;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring singleton bean that wraps the consultation service and holds clients for user, patient,
 * doctor, hospital, payment, storage and cache services.
 */
@Service
public class ConsultationManager extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(ConsultationManager.class);

    /**
     * SimpleDateFormat keeps parse state and is not thread-safe. Because this bean is a shared
     * singleton, each request thread gets its own instance.
     */
    private final ThreadLocal<SimpleDateFormat> formatTime = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    /**
     * Date-only pattern, so 2024-03-05 14:30:00 formats as "2024-03-05"; one instance per thread as well.
     */
    private final ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));

    /**
     * Pay-order rows use 1 for a paid attempt and 0 for an unpaid one. isPay looks for any row at
     * IS_PAY, addPayOrder always writes UN_PAY, and getOutTradeNos collects the trade numbers of
     * rows still at UN_PAY.
     */
    private static final int IS_PAY = 1;
    private static final int UN_PAY = 0;

    /**
     * Owns the consultation table: every consultation-row save, update and list query in this
     * class goes through it, and the paged listings depend on PageHelper binding to the very next
     * query made through it.
     */
    @Autowired
    private ConsultationService consultationService;
    /**
     * Resolves the ordering account by mobile number in the three order-placing methods, and
     * supplies the app phone number in the admin list and the export.
     */
    @Autowired
    private UserAccountClient userAccountClient;
    @Autowired
    private UserDetailInfoClient userDetailInfoClient;
    @Autowired
    private UserWeixinRelativeClient userWeixinRelativeClient;
    @Autowired
    private PatientCaseInfoClient patientCaseInfoClient;
    @Autowired
    private PatientInfoClient patientInfoClient;
    @Autowired
    private DoctorServiceInfoClient doctorServiceInfoClient;
    /**
     * Looks doctors up in two ways: getDoctorDetailInfoByPrimaryKey takes a row key, and
     * getDoctorDetailInfo takes a doctorId. The order paths turn the first into the second before
     * using the result.
     */
    @Autowired
    private DoctorDetailInfoClient doctorDetailInfoClient;
    @Autowired
    private DoctorRegisterInfoClient doctorRegisterInfoClient;
    @Autowired
    private HospitalDepartmentClient hospitalDepartmentClient;
    @Autowired
    private HospitalInfoClient hospitalInfoClient;
    @Autowired
    private StandardSecondDepartmentClient standardSecondDepartmentClient;
    @Autowired
    private HealthAllianceServiceClient healthAllianceServiceClient;
    @Autowired
    private OssFeignClient ossFeignClient;
    /**
     * Creates WeChat Pay unified orders for preparePay and preparePaySweep; both pass 0L as the
     * second argument.
     */
    @Autowired
    private WechatPayClient wechatPayClient;
    @Autowired
    private PatientOrderClient patientOrderClient;
    /**
     * Gives a hospital's pay state and settlement type for one service package; only
     * orderStatusAndPayType reads it.
     */
    @Autowired
    private HospitalValidServiceClient hospitalValidServiceClient;
    /**
     * Supplies the WeChat app id and secret; every read in this class asks for hospital id 0.
     */
    @Autowired
    private HospitalConfigClient hospitalConfigClient;
    /**
     * Supplies the RestTemplate that getOpenId uses for the OAuth access-token request.
     */
    @Autowired
    private RestTempleUtil restTempleUtil;
    /** WeChat sign-in: the OAuth2 access-token address that getOpenId calls */
    @Value("${weixin.oauth2.access-token-url:https://api.weixin.qq.com/sns/oauth2/access_token}")
    private String accessTokenUrl;
    /**
     * Used only by hospitalManageOrderDistribution to send a message about a new expert
     * assignment; exceptions from it are caught there and do not stop the assignment.
     */
    @Autowired
    private PushInfoManager pushInfoManager;
    /**
     * Creates the chat group for an order through creatRongCloudGroup. Callers treat a returned
     * map whose msg is "success" as done and anything else as a failure.
     */
    @Autowired
    private CommonService commonService;
    @Autowired
    private ConsultationReportService consultationReportService;
    /**
     * Holds per-user hospital permission lists under the key prefix
     * auth_web_super_user_hospital_permission_ followed by the user's viewId. Callers split the
     * value on commas, and treat "-1" or an empty value as no list.
     */
    @Autowired
    private RedisClient redisClient;
    /**
     * Stores one row per payment attempt, linked to the consultation by viewId and to WeChat Pay
     * by outTradeNo; one order can therefore have several rows.
     */
    @Autowired
    private ConsultationPayOrderService consultationPayOrderService;

    /**
     * Thin delegate: the doctor id and status are passed to the service unchanged, and the count
     * is computed there.
     */
    public int getApplyCountByDoctorId(Long doctorId, int status) {
        return consultationService.getApplyCountByDoctorId(doctorId, status);
    }

    /**
     * Thin delegate: only the doctor id is passed, so the bounds of the day are chosen in the
     * service query.
     */
    public int getTodayConsultationCountByDoctorId(Long doctorId) {
        return consultationService.getTodayConsultationCountByDoctorId(doctorId);
    }

    /**
     * 保存业务入口
     * @param consultationVO
     * @return
     */
    public Map<String, String> saveConsultation(ConsultationVO consultationVO) {
        //用于返回前端
        Map<String, String> map = new HashMap<>();
        //0、获取viewId
        String viewId = "";

        //1、判断登录账户是否存在
        ResultInfo<UserAccountEntity> userAccount = userAccountClient.findUserAccountByMobileNumber(consultationVO.getMobileNumber());
        // Creates an order in a fixed sequence: account, ordering doctor, patient, case record,
        // price, then the order row and its patient-order mirror. Each failed step returns a map
        // whose code and msg come from one ReturnCodeEnum value, and only full success adds
        // viewId. An unknown mobile number or a failed account call returns TIME_OUT before any
        // other service is called. A patient or case created before a later failure is not removed
        // here.
        if (userAccount == null || userAccount.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue()) {
            map.put("code", ReturnCodeEnum.TIME_OUT.getValue().toString());
            map.put("msg", ReturnCodeEnum.TIME_OUT.getDisplay());
            return map;
        }

        //2、创建patientInfo病人信息（无病人id）
        PatientInfoDTO patientInfoDTO = null;

        //2、获取医生信息
        DoctorDetailInfoEntity doctorDetailInfoEntity = null;
        // The incoming doctorId is first treated as a primary key. When that finds a row, its
        // doctorId drives a second lookup through getDoctorDetailInfo. When it finds nothing, the
        // first response is kept, so the success check below fails and the order ends with
        // EXPERT_SERVER_ERROR.
        ResultInfo<DoctorDetailInfoEntity> doctorByPrimaryKey = doctorDetailInfoClient.getDoctorDetailInfoByPrimaryKey(consultationVO.getDoctorId());
        ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoEntityResultInfo = doctorByPrimaryKey.getResult() == null ? doctorByPrimaryKey : doctorDetailInfoClient.
                getDoctorDetailInfo(doctorByPrimaryKey.getResult().getDoctorId());

        if (doctorDetailInfoEntityResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && doctorDetailInfoEntityResultInfo.getResult() != null) {
            doctorDetailInfoEntity = doctorDetailInfoEntityResultInfo.getResult();
            // 医生科室，医生医院
            String doctorDeptName = hospitalDepartmentClient.getHospitalDepartment(doctorDetailInfoEntity.getHospitalDeptId()).getResult().getName();
            String doctorHosName = hospitalInfoClient.getHospitalInfo(doctorDetailInfoEntity.getHospitalId().longValue()).getResult().getName();
            // A patientId of 0 means the caller sent patient details instead of an existing
            // patient. getPatientInfoIsHave returns the patient record used from here on; a
            // non-success code or empty result ends the order with PARAMETER_ERROR before any case
            // is written.
            if (consultationVO.getPatientId() == 0) {//patientid为0时，为新建病人
                log.info("===下单开始创建患者=====");
                PatientConsulVO patientConsulVO = new PatientConsulVO();
                patientConsulVO.setAge(consultationVO.getAge());
                patientConsulVO.setUserId(userAccount.getResult().getId());
                patientConsulVO.setGender(consultationVO.getSex());
                patientConsulVO.setName(consultationVO.getPatientName());
                patientConsulVO.setIdCard(consultationVO.getIdcard());
                patientConsulVO.setHospitalId(doctorDetailInfoEntity.getHospitalId().longValue());
                patientConsulVO.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
                patientConsulVO.setMobileNumber(consultationVO.getMobileNumber());
                log.info("======下单的时候给患者服务传参为:" + patientConsulVO.toString());
                ResultInfo<PatientInfoDTO> patientInfoIsHave = patientInfoClient.getPatientInfoIsHave(patientConsulVO);
                if (patientInfoIsHave.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue() || patientInfoIsHave.getResult() == null) {
                    log.error("患者服务返回的信息:" + patientInfoIsHave);
                    map.put("code", ReturnCodeEnum.PARAMETER_ERROR.getValue().toString());
                    map.put("msg", ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
                    return map;
                }
                patientInfoDTO = patientInfoIsHave.getResult();
                log.info("患者信息patientInfoIsHave:" + patientInfoDTO);
            } else {//已有患者，直接获取
                // An existing patient is loaded by id. Only whether a patient came back is
                // checked, not the response code; null ends the order with PATIENT_SERVER_ERROR.
                patientInfoDTO = patientInfoClient.getPatientInfoById(consultationVO.getPatientId()).getResult();
                log.info("患者信息直接获取:" + patientInfoDTO);
                if (patientInfoDTO == null) {
                    map.put("code", ReturnCodeEnum.PATIENT_SERVER_ERROR.getValue().toString());
                    map.put("msg", ReturnCodeEnum.PATIENT_SERVER_ERROR.getDisplay());
                    return map;
                }
            }
            //3、创建case病历信息
            PatientCaseInfoVO patientCaseInfoVO = new PatientCaseInfoVO();
            patientCaseInfoVO.setUserId(userAccount.getResult().getId());
            patientCaseInfoVO.setMainSuit(consultationVO.getMainSuit() != null ? consultationVO.getMainSuit() : "");
            // Attachment ids are stored on the case as one comma-joined string: ids 11, 12 and 15
            // become "11,12,15". queryPatientInfoList later splits this string and looks each file
            // up by id, so every part must stay numeric.
            if (CollectionUtils.isNotEmpty(consultationVO.getOssFileIds())) {
                List<Long> list = consultationVO.getOssFileIds();
                List<String> strings = new ArrayList<>();
                for (Long aLong : list) {
                    strings.add(aLong.toString());
                }
                String normalImages = String.join(",", strings);
                patientCaseInfoVO.setNormalImages(normalImages);
            }

            patientCaseInfoVO.setPastHistory(consultationVO.getPastHistory());
            patientCaseInfoVO.setPresentHistory(consultationVO.getPresentHistory());
            patientCaseInfoVO.setHospitalId(doctorDetailInfoEntity.getHospitalId().longValue());
            // Null diagnosis and consultation aim become empty strings, while past and present
            // history are passed through as given, null included.
            patientCaseInfoVO.setPrimaryDiagno(consultationVO.getPrimaryDiagno() != null ? consultationVO.getPrimaryDiagno() : "");
            patientCaseInfoVO.setConsultAim(consultationVO.getConsultAim() != null ? consultationVO.getConsultAim() : "");
            patientCaseInfoVO.setPatientId(patientInfoDTO.getId());//患者id
            patientCaseInfoVO.setPatientViewId(patientInfoDTO.getViewId());//患者viewId
            patientCaseInfoVO.setPatientName(patientInfoDTO.getName());
            patientCaseInfoVO.setDoctorId(doctorDetailInfoEntity.getDoctorId());//医生id
            patientCaseInfoVO.setDoctorName(doctorDetailInfoEntity.getDisplayName());//医生姓名
            patientCaseInfoVO.setCaseType(PatientCaseInfoDTO.CONSULTATION_TYPE);
            patientCaseInfoVO.setHospitalName(doctorHosName);
            patientCaseInfoVO.setDeptDetailId(doctorDetailInfoEntity.getHospitalDeptId());
            patientCaseInfoVO.setDeptDetailName(doctorDeptName);
            // StringUtil.isNotEmpty decides here, so a null or empty family or medication history
            // is stored as an empty string.
            patientCaseInfoVO.setFamilyHistory(StringUtil.isNotEmpty(consultationVO.getFamilyHistory()) ? consultationVO.getFamilyHistory() : "");
            patientCaseInfoVO.setMedicationHistory(StringUtil.isNotEmpty(consultationVO.getMedicationHistory()) ? consultationVO.getMedicationHistory() : "");

            //调用病历服务
            ResultInfo<PatientCaseInfoDTO> patientCaseInfoDTOResultInfo = patientCaseInfoClient.savePatientCaseInfo(patientCaseInfoVO);
            PatientCaseInfoDTO patientCaseInfoDTO = null;
            // The case must exist before the order because the order stores the case id and case
            // viewId. A failed save ends with PATIENT_CASEINFO_SERVER_ERROR, leaving any patient
            // created above in place.
            if (patientCaseInfoDTOResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && patientCaseInfoDTOResultInfo.getResult() != null) {
                patientCaseInfoDTO = patientCaseInfoDTOResultInfo.getResult();
            } else {
                map.put("code", ReturnCodeEnum.PATIENT_CASEINFO_SERVER_ERROR.getValue().toString());
                map.put("msg", ReturnCodeEnum.PATIENT_CASEINFO_SERVER_ERROR.getDisplay());
                return map;
            }

            //4、创建下单实体类
            ConsultationEntity consultationEntity = new ConsultationEntity();
            // copyProperties fills every same-named, type-compatible property from the request,
            // such as type, which the surgery-package choice below reads. The setters that follow
            // then overwrite ids and names with the values resolved from the services.
            BeanUtils.copyProperties(consultationVO, consultationEntity);
            consultationEntity.setUserId(userAccount.getResult().getId());//账户id
            consultationEntity.setPatientId(patientInfoDTO.getId());//病人id
            consultationEntity.setSubUserUuid(patientInfoDTO.getViewId());//病人viewId
            consultationEntity.setCaseId(patientCaseInfoDTO.getId());//病历id
            consultationEntity.setCaseUuid(patientCaseInfoDTO.getViewId());//病历viewId
            //生成唯一id
            viewId = UniqueKeyGenerator.generateViewId();
            consultationEntity.setViewId(viewId);
            consultationEntity.setDoctorId(doctorDetailInfoEntity.getDoctorId().longValue());//医生id

            log.info("患者信息=========" + patientInfoDTO);
            // A missing name, gender or ID card only writes an error log; the order is still
            // created with whatever the patient record holds.
            if (StringUtil.isEmpty(patientInfoDTO.getName())) {
                log.error("患者姓名没有");
            }
            if (patientInfoDTO.getGender() == null || patientInfoDTO.getGender() == 0) {
                log.error("患者性别没有");
            }
            if (StringUtil.isEmpty(patientInfoDTO.getIdCard())) {
                log.error("患者身份证没有");
            }

            consultationEntity.setPatientAge(patientInfoDTO.getAge());
            consultationEntity.setPatientSex(patientInfoDTO.getGender());
            consultationEntity.setPatientIdCard(patientInfoDTO.getIdCard());
            consultationEntity.setPatientPhone(patientInfoDTO.getMobileNumber());

            // Union and expert channels are priced from the doctor service and linked to a named
            // expert; every other channel skips the expert lookup and is saved with price 0. Both
            // branches set price before the save.
            BigDecimal price = null;
            //表示网上医院或专家
            if (consultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_UNION.intValue() ||
                    consultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_EXPERT.intValue()) {
                //5、获取专家信息
                ResultInfo<DoctorDetailInfoEntity> expertDetailInfoEntityResultInfo = doctorDetailInfoClient.getDoctorDetailInfoByPrimaryKey(consultationVO.getExpertId());
                // The expertId is looked up by primary key only, unlike the two-step lookup for
                // the ordering doctor, and the found record's doctorId is what the order stores as
                // expertId.
                DoctorDetailInfoEntity expertDetailInfoEntity = null;
                if (expertDetailInfoEntityResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && expertDetailInfoEntityResultInfo.getResult() != null) {
                    expertDetailInfoEntity = expertDetailInfoEntityResultInfo.getResult();
                } else {
                    map.put("code", ReturnCodeEnum.EXPERT_SERVER_ERROR.getValue().toString());
                    map.put("msg", ReturnCodeEnum.EXPERT_SERVER_ERROR.getDisplay());
                    return map;
                }
                //6、获取下单价格
                Integer serviceId = 0; //服务包id
                //下单时获取对应的服务包
                if (consultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_UNION.intValue()) {
                    // The service package depends on channel and order type: the union channel
                    // picks the hospital video or text package, the expert channel the personal
                    // one, and any type other than TYPE_ORDER_VIDEO counts as text.
                    serviceId = consultationVO.getType().intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ? DoctorServiceEnum.CONSULTATION_VEDIO_HOSPITAL.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_HOSPITAL.getValue();//网医院远程咨询服务包id
                } else {
                    serviceId = consultationVO.getType().intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ? DoctorServiceEnum.CONSULTATION_VEDIO_PERSERNAL.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_PERSONAL.getValue();//专家远程咨询服务包id
                }
                consultationEntity.setServiceCode(serviceId);
                consultationEntity.setExpertName(expertDetailInfoEntity.getDisplayName());
                consultationEntity.setExpertHospitalId(expertDetailInfoEntity.getHospitalId().longValue());
                consultationEntity.setExpertId(expertDetailInfoEntity.getDoctorId());
                consultationEntity.setExpertPhone(expertDetailInfoEntity.getPhone());
                // Expert type and hospital name are read from getResult() with no null check, so
                // both lookups must return a row for the order to be built.
                consultationEntity.setExpertType(doctorRegisterInfoClient.getDoctorRegisterInfo(expertDetailInfoEntity.getDoctorId()).getResult().getUserType());
                consultationEntity.setExpertHosName(hospitalInfoClient.getHospitalInfo(expertDetailInfoEntity.getHospitalId().longValue()).getResult().getName());
                // For a standard department, deptId names a standard second-level department, and
                // an unknown id ends the order with PARAMETER_ERROR. Otherwise the name comes from
                // the expert's own hospital department and deptId plays no part in the name.
                if (consultationVO.getDeptType().intValue() == ConsultationConstant.TYPE_DEPT_STANDARD.intValue()) {//标准科室
                    StandardSecondDepartmentEntity standardSecondDepartmentEntity = standardSecondDepartmentClient.getStandardSecondDepartmentInfo(consultationVO.getDeptId()).getResult();
                    if (standardSecondDepartmentEntity == null) {
                        map.put("code", ReturnCodeEnum.PARAMETER_ERROR.getValue().toString());
                        map.put("msg", ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
                        return map;
                    }
                    consultationEntity.setExpertDeptName(standardSecondDepartmentEntity.getName());
                } else {//网医院科室
                    consultationEntity.setExpertDeptName(hospitalDepartmentClient.getHospitalDepartment(expertDetailInfoEntity.getHospitalDeptId().longValue()).getResult().getName());
                }

                //根据订单类型获取对应的手术包id
                Integer surgeryType = OrderTypeEnum.getByValue(consultationEntity.getType()).getValue().equals(OrderTypeEnum.TYPE_VEDIO.getValue()) ? DoctorServiceEnum.CONSULTATION_VEDIO_SURGERY.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_SURGERY.getValue();
                log.info("=======doctor_id:" + consultationEntity.getDoctorId() + "======expertId:" + consultationEntity.getExpertId() + "====surgeryType:" + surgeryType + "====serviceId:" + serviceId);
                // getServicePrice answers with a map from doctor id to fee. The ordering doctor's
                // entry becomes the accompany fee and the expert's entry the admission fee; both
                // entries must be present or the order ends with DOCTOR_SERVICE_INFO_ERROR.
                ResultInfo<Map<Long, BigDecimal>> mapResultInfo = doctorServiceInfoClient.getServicePrice(consultationEntity.getDoctorId(), consultationEntity.getExpertId(), surgeryType.toString(), serviceId.toString());

                BigDecimal accompanyFee; //陪诊费
                BigDecimal amissionFee;  //接诊费
                BigDecimal baiyihuiFee; //服务费

                // 价格服务返回成功且有医生和专家的价格时设置各项费用和总价，否则不下单
                if (mapResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && mapResultInfo.getResult() != null
                        && mapResultInfo.getResult().get(consultationEntity.getDoctorId()) != null && mapResultInfo.getResult().get(consultationEntity.getExpertId()) != null) {
                    //从中获取具体的费用
                    accompanyFee = mapResultInfo.getResult().get(consultationEntity.getDoctorId());
                    amissionFee = mapResultInfo.getResult().get(consultationEntity.getExpertId());
                    baiyihuiFee = new BigDecimal(0);
                    consultationEntity.setAccompanyFee(accompanyFee);
                    consultationEntity.setAmissionFee(amissionFee);
                    consultationEntity.setServiceFee(baiyihuiFee);
                    // The service fee is fixed at zero, so the price is just the two fees added:
                    // an accompany fee of 80 and an admission fee of 200 give 280.
                    price = amissionFee.add(accompanyFee).add(baiyihuiFee);
                    log.info("=====正在进行web或app下单====陪诊费:" + accompanyFee + "=====接诊费是:" + amissionFee + "=====服务费是:" + baiyihuiFee);
                    consultationEntity.setPrice(price);
                } else {
                    map.put("code", ReturnCodeEnum.DOCTOR_SERVICE_INFO_ERROR.getValue().toString());
                    map.put("msg", ReturnCodeEnum.DOCTOR_SERVICE_INFO_ERROR.getDisplay());
                    return map;
                }
                // dataDaily copies the standard department ids and names and the district codes of
                // both doctors onto the order; it runs only on this priced branch because it needs
                // the expert record.
                dataDaily(consultationEntity, doctorDetailInfoEntity, expertDetailInfoEntity);
            } else {//其他渠道的下单
                if (consultationVO.getDeptType().intValue() == ConsultationConstant.TYPE_DEPT_STANDARD.intValue()) {//标准科室
                    StandardSecondDepartmentEntity standardSecondDepartmentEntity = standardSecondDepartmentClient.getStandardSecondDepartmentInfo(consultationVO.getDeptId()).getResult();
                    if (standardSecondDepartmentEntity == null) {
                        map.put("code", ReturnCodeEnum.PARAMETER_ERROR.getValue().toString());
                        map.put("msg", ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
                        return map;
                    }
                    consultationEntity.setExpertDeptName(standardSecondDepartmentEntity.getName());
                } else {//网医院科室
                    // Without an expert, a hospital-department deptId supplies the expert hospital
                    // id, department name and hospital name; the department is fetched once per
                    // value, three times in all.
                    consultationEntity.setExpertHospitalId(hospitalDepartmentClient.getHospitalDepartment(consultationVO.getDeptId()).getResult().getHospitalId());
                    consultationEntity.setExpertDeptName(hospitalDepartmentClient.getHospitalDepartment(consultationVO.getDeptId()).getResult().getName());
                    consultationEntity.setExpertHosName(hospitalInfoClient.getHospitalInfo(hospitalDepartmentClient.getHospitalDepartment(consultationVO.getDeptId()).getResult().getHospitalId()).getResult().getName());
                }
                // Other channels carry no fees here: price is 0 and no fee field is set in this
                // branch.
                price = new BigDecimal(0);
                consultationEntity.setPrice(price);//价格为0
            }

            //dcm文件地址
            if (StringUtil.isNotBlank(consultationVO.getDcmFileUrl())) {
                consultationEntity.setDcmFileUrl(consultationVO.getDcmFileUrl());
            }
            consultationEntity.setExpertDepId(consultationVO.getDeptId());//专家科室id
            consultationEntity.setDeptType(consultationVO.getDeptType());//科室类型
            // Every new order starts at WAIT_PATIENT_SIGN. The signature and consent methods later
            // call orderStatusAndPayType, which reprices and moves orders whose status is at or
            // below WAIT_DISTRIBUTION.
            consultationEntity.setStatus(OrderStatusEnum.WAIT_PATIENT_SIGN.getValue());//设置默认等待患者签名


            consultationEntity.setDoctorName(doctorDetailInfoEntity.getDisplayName());//医生姓名
            consultationEntity.setDoctorPhone(doctorDetailInfoEntity.getPhone());//医生电话
            consultationEntity.setDoctorDepName(doctorDeptName);//医生科室名称
            consultationEntity.setDoctorHosName(doctorHosName);
            consultationEntity.setDoctorDepId(doctorDetailInfoEntity.getHospitalDeptId());
            consultationEntity.setDoctorHospitalId(doctorDetailInfoEntity.getHospitalId().longValue());

            consultationEntity.setPatientName(patientInfoDTO.getName());
            consultationEntity.setInitiatorType(consultationVO.getInitiatorType());
            consultationEntity.setDcmPackUrl(consultationVO.getDcmPackUrl());

            //6、调用订单保存
            log.info("下单参数:" + consultationEntity);
            // A return of 0 from the save is treated as failure and ends with
            // CONSULTATION_SERVER_ERROR, before any patient order is written.
            int value = consultationService.saveConsultation(consultationEntity);
            if (value != 0) {
                map.put("code", ReturnCodeEnum.SUCCEED.getValue().toString());
                map.put("msg", ReturnCodeEnum.SUCCEED.getDisplay());
                map.put("viewId", viewId);
            } else {
                map.put("code", ReturnCodeEnum.CONSULTATION_SERVER_ERROR.getValue().toString());
                map.put("msg", ReturnCodeEnum.CONSULTATION_SERVER_ERROR.getDisplay());
                return map;
            }
            //保存患者订单
            ConsultationEntity order = consultationService.queryConsultationEntityByViewId(viewId);
            savePatientOrder(order, "", "");
        } else {
            map.put("code", ReturnCodeEnum.EXPERT_SERVER_ERROR.getValue().toString());
            map.put("msg", ReturnCodeEnum.EXPERT_SERVER_ERROR.getDisplay());
            return map;
        }

        return map;
    }

    /**
     *@Description 	皮肤会诊下单
     **/
    public Map<String, String> saveSkinConsultation(ConsultationVO consultationVO) {
        // Places a skin consultation order through the same steps as saveConsultation, but the
        // case also carries the skin fields and is saved as PUCT_TYPE. Failures are reported
        // through nested else branches that fall through to the final return instead of returning
        // early.
        Map<String, String> map = new HashMap<>();
        String viewId="";
        // 1.查询用户。用户不存在就报错
        ResultInfo<UserAccountEntity> userAccount = userAccountClient.findUserAccountByMobileNumber(consultationVO.getMobileNumber());
        if (userAccount != null && userAccount.getCode() == ReturnCodeEnum.SUCCEED.getValue()) {
            PatientInfoDTO patientInfoDTO = null;
            // 根据主键查询医生详情，再用其doctorId查询医生详细信息
            DoctorDetailInfoEntity doctorDetailInfoEntity = null;
            ResultInfo<DoctorDetailInfoEntity> doctorByPrimaryKey = doctorDetailInfoClient.getDoctorDetailInfoByPrimaryKey(consultationVO.getDoctorId());
            // Same two-step doctor lookup as saveConsultation: a primary-key miss keeps the empty
            // response, which fails the check below and ends at the outer else with
            // EXPERT_SERVER_ERROR.
            ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoEntityResultInfo = doctorByPrimaryKey.getResult() == null ? doctorByPrimaryKey : doctorDetailInfoClient.getDoctorDetailInfo(doctorByPrimaryKey.getResult().getDoctorId());
            if (doctorDetailInfoEntityResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && doctorDetailInfoEntityResultInfo.getResult() != null) {
                doctorDetailInfoEntity = doctorDetailInfoEntityResultInfo.getResult();
                //查询预约医生所在科室名称
                String doctorDeptName = hospitalDepartmentClient.getHospitalDepartment(doctorDetailInfoEntity.getHospitalDeptId()).getResult().getName();
                //查询预约医生所在医院名称
                String doctorHosName = hospitalInfoClient.getHospitalInfo(doctorDetailInfoEntity.getHospitalId().longValue()).getResult().getName();
                // 如果patientId为0，则需要创建patient
                // 先去查询患者是否已经建档，如果存在则返回数据，不存在则添加并且返回patientId
                if (consultationVO.getPatientId().intValue() == 0) {
                    // 创建患者信息
                    log.info("===下单开始创建患者=====");
                    PatientConsulVO patientConsulVO = new PatientConsulVO();
                    patientConsulVO.setAge(consultationVO.getAge());
                    patientConsulVO.setUserId(userAccount.getResult().getId());
                    patientConsulVO.setGender(consultationVO.getSex());
                    patientConsulVO.setName(consultationVO.getPatientName());
                    patientConsulVO.setIdCard(consultationVO.getIdcard());
                    patientConsulVO.setHospitalId(doctorDetailInfoEntity.getHospitalId().longValue());
                    patientConsulVO.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
                    patientConsulVO.setMobileNumber(consultationVO.getMobileNumber());
                    log.info("======下单的时候给患者服务传参为:" + patientConsulVO.toString());
                    // A failed or empty patient lookup returns PARAMETER_ERROR at once, before any
                    // case is written.
                    ResultInfo<PatientInfoDTO> patientInfoIsHave = patientInfoClient.getPatientInfoIsHave(patientConsulVO);
                    if (patientInfoIsHave.getCode() != ReturnCodeEnum.SUCCEED.getValue() || patientInfoIsHave.getResult() == null) {
                        log.error("患者服务返回的信息:" + patientInfoIsHave);
                        map.put("code", ReturnCodeEnum.PARAMETER_ERROR.getValue().toString());
                        map.put("msg", ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
                        return map;
                    }
                    patientInfoDTO = patientInfoIsHave.getResult();
                } else {
                    patientInfoDTO = patientInfoClient.getPatientInfoById(consultationVO.getPatientId()).getResult();
                    if (patientInfoDTO == null) {
                        map.put("code", ReturnCodeEnum.PATIENT_SERVER_ERROR.getValue().toString());
                        map.put("msg", ReturnCodeEnum.PATIENT_SERVER_ERROR.getDisplay());
                        return map;
                    }
                }
                PatientCaseInfoVO patientCaseInfoVO = new PatientCaseInfoVO();
                patientCaseInfoVO.setUserId(userAccount.getResult().getId());
                patientCaseInfoVO.setMainSuit(consultationVO.getMainSuit()!=null?consultationVO.getMainSuit():"");
                if(CollectionUtils.isNotEmpty(consultationVO.getOssFileIds())){
                    List<Long> list = consultationVO.getOssFileIds();
                    List<String> strings = new ArrayList<>();
                    for (Long aLong : list) {
                        strings.add(aLong.toString());
                    }
                    String normalImages = String.join(",", strings);
                    patientCaseInfoVO.setNormalImages(normalImages);
                }
                patientCaseInfoVO.setPastHistory(consultationVO.getPastHistory());
                patientCaseInfoVO.setPresentHistory(consultationVO.getPresentHistory());
                patientCaseInfoVO.setHospitalId(doctorDetailInfoEntity.getHospitalId().longValue());
                patientCaseInfoVO.setPrimaryDiagno(consultationVO.getPrimaryDiagno()!=null?consultationVO.getPrimaryDiagno():"");
                patientCaseInfoVO.setConsultAim(consultationVO.getConsultAim()!=null?consultationVO.getConsultAim():"");
                patientCaseInfoVO.setPatientId(patientInfoDTO.getId());
                patientCaseInfoVO.setPatientViewId(patientInfoDTO.getViewId());
                patientCaseInfoVO.setPatientName(patientInfoDTO.getName());
                patientCaseInfoVO.setDoctorId(doctorDetailInfoEntity.getDoctorId());
                patientCaseInfoVO.setDoctorName(doctorDetailInfoEntity.getDisplayName());
                patientCaseInfoVO.setCaseType(PatientCaseInfoDTO.CONSULTATION_TYPE);
                //医院与科室信息
                patientCaseInfoVO.setHospitalName(doctorHosName);
                patientCaseInfoVO.setDeptDetailId(doctorDetailInfoEntity.getHospitalDeptId());
                patientCaseInfoVO.setDeptDetailName(doctorDeptName);
                patientCaseInfoVO.setFamilyHistory(StringUtil.isNotEmpty(consultationVO.getFamilyHistory())? consultationVO.getFamilyHistory() : "");
                patientCaseInfoVO.setMedicationHistory(StringUtil.isNotEmpty(consultationVO.getMedicationHistory())? consultationVO.getMedicationHistory() : "");
                //皮肤增加字段
				patientCaseInfoVO.setAllergy(consultationVO.getAllergy());
				patientCaseInfoVO.setDiagnosisLocation(consultationVO.getDiagnosisLocation());
				patientCaseInfoVO.setSymptomsSize(consultationVO.getSymptomsSize());
				patientCaseInfoVO.setChangesColor(consultationVO.getChangesColor());
				patientCaseInfoVO.setPalpability(consultationVO.getPalpability());
				patientCaseInfoVO.setProbability(consultationVO.getProbability());
				patientCaseInfoVO.setPatientsAddress(consultationVO.getPatientsAddress());
				patientCaseInfoVO.setVitiligoPatches(consultationVO.getVitiligoPatches());
                // CONSULTATION_TYPE is set with the shared fields and then replaced here by
                // PUCT_TYPE, so the saved case always has the skin type. updatePatientCaseInfo
                // checks this type before it lets the skin fields be edited.
                patientCaseInfoVO.setCaseType(PatientCaseInfoDTO.PUCT_TYPE);
                // 保存患者病例信息
                ResultInfo<PatientCaseInfoDTO> patientCaseInfoDTOResultInfo = patientCaseInfoClient.savePatientCaseInfo(patientCaseInfoVO);
                PatientCaseInfoDTO patientCaseInfoDTO = null;
                if (patientCaseInfoDTOResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && patientCaseInfoDTOResultInfo.getResult() != null) {
                    patientCaseInfoDTO = patientCaseInfoDTOResultInfo.getResult();
                    ConsultationEntity consultationEntity = new ConsultationEntity();
                    BeanUtils.copyProperties(consultationVO, consultationEntity);
                    consultationEntity.setUserId(userAccount.getResult().getId());
                    consultationEntity.setPatientId(patientInfoDTO.getId());
                    consultationEntity.setSubUserUuid(patientInfoDTO.getViewId());
                    consultationEntity.setPatientAge(patientInfoDTO.getAge());
                    consultationEntity.setPatientSex(patientInfoDTO.getGender());
                    consultationEntity.setPatientIdCard(patientInfoDTO.getIdCard());
                    consultationEntity.setCaseId(patientCaseInfoDTO.getId());
                    consultationEntity.setCaseUuid(patientCaseInfoDTO.getViewId());
                    // This viewId is the millisecond clock, then RandomUtil.getRandom(), then the
                    // literal "101"; the other order-placing methods take theirs from
                    // UniqueKeyGenerator.
                    viewId = String.valueOf(System.currentTimeMillis()) + RandomUtil.getRandom() + "101";
                    consultationEntity.setViewId(viewId);
                    consultationEntity.setDoctorId(doctorDetailInfoEntity.getDoctorId().longValue());
                    //声明当前服务价格
                    BigDecimal price = null;
                    //如果是联盟专家或者是平台专家
                    if(consultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_UNION.intValue() || consultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_EXPERT.intValue() ){
                        //根据专家id获取专家信息
                        ResultInfo<DoctorDetailInfoEntity> expertDetailInfoEntityResultInfo = doctorDetailInfoClient.getDoctorDetailInfoByPrimaryKey(consultationVO.getExpertId());
                        // Union and expert channels get an expert and a price here exactly as in
                        // saveConsultation; other channels take the expert department from deptId
                        // and are saved with price 0.
                        DoctorDetailInfoEntity expertDetailInfoEntity = null;
                        if (expertDetailInfoEntityResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && expertDetailInfoEntityResultInfo.getResult() != null) {
                            expertDetailInfoEntity = expertDetailInfoEntityResultInfo.getResult();
                        } else {
                            map.put("code", ReturnCodeEnum.EXPERT_SERVER_ERROR.getValue().toString());
                            map.put("msg", ReturnCodeEnum.EXPERT_SERVER_ERROR.getDisplay());
                            return map;
                        }
                            //确定服务ID
                            Integer serviceId = 0;
                            //如果来源为联盟专家 服务ID为联盟专家服务，如果来源为平台专家 则服务ID为平台专家服务
                            if(consultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_UNION.intValue()){
                                // 下单类型为视频的服务id等于视频服务，如果是图文则为图文服务id
                                serviceId = consultationVO.getType().intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ? DoctorServiceEnum.CONSULTATION_VEDIO_HOSPITAL.getValue() :DoctorServiceEnum.CONSULTATION_TUWEN_HOSPITAL.getValue() ;
                            }else{
                                serviceId = consultationVO.getType().intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ? DoctorServiceEnum.CONSULTATION_VEDIO_PERSERNAL.getValue() :DoctorServiceEnum.CONSULTATION_TUWEN_PERSONAL.getValue() ;
                            }
                            consultationEntity.setServiceCode(serviceId);
                            consultationEntity.setExpertName(expertDetailInfoEntity.getDisplayName());
                            consultationEntity.setExpertHospitalId(expertDetailInfoEntity.getHospitalId().longValue());
                            consultationEntity.setExpertId(expertDetailInfoEntity.getDoctorId());
                            consultationEntity.setExpertType(doctorRegisterInfoClient.getDoctorRegisterInfo(expertDetailInfoEntity.getDoctorId()).getResult().getUserType());
                            consultationEntity.setExpertHosName(hospitalInfoClient.getHospitalInfo(expertDetailInfoEntity.getHospitalId().longValue()).getResult().getName());

                            // 查询科室模式，如果是标准科室，调用标准科室接口
                            if (consultationVO.getDeptType().intValue() == ConsultationConstant.TYPE_DEPT_STANDARD.intValue()) {
                                StandardSecondDepartmentEntity standardSecondDepartmentEntity = standardSecondDepartmentClient.getStandardSecondDepartmentInfo(consultationVO.getDeptId()).getResult();
                                if (standardSecondDepartmentEntity == null) {
                                    map.put("code", ReturnCodeEnum.PARAMETER_ERROR.getValue().toString());
                                    map.put("msg", ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
                                    return map;
                                }
                                consultationEntity.setExpertDeptName(standardSecondDepartmentEntity.getName());
                            } else {
                                consultationEntity.setExpertDeptName(hospitalDepartmentClient.getHospitalDepartment(expertDetailInfoEntity.getHospitalDeptId().longValue()).getResult().getName());
                            }
                                //根据工单类型(图文/视频)和服务ID查询服务定价，下单确定接诊费
                                    Integer surgeryType = OrderTypeEnum.getByValue(consultationEntity.getType()).getValue().equals(OrderTypeEnum.TYPE_VEDIO.getValue()) ? DoctorServiceEnum.CONSULTATION_VEDIO_SURGERY.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_SURGERY.getValue();
                                    log.info("=======doctor_id:"+consultationEntity.getDoctorId()+"======expertId:"+consultationEntity.getExpertId()+"====surgeryType:"+surgeryType+"====serviceId:"+serviceId);
                                    // The ordering doctor's entry in the price map is the
                                    // accompany fee and the expert's entry the admission fee; with
                                    // the zero service fee, 80 and 200 give a price of 280.
                                    ResultInfo<Map<Long, BigDecimal>> mapResultInfo  = doctorServiceInfoClient.getServicePrice(consultationEntity.getDoctorId(),consultationEntity.getExpertId(),surgeryType.toString(),serviceId.toString());
                                    if (mapResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && mapResultInfo.getResult() != null
                                            && mapResultInfo.getResult().get(consultationEntity.getDoctorId()) != null && mapResultInfo.getResult().get(consultationEntity.getExpertId()) != null){
                                        BigDecimal accompanyFee = mapResultInfo.getResult().get(consultationEntity.getDoctorId());
                                        BigDecimal amissionFee = mapResultInfo.getResult().get(consultationEntity.getExpertId());
                                        //服务费设置为0了
                                        BigDecimal baiyihuiFee = new BigDecimal(0);
                                        consultationEntity.setAccompanyFee(accompanyFee);
                                        consultationEntity.setAmissionFee(amissionFee);
                                        consultationEntity.setServiceFee(baiyihuiFee);
                                        price = amissionFee.add(accompanyFee).add(baiyihuiFee);
                                        log.info("=====正在进行web或app下单====陪诊费:"+accompanyFee+"=====接诊费是:"+amissionFee+"=====服务费是:"+baiyihuiFee);
                                        consultationEntity.setPrice(price);
                                    } else {
                                        map.put("code", ReturnCodeEnum.DOCTOR_SERVICE_INFO_ERROR.getValue().toString());
                                        map.put("msg", ReturnCodeEnum.DOCTOR_SERVICE_INFO_ERROR.getDisplay());
                                        return map;
                                    }
                            this.dataDaily(consultationEntity, doctorDetailInfoEntity, expertDetailInfoEntity);
                    } else {
                        // 其他来源：按科室模式设置专家科室信息，价格为0
                        if (consultationVO.getDeptType().intValue() == ConsultationConstant.TYPE_DEPT_STANDARD.intValue()) {
                            StandardSecondDepartmentEntity standardSecondDepartmentEntity = standardSecondDepartmentClient.getStandardSecondDepartmentInfo(consultationVO.getDeptId()).getResult();
                            if (standardSecondDepartmentEntity == null) {
                                map.put("code", ReturnCodeEnum.PARAMETER_ERROR.getValue().toString());
                                map.put("msg", ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
                                return map;
                            }
                            consultationEntity.setExpertDeptName(standardSecondDepartmentEntity.getName());
                        } else {
                            consultationEntity.setExpertHospitalId(hospitalDepartmentClient.getHospitalDepartment(consultationVO.getDeptId()).getResult().getHospitalId());
                            consultationEntity.setExpertDeptName(hospitalDepartmentClient.getHospitalDepartment(consultationVO.getDeptId()).getResult().getName());
                            consultationEntity.setExpertHosName(hospitalInfoClient.getHospitalInfo(hospitalDepartmentClient.getHospitalDepartment(consultationVO.getDeptId()).getResult().getHospitalId()).getResult().getName());
                        }
                        price = new BigDecimal(0);
                        consultationEntity.setPrice(price);
                    }
                    if (StringUtil.isNotBlank(consultationVO.getDcmFileUrl())) {
                        consultationEntity.setDcmFileUrl(consultationEntity.getDcmFileUrl());
                    }
                    consultationEntity.setExpertDepId(consultationVO.getDeptId());
                    consultationEntity.setDeptType(consultationVO.getDeptType());
                    consultationEntity.setStatus(OrderStatusEnum.WAIT_PATIENT_SIGN.getValue());
                    consultationEntity.setDoctorName(doctorDetailInfoEntity.getDisplayName());
                    consultationEntity.setDoctorDepName(doctorDeptName);
                    consultationEntity.setDoctorHosName(doctorHosName);
                    consultationEntity.setDoctorDepId(doctorDetailInfoEntity.getHospitalDeptId());
                    consultationEntity.setDoctorHospitalId(doctorDetailInfoEntity.getHospitalId().longValue());
                    consultationEntity.setPatientName(patientInfoDTO.getName());
                    consultationEntity.setInitiatorType(consultationVO.getInitiatorType());
                    // 设置图像组信息
                    consultationEntity.setDcmPackUrl(consultationVO.getDcmPackUrl());
                    // Only a nonzero save result returns from inside this branch, with viewId and
                    // after writing the patient order; every failure in this method instead falls
                    // through to the final return with its code and msg set.
                    int value = consultationService.saveConsultation(consultationEntity);
                    if (value != 0) {
                        map.put("code", ReturnCodeEnum.SUCCEED.getValue().toString());
                        map.put("msg", ReturnCodeEnum.SUCCEED.getDisplay());
                        map.put("viewId", viewId);
                        // 查询刚保存的会诊单并生成患者订单
                        ConsultationEntity order = consultationService.queryConsultationEntityByViewId(viewId);
                        savePatientOrder(order,"","");
                        return map;
                    } else {
                        map.put("code", ReturnCodeEnum.CONSULTATION_SERVER_ERROR.getValue().toString());
                        map.put("msg", ReturnCodeEnum.CONSULTATION_SERVER_ERROR.getDisplay());
                    }
                } else {
                    map.put("code", ReturnCodeEnum.PATIENT_CASEINFO_SERVER_ERROR.getValue().toString());
                    map.put("msg", ReturnCodeEnum.PATIENT_CASEINFO_SERVER_ERROR.getDisplay());
                }
            } else {
                map.put("code", ReturnCodeEnum.EXPERT_SERVER_ERROR.getValue().toString());
                map.put("msg", ReturnCodeEnum.EXPERT_SERVER_ERROR.getDisplay());
            }
        } else {
            map.put("code", ReturnCodeEnum.TIME_OUT.getValue().toString());
            map.put("msg", ReturnCodeEnum.TIME_OUT.getDisplay());
        }
        return map;
    }

    /**
     * Plain primary-key lookup; orderStatusAndPayType reads orders through this method.
     */
    public ConsultationEntity queryConsultationEntityById(Long id) {
        return consultationService.queryConsultationEntityById(id);
    }

    /**
     * Reads by viewId through selectByViewId, while the order-placing methods and
     * queryOrderByViewId use queryConsultationEntityByViewId; both take the same viewId string.
     */
    public ConsultationEntity getByViewId(String viewId) {
        return consultationService.selectByViewId(viewId);
    }

    /**
     * Changes the status by reading the whole row, setting the new value and writing the entity
     * back. The order must exist, since the read result is used without a null check.
     */
    public int updateConsultationEntityStatus(Long id, Integer status) {
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(id);
        consultationEntity.setStatus(status);
        return consultationService.updateConsultationEntity(consultationEntity);
    }

    /**
     * Deletion is soft: the row stays and its status becomes DELETE_STATE, so each query's status
     * filter decides whether it still shows up.
     */
    public int deleteConsultationEntity(Long id) {
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(id);
        consultationEntity.setStatus(OrderStatusEnum.DELETE_STATE.getValue());
        return consultationService.updateConsultationEntity(consultationEntity);
    }

    /**
     * Writes the entity as given and returns the service's result; orderStatusAndPayType persists
     * its repricing through this method.
     */
    public int updateConsultation(ConsultationEntity consultationEntity) {
        return consultationService.updateConsultationEntity(consultationEntity);
    }

    /**
     * 查询医生所有相关订单
     *
     * @param pageIndex 开始页
     * @param pageSize  页数
     * @param doctorId  医生ID
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @param type      订单会诊类型
     * @param status    订单状态
     * @param isSponsor 是否是发起者 1 = 申请方, 其他 = 接收方
     * @param search    搜索字段
     * @return List<HosManageOrderDto>
     **/
    public ResultInfo<List<HosManageOrderDto>> queryConsultationListByDoctorId(Integer pageIndex, Integer pageSize, Long doctorId
            , String beginTime, String endTime, Integer type, Integer status, Integer isSponsor, String search) {

        // Builds one page of a doctor's orders, either those the doctor applied for (isSponsor 1)
        // or those the doctor receives as expert. Each row is enriched with the patient's phone
        // and the case's main complaint from the patient services, and any failed lookup aborts
        // the whole page with a failure result.
        List<HosManageOrderDto> list = new ArrayList<>();
        int total = 0;

        // Date-only bounds are widened to whole days: beginTime D becomes "D 00:00:00" and endTime
        // D becomes "D 23:59:59". Empty strings stay empty; neither bound may be null, because
        // equals is called on it.
        if (!beginTime.equals("")) {
            beginTime = beginTime + " 00:00:00";
        }
        if (!endTime.equals("")) {
            endTime = endTime + " 23:59:59";
        }
        List<ConsultationEntity> consultationEntityList;
        if (isSponsor == 1) {//1为申请方
            // PageHelper.startPage binds only to the next query on this thread, so the first call
            // returns the requested page and the repeated call runs unpaged. The size of that full
            // list is the total copied into every row's orderNum.
            PageHelper.startPage(pageIndex, pageSize);
            consultationEntityList = consultationService.queryConsultationEntityByDoctorId(doctorId, beginTime, endTime, type, status, search);
            total = consultationService.queryConsultationEntityByDoctorId(doctorId, beginTime, endTime, type, status, search).size();

        } else {//其他为接受方
            PageHelper.startPage(pageIndex, pageSize);
            consultationEntityList = consultationService.queryConsultationEntityByExpertId(doctorId, beginTime, endTime, type, status, search);
            total = consultationService.queryConsultationEntityByExpertId(doctorId, beginTime, endTime, type, status, search).size();
        }
        // A null or empty page returns success with a message and no list.
        if(consultationEntityList == null || consultationEntityList.size() < 1){
            return returnSucceed("空空如也");
        }
        for (ConsultationEntity consultationEntity : consultationEntityList) {

            HosManageOrderDto hosManageOrderDto = new HosManageOrderDto();
            //赋值订单号,创建时间
            hosManageOrderDto.setOrderId(consultationEntity.getId());
            // The create time goes out twice: as Date.toString() in orderCreateTime and in the
            // per-thread yyyy-MM-dd HH:mm:ss format in orderCreateTimeStr.
            hosManageOrderDto.setOrderCreateTime(consultationEntity.getCreateTime().toString());
            hosManageOrderDto.setOrderCreateTimeStr(formatTime.get().format(consultationEntity.getCreateTime()));
            hosManageOrderDto.setOrderViewId(consultationEntity.getViewId());
            hosManageOrderDto.setOrderStatus(consultationEntity.getStatus());
            hosManageOrderDto.setOrderType(consultationEntity.getType());
            hosManageOrderDto.setConsultationDate(consultationEntity.getConsultationDate());
            hosManageOrderDto.setConsultationTime(consultationEntity.getConsultationTime());
            hosManageOrderDto.setBeginTime(consultationEntity.getBeginTime());
            hosManageOrderDto.setFinishTime(consultationEntity.getFinishTime());
            hosManageOrderDto.setAcceptTime(consultationEntity.getAcceptTime());
            hosManageOrderDto.setOrderPrice(consultationEntity.getPrice());
            hosManageOrderDto.setOrderNum(total);

            hosManageOrderDto.setPatientId(consultationEntity.getPatientId());
            hosManageOrderDto.setPatientName(consultationEntity.getPatientName());
            hosManageOrderDto.setPatientSex(consultationEntity.getPatientSex());
            hosManageOrderDto.setPatientAge(consultationEntity.getPatientAge());

            hosManageOrderDto.setDocId(consultationEntity.getDoctorId());
            hosManageOrderDto.setDocName(consultationEntity.getDoctorName());
            hosManageOrderDto.setDocDepName(consultationEntity.getDoctorDepName());
            hosManageOrderDto.setDocHosName(consultationEntity.getDoctorHosName());

            //赋值专家
            hosManageOrderDto.setExpertId(consultationEntity.getExpertId() == null ? 0L : consultationEntity.getExpertId().longValue());
            // Orders without an expert get an empty expert name, department and hospital here, and
            // expert id 0 just above, instead of nulls.
            hosManageOrderDto.setExpertName(consultationEntity.getExpertName() == null ? "" : consultationEntity.getExpertName());
            hosManageOrderDto.setExpertDepName(consultationEntity.getExpertDeptName() == null ? "" : consultationEntity.getExpertDeptName());
            hosManageOrderDto.setExpertHosName(consultationEntity.getExpertHosName() == null ? "" : consultationEntity.getExpertHosName());


            // 赋值patient 电话
            ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());

            // One failed patient lookup ends the whole call with returnFailure, discarding the
            // rows already built.
            if (patientinfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                //若果接口调用失败则直接返回
                //返回失败信息
                log.info("获取患者的信息失败=========");
                return returnFailure("患者服务错误:" + patientinfoReturn.getMsg());
            }
            PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
            if (patientInfoDTO != null) {
                hosManageOrderDto.setPatientTel(patientInfoDTO.getMobileNumber());
            }

            // 赋值 case 详细信息
            ResultInfo<PatientCaseInfoDTO> patientCaseInfoReturn = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
            // The case lookup follows the same rule: a failed call drops the page, while a missing
            // case only leaves the main complaint unset.
            if (patientCaseInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                //若果接口调用失败则直接返回
                //返回失败信息
                log.info("获取病例信息失败=======");
                return returnFailure("患者服务病例错误:" + patientCaseInfoReturn.getMsg());
            }
            PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoReturn.getResult();
            if (patientCaseInfoDTO != null) {
                hosManageOrderDto.setPatCaseMainSuit(patientCaseInfoDTO.getMainSuit());
            }
            list.add(hosManageOrderDto);
        }
        return returnSucceed(list, "成功");


    }

    /**
     * 查询医院下所有申请或接收订单
     *
     * @param hospitalId 医院ID
     * @param pageIndex  开始页
     * @param pageSize   页数
     * @param search     搜索字段
     * @param beginTime  起始时间
     * @param endTime    结束时间
     * @param depName    科室
     * @param status     订单状态
     * @param isSponsor  1=申请订单, 其他=接收订单
     * @return List<HosManageOrderDto>
     **/
    public ResultInfo<List<HosManageOrderDto>> queryHospitalManageOrderByHospitalId(Long hospitalId, Integer pageIndex, Integer pageSize, String search,
                                                                                    String beginTime, String endTime, String depName, Integer status, Integer isSponsor) {
        // Lists one page of a hospital's outgoing (isSponsor 1) or incoming orders for the
        // hospital admin. Each row gets report status and patient, doctor and expert phone numbers
        // from remote services. The total comes, as in queryConsultationListByDoctorId, from
        // running the same filter a second time without paging.
        int total = 0;
        if (!beginTime.equals("")) {
            beginTime = beginTime + " 00:00:00";
        }

        if (!endTime.equals("")) {
            endTime = endTime + " 23:59:59";
        }

        List<ConsultationEntity> consultationEntityList;

        // Each branch calls startPage right before its own query, because the paging applies only
        // to the first query after it.
        if (isSponsor == 1){
            //查出相关申请订单
            PageHelper.startPage(pageIndex, pageSize);
            consultationEntityList = consultationService.getConsultationEntityListApplyByHosId(hospitalId,search,beginTime,endTime,depName,status);
            total = consultationService.getConsultationEntityListApplyByHosId(hospitalId,search,beginTime,endTime,depName,status).size();
        } else {
            //查出相关接收订单
            PageHelper.startPage(pageIndex, pageSize);
            consultationEntityList = consultationService.getConsultationEntityListAcceptlyByHosId(hospitalId,search,beginTime,endTime,depName,status);
            total = consultationService.getConsultationEntityListAcceptlyByHosId(hospitalId,search,beginTime,endTime,depName,status).size();
        }

        if (consultationEntityList == null || consultationEntityList.size() == 0) {
            log.info("该医院无订单===========");
            return returnSucceed("无订单");
        }
        ArrayList<HosManageOrderDto> list = new ArrayList<>();
        for (ConsultationEntity consultationEntity : consultationEntityList) {

            HosManageOrderDto hosManageOrderDto = new HosManageOrderDto();
            //赋值订单号,创建时间
            hosManageOrderDto.setOrderId(consultationEntity.getId());
            hosManageOrderDto.setOrderCreateTime(consultationEntity.getCreateTime().toString());
            hosManageOrderDto.setOrderCreateTimeStr(formatTime.get().format(consultationEntity.getCreateTime()));
            hosManageOrderDto.setOrderViewId(consultationEntity.getViewId());
            hosManageOrderDto.setOrderStatus(consultationEntity.getStatus());
            hosManageOrderDto.setOrderType(consultationEntity.getType());
            hosManageOrderDto.setConsultationDate(consultationEntity.getConsultationDate());
            hosManageOrderDto.setConsultationTime(consultationEntity.getConsultationTime());
            hosManageOrderDto.setBeginTime(consultationEntity.getBeginTime());
            hosManageOrderDto.setFinishTime(consultationEntity.getFinishTime());
            hosManageOrderDto.setAcceptTime(consultationEntity.getAcceptTime());
            hosManageOrderDto.setCloseTime(consultationEntity.getClosedTime());
            hosManageOrderDto.setOrderPrice(consultationEntity.getPrice());
            hosManageOrderDto.setOrderApplicationChannels(consultationEntity.getApplicationChannels());
            hosManageOrderDto.setGroupId(consultationEntity.getGroupId());
            hosManageOrderDto.setOrderUpdateTime(consultationEntity.getUpdateTime());
            hosManageOrderDto.setOrderNum(total);
            //赋值患者id
            hosManageOrderDto.setPatientId(consultationEntity.getPatientId());
            hosManageOrderDto.setPatientName(consultationEntity.getPatientName());
            hosManageOrderDto.setPatientSex(consultationEntity.getPatientSex());
            hosManageOrderDto.setPatientAge(consultationEntity.getPatientAge());

            //赋值医生id
            hosManageOrderDto.setDocId(consultationEntity.getDoctorId());
            hosManageOrderDto.setDocName(consultationEntity.getDoctorName());
            hosManageOrderDto.setDocDepName(consultationEntity.getDoctorDepName());
            hosManageOrderDto.setDocHosName(consultationEntity.getDoctorHosName());

            //赋值专家
            hosManageOrderDto.setExpertId(consultationEntity.getExpertId() == null ? 0L : consultationEntity.getExpertId().longValue());
            hosManageOrderDto.setExpertName(consultationEntity.getExpertName() == null ? "" : consultationEntity.getExpertName());
            hosManageOrderDto.setExpertDepName(consultationEntity.getExpertDeptName() == null ? "" : consultationEntity.getExpertDeptName());
            hosManageOrderDto.setExpertHosName(consultationEntity.getExpertHosName() == null ? "" : consultationEntity.getExpertHosName());

            //若订单为已完成状态
            if (consultationEntity.getStatus().intValue() == OrderStatusEnum.FINISH.getValue().intValue()) {
                //获取报告信息
                ConsultationReportEntity consultationReport = consultationReportService.queryConsultationReportEntityByViewId(consultationEntity.getViewId());
                //判断报告状态
                if (consultationReport != null && consultationReport.getStatus().intValue() == ReportConstant.STATUS_REPORT_ONLINE){//状态 1--完成
                    // isReport is set to 1 only for finished orders whose report is at
                    // STATUS_REPORT_ONLINE; in every other case it is left unset rather than set
                    // to 0.
                    hosManageOrderDto.setIsReport(1);
                }

            }
            // 赋值patient 电话
            ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());

            // Each order costs up to three remote lookups (patient, doctor, expert); a failure in
            // any of them returns that service's message and drops the page.
            if (patientinfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                //若果接口调用失败则直接返回
                //返回失败信息
                log.info("获取患者的信息失败=========");
                return returnFailure(patientinfoReturn.getMsg());
            }
            PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
            if (patientInfoDTO != null) {
                hosManageOrderDto.setPatientTel(patientInfoDTO.getMobileNumber());
            }


            // 赋值doctor 电话
            ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId());
            if (doctorDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                //若果接口调用失败则直接返回
                //返回失败信息
                log.info("获取陪诊医生的信息失败=========");
                return returnFailure(doctorDetailInfoReturn.getMsg());
            }
            DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoReturn.getResult();
            if (doctorDetailInfoEntity != null) {
                hosManageOrderDto.setDocTel(doctorDetailInfoEntity.getPhone());
            }

            // 赋值expert 电话
            if (consultationEntity.getExpertId() == null || consultationEntity.getExpertId().intValue() == 0) {
                //若果专家没有
            }else {
                //若果专家存在
                ResultInfo<DoctorDetailInfoEntity> expertDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId());
                // Reached only for an order with a nonzero expert id; orders without an expert
                // leave expertTel unset.
                if (expertDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                    //若果接口调用失败则直接返回
                    //返回失败信息
                    log.info("获取陪诊专家的信息失败=========");
                    return returnFailure(expertDetailInfoReturn.getMsg());
                }
                DoctorDetailInfoEntity expertDetailInfoEntity = expertDetailInfoReturn.getResult();
                if (expertDetailInfoEntity != null) {
                    hosManageOrderDto.setExpertTel(expertDetailInfoEntity.getPhone());
                }
            }
            list.add(hosManageOrderDto);

        }

        return returnSucceed(list, "医院管理后台管理订单成功");
    }

    /**
     * 查询医生名下所有患者信息
     *
     * @param doctorId  医生ID
     * @param pageIndex 开始页
     * @param pageSize  页数
     * @return List<PatientInfoDto>
     **/
    public ResultInfo<List<PatientInfoDto>> queryPatientInfoList(Long doctorId, Integer pageIndex, Integer pageSize) {
        // Pages the doctor's consultation rows and turns each into a patient entry built from the
        // patient and case services, including attachment URLs from the file service. One entry is
        // produced per returned row, so whether a patient repeats depends on
        // queryConsultationPatListByDoctorId. A null list returns success with a single empty
        // PatientInfoDto instead of a list.
        PageHelper.startPage(pageIndex, pageSize);

        //抽出对应的consultationlist
        List<ConsultationEntity> consultationEntityList = consultationService.queryConsultationPatListByDoctorId(doctorId);
        if (consultationEntityList == null) {
            log.info("无患者");
            return returnSucceed(new PatientInfoDto(),"无患者");
        }
        List<PatientInfoDto> list = new ArrayList<>();
        for (ConsultationEntity consultationEntity : consultationEntityList) {
            PatientInfoDto patientInfoDto = new PatientInfoDto();
            //赋值patient信息
            ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());

            // A failed patient call returns a failure for the whole page; a successful call with
            // no patient leaves the entry's patient fields empty but still adds it.
            if (patientinfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                //若果接口调用失败则直接返回
                //返回失败信息
                log.info("获取患者的信息失败=========");
                return returnFailure(patientinfoReturn.getMsg());
            }
            PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();

            if (patientInfoDTO != null) {
                //patientInfoDto赋值
                patientInfoDto.setPatId(patientInfoDTO.getId());
                patientInfoDto.setPatViewId(patientInfoDTO.getViewId());
                patientInfoDto.setCreateTime(patientInfoDTO.getCreateTime());
                patientInfoDto.setPatientName(patientInfoDTO.getName());
                patientInfoDto.setPatientSex(patientInfoDTO.getGender());
                patientInfoDto.setPatientAge(patientInfoDTO.getAge());
                patientInfoDto.setPatientTel(patientInfoDTO.getMobileNumber());
                patientInfoDto.setPatIdCard(patientInfoDTO.getIdCard());
            }
            // 赋值 case 详细信息
            ResultInfo<PatientCaseInfoDTO> patientCaseInfoReturn = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
            if (patientCaseInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                //若果接口调用失败则直接返回
                //返回失败信息
                log.info("获取病例信息失败=======");
                return returnFailure(patientCaseInfoReturn.getMsg());
            }
            PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoReturn.getResult();
            if (patientCaseInfoDTO != null) {
                patientInfoDto.setPatCaseMainSuit(patientCaseInfoDTO.getMainSuit());
                // 赋值照片[], 逐个按id查询文件详情
                String normalImages = patientCaseInfoDTO.getNormalImages();
                List<NormalImagesDto> caseAttachmentList = new ArrayList<>();
                if (normalImages != null && !normalImages.equals("")) {

                    // The case's comma-joined attachment ids are split and each one is fetched
                    // from the file service: "11,12" means two lookups. Every part must parse as a
                    // Long, one failed lookup fails the whole call, and a lookup that finds no
                    // file just skips that image.
                    String[] split = normalImages.split(",");
                    for (int i = 0; i < split.length; i++) {
                        ResultInfo<OssFileEntity> ossFileEntityResultInfoReturn = ossFeignClient.detailById(Long.valueOf(split[i]));
                        if (ossFileEntityResultInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                            return returnFailure(ossFileEntityResultInfoReturn.getMsg());
                        }
                        OssFileEntity ossFileEntity = ossFileEntityResultInfoReturn.getResult();
                        if (ossFileEntity != null) {
                            NormalImagesDto normalImagesDto = new NormalImagesDto();
                            normalImagesDto.setId(ossFileEntity.getId());
                            normalImagesDto.setUrl(ossFileEntity.getUrl());
                            caseAttachmentList.add(normalImagesDto);
                        }
                    }
                    patientInfoDto.setCaseAttachmentList(caseAttachmentList);
                } else {
                    // An empty or null image string yields an empty list rather than null, so
                    // every entry whose case was found carries an attachment array.
                    patientInfoDto.setCaseAttachmentList(new ArrayList<NormalImagesDto>());
                }
            }
            list.add(patientInfoDto);
        }

        return returnSucceed(list, "成功");
    }

    /** 患者端电子签名 */
    public ResultInfo updatePatientSignature(Long orderId, String patientSignature){
        // Stores a patient's signature with the signer relationship fixed to OTHER.
        // orderStatusAndPayType runs first, so the signature update writes the repriced status and
        // pay type; the patient order is mirrored before that update. A null repricing result
        // fails early.
        ConsultationEntity consultationEntity = orderStatusAndPayType(orderId);
        if(consultationEntity==null){
            return returnFailure("公共方法错误");
        }
        savePatientOrder(consultationEntity,"","");
        int i = consultationService.updatePatientSignature(consultationEntity.getId(),patientSignature,PatientSignerRelationshipEnum.OTHER.getValue(),consultationEntity.getStatus(),consultationEntity.getPayType());
        if(i>0 ){
            log.info("上传成功========");
            // Only an order now WAITING with a nonzero expert gets a chat group here; a group
            // failure throws a RuntimeException after the signature is already written, and any
            // other status, or no expert, returns "上传成功" without a group.
            if(consultationEntity.getStatus().intValue()==OrderStatusEnum.WAITING.getValue().intValue()){
                if(consultationEntity.getExpertId()!=null && consultationEntity.getExpertId().intValue()!=0){
                    Map<String, String> map = commonService.creatRongCloudGroup(orderId);
                    if(map.get("msg").equals("success")) {
                        log.info("创建群组成功==========签名成功");
                        return returnSucceed("签名成功");
                    }else {
                        log.error("创建群组错误:上传签名失败=========="+map.get("msg"));
                        throw new RuntimeException("创建群组错误:上传签名失败,"+map.get("msg"));
                    }
                }
            }
            return returnSucceed("上传成功");
        }
        return returnFailure("上传失败");
    }

    /** 患者端电子签名 */
    public ResultInfo updatePatientSignatureRelationship(Long orderId, String patientSignature,Integer patientSignerRelationship){
        // Same flow as updatePatientSignature, except the signer relationship comes from the
        // caller instead of being fixed to OTHER, and the success and failure texts differ.
        ConsultationEntity consultationEntity = orderStatusAndPayType(orderId);
        if(consultationEntity==null){
            return returnFailure("公共方法错误");
        }
        savePatientOrder(consultationEntity,"","");
        int i = consultationService.updatePatientSignature(consultationEntity.getId(),patientSignature,patientSignerRelationship,consultationEntity.getStatus(),consultationEntity.getPayType());
        if(i>0 ){
            log.info("上传成功========");
            if(consultationEntity.getStatus().intValue()==OrderStatusEnum.WAITING.getValue().intValue()){
                if(consultationEntity.getExpertId()!=null && consultationEntity.getExpertId().intValue()!=0){
                    Map<String, String> map = commonService.creatRongCloudGroup(orderId);
                    if(map.get("msg").equals("success")) {
                        log.info("创建群组成功======签名成功");
                        return returnSucceed("签名成功");
                    }else {
                        log.error("创建群组错误:在线签署失败========"+map.get("msg"));
                        throw new RuntimeException("创建群组错误:在线签署失败,"+map.get("msg"));
                    }
                }
            }
            return returnSucceed("签署成功");
        }
        return returnFailure("签署失败");
    }

    /** 专家接诊 */
    public ResultInfo orderExpertAccept(Long orderId){
        // Moves the order to RUNNING with the current time, formatted yyyy-MM-dd HH:mm:ss, as
        // accept time. No status check happens in this method; after a nonzero update count the
        // patient order is rebuilt from the re-read row, so a video order's treatment date comes
        // from its begin time and a text order's from this accept time.
        String acceptTime = formatTime.get().format(new Date());
        int i = consultationService.updateConsultationEntityByIdStatus(orderId,OrderStatusEnum.RUNNING.getValue(),acceptTime);
        if(i>0){
            log.info("接诊成功==============");
            savePatientOrder(consultationService.queryConsultationEntityById(orderId),"","");
            return  returnSucceed("成功");
        }
        return (returnFailure("失败"));
    }

    /** 医院管理 - 手动分配医生 */
    public ResultInfo hospitalManageOrderDistribution(String orderIds, Integer orderType, Long expertId, Integer expertType, String expertName, Long expertDepId, String expertDepName, Long expertHosId, String expertHosName, String consultationDate) {

        // Assigns one expert to every order id in a comma-separated list. For each order found it
        // picks the service package, splits a video appointment into date and time, looks up the
        // expert's type and phone, writes the assignment with status WAIT_DISTRIBUTION, sends a
        // message, reprices through orderStatusAndPayType, mirrors the patient order and, once the
        // order is WAITING, creates its chat group. Orders run one by one, so a failure partway
        // returns while earlier orders stay assigned.
        String[] split = orderIds.split(",");
        int i = 0;
        // String.split drops trailing empty strings, so only input made of commas alone, such as
        // ",,", gives zero ids and reaches the final else. An empty string gives one empty id,
        // which Long.parseLong rejects with an exception.
        if(split.length>0){
            for (String id : split) {
                ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(Long.parseLong(id));
                // An id with no matching order is skipped silently and the loop goes on.
                if (consultationEntity != null) {
                    //查询服务id
                    Integer serviceId = 0;
                    // orderType 0 keeps the order's own type when picking the package; any other
                    // orderType decides it, so a text order assigned with the video type gets the
                    // video package. The union channel picks hospital packages and every other
                    // channel the personal ones.
                    if(consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_UNION.intValue()){
                        if(orderType==0){
                            serviceId = consultationEntity.getType().intValue()==ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ?  DoctorServiceEnum.CONSULTATION_VEDIO_HOSPITAL.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_HOSPITAL.getValue() ;
                        }else {
                            serviceId = orderType.intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ?  DoctorServiceEnum.CONSULTATION_VEDIO_HOSPITAL.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_HOSPITAL.getValue();
                        }

                    }else{
                        if(orderType==0){
                            serviceId = consultationEntity.getType().intValue()==ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ?  DoctorServiceEnum.CONSULTATION_VEDIO_PERSERNAL.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_PERSONAL.getValue() ;
                        }else {
                            serviceId = orderType.intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ?  DoctorServiceEnum.CONSULTATION_VEDIO_PERSERNAL.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_PERSONAL.getValue();
                        }
                    }
                    //选择面诊时间特殊对待
                    String consultationDate1 = "";
                    String consultationTime1 = "";
                    // When orderType is the video type, the appointment must be a date and a time
                    // separated by one space: "D T" gives date D and time T, and a value with no
                    // space makes s[1] throw. Text assignments or a blank value store empty date
                    // and time.
                    if (orderType.intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() && com.tormeria.framework.utils.StringUtil.isNotEmpty(consultationDate)) {
                        String[] s = consultationDate.split(" ");
                        consultationDate1 = s[0];
                        consultationTime1 = s[1];
                    }
                    //查询expertType
                    try{
                        // The expertType argument is replaced by the type from the doctor register
                        // service; a failed lookup returns a failure that names the order id.
                        expertType = doctorRegisterInfoClient.getDoctorRegisterInfo(expertId).getResult().getUserType();
                    }catch (Exception e){
                        log.error("医生服务错误======="+"订单id:"+id+"========="+ e.toString());
                        return returnFailure("医生服务错误orderId:"+id+"异常:"+e.toString());
                    }
                    //查询expertPhone
                    String expertPhone =  doctorDetailInfoClient.getDoctorDetailInfo(expertId).getResult().getPhone();
                    // The service writes expert, department, hospital, appointment, package and
                    // phone together with status WAIT_DISTRIBUTION; a zero result returns a
                    // failure for this order and stops the loop.
                    i = consultationService.hospitalManageOrderDistribution(Long.valueOf(id), orderType, expertId, expertType, expertName, expertDepId, expertDepName, expertHosId, expertHosName, consultationDate1, consultationTime1, OrderStatusEnum.WAIT_DISTRIBUTION.getValue(), serviceId,expertPhone);
                    if (i > 0) {
                        log.info("专家分配成功===================");
                        // The in-memory entity is updated only so the message carries the new
                        // expert details; any exception from sending it is printed and ignored.
                        try{
                            consultationEntity.setExpertName(expertName);
                            consultationEntity.setExpertDepId(expertDepId);
                            consultationEntity.setExpertDeptName(expertDepName);
                            consultationEntity.setExpertHospitalId(expertHosId);
                            consultationEntity.setExpertHosName(expertHosName);
                            consultationEntity.setConsultationDate(consultationDate1);
                            consultationEntity.setConsultationTime(consultationTime1);
                            //发送提示给用户
                            pushInfoManager.hospitalManageOrderDistributionSendMessage(consultationEntity,expertId,expertHosId);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // orderStatusAndPayType re-reads the order, so it sees the
                        // WAIT_DISTRIBUTION status just written, reprices it and picks its next
                        // status, such as WAITING or UN_PAY.
                        ConsultationEntity distributedEntity = orderStatusAndPayType(Long.valueOf(id));
                        //修改已分配的订单状态
                        if (distributedEntity != null) {
                            log.info("=================分配_创建群组============");

                            try {
                                // A failed or throwing patient-order save is only logged; the
                                // assignment carries on.
                                ResultInfo<PatientOrderEntity> resultInfo = savePatientOrder(distributedEntity,"","");
                                log.info("=================保存患者订单============");
                                if(resultInfo.getCode()!=ReturnCodeEnum.SUCCEED.getValue()){
                                    log.error("=================患者服务错误:保存患者订单错误============"+resultInfo.getMsg());
                                }
                            }catch (Exception e){
                                log.error("=============保存患者订单失败==========="+e.toString());
                                e.printStackTrace();
                            }
                            // Only an order now WAITING gets a chat group here. A thrown creation
                            // error leaves the map empty, which fails the "success" test and is
                            // rethrown as a RuntimeException for this order.
                            if (distributedEntity.getStatus().intValue()==OrderStatusEnum.WAITING.getValue().intValue()) {
                                Map<String, String> map = new HashMap<>();
                                try{
                                    map  = commonService.creatRongCloudGroup(Long.valueOf(id));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                if("success".equals(map.get("msg"))) {
                                    log.info("创建群组成功======专家分配成功");
                                }else {
                                    log.error("创建群组错误:专家分配失败========"+map.get("msg"));
                                    throw new RuntimeException("创建群组错误:专家分配失败,"+map.get("msg"));
                                }
                            }
                        } else {
                            log.info("状态修改失败");
                            return returnFailure("状态修改失败!");
                        }
                    } else {
                        log.error("==============失败");
                        return returnFailure("失败");
                    }
                }
            }
            log.error("成功====================");
            return returnSucceed("成功");
        }else{
            log.error("==============没有分配的订单");
            return returnFailure("没有分配的订单!");
        }

    }

    /** 开始下单支付 */
    public WechatUnifiedOrderResultVo preparePay(ConsultationEntity consultationEntity, String code, HttpServletRequest request) throws Exception {
        // Starts an in-WeChat (JSAPI) payment: an order that already has a paid pay-order row is
        // refused with an exception, the OAuth code is exchanged for the payer's openid, and
        // WeChat Pay is asked for a unified order under a fresh outTradeNo. Only a success code
        // with a result records the attempt and returns the result; anything else returns null and
        // records nothing.
        boolean isPay = isPay(consultationEntity.getViewId());
        if (isPay) {
            throw new Exception("该订单已支付：" + consultationEntity.getViewId());
        }
        WechatUnifiedOrderRequestVo vo = new WechatUnifiedOrderRequestVo();
        // outTradeNo is the current millisecond count followed by RandomUtil.getRandom(), so each
        // call, even for the same order, sends a new number and adds its own pay-order row.
        String outTradeNo = String.valueOf(System.currentTimeMillis()) + RandomUtil.getRandom();
        String openId = getOpenId(code);
        vo.setBody(OrderTypeEnum.getByValue(consultationEntity.getType()).getDisplay());
        vo.setOutTradeNo(outTradeNo);
        // The fee is the stored order price passed through MoneyUtils.changeY2F, so the order must
        // already be priced, as orderStatusAndPayType does.
        vo.setTotalFee(MoneyUtils.changeY2F(consultationEntity.getPrice()));
        // JSAPI orders must name the payer's openid, which is why getOpenId runs before the
        // request is built.
        vo.setTradeType("JSAPI");
        vo.setOpenid(openId);
        // The client IP comes from the request through GetClientIpAddress and is sent as the IP
        // that created the order.
        vo.setSpbillCreateIp(GetClientIpAddress.getClientIpAddress(request));
        ResultInfo<WechatUnifiedOrderResultVo> unifiedOrderResultInfo = wechatPayClient.unifiedOrder(vo, 0L);
        log.info("下单返回参数：" + unifiedOrderResultInfo);
        // Both a success code and a non-null result are needed before the pay-order row is
        // written.
        if (unifiedOrderResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue()) {
            if (unifiedOrderResultInfo.getResult() != null) {
                log.info("下单结果：" + unifiedOrderResultInfo.getResult());
                //开始保存订单
                this.addPayOrder(consultationEntity.getViewId(), outTradeNo);
                return unifiedOrderResultInfo.getResult();
            }
        }
        return null;
    }

    /**
     * QR-code (NATIVE) variant of preparePay: no OAuth code or openid is needed, and the same
     * already-paid check, fresh outTradeNo and pay-order row rules apply.
     */
    public WechatUnifiedOrderResultVo preparePaySweep(ConsultationEntity consultationEntity, HttpServletRequest request) throws Exception {
        boolean isPay = this.isPay(consultationEntity.getViewId());
        if (isPay) {
            throw new Exception("该订单已支付：" + consultationEntity.getViewId());
        }
        WechatUnifiedOrderRequestVo vo = new WechatUnifiedOrderRequestVo();
        String outTradeNo = String.valueOf(System.currentTimeMillis()) + RandomUtil.getRandom();
        vo.setBody(OrderTypeEnum.getByValue(consultationEntity.getType()).getDisplay());
        vo.setOutTradeNo(outTradeNo);
        vo.setTotalFee(MoneyUtils.changeY2F(consultationEntity.getPrice()));
        vo.setTradeType("NATIVE");
        // NATIVE orders must carry a product id, and the order's viewId fills that role.
        vo.setProductId(consultationEntity.getViewId());
        vo.setSpbillCreateIp(GetClientIpAddress.getClientIpAddress(request));
        log.info("wechatUnifiedOrderRequestVo:" + vo.toString());
        ResultInfo<WechatUnifiedOrderResultVo> unifiedOrderResultInfo = wechatPayClient.unifiedOrder(vo, 0L);
        log.info("wechatUnifiedOrderRequestVoResultInfo====" + unifiedOrderResultInfo);
        if (unifiedOrderResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue()) {
            if (unifiedOrderResultInfo.getResult() != null) {
                //开始保存订单
                this.addPayOrder(consultationEntity.getViewId(), outTradeNo);
                return unifiedOrderResultInfo.getResult();
            }
        }
        return null;
    }

    /**
     * 判断是否已支付
     * @return true已支付， false未支付
     */
    public Boolean isPay(String viewId) {
        // Answers true as soon as any pay-order row for the viewId is at IS_PAY; no rows, or a
        // null list, mean unpaid.
        List<ConsultationPayOrderEntity> payOrderEntities = consultationPayOrderService.selectByViewId(viewId);
        boolean isPay = false;
        if (payOrderEntities != null) {
            for (ConsultationPayOrderEntity payOrderEntity : payOrderEntities) {
                if (payOrderEntity.getPayState()==IS_PAY) {
                    isPay = true;
                    break;
                }
            }
        }
        return isPay;
    }

    /**
     * 保存订单
     */
    public void addPayOrder(String viewId, String outTradeNo) {
        // Records one payment attempt at UN_PAY, keyed by viewId and outTradeNo; isPay turns true
        // only once some row for the viewId is at IS_PAY.
        ConsultationPayOrderEntity orderEntity = new ConsultationPayOrderEntity();
        orderEntity.setOutTradeNo(outTradeNo);
        orderEntity.setViewId(viewId);
        orderEntity.setPayState(UN_PAY);
        consultationPayOrderService.insert(orderEntity);
    }

    /**
     * Collects the outTradeNo of every still-unpaid attempt, removing duplicates while keeping
     * first-seen order: rows A unpaid, B paid, A unpaid give [A]. The service must return a list
     * here, since it is iterated without a null check.
     */
    public List<String> getOutTradeNos(String viewId) {
        List<ConsultationPayOrderEntity> payOrderEntities = consultationPayOrderService.selectByViewId(viewId);
        List<String> outTradeNos = new ArrayList<>();
        for (ConsultationPayOrderEntity payOrderEntity : payOrderEntities) {
            if(payOrderEntity.getPayState()==UN_PAY){
                outTradeNos.add(payOrderEntity.getOutTradeNo());
            }

        }
        return outTradeNos.stream().distinct().collect(Collectors.toList()); // 去重
    }

    /**
     * App version of the doctor order list: paged like queryConsultationListByDoctorId, with only
     * a status filter and no total. Before mapping each row it tries to create a missing chat
     * group: an order whose status value is at least WAITING, with an empty groupId and a nonzero
     * expert, gets creatRongCloudGroup called, and any failure or exception is only logged.
     */
    public ResultInfo<List<HosManageOrderDto>> queryAppConsultationListByDoctorId(Integer pageIndex, Integer pageSize, Long doctorId, Integer status,Integer isSponsor) {
        List<HosManageOrderDto> list = new ArrayList<HosManageOrderDto>();
        List<ConsultationEntity> consultationEntityList;
        if(isSponsor.intValue() == 1){//医生为发起方
            // Each branch calls startPage right before its own query, because PageHelper pages
            // only the next query on this thread.
            PageHelper.startPage(pageIndex, pageSize);
             consultationEntityList  = consultationService.queryAppConsultationEntityByDoctorId(doctorId,status);
        }else{
            PageHelper.startPage(pageIndex, pageSize);
             consultationEntityList  = consultationService.queryAppConsultationEntityByExpertId(doctorId,status);
        }
        for(ConsultationEntity consultationEntity : consultationEntityList){
            //此处增加一个补偿机制，保证订单进入进行中的订单会话状态正常
            if(consultationEntity.getStatus() >= OrderStatusEnum.WAITING.getValue() && consultationEntity.getGroupId().equals("")
                    &&consultationEntity.getExpertId()!= null && consultationEntity.getExpertId().intValue() != 0){
                log.info("groupId补偿机制开始=======================订单id"+consultationEntity.getId());
                //如果会话群组id为空
                try {
                    Map<String,String> map = commonService.creatRongCloudGroup(consultationEntity.getId());
                    if(map.get("msg").equals("success")){
                        log.info("groupId补偿成功==========");
                    }else{
                        log.error("groupId补偿失败====订单id:" + consultationEntity.getId() + "====" +map.get("msg"));
                    }
                }catch (Exception e){
                    log.error("groupId补偿异常捕获====订单id"+consultationEntity.getId()+"======"+e.toString());
                }
            }
            HosManageOrderDto hosManageOrderDto = new HosManageOrderDto();
            hosManageOrderDto.setOrderId(consultationEntity.getId());
            hosManageOrderDto.setOrderCreateTime(consultationEntity.getCreateTime().toString());
            hosManageOrderDto.setOrderCreateTimeStr(formatTime.get().format(consultationEntity.getCreateTime()));
            hosManageOrderDto.setOrderViewId(consultationEntity.getViewId());
            hosManageOrderDto.setOrderStatus(consultationEntity.getStatus());
            hosManageOrderDto.setOrderType(consultationEntity.getType());
            hosManageOrderDto.setConsultationDate(consultationEntity.getConsultationDate());
            hosManageOrderDto.setConsultationTime(consultationEntity.getConsultationTime());
            //新增订单开始服务时间，服务结束时间，服务接诊时间
            hosManageOrderDto.setBeginTime(consultationEntity.getBeginTime());
            hosManageOrderDto.setFinishTime(consultationEntity.getFinishTime());
            hosManageOrderDto.setAcceptTime(consultationEntity.getAcceptTime());
            hosManageOrderDto.setCloseTime(consultationEntity.getClosedTime());
            //会诊费用，包括接诊费用，陪诊费用
            hosManageOrderDto.setOrderPrice(consultationEntity.getPrice());
            hosManageOrderDto.setOrderApplicationChannels(consultationEntity.getApplicationChannels());
            hosManageOrderDto.setGroupId(consultationEntity.getGroupId());
            hosManageOrderDto.setOrderUpdateTime(consultationEntity.getUpdateTime());
            hosManageOrderDto.setPatientId(consultationEntity.getPatientId());
            hosManageOrderDto.setPatientName(consultationEntity.getPatientName());
            hosManageOrderDto.setPatientSex(consultationEntity.getPatientSex());
            hosManageOrderDto.setPatientAge(consultationEntity.getPatientAge());
            hosManageOrderDto.setPatIdCard(consultationEntity.getPatientIdCard());
            hosManageOrderDto.setDocId(consultationEntity.getDoctorId());
            hosManageOrderDto.setDocName(consultationEntity.getDoctorName());
            hosManageOrderDto.setDocDepName(consultationEntity.getDoctorDepName());
            hosManageOrderDto.setDocHosName(consultationEntity.getDoctorHosName());
            hosManageOrderDto.setExpertId(consultationEntity.getExpertId() == null ? 0L : consultationEntity.getExpertId().longValue());
            hosManageOrderDto.setExpertName(consultationEntity.getExpertName() == null ? "" : consultationEntity.getExpertName());
            hosManageOrderDto.setExpertDepName(consultationEntity.getExpertDeptName() == null ? "" : consultationEntity.getExpertDeptName());
            hosManageOrderDto.setExpertHosName(consultationEntity.getExpertHosName() == null ? "" :consultationEntity.getExpertHosName());
            ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
            // A failed patient or case lookup fails the whole list; a missing patient or case only
            // leaves its field unset.
            if(patientinfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
                log.info("患者服务错误:获取患者的信息失败=========");
                return returnFailure("患者服务错误"+patientinfoReturn.getMsg());
            }
            PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
            if(patientInfoDTO != null){
                hosManageOrderDto.setPatientTel(patientInfoDTO.getMobileNumber());
            }
            ResultInfo<PatientCaseInfoDTO> patientCaseInfoReturn = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
            if(patientCaseInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
                log.info("患者服务错误:获取病例信息失败=======");
                return returnFailure("患者服务错误:"+patientCaseInfoReturn.getMsg());
            }
            PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoReturn.getResult();
            if(patientCaseInfoDTO != null){
                hosManageOrderDto.setPatCaseMainSuit(patientCaseInfoDTO.getMainSuit());
            }
            list.add(hosManageOrderDto);
        }
        return returnSucceed(list, "成功");
    }

    /**
     * Mirrors an order into the patient order service, copying doctor, user, department, hospital,
     * status, price, patient and service fields, with the order's viewId used as both viewId and
     * outTradeNo. The order must be non-null and have a create time. Returns the save response on
     * success or a failure carrying the service message; within this class only
     * hospitalManageOrderDistribution checks it.
     */
    public ResultInfo<PatientOrderEntity> savePatientOrder(ConsultationEntity order, String payTime, String transactionId){
        PatientOrderEntity patientOrderEntity = new PatientOrderEntity();
        patientOrderEntity.setDoctorId(order.getDoctorId());
        patientOrderEntity.setUserId(order.getUserId());
        patientOrderEntity.setTreatmentTimeType(0);
        patientOrderEntity.setDetailDepId(order.getDoctorDepId());
        patientOrderEntity.setViewId(order.getViewId());
        patientOrderEntity.setHospitalId(order.getDoctorHospitalId());
        patientOrderEntity.setState(order.getStatus());
        patientOrderEntity.setOutTradeNo(order.getViewId());
        patientOrderEntity.setPayMoney(order.getPrice());
        patientOrderEntity.setPatientId(order.getPatientId());
        patientOrderEntity.setServiceCode(order.getServiceCode());
        patientOrderEntity.setServiceType(order.getType());
        // The create time is formatted to yyyy-MM-dd HH:mm:ss and parsed back, which drops the
        // milliseconds: 14:30:05.678 becomes 14:30:05.
        patientOrderEntity.setCreateTime(TimeUtil.formartStringToDate(TimeUtil.dateToString(order.getCreateTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm:ss"));
        // The expert id is copied only when set; null and 0 leave it unset on the patient order.
        if(!(order.getExpertId() == null || order.getExpertId().equals(0L) || String.valueOf(order.getExpertId().longValue()).equalsIgnoreCase("null"))){
            patientOrderEntity.setExpertId(order.getExpertId());
        }
        //根据不同的类型来判断处方时间
        if(order.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue()) && StringUtil.isNotEmpty(order.getBeginTime())){
            // A video order's treatment date is its begin time and a text order's its accept time,
            // each only when non-empty; other types get none.
            patientOrderEntity.setTreatmentDate(order.getBeginTime());
        }
        if(order.getType().equals(OrderTypeEnum.TYPE_TUWEN.getValue()) && StringUtil.isNotEmpty(order.getAcceptTime())){
            patientOrderEntity.setTreatmentDate(order.getAcceptTime());
        }
        // Pay time and transaction id are written only when both are non-blank; every call in this
        // class passes two empty strings, so neither is set from here.
        if(StringUtil.isNotBlank(payTime) && StringUtil.isNotBlank(transactionId)){
            patientOrderEntity.setPayTime(TimeUtil.formartStringToDate(payTime,"yyyy-MM-dd HH:mm:ss"));
            patientOrderEntity.setTransactionId(transactionId);
        }
        ResultInfo resultInfo = patientOrderClient.save(patientOrderEntity);
        if(resultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue()){
            return resultInfo;
        }else{
            return returnFailure("患者服务错误:"+resultInfo.getMsg());
        }
    }

    /**
     * Description更改订单的的状态以及价格
     * @param orderId
     * @return com.tormeria.consultation.common.model.ConsultationEntity
     */
    public ConsultationEntity orderStatusAndPayType(Long orderId){
        // Reprices an order and picks its next status and settlement type, then saves it. Only
        // orders whose status value is at or below WAIT_DISTRIBUTION are changed; any other order
        // is returned as read, without a save, and a missing order gives null.
        log.info("=========订单的id是:"+orderId);
        ConsultationEntity consultationEntity = queryConsultationEntityById(orderId);
        //状态为待支付或者待分配的才进行修改订单状态
        if(consultationEntity != null && consultationEntity.getStatus() <= OrderStatusEnum.WAIT_DISTRIBUTION.getValue()){
            log.info("============consultationEntity.getType()=================="+consultationEntity.getType());
            log.info("========实体类是:"+consultationEntity.toString());
            // An order whose channel matches the distribution channel and whose status is not yet
            // WAIT_DISTRIBUTION is only moved to WAIT_DISTRIBUTION, with no pricing; the other
            // orders go through pricing below.
            if(consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_DISTRIBUTION.intValue()
                    && (!consultationEntity.getApplicationChannels().equals(ConsultationConstant.TYPE_APPLICATION_DISTRIBUTION) ||
                        (consultationEntity.getStatus().intValue() != OrderStatusEnum.WAIT_DISTRIBUTION.getValue().intValue()))){
                //不是待分配的订单直接分配订单，未支付的变成待支付，其他状态的保持不变
                consultationEntity.setStatus(OrderStatusEnum.WAIT_DISTRIBUTION.getValue());
            }else{
                Integer surgeryType = OrderTypeEnum.getByValue(consultationEntity.getType()).getValue().equals(OrderTypeEnum.TYPE_VEDIO.getValue()) ?
                        DoctorServiceEnum.CONSULTATION_VEDIO_SURGERY.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_SURGERY.getValue();
                // The price map is requested with the order's stored serviceCode, so the order
                // must already carry one. The ordering doctor's entry becomes the accompany fee.
                ResultInfo<Map<Long,BigDecimal>> mapResultInfo = doctorServiceInfoClient.getServicePrice(consultationEntity.getDoctorId(),consultationEntity.getExpertId(),surgeryType.toString(),consultationEntity.getServiceCode().toString());
                if(mapResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && mapResultInfo.getResult() != null){
                    BigDecimal accompanyFee = mapResultInfo.getResult().get(consultationEntity.getDoctorId());
                    BigDecimal amissionFee = null;
                    BigDecimal baiyihuiFee;
                    Integer serviceCode;
                    // serviceCode here is always a hospital package, video or text by order type,
                    // whatever package the order was placed with; it is used both for the
                    // distribution expert's own fee and for the hospital's pay settings below.
                    if(consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)){
                        serviceCode = DoctorServiceEnum.CONSULTATION_VEDIO_HOSPITAL.getValue();
                    }else{
                        serviceCode = DoctorServiceEnum.CONSULTATION_TUWEN_HOSPITAL.getValue();
                    }
                    //如果是保底的也可以获取对应的
                    if(consultationEntity.getApplicationChannels().equals(ConsultationConstant.TYPE_APPLICATION_DISTRIBUTION)){
                        ResultInfo<DoctorServiceInfoEntity> doctorServiceInfoEntityResultInfo = doctorServiceInfoClient.getByDoctorServiceCode(consultationEntity.getExpertId(),serviceCode.toString());
                        if(doctorServiceInfoEntityResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && doctorServiceInfoEntityResultInfo.getResult() != null){
                            amissionFee = doctorServiceInfoEntityResultInfo.getResult().getAmount();
                        }else{//保底支付的赋值进行赋值进行变成支付
                            amissionFee = mapResultInfo.getResult().get(consultationEntity.getExpertId());
                        }
                    }else{//不是保底支付的进行进行变成支付
                        amissionFee = mapResultInfo.getResult().get(consultationEntity.getExpertId());
                    }
                    //设置佰医汇服务费为0
                    baiyihuiFee = new BigDecimal(0);
                    // Two totals exist: price is admission plus accompany (the service fee is
                    // zero) and decides the status below, while the stored price also adds
                    // imagePrice, which must be non-null. Admission 200, accompany 80 and image
                    // price 300 store 580, and price is 280, so the order needs payment.
                    BigDecimal price = amissionFee.add(accompanyFee).add(baiyihuiFee);
                    consultationEntity.setAmissionFee(amissionFee);
                    consultationEntity.setAccompanyFee(accompanyFee);
                    consultationEntity.setServiceFee(baiyihuiFee);
                    consultationEntity.setPrice(consultationEntity.getImagePrice().add(consultationEntity.getAccompanyFee()).add(consultationEntity.getAmissionFee()).add(consultationEntity.getServiceFee()));
                    // The pay state is reset to NO_PAY_STATE on every repricing.
                    consultationEntity.setPayState(PayStateEnum.NO_PAY_STATE.getValue());
                    log.info("===不是待分配的订单======专家的接诊费用是"+amissionFee+"====="+"医生的陪诊费用是:"+accompanyFee+"====佰医汇的服务费是:"+baiyihuiFee+"========总价格是:"+price+"");
                    //查看专家所在医院的商标支付状态和支付类型,添加默认值避免，出现未添加该服务的无法使用
                    ResultInfo<HospitalValidServiceEntity> hospitalValidServiceEntityResultInfo = hospitalValidServiceClient.getServicePayState(consultationEntity.getExpertHospitalId(),serviceCode.toString());
                    //如果渠道号是专家医院的就没得结算方式
                    if(!consultationEntity.getApplicationChannels().equals(ConsultationConstant.TYPE_APPLICATION_CHANNELS_EXPERT)){
                        if(hospitalValidServiceEntityResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && hospitalValidServiceEntityResultInfo.getResult() != null){
                            Integer payState = hospitalValidServiceEntityResultInfo.getResult().getPayState();
                            Integer payType = hospitalValidServiceEntityResultInfo.getResult().getSettlement();
                            log.info("======专家医院=====是否需要支付："+payState+"======支付类型:"+payType);
                            //如果不需要支付的
                            if(payState.intValue() == ConsultationConstant.HOSPITAL_NO_PAY.intValue()){
                                consultationEntity.setPayType(PayTypeEnum.MONTH_SETTLE.getValue());
                                consultationEntity.setStatus(OrderStatusEnum.WAITING.getValue());
                            }else if(payState.intValue() == ConsultationConstant.HOSPITAL_NEED_PAY.intValue() && (payType.intValue() == PayTypeEnum.MONTH_SETTLE.getValue().intValue())){//按月进行支付的
                                consultationEntity.setStatus(OrderStatusEnum.WAITING.getValue());
                                consultationEntity.setPayType(PayTypeEnum.MONTH_SETTLE.getValue());
                            }else{//其余的都进入正常流程
                                consultationEntity.setPayType(PayTypeEnum.NORMAL_SETTLE.getValue());
                                //如果价格为0也可以直接进入等待接诊
                                int orderStatus = price.compareTo(new BigDecimal(0)) == 0 ? OrderStatusEnum.WAITING.getValue() : OrderStatusEnum.UN_PAY.getValue();
                                consultationEntity.setStatus(orderStatus);
                            }
                        }else{
                            consultationEntity.setPayType(PayTypeEnum.NORMAL_SETTLE.getValue());
                            int orderStatus = price.compareTo(new BigDecimal(0)) == 0 ? OrderStatusEnum.WAITING.getValue() : OrderStatusEnum.UN_PAY.getValue();
                            consultationEntity.setStatus(orderStatus);
                        }
                    }else{
                        consultationEntity.setPayType(PayTypeEnum.NORMAL_SETTLE.getValue());
                        int orderStatus = price.compareTo(new BigDecimal(0)) == 0 ? OrderStatusEnum.WAITING.getValue() : OrderStatusEnum.UN_PAY.getValue();
                        consultationEntity.setStatus(orderStatus);
                    }
                }
            }
            // The save runs for every order that passed the status check, the distribution-only
            // path included; a zero result is only left unlogged, and the changed entity is still
            // returned.
            int value = updateConsultation(consultationEntity);
            if(value != 0){
                log.info("=========更新价格成功=======");
            }
        }
        return consultationEntity;
    }

    /**
     * Builds the WeChat OAuth2 authorize URL with the app id from the configuration for hospital
     * id 0 and the snsapi_base scope, which yields only the user's openid. The redirect URL is
     * URL-encoded as UTF-8 so its own query string survives as one parameter; the code WeChat adds
     * on redirect is what getOpenId takes.
     */
    public String getCodeUrl(String redirectUrl) throws UnsupportedEncodingException {
        ResultInfo<HospitalConfigEntity> resultInfo = hospitalConfigClient.getConfigByHospitalId(0L);
        HospitalConfigEntity hospitalConfigEntity = resultInfo.getResult();
        StringBuilder url = new StringBuilder("https://open.weixin.qq.com/connect/oauth2/authorize?");
        url.append("appid=");
        url.append(hospitalConfigEntity.getAppId());
        url.append("&redirect_uri=");
        url.append(URLEncoder.encode(redirectUrl, "UTF-8"));
        url.append("&response_type=code&scope=snsapi_base&state=123#wechat_redirect");
        return url.toString();
    }

    /**
     * Exchanges an OAuth code for the user's openid: appid, secret, code and
     * grant_type=authorization_code are added to the configured access-token URL, the JSON reply
     * is parsed with fastjson, and its openid field is returned. A reply without openid, such as
     * an error reply, makes get return null and toString throw; a code can be exchanged only once.
     */
    public String getOpenId(String code){
        ResultInfo<HospitalConfigEntity> resultInfo = hospitalConfigClient.getConfigByHospitalId(0L);
        HospitalConfigEntity hospitalConfigEntity = resultInfo.getResult();
        String appId = hospitalConfigEntity.getAppId();
        String secret = hospitalConfigEntity.getAppSecret();
        String format = accessTokenUrl + "?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
        String url = String.format(format,appId,secret,code);
        String response = restTempleUtil.getRestTemple().getForObject(url, String.class);
        return JSON.parseObject(response).get("openid").toString();
    }

    /**
     *  数据管理Web   查询所有的预约单
     */
    public ResultInfo<Map<String, Object>> queryAllConsultation(String search,
                                                                Integer type,
                                                                Integer status,
                                                                String beginTime,
                                                                String endTime,
                                                                Integer pageIndex,
                                                                Integer pageSize,
                                                                Integer hospitalId,
                                                                String userViewId){
        // Builds the admin data-management list: one page of orders matching the filters, each
        // turned into a DataManagerVo with defaults for missing fields, patient and account
        // details, quality-control flags and phone numbers from remote services. With hospitalId 0
        // and a userViewId, the user's hospital permission list from the cache is passed to the
        // query. The map holds the rows under data and PageHelper's total under total.
        Map<String,Object> map = new HashMap<>();
        List<DataManagerVo> dataManagerVos = new ArrayList<>();
        List<ConsultationEntity> consultationEntities =new ArrayList<>();
        String permission = "";
        List<String> hosList = new ArrayList<>();
        if(hospitalId==0 && StringUtil.isNotEmpty(userViewId)){
            // A failed cache read ends with a failure. A value of "-1" or an empty value leaves
            // hosList empty; anything else is split on commas, so "3,7" gives ["3","7"].
            ResultInfo resultInfo =redisClient.get("auth_web_super_user_hospital_permission_"+userViewId);
            if(resultInfo.getCode()!=ReturnCodeEnum.SUCCEED.getValue()){
                return returnFailure("获取权限失败!");
            }
            permission = resultInfo.getResult().toString();
            log.info("权限的返回值:"+permission);
            if(StringUtil.isNotEmpty(permission)&&!permission.equals("-1")){
                String [] hosIds = permission.split(",");
                hosList = Arrays.asList(hosIds);
            }
        }
        //分页
        Page<Object> page= PageHelper.startPage(pageIndex,pageSize,true);
        consultationEntities=consultationService.queryAllConsultationByCondition(search,type,status,beginTime,endTime,hospitalId,hosList);
        if(consultationEntities.size()==0){
            log.info("info: ==========空订单============");
            return returnSucceed("无数据");
        }
        // Most expert, doctor, fee and patient fields are assigned in two places in this loop and
        // the later assignment wins, so a change to one default has to be made in both places.
        for (int i = 0; i < consultationEntities.size(); i++) {


            DataManagerVo dataManagerVo = new DataManagerVo();
            dataManagerVo.setId(consultationEntities.get(i).getId());
            dataManagerVo.setPatientInformedConsentUrl(consultationEntities.get(i).getPatientInformedConsentUrl());
            dataManagerVo.setType(consultationEntities.get(i).getType());
            //设置专家id，专家名字，专家科室id,专家科室名字，专家医院id，专家医院名字
            dataManagerVo.setExpertDepId(consultationEntities.get(i).getExpertDepId());
            // The accept time is shown as receiveTime, with an empty string when missing.
            dataManagerVo.setReceiveTime(consultationEntities.get(i).getAcceptTime()==null?"":consultationEntities.get(i).getAcceptTime());
            if (consultationEntities.get(i).getExpertDeptName()==null){
                dataManagerVo.setExpertDeptName("");
            }else {
                dataManagerVo.setExpertDeptName(consultationEntities.get(i).getExpertDeptName());
            }
            if(consultationEntities.get(i).getExpertId()==null){
                dataManagerVo.setExpertId(0l);
            }else {
                dataManagerVo.setExpertId(consultationEntities.get(i).getExpertId());
            }
            if (consultationEntities.get(i).getExpertName()==null){
                dataManagerVo.setExpertName("");
            }else {
                dataManagerVo.setExpertName(consultationEntities.get(i).getExpertName());
            }
            if(consultationEntities.get(i).getExpertHospitalId()==null){
                dataManagerVo.setExpertHospitalId(0l);
            }else {
                dataManagerVo.setExpertHospitalId(consultationEntities.get(i).getExpertHospitalId());
            }
            if (consultationEntities.get(i).getExpertHosName()==null){
                dataManagerVo.setExpertHosName("");
            }else {
                dataManagerVo.setExpertHosName(consultationEntities.get(i).getExpertHosName());
            }
            if(consultationEntities.get(i).getAmissionFee()==null){
                dataManagerVo.setAmissionFee(new BigDecimal(0));
            }else {
                dataManagerVo.setAmissionFee(consultationEntities.get(i).getAmissionFee());
            }
            if(consultationEntities.get(i).getDoctorDepId()==null){
                dataManagerVo.setDoctorDepId(0l);
            }else {
                dataManagerVo.setDoctorDepId(consultationEntities.get(i).getDoctorDepId());
            }
            if (!StringUtil.isEmpty(consultationEntities.get(i).getDoctorDepName())) {
                dataManagerVo.setDoctorDetpName(consultationEntities.get(i).getDoctorDepName());
            } else {
                dataManagerVo.setDoctorDetpName("");
            }
            //设置申请医生的所在医院
            if (!StringUtil.isEmpty(consultationEntities.get(i).getDoctorHosName())) {
                dataManagerVo.setDoctorHosName(consultationEntities.get(i).getDoctorHosName());
            } else {
                dataManagerVo.setDoctorHosName("");
            }
            //设置申请医生的科室id
            if (consultationEntities.get(i).getDoctorDepId()==null) {
                dataManagerVo.setDoctorDepId(0l);
            } else {
                dataManagerVo.setDoctorDepId(consultationEntities.get(i).getDoctorDepId());
            }
            //设置申请医生的id
            if (consultationEntities.get(i).getDoctorId()==null) {
                dataManagerVo.setDoctorId(0l);
            } else {
                dataManagerVo.setDoctorId(consultationEntities.get(i).getDoctorId());
            }
            //设置申请医生姓名
            if (!StringUtil.isEmpty(consultationEntities.get(i).getDoctorName())) {
                dataManagerVo.setDoctorName(consultationEntities.get(i).getDoctorName());
            } else {
                dataManagerVo.setDoctorName("");
            }
            if (consultationEntities.get(i).getAccompanyFee() == null) {
                dataManagerVo.setAccompanyFee(new BigDecimal(0));
            } else {
                dataManagerVo.setAccompanyFee(consultationEntities.get(i).getAccompanyFee());
            }
            // This is only a fallback value. Patient id is set again from the entity below, and
            // again from the patient service further down when that lookup runs.
            if(consultationEntities.get(i).getPatientId()==null){
                dataManagerVo.setPatientId(0l);
            }else {
                dataManagerVo.setPatientId(consultationEntities.get(i).getPatientId());
            }

            //设置viewId
            dataManagerVo.setOrderViewId(consultationEntities.get(i).getViewId());

        //设置专家id，专家名字，专家科室id,专家科室名字，专家医院id，专家医院名字
            if(consultationEntities.get(i).getExpertId()==null){
                dataManagerVo.setExpertId(0l);
            }else {
                dataManagerVo.setExpertId(consultationEntities.get(i).getExpertId());
            }
            if (consultationEntities.get(i).getExpertName()==null){
                dataManagerVo.setExpertName("");
            }else {
                dataManagerVo.setExpertName(consultationEntities.get(i).getExpertName());
            }

            if(consultationEntities.get(i).getExpertHospitalId()==null){
                dataManagerVo.setExpertHospitalId(0l);
            }else {
                dataManagerVo.setExpertHospitalId(consultationEntities.get(i).getExpertHospitalId());
            }

            if (consultationEntities.get(i).getExpertHosName()==null){
                dataManagerVo.setExpertHosName("");
            }else {
                dataManagerVo.setExpertHosName(consultationEntities.get(i).getExpertHosName());
            }
            if(consultationEntities.get(i).getAmissionFee()==null){
                dataManagerVo.setAmissionFee(new BigDecimal(0));
            }else {
                dataManagerVo.setAmissionFee(consultationEntities.get(i).getAmissionFee());
            }
            if(consultationEntities.get(i).getDoctorDepId()==null){
                dataManagerVo.setDoctorDepId(0l);
            }else {
                dataManagerVo.setDoctorDepId(consultationEntities.get(i).getDoctorDepId());
            }
            //设置申请医生所在科室名字
            if (!StringUtil.isEmpty(consultationEntities.get(i).getDoctorDepName())) {
                dataManagerVo.setDoctorDetpName(consultationEntities.get(i).getDoctorDepName());
            } else {
                dataManagerVo.setDoctorDetpName("");
            }
            //设置申请医生的所在医院
            if (!StringUtil.isEmpty(consultationEntities.get(i).getDoctorHosName())) {
                dataManagerVo.setDoctorHosName(consultationEntities.get(i).getDoctorHosName());
            } else {
                dataManagerVo.setDoctorHosName("");
            }
            //设置申请医生的科室id
            if (consultationEntities.get(i).getDoctorDepId()==null) {
                dataManagerVo.setDoctorDepId(0l);
            } else {
                dataManagerVo.setDoctorDepId(consultationEntities.get(i).getDoctorDepId());
            }
            //设置申请医生的id
            if (consultationEntities.get(i).getDoctorId()==null) {
                dataManagerVo.setDoctorId(0l);
            } else {
                dataManagerVo.setDoctorId(consultationEntities.get(i).getDoctorId());
            }
            //设置申请医生姓名
            if (!StringUtil.isEmpty(consultationEntities.get(i).getDoctorName())) {
                dataManagerVo.setDoctorName(consultationEntities.get(i).getDoctorName());
            } else {
                dataManagerVo.setDoctorName("");
            }

            if (consultationEntities.get(i).getAccompanyFee() == null) {
                dataManagerVo.setAccompanyFee(new BigDecimal(0));
            } else {
                dataManagerVo.setAccompanyFee(consultationEntities.get(i).getAccompanyFee());
            }
            if(consultationEntities.get(i).getPatientId()==null){
                dataManagerVo.setPatientId(0l);
            }else {
                dataManagerVo.setPatientId(consultationEntities.get(i).getPatientId());
            }

            //设置viewId
            dataManagerVo.setOrderViewId(consultationEntities.get(i).getViewId());
            //设置患者信息及App关注微信名称，根据consultationEntity的userid
            if(consultationEntities.get(i).getSubUserUuid()!=null&&consultationEntities.get(i).getDoctorHospitalId()!=null&&consultationEntities.get(i).getUserId() != null){
                // Patient details are fetched only when the order has a patient viewId, a doctor
                // hospital id and a user id; otherwise the three values are just logged and the
                // patient fields keep the values taken from the order above.
                log.info("SubUserUuid:                           "+consultationEntities.get(i).getSubUserUuid());
                log.info("DoctorHospitalId:                           "+consultationEntities.get(i).getDoctorHospitalId());
                log.info("UserId:                           "+consultationEntities.get(i).getUserId());
                //使用patientId获取PatientInfoDTO
                ResultInfo<PatientInfoDTO> patientInfoDTOResultInfo = patientInfoClient.getPatientInfoById(consultationEntities.get(i).getPatientId());
                PatientInfoDTO patientInfoDTO = null;

                // A failed patient call fails the whole page. A successful call with no patient is
                // absorbed by the try blocks below, which catch the resulting exception and fall
                // back to 0 or empty values.
                if (patientInfoDTOResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue()) {
                    patientInfoDTO = patientInfoDTOResultInfo.getResult();
                } else {
                    log.error("error: ============获取患者信息失败============");
                    return returnFailure("获取患者信息失败");
                }
                //复制
                try {
                    dataManagerVo.setPatientId(patientInfoDTO.getId());
                    dataManagerVo.setMobileNumber(patientInfoDTO.getMobileNumber());
                } catch (Exception e) {
                    log.info("patientInfoDTO :     setPatientId    ，查询到为空        ");
                    dataManagerVo.setPatientId(0l);//空值设置为0
                }

                try {
                    dataManagerVo.setPatientSex(patientInfoDTO.getGender());
                } catch (Exception e) {
                    log.info("patientInfoDTO :     setPatientSex    ，查询到为空        ");
                    dataManagerVo.setPatientSex(0);
                }

                try {
                    dataManagerVo.setPatientName(patientInfoDTO.getName());
                } catch (Exception e) {
                    log.info("patientInfoDTO :     setPatientName    ，查询到为空        ");
                    dataManagerVo.setPatientName("");
                }
                //设置APP微信名称
                try {
                    // A user may have several WeChat bindings; the display name of the last one in
                    // the list is used, and an empty list throws inside the try and gives an empty
                    // name.
                    ResultInfo<List<UserWeixinRelativeEntity>> userWeixinRelativeReturn = userWeixinRelativeClient.getUserWeixinRelativeByUserId(consultationEntities.get(i).getUserId());
                    List<UserWeixinRelativeEntity> userWeixinRelativeEntities = userWeixinRelativeReturn.getResult();
                    if (userWeixinRelativeReturn.getCode() == ReturnCodeEnum.SUCCEED.getValue() && userWeixinRelativeEntities != null) {
                        dataManagerVo.setAppWechat(userWeixinRelativeEntities.get(userWeixinRelativeEntities.size()-1).getDisplayName());
                    }
                } catch (Exception e) {
                    log.info("patientInfoDTO :     setAppWechat    ，查询到为空        ");
                    dataManagerVo.setAppWechat("");
                }

                try {
                    dataManagerVo.setPatientAge(patientInfoDTO.getAge());
                } catch (Exception e) {
                    log.info("patientInfoDTO :     setPatientAge    ，查询到为空        ");
                    dataManagerVo.setPatientAge(0);
                }

            } else {
                log.info("============获取患者信息三要素有空值==============");
                log.info("SubUserUuid:        " + consultationEntities.get(i).getSubUserUuid());
                log.info("getDoctorHospitalId:        " + consultationEntities.get(i).getDoctorHospitalId());
                log.info("getUserId:        " + consultationEntities.get(i).getUserId());

            }


            //设置APP手机号
            ResultInfo<UserAccountEntity> userAccountReturn = userAccountClient.getUserAccount(consultationEntities.get(i).getUserId());
            // The account's mobile number is shown as the app phone; unlike the patient call, a
            // failed account call just leaves it unset.
            UserAccountEntity userAccountEntity = userAccountReturn.getResult();
            if (userAccountReturn.getCode() == ReturnCodeEnum.SUCCEED.getValue() && userAccountEntity != null) {
                dataManagerVo.setAppWechatPhone(userAccountEntity.getMobileNumber());
            }


            //设置支付方式
            if(consultationEntities.get(i).getPayType()==null){
                dataManagerVo.setPayType(0);//空值设置为0
            }else {
                dataManagerVo.setPayType(consultationEntities.get(i).getPayType());
            }
            //起诊类型
            dataManagerVo.setInitiatorType(consultationEntities.get(i).getInitiatorType());
            //设置会诊费
            if (consultationEntities.get(i).getPrice()==null){
                dataManagerVo.setPrice(new BigDecimal(0));//空值设置为0
            }else {
                dataManagerVo.setPrice(consultationEntities.get(i).getPrice());
            }
            //设置服务费
            if (consultationEntities.get(i).getServiceFee()==null){
                dataManagerVo.setServiceFee(new BigDecimal(0));//空值设置为0
            }else {
                dataManagerVo.setServiceFee(consultationEntities.get(i).getServiceFee());
            }
            //订单状态
            if(consultationEntities.get(i).getStatus()==null){
                dataManagerVo.setStatus(0);
            }else {
                dataManagerVo.setStatus(consultationEntities.get(i).getStatus());
            }
            //订单支付状态
            if (consultationEntities.get(i).getPayState()==null){
                dataManagerVo.setPayState(0);//空值设置为0
            }else {
                dataManagerVo.setPayState(consultationEntities.get(i).getPayState());
            }
            //音视频时长
            if (consultationEntities.get(i).getVideoTime()==null){
                dataManagerVo.setVideoTime("");//空值设置为空串
            }else {
                dataManagerVo.setVideoTime(consultationEntities.get(i).getVideoTime());
            }
            log.info("consultationEntities.get(i).getVideoTime():  "+consultationEntities.get(i).getVideoTime());

            //设置阶段时间(开始诊断结束)
            if (consultationEntities.get(i).getBeginTime() == null) {
                dataManagerVo.setBeginTime("");//空值设置为空串
            } else {
                dataManagerVo.setBeginTime(consultationEntities.get(i).getBeginTime());
            }

            if (consultationEntities.get(i).getFinishTime() == null) {
                dataManagerVo.setEndTime("");//空值设置为空串
            } else {
                dataManagerVo.setEndTime(consultationEntities.get(i).getFinishTime());
            }
            //设置创建时间
            dataManagerVo.setCreateTime(consultationEntities.get(i).getCreateTime());

            //设置修改时间
            dataManagerVo.setUpdateTime(consultationEntities.get(i).getUpdateTime());
            log.info("consultationEntities.get(i).getFinishTime() "+ consultationEntities.get(i).getFinishTime());
            //设置计划申请时间
            dataManagerVo.setConsultationDate(consultationEntities.get(i).getConsultationDate());
            dataManagerVo.setConsultationTime(consultationEntities.get(i).getConsultationTime());

            //设置综合质控——病例资料
            //获取patientCaseInfoById
            ResultInfo<PatientCaseInfoDTO> patientCaseInfoDtoReturn = patientCaseInfoClient.getPatientCaseInfoById(consultationEntities.get(i).getCaseId());
            PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoDtoReturn.getResult();
            // The case counts as complete (1) only with a main complaint, a consultation aim and
            // at least one attachment source: case images, dcmPackUrl or dcmFileUrl.
            if (patientCaseInfoDTO != null && !StringUtil.isEmpty(patientCaseInfoDTO.getMainSuit()) && !StringUtil.isEmpty(patientCaseInfoDTO.getConsultAim())&&(!StringUtil.isEmpty(patientCaseInfoDTO.getNormalImages())||!StringUtil.isEmpty(consultationEntities.get(i).getDcmPackUrl())||!StringUtil.isEmpty(consultationEntities.get(i).getDcmFileUrl()))) {
                dataManagerVo.setIsPatientCase(1);//有病例资料
            } else {
                dataManagerVo.setIsPatientCase(0);//无病例资料
            }

            //设置综合质控——是否有报告
            ConsultationReportEntity consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId(consultationEntities.get(i).getViewId());
            // isReport is 1 only when a report exists and is at STATUS_REPORT_ONLINE, and 0
            // otherwise.
            if (consultationReportEntity != null && consultationReportEntity.getStatus().intValue() == ReportConstant.STATUS_REPORT_ONLINE) {

                dataManagerVo.setIsReport(1);
            } else {
                dataManagerVo.setIsReport(0);
            }
            //设置申请医生手机号
            if (consultationEntities.get(i).getDoctorId()!=null && consultationEntities.get(i).getDoctorId().intValue()!=0){
                // Each nonzero doctor or expert id costs one more remote call, and a failed call
                // fails the whole page.
                ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntities.get(i).getDoctorId());
                if(doctorDetailInfoReturn.getCode() !=ReturnCodeEnum.SUCCEED.getValue()||doctorDetailInfoReturn ==null){
                    return returnFailure("医生服务错误");
                }
                DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoReturn.getResult();
                if (doctorDetailInfoEntity!=null){
                    String docMobileNumber = doctorDetailInfoEntity.getPhone();
                    dataManagerVo.setDocMobileNumber(docMobileNumber);
                }
            }

            //设置专家手机号
            if (consultationEntities.get(i).getExpertId()!=null && consultationEntities.get(i).getExpertId().intValue()!=0){
                ResultInfo<DoctorDetailInfoEntity> expertDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntities.get(i).getExpertId());
                if(expertDetailInfoReturn.getCode() !=ReturnCodeEnum.SUCCEED.getValue()||expertDetailInfoReturn ==null){
                    return returnFailure("医生服务错误");
                }
                DoctorDetailInfoEntity expertDetailInfoEntity = expertDetailInfoReturn.getResult();
                if (expertDetailInfoEntity!=null){
                    String expertMobileNumber = expertDetailInfoEntity.getPhone();
                    dataManagerVo.setExpertMobileNumber(expertMobileNumber);
                }
            }

            //管理后台诊断质控
            List<String> unqualifiedReason = null;
            // The view object's status, with the null default above applied, is compared here.
            if (dataManagerVo.getStatus().intValue() == OrderStatusEnum.FINISH.getValue().intValue()){
                unqualifiedReason = getUnqualifiedReasons(consultationEntities.get(i));
            }
            // Only finished orders are checked. isQualifie is -1 when at least one reason was
            // found and 1 otherwise, so an unfinished order shows 1 with a null reason list.
            if (unqualifiedReason!=null&&unqualifiedReason.size()>=1){
                dataManagerVo.setIsQualifie(-1);
                dataManagerVo.setUnqualifieReason(unqualifiedReason);
            } else {
                dataManagerVo.setIsQualifie(1);
                dataManagerVo.setUnqualifieReason(unqualifiedReason);
            }
            dataManagerVos.add(dataManagerVo);

        }
        map.put("data",dataManagerVos);
        // total is PageHelper's count of all matching orders, not the size of this page.
        map.put("total",page.getTotal());
        return returnSucceed(map,"获取订单列表成功！");


    }

    /**
     * 导出会诊订单
     */
    public void exportAdminOrderExcel(String ids,HttpServletResponse response,
                                      String search, Integer type
            , Integer status, String beginTime, String endTime,Integer hospitalId){
        // 用户传来的是IDs根据idS查询出orderList
        //可以从entity中获取一些参数，然后把信息存到list中
        List<DataManagerVo> dataManagerVoList = new ArrayList<DataManagerVo>();
        // Writes an .xls file of orders to the response, either for the given comma-separated ids
        // or, when ids is empty, for every order matching the filters with no hospital permission
        // list and no paging. Each order is re-read by id, copied into a DataManagerVo with
        // fallback values, and laid out in 31 columns; doctor and expert phones come from the
        // doctor register service while the rows are filled.
        List<ConsultationEntity> consultationEntities =new ArrayList<>();

        if(StringUtil.isEmpty(ids)){
            //获得搜索的orderID集合
            consultationEntities=
                    consultationService.queryAllConsultationByCondition(  search, type,status, beginTime, endTime, hospitalId,new ArrayList<>());
            log.info("============================size :     "+consultationEntities.size());

            // ids is rebuilt after each append with the trailing comma cut off, so after the loop
            // it lists every id found, for example "5,8,13". With no match ids stays empty and the
            // export holds only the title row.
            StringBuffer s = new StringBuffer();
            for (ConsultationEntity c :consultationEntities) {
                s.append(c.getId()+",");
                ids = s.substring(0,s.length()-1);
            }
            log.info("============================ids :         "+ids);
        }


        //切割字符串，没有订单时导出只有标题行的空表
        List<String> idList = StringUtil.isEmpty(ids) ? new ArrayList<>() : Arrays.asList(ids.split(","));



        //遍历idlist为目标，生成orderlist
        for (int i = 0;i<idList.size();i++){
            //根据订单id进行查询
            ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(Long.valueOf(idList.get(i)));

            if(consultationEntity.getId() == null){
                log.error("=============订单不存在==============");
            }

            DataManagerVo dataManagerVo = new DataManagerVo();
            dataManagerVo.setId(consultationEntity.getId());//查询的数据的主键

            //订单类型
            try{
                dataManagerVo.setType(consultationEntity.getType());//查询的数据的类型
            }catch (Exception e){
                dataManagerVo.setType(0);
            }
            //专家部门id

            try{
                dataManagerVo.setExpertDepId(consultationEntity.getExpertDepId());//专家部门id
            }catch (Exception e){
                dataManagerVo.setExpertDepId(0L);
            }
            //专家部门名字
            try{
                dataManagerVo.setExpertDeptName(consultationEntity.getExpertDeptName());//专家部门名字
            }catch (Exception e){
                dataManagerVo.setExpertDeptName("");
            }
            //专家id
            try{
                dataManagerVo.setExpertId(consultationEntity.getExpertId());//专家id
            }catch (Exception e){
                dataManagerVo.setExpertId(0L);
            }
            //专家name
            try{
                dataManagerVo.setExpertName(consultationEntity.getExpertName());//专家name
            }catch (Exception e){
                dataManagerVo.setExpertName("");
            }//专家医院id
            try{
                dataManagerVo.setExpertHospitalId(consultationEntity.getExpertHospitalId());//专家医院
            }catch (Exception e){
                dataManagerVo.setExpertHospitalId(0L);
            }
            //专家医院name
            try{
                dataManagerVo.setExpertHosName(consultationEntity.getExpertHosName());//专家医院name
            }catch (Exception e){
                dataManagerVo.setExpertHosName("");
            }
            //专家接诊费用
            try{
                dataManagerVo.setAmissionFee(consultationEntity.getAmissionFee());//专家接诊费用
            }catch (Exception e){
                dataManagerVo.setAmissionFee(new BigDecimal(0));
            }

            //申请科室id
            try{
                dataManagerVo.setDoctorDepId(consultationEntity.getDoctorDepId());//申请科室id
            }catch (Exception e){
                dataManagerVo.setDoctorDepId(0L);
            }

            //申请医院id
            try{
                dataManagerVo.setDoctorHospitalId(consultationEntity.getDoctorHospitalId());//申请医院id
            }catch (Exception e){
                dataManagerVo.setDoctorHospitalId(0L);
            }
            //申请科室name
            try{
                dataManagerVo.setDoctorDetpName(consultationEntity.getDoctorDepName());//科室name
            }catch (Exception e){
                dataManagerVo.setDoctorDetpName("");
            }
            //申请医院name
            try{
                dataManagerVo.setDoctorHosName(consultationEntity.getDoctorHosName());//医院name
            }catch (Exception e){
                dataManagerVo.setDoctorHosName("");
            }

            //申请科室id
            try{
                dataManagerVo.setDoctorDepId(consultationEntity.getDoctorDepId());//申请科室id
            }catch (Exception e){
                dataManagerVo.setDoctorDepId(0L);
            }

            //申请医生id
            try{
                dataManagerVo.setDoctorId(consultationEntity.getDoctorId());//申请医生id
            }catch (Exception e){
                dataManagerVo.setDoctorId(0L);
            }

            //申请医生名字
            try{
                dataManagerVo.setDoctorName(consultationEntity.getDoctorName());//申请医生名字
            }catch (Exception e){
                dataManagerVo.setDoctorName("");
            }

            //医生费用
            try{
                dataManagerVo.setAccompanyFee(consultationEntity.getAccompanyFee());//医生费用
            }catch (Exception e){
                dataManagerVo.setAccompanyFee(new BigDecimal(0));
            }

            //患者id
            try{
                dataManagerVo.setPatientId(consultationEntity.getPatientId());//患者id
            }catch (Exception e){
                dataManagerVo.setPatientId(0L);
            }


            //appwechat手机
            try{
                ResultInfo<UserAccountEntity> userAccountReturn = userAccountClient.getUserAccount(consultationEntity.getUserId());
                UserAccountEntity userAccountEntity = userAccountReturn.getResult();
                if(userAccountReturn.getCode() == ReturnCodeEnum.SUCCEED.getValue() && userAccountEntity != null)
                {
                    dataManagerVo.setAppWechatPhone(userAccountEntity.getMobileNumber());//获取人的手机号
                } 
            }catch (Exception e){
                dataManagerVo.setAppWechatPhone("");
            }

            //appwechat用户名
            try{
                
                // Unlike the list view, the WeChat name here comes from the binding for the
                // order's user at the order's doctor hospital, not from the user's last binding.
                ResultInfo<UserWeixinRelativeEntity> userWeixinRelativeReturn = userWeixinRelativeClient.getUserWeixinRelativeByUserIdAndHospitalId(consultationEntity.getUserId(),consultationEntity.getDoctorHospitalId());
                UserWeixinRelativeEntity userWeixinRelative = userWeixinRelativeReturn.getResult();
                if(userWeixinRelativeReturn.getCode() == ReturnCodeEnum.SUCCEED.getValue() && userWeixinRelative != null)
                {
                    dataManagerVo.setAppWechat(userWeixinRelative.getDisplayName());//获取人的名字
                }
            }catch (Exception e){
                dataManagerVo.setAppWechat("");
            }
            
            //患者信息
            if(consultationEntity.getSubUserUuid() != null && consultationEntity.getUserId() != null && consultationEntity.getDoctorHospitalId() != null)
            {
                // A failed patient call only logs here and leaves the patient fields unset; the
                // export goes on.
                ResultInfo<PatientInfoDTO> patientInfoDTOResultInfo = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
                PatientInfoDTO patientInfoDTO = null;
                
                if(patientInfoDTOResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue())
                {
                    log.error("error: ============获取患者信息失败============");
                }else{
                    patientInfoDTO = patientInfoDTOResultInfo.getResult();
                    try{
                        dataManagerVo.setPatientId(patientInfoDTO.getId());//患者id
                    }catch (Exception e){
                        dataManagerVo.setPatientId(0L);
                    }
                    try{
                        dataManagerVo.setMobileNumber(patientInfoDTO.getMobileNumber());//获取人的手机号
                    }catch (Exception e){
                        dataManagerVo.setMobileNumber("");
                    }
                    try{
                        dataManagerVo.setPatientSex(patientInfoDTO.getGender());//患者性别
                    }catch (Exception e){
                        dataManagerVo.setPatientSex(1);
                    }
                    try{
                        dataManagerVo.setPatientName(patientInfoDTO.getName());//患者姓名
                    }catch (Exception e){
                        dataManagerVo.setPatientName("");
                    }
                    try{
                        dataManagerVo.setPatientAge(patientInfoDTO.getAge());//患者年龄
                    }catch (Exception e){
                        dataManagerVo.setPatientAge(0);
                    }
                }
                
            }

            //发起类型
            try{
                dataManagerVo.setInitiatorType(consultationEntity.getInitiatorType());//发起类型
            }catch (Exception e){
                dataManagerVo.setInitiatorType(1);
            }
            //预约时间
            try{
                // The appointment is shown as date and time joined by two spaces, and only when
                // both are present.
                if(StringUtil.isNotEmpty(consultationEntity.getConsultationDate()) && StringUtil.isNotEmpty(consultationEntity.getConsultationTime())){
                    dataManagerVo.setConsultationDate(consultationEntity.getConsultationDate()+"  "+consultationEntity.getConsultationTime());//预约时间
                }else{
                    dataManagerVo.setConsultationDate("");//预约时间
                }

            }catch (Exception e){
                dataManagerVo.setConsultationDate("");
            }
            //viewId
            try{
                dataManagerVo.setOrderViewId(consultationEntity.getViewId());//viewId
            }catch (Exception e){
                dataManagerVo.setOrderViewId("");
            }

            //接诊时间
            try{
                dataManagerVo.setReceiveTime(consultationEntity.getAcceptTime());//接诊时间
            }catch (Exception e){
                dataManagerVo.setReceiveTime("");
            }

            //报告提交时间
            try{
                // The report submit time is filled only when the order has a consultation opinion
                // uuid; a missing report throws inside the try and gives an empty string.
                if(StringUtil.isEmpty(consultationEntity.getConsultationOpinionUuid())){
                   dataManagerVo.setReportSubTime("");//报告提交时间
                }else{
                    dataManagerVo.setReportSubTime(consultationReportService.queryConsultationReportEntityByViewId(consultationEntity.getViewId()).getCreateTime().toString());
                }


            }catch (Exception e){
                dataManagerVo.setReportSubTime("");
            }
            //病例信息
            try{
                dataManagerVo.setCaseUuid(consultationEntity.getCaseUuid());//病例信息
            }catch (Exception e){
                dataManagerVo.setCaseUuid("");
            }
            //同意书
            try{
                dataManagerVo.setPicUrl(consultationEntity.getPatientInformedConsentUrl());//同意书
            }catch (Exception e){
                dataManagerVo.setPicUrl("");
            }
            //订单价格
            try{
                dataManagerVo.setPrice(consultationEntity.getPrice());//订单价格
            }catch (Exception e){
                dataManagerVo.setPrice(new BigDecimal(0));
            }
            //服务费用
            try{
                dataManagerVo.setServiceFee(consultationEntity.getServiceFee());//服务费用
            }catch (Exception e){
                dataManagerVo.setServiceFee(new BigDecimal(0));
            }
            //订单状态
            try{
                dataManagerVo.setStatus(consultationEntity.getStatus());//订单状态
            }catch (Exception e){
                dataManagerVo.setStatus(0);
            }
            //payState
            try{
                dataManagerVo.setPayState(consultationEntity.getPayState());//1未结算  2 已结算
            }catch (Exception e){
                dataManagerVo.setPayState(1);
            }
            //视频
            try{
                dataManagerVo.setVideoTime(consultationEntity.getVideoTime());//视频
            }catch (Exception e){
                dataManagerVo.setVideoTime("");
            }
            //支付类型 0-一般 1-包月
            try{
                dataManagerVo.setPayType(consultationEntity.getPayType());//支付类型 0-一般 1-包月
            }catch (Exception e){
                dataManagerVo.setPayType(0);
            }
            //开始时间
            try{
                dataManagerVo.setBeginTime(consultationEntity.getBeginTime());//开始时间
            }catch (Exception e){
                dataManagerVo.setBeginTime("");
            }
            //完成时间
            try{
                dataManagerVo.setEndTime(consultationEntity.getFinishTime());//完成时间
            }catch (Exception e){
                dataManagerVo.setEndTime("");
            }

            dataManagerVoList.add(dataManagerVo);
        }

        //标题表名
        String[] title = {"订单viewID","订单类型","发起者类型","会诊发起人微信昵称","微信登录手机","患者姓名","患者电话","申请医院",
                "申请科室","申请医生","医生电话","会诊医院","会诊科室","会诊专家","专家手机号","订单状态","医生陪诊费","专家接诊费","订单总金额","支付类型",
                "结算类型","会诊预约时间","会诊接诊时间","会诊开始时间","会诊完成时间","会诊报告提交时间","病历信息","患者知情同意书","会诊报告","录制视频","视频时长"};
        String fileName="会诊数据订单列表" + System.currentTimeMillis() +".xls";
        String sheetName="会诊数据订单表";
        // content has one row per order and one column per title; cells that are never filled stay
        // null, such as the status cell when the status is 0 or null.
        String[][] content = new String[dataManagerVoList.size()][title.length];
        for (int i = 0; i < dataManagerVoList.size(); i++) {
            DataManagerVo dataManagerVo = dataManagerVoList.get(i);
            content[i][0]= dataManagerVo.getOrderViewId();//订单viewID
            // Type and initiator are reduced to two labels each: any type other than TYPE_VEDIO is
            // shown as a text consultation, and any initiator other than 1 as doctor-initiated.
            content[i][1]= dataManagerVo.getType().intValue() == OrderTypeEnum.TYPE_VEDIO.getValue()?"视频会诊":"图文会诊";//订单类型
            content[i][2]= dataManagerVo.getInitiatorType().intValue() == 1 ?"患者发起":"医生发起";//发起者类型
            content[i][3]= dataManagerVo.getAppWechat();//会诊发起人微信昵称
            content[i][4]= dataManagerVo.getAppWechatPhone();//微信登录手机
            content[i][5]= dataManagerVo.getPatientName();//患者姓名
            content[i][6]= dataManagerVo.getMobileNumber();//患者电话
            content[i][7]= dataManagerVo.getDoctorHosName();//申请医院
            content[i][8]= dataManagerVo.getDoctorDetpName();//申请科室
            content[i][9]= dataManagerVo.getDoctorName();//申请医生
            //医生电话
            ResultInfo<DoctorRegisterInfoEntity> doctorRegisterInfo = doctorRegisterInfoClient.getDoctorRegisterInfo(dataManagerVo.getDoctorId());
            try{
                if(doctorRegisterInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue()){
                    DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfo.getResult();
                    content[i][10]= doctorRegisterInfoEntity.getMobileNumber();//申请医生电话
                }

            }catch (Exception e){
                e.printStackTrace();
                content[i][10]= "";
            }
            content[i][11]= dataManagerVo.getExpertHosName();//专家医院

            content[i][12]= dataManagerVo.getExpertDeptName();//专家科室

            
            //专家名字
            content[i][13]= dataManagerVo.getExpertName();//专家名字
            //专家电话
            ResultInfo<DoctorRegisterInfoEntity> expertRegisterInfo = doctorRegisterInfoClient.getDoctorRegisterInfo(dataManagerVo.getExpertId());
            try{
                if(expertRegisterInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue()){
                    DoctorRegisterInfoEntity doctorRegisterInfoEntity = expertRegisterInfo.getResult();
                    //专家手机号
                    content[i][14]= doctorRegisterInfoEntity.getMobileNumber();
                }

            }catch (Exception e){
                e.printStackTrace();
                //专家手机号
                content[i][14]= "";
            }
            //订单状态
            if(dataManagerVo.getStatus() != null && dataManagerVo.getStatus() != 0){
                content[i][15] = OrderStatusEnum.getByValue(dataManagerVo.getStatus()).getDisplay();
            }
            //伴诊费用
            content[i][16]= dataManagerVo.getAccompanyFee().toString()+"元";
            content[i][17]= dataManagerVo.getAmissionFee().toString()+"元";//专家接诊費
            //订单总金额
            content[i][18]= dataManagerVo.getPrice().toString()+"元";
            // The pay type shows 月结 only for MONTH_SETTLE, and the pay state shows 未结算 only for
            // NO_PAY_STATE; every other value gets the other label.
            content[i][19]= dataManagerVo.getPayType().intValue() == PayTypeEnum.MONTH_SETTLE.getValue() ?"月结":"正常";//支付类型
            content[i][20]= dataManagerVo.getPayState().intValue() == PayStateEnum.NO_PAY_STATE.getValue() ?"未结算":"已结算";//结算类型
            content[i][21]= StringUtil.isEmpty(dataManagerVo.getConsultationDate()) ? "00:00":dataManagerVo.getConsultationDate();//预约时间
            content[i][22]= StringUtil.isEmpty(dataManagerVo.getReceiveTime()) ? "00:00":dataManagerVo.getReceiveTime() ;//接诊时间
            // Begin and end times keep only their first ten characters, so a value shaped like
            // "YYYY-MM-DD hh:mm:ss" keeps only its date; an empty time prints "00:00".
            content[i][23]= StringUtil.isEmpty(dataManagerVo.getBeginTime()) ? "00:00":dataManagerVo.getBeginTime().substring(0,10);//开始时间
            content[i][24]= StringUtil.isEmpty(dataManagerVo.getEndTime()) ? "00:00":dataManagerVo.getEndTime().substring(0,10);//结束时间
            content[i][25]= StringUtil.isEmpty(dataManagerVo.getReportSubTime()) ? "00:00":dataManagerVo.getReportSubTime();//报告提交时间
            content[i][26]= StringUtil.isEmpty(dataManagerVo.getCaseUuid()) ? "null":"有";//病例信息
            content[i][27]= StringUtil.isEmpty(dataManagerVo.getPicUrl()) ? "null":"有";//签字流程
            //结案流程
            if(consultationReportService.queryConsultationReportEntityByViewId(dataManagerVo.getOrderViewId()) == null ){
                content[i][28]= "null";
            }else{
                content[i][28]= "有";
            }
            content[i][29]= StringUtil.isEmpty(dataManagerVo.getVideoTime()) ? "null":"有";//视频流程
            // Column 29 marks a recorded video; column 30 shows its duration, the order's video time.
            content[i][30]= StringUtil.isEmpty(dataManagerVo.getVideoTime()) ? "null":dataManagerVo.getVideoTime();//视频时长

        }


        /**
         * 创建HSSFWorkbook
         */
        HSSFWorkbook hb = ExcelUtils.getHSSFWorkbook(sheetName, title, content, null);
        // The workbook is built in memory with one sheet and streamed to the response; the file
        // name carries the current millisecond count, so each export gets a distinct name.
        ExcelUtils.downLoadExcel(fileName, response, hb);
    }

        /**
     * 医生主动接诊图文会诊  ，并创建订单
     * orderId 订单ID
     * consultationDate 预约时间
     * consultationTime 预约时间
     */
    public ResultInfo tuWenExpertAccept(Long orderId, String acceptTime, String consultationDate, String consultationTime){

        // Accepts a text consultation: only TYPE_TUWEN orders pass, and the caller's accept time,
        // date and time are written with status RUNNING. The patient order is then rebuilt from
        // the re-read row, so its treatment date becomes this accept time. The order must exist,
        // since its type is read without a null check.
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(orderId);
        if(consultationEntity.getType().intValue() != OrderTypeEnum.TYPE_TUWEN.getValue().intValue()){
            log.info("该订单不是图文会诊=======");
            return returnFailure("该订单不是图文会诊");
        }

        int i = consultationService.updateAcceptConsultationTuwen(orderId, OrderStatusEnum.RUNNING.getValue(),acceptTime,consultationDate,consultationTime);
        if(i > 0){
            savePatientOrder(consultationService.queryConsultationEntityById(orderId), "","");
            log.info("接诊成功==============");
            return returnSucceed("成功");
        }else{
            return returnFailure("失败");
        }
    }

    /**
     * 患者知情同意书上传
     */
    public ResultInfo uploadPatientInformedConsentUrl(Long orderId, String patientInformedConsentUrl) {
        // Stores the consent URL after orderStatusAndPayType has repriced the order and the
        // patient order has been mirrored; the order must exist, because the repricing result is
        // used directly. A WAITING order gets its chat group here whether or not an expert is set,
        // and a group failure throws a RuntimeException after the URL is already stored.
        ConsultationEntity consultationEntity = this.orderStatusAndPayType(orderId);
        //患者订单表里存订单数据
        this.savePatientOrder(consultationEntity, "", "");
        int i = consultationService.uploadPatientInformedConsentUrl(orderId, patientInformedConsentUrl);
        if (i > 0) {
            //创建群组，聊天用
            if (consultationEntity.getStatus().intValue() == OrderStatusEnum.WAITING.getValue().intValue()) {
                Map<String, String> map = commonService.creatRongCloudGroup(orderId);
                if (map.get("msg").equals("success")) {
                    log.info("创建群组成功======患者知情同意书上传成功");
                    return returnSucceed("患者知情同意书上传成功");
                } else {
                    log.error("创建群组失败======患者知情同意书上传失败" + map.get("msg"));
                    throw new RuntimeException("患者知情同意书_失败"+map.get("msg"));
                }
            } else {
                return returnSucceed("患者知情同意书上传成功");
            }
        } else {
            log.error("患者知情同意书上传失败============orderId:" + orderId);
            return returnFailure("患者知情同意书上传失败");
        }
    }

    /**
     * 统计会诊单，未传入时间区间时统计最近30天
     * 按天分组，查询会诊单个数
     * 并获取会诊单总数
     */
    public Map<String, Object> findAllOrderGroupByDay(String beginTime, String endTime,String userViewId) {
        // Returns per-day order counts and a total for a date range, limited to the user's
        // hospitals when a userViewId is given. The map holds adminCountDayVoList, where days
        // without orders read "0", and count, the number of orders in the range. A failed
        // permission read or an unparsable date returns null.
        Date date = new Date();
        Map<String, Object> map = new HashMap<>();
        String permission = "";//redis里的权限值
        List<String> hosList = new ArrayList<>();//该超管有权限的医院集合
        // Same permission rule as queryAllConsultation, except that any non-empty userViewId
        // triggers it, with no hospital id condition.
        if (StringUtil.isNotEmpty(userViewId)) {
            ResultInfo resultInfo = redisClient.get("auth_web_super_user_hospital_permission_" + userViewId);//获取存在redis里的权限值
            if (resultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                log.error("获取权限失败=========");
                return null;
            }
            permission = resultInfo.getResult().toString();
            log.info("权限的返回值:" + permission);
            if(StringUtil.isNotEmpty(permission)&&!permission.equals("-1")){
                String[] hosIds = permission.split(",");
                hosList = Arrays.asList(hosIds);
            }
        }
        //接口没有传入时间区间时 返回
        if (StringUtil.isEmpty(beginTime) || StringUtil.isEmpty(endTime)) {
            // Without both bounds the query covers 30 days back through today. The list gets 30
            // entries, because the loop steps the calendar forward before formatting: from 29 days
            // ago to today. Orders on the begin day itself are in count but have no entry in the
            // list.
            endTime = sdf.get().format(date);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -30);  //30天前的日期
            beginTime = sdf.get().format(cal.getTime());
            List<AdminCountDayVo> orderGroupByDay = consultationService.findAllOrderGroupByDay(beginTime, endTime,hosList);
            //从30天前到今天的值存到结果list中
            List<AdminCountDayVo> adminCountDayVoList = new ArrayList<>();
            for (int i = 0; i < 30; i++) {
                cal.add(Calendar.DATE, 1);
                AdminCountDayVo adminCountDayVo = new AdminCountDayVo();
                adminCountDayVo.setCount("0");
                adminCountDayVo.setDate(sdf.get().format(cal.getTime()));
                adminCountDayVoList.add(adminCountDayVo);
            }
            // Counts are merged by comparing trimmed date strings, so the service must return
            // yyyy-MM-dd dates; a date with no matching entry is dropped.
            for (int i = 0; i < orderGroupByDay.size(); i++) {
                for (int j = 0; j < adminCountDayVoList.size(); j++) {
                    if (orderGroupByDay.get(i).getDate().trim().equals(adminCountDayVoList.get(j).getDate().trim())) {
                        adminCountDayVoList.get(j).setCount(orderGroupByDay.get(i).getCount());
                    }
                }
            }
            map.put("adminCountDayVoList", adminCountDayVoList);
            map.put("count", consultationService.findAllOrderByTime(beginTime, endTime,hosList).size());
            return map;
        } else {
            // 由前端接口传入时间区间来查询

            List<AdminCountDayVo> orderGroupByDay = consultationService.findAllOrderGroupByDay(beginTime, endTime,hosList);
            try {
                Date beginTimeDate = sdf.get().parse(beginTime);
                Date endTimeDate = sdf.get().parse(endTime);
                //计算两个时间相差几天
                int days = (int) ((endTimeDate.getTime() - beginTimeDate.getTime()) / (1000*3600*24));
                log.info("days :       "+ days);
                Calendar cal = Calendar.getInstance();
                cal.setTime(endTimeDate);
                //从结束时间递减将该时间段的值存到结果list中
                List<AdminCountDayVo> adminCountDayVoList = new ArrayList<>();
                for (int i = 0; i <= days; i++) {
                    AdminCountDayVo adminCountDayVo = new AdminCountDayVo();
                    adminCountDayVo.setCount("0");
                    adminCountDayVo.setDate(sdf.get().format(cal.getTime()));
                    adminCountDayVoList.add(adminCountDayVo);
                    cal.add(Calendar.DATE, -1);
                }
                for (int i = 0; i < orderGroupByDay.size(); i++) {
                    for (int j = 0; j < adminCountDayVoList.size(); j++) {
                        if (orderGroupByDay.get(i).getDate().trim().equals(adminCountDayVoList.get(j).getDate().trim())) {
                            adminCountDayVoList.get(j).setCount(orderGroupByDay.get(i).getCount());
                        }
                    }
                }
                //将集合顺序逆转，按日期增序排列
                Collections.reverse(adminCountDayVoList);
                map.put("adminCountDayVoList", adminCountDayVoList);
                map.put("count", consultationService.findAllOrderByTime(beginTime, endTime,hosList).size());
                return map;
            } catch (ParseException e) {
                log.error("==========输入的日期格式有误，转化失败===========Message:     "+e.getMessage()+ "Cause:    "+ e.getCause());
                return null;
            }
        }
    }

    /**
     * 接口描述:按一级科室分组统计数量
     */
    public List<AdminCountExpDepVo> findCountGroupByFirstExpDeptId(String beginTime,String endTime,String userViewId) {
        // Returns order counts grouped by the experts' first-level department, limited to the
        // user's hospitals when a userViewId is given; a failed permission read returns an empty
        // list. The counts are logged, and the service query runs a second time for the list that
        // is returned.
        String permission = "";//redis里的权限值
        List<String> hosList = new ArrayList<>();//该超管有权限的医院集合
        if (StringUtil.isNotEmpty(userViewId)) {
            ResultInfo resultInfo = redisClient.get("auth_web_super_user_hospital_permission_" + userViewId);//获取存在redis里的权限值
            if (resultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                log.error("获取权限失败=========");
                return new ArrayList<>();
            }
            permission = resultInfo.getResult().toString();
            log.info("权限的返回值:" + permission);
            if(StringUtil.isNotEmpty(permission)&&!permission.equals("-1")){
                String[] hosIds = permission.split(",");
                hosList = Arrays.asList(hosIds);
            }
        }
        List<AdminCountExpDepVo> adminCountExpDepVos = consultationService.findCountGroupByFirstExpDeptId(beginTime,endTime,hosList);
        for (AdminCountExpDepVo a : adminCountExpDepVos) {
            log.info(a.getCountNumber() + "   " + a.getExpertSecondDeptId() + "   " + a.getExpertSecondDeptName());
        }
        return consultationService.findCountGroupByFirstExpDeptId(beginTime,endTime,hosList);
    }

    /**
     * 接口描述： 统计待分诊的会诊单数量
     */
    public Integer findAllConsultationByStatus(String beginTime,String endTime) {
        // Counts orders at WAIT_DISTRIBUTION in the range, passing the status to the service as a
        // string; both branches return the list size, so an empty list gives 0.
        String status = ConsultationOrderStatusEnum.WAIT_DISTRIBUTION.getValue().toString();
        List<ConsultationEntity> consultationEntities = consultationService.findAllConsultationByStatus(beginTime,endTime,status);
        if (consultationEntities.size() == 0) {
            return 0;
        } else {
            return consultationEntities.size();
        }
    }

    /**
     * 接口描述：按申请渠道统计线上线下会诊单数量
     */
    public Integer findAllConsultationByApplicationChannels(String beginTime, String endTime,
                                                            Integer applicationChannels,String userViewId) {
        // Counts orders of one application channel in the range, limited by the user's hospital
        // list; a failed permission read returns 0 rather than an error.
        String permission = "";//redis里的权限值
        List<String> hosList = new ArrayList<>();//该超管有权限的医院集合
        if (StringUtil.isNotEmpty(userViewId)) {
            ResultInfo resultInfo = redisClient.get("auth_web_super_user_hospital_permission_" + userViewId);//获取存在redis里的权限值
            if (resultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                log.error("小超管获取失败==========");
                return 0;
            }
            permission = resultInfo.getResult().toString();
            log.info("权限的返回值:" + permission);
            if(StringUtil.isNotEmpty(permission)&&!permission.equals("-1")){
                String[] hosIds = permission.split(",");
                hosList = Arrays.asList(hosIds);
            }
        }
        List<ConsultationEntity> consultationEntities = consultationService.findAllConsultationByApplicationChannels(beginTime, endTime, applicationChannels,hosList);
        if (consultationEntities.size() == 0) {
            return 0;
        } else {
            return consultationEntities.size();
        }

    }

    /**
     * 按用户、医院、支付类型、价格和状态查询订单
     */
    public List<ConsultationEntity> getByUserIdAndHospitalIdAndPayTypeAndPriceAndStatus(Long userId,
                                                                                        Long hospitalId,
                                                                                        Integer payType,
                                                                                        BigDecimal price,
                                                                                        Integer status) {
        // Plain delegate; every filter is passed to the service query unchanged.
        return consultationService.getByUserIdAndHospitalIdAndPayTypeAndPriceAndStatus(userId,
                hospitalId, payType, price, status);
    }

    /**
     * 按userId、hospitalId和status查询订单
     */
    public List<ConsultationEntity> getByUserIdAndHospitalIdAndStatus(Long userId, Long hospitalId, Integer status) {
        // Plain delegate; userId, hospitalId and status are passed to the service query unchanged.
        return consultationService.getByUserIdAndHospitalIdAndStatus(userId,
                hospitalId, status);
    }

    public int findAllConsultationByExpIdOrDocId(Long expOrDocId) {
        return consultationService.findAllConsultationByExpIdOrDocId(expOrDocId);
    }

    /**
     * Edits the case behind an order and the order's two dcm URLs. The case VO is rebuilt from the
     * order's doctor, hospital and patient data plus the edited fields and sent to
     * updatePatientCaseInfoByIdSelective. A missing order returns null, a failed case lookup
     * returns the order unchanged, a missing patient returns null, and a failed case or order
     * update throws a RuntimeException.
     */
    public ConsultationEntity updatePatientCaseInfo(ConsultationPatientCaseInfoVO consultationPatientCaseInfoVO){
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(consultationPatientCaseInfoVO.getOrderId());
        PatientCaseInfoVO patientCaseInfoVO = new PatientCaseInfoVO();
        if(!Objects.isNull(consultationEntity)){
            ResultInfo<PatientCaseInfoDTO> patientCaseInfoDTOResultInfo = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
            if(patientCaseInfoDTOResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && Objects.nonNull(patientCaseInfoDTOResultInfo.getResult())){
                patientCaseInfoVO.setDeptDetailId(consultationEntity.getDoctorDepId());
                patientCaseInfoVO.setDeptDetailName(consultationEntity.getDoctorDepName());
                patientCaseInfoVO.setCaseType(PatientCaseInfoDTO.CONSULTATION_TYPE);
                patientCaseInfoVO.setDoctorId(consultationEntity.getDoctorId());
                patientCaseInfoVO.setDoctorName(consultationEntity.getDoctorName());
                patientCaseInfoVO.setHospitalName(consultationEntity.getDoctorHosName());
                patientCaseInfoVO.setHospitalId(consultationEntity.getDoctorHospitalId());
                // The patient is looked up by the order's patient viewId, user and doctor
                // hospital, and only its name is used; the patient id comes from the order itself.
                PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(),consultationEntity.getUserId(),consultationEntity.getDoctorHospitalId()).getResult();
                if (patientInfoDTO == null) {
                    return null;
                }
                patientCaseInfoVO.setPatientId(consultationEntity.getPatientId());//就诊人Id
                patientCaseInfoVO.setPatientName(patientInfoDTO.getName());//就诊人名字
                // 数组拼接以英文逗号分隔
                if(CollectionUtils.isNotEmpty(consultationPatientCaseInfoVO.getOssFileIds())){
                    List<Long> list = consultationPatientCaseInfoVO.getOssFileIds();
                    List<String> strings = new ArrayList<>();
                    for (Long aLong : list) {
                        strings.add(aLong.toString());
                    }
                    String normalImages = String.join(",", strings);
                    patientCaseInfoVO.setNormalImages(normalImages);//普通图片
                }
                patientCaseInfoVO.setPresentHistory(consultationPatientCaseInfoVO.getPresentHistory());//现病史
                patientCaseInfoVO.setPastHistory(consultationPatientCaseInfoVO.getPastHistory());//既往史
                patientCaseInfoVO.setUserId(consultationEntity.getUserId());//注册用户id
                patientCaseInfoVO.setMainSuit(consultationPatientCaseInfoVO.getMainSuit());//主诉
                patientCaseInfoVO.setConsultAim(consultationPatientCaseInfoVO.getConsultAim());//申请会诊目的
                patientCaseInfoVO.setFamilyHistory(consultationPatientCaseInfoVO.getFamilyHistory());//家族史
                patientCaseInfoVO.setMedicationHistory(consultationPatientCaseInfoVO.getMedicationHistory());//用药史
                patientCaseInfoVO.setPrimaryDiagno(consultationPatientCaseInfoVO.getPrimaryDiagno());//初步诊断
                patientCaseInfoVO.setId(consultationEntity.getCaseId());
                patientCaseInfoVO.setViewId(consultationEntity.getSubUserUuid());
                // Skin fields are sent only when the stored case is PUCT_TYPE, so ordinary
                // consultation cases never receive them through this path; symptomsSize is turned
                // into a long, with null kept as null.
                if(patientCaseInfoDTOResultInfo.getResult().getCaseType().equals(PatientCaseInfoDTO.PUCT_TYPE)){
                    patientCaseInfoVO.setAllergy(consultationPatientCaseInfoVO.getAllergy());//过敏史
                    patientCaseInfoVO.setDiagnosisLocation(consultationPatientCaseInfoVO.getDiagnosisLocation());//诊断部位
                    patientCaseInfoVO.setSymptomsSize(consultationPatientCaseInfoVO.getSymptomsSize() == null ? null : consultationPatientCaseInfoVO.getSymptomsSize().longValue());//症状大小
                    patientCaseInfoVO.setChangesColor(consultationPatientCaseInfoVO.getChangesColor());//表现颜色
                    patientCaseInfoVO.setPalpability(consultationPatientCaseInfoVO.getPalpability());//是否增厚
                    patientCaseInfoVO.setProbability(consultationPatientCaseInfoVO.getProbability());//是否破溃
                    patientCaseInfoVO.setPatientsAddress(consultationPatientCaseInfoVO.getPatientsAddress());//患者地址
                    patientCaseInfoVO.setVitiligoPatches(consultationPatientCaseInfoVO.getVitiligoPatches());//白斑
                }
                ResultInfo<Integer> integerResultInfo = patientCaseInfoClient.updatePatientCaseInfoByIdSelective(patientCaseInfoVO);
                // A failed call or a result of 0 throws, so the order's dcm URLs are written only
                // after the case update succeeded.
                if(integerResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue() || integerResultInfo.getResult().equals(0)){
                    throw new RuntimeException("更新病例异常");
                }
                log.info("=======病例更新成功======");
                consultationEntity.setDcmFileUrl(consultationPatientCaseInfoVO.getDcmFileUrl());
                consultationEntity.setDcmPackUrl(consultationPatientCaseInfoVO.getDcmPackUrl());
                int value = consultationService.updateConsultationEntity(consultationEntity);
                if (value == 0) {
                    throw new RuntimeException("更新订单字段异常");
                }
            }

        }
        return consultationEntity;
    }

    /**
     * Collects quality-control problems of a finished order, numbering each by position: the first
     * problem is prefixed "1.", the next "2.", and so on. It checks doctor and expert names,
     * consent, video for video orders, an online report, case completeness, patient identity
     * fields, and repeated orders. The patient service must return a patient, because its fields
     * are read without a null check.
     */
    private List<String> getUnqualifiedReasons(ConsultationEntity consultationEntity) {
        List<String> list = new ArrayList<>();
        //检查陪诊医生信息
        if (StringUtil.isEmpty(consultationEntity.getDoctorName())
            || StringUtil.isEmpty(consultationEntity.getDoctorDepName())
            || StringUtil.isEmpty(consultationEntity.getDoctorHosName())) {
            list.add(list.size() + 1 + ".陪诊医生信息缺失(医院+科室+姓名)");
        }
        //检查专家信息
        if (StringUtil.isEmpty(consultationEntity.getExpertName())
            || StringUtil.isEmpty(consultationEntity.getExpertDeptName())
            || StringUtil.isEmpty(consultationEntity.getExpertHosName())) {
            list.add(list.size() + 1 + ".专家信息缺失(医院+科室+姓名)");
        }
        //检查知情同意书
        if (StringUtil.isEmpty(consultationEntity.getPatientInformedConsentUrl())
            && StringUtil.isEmpty(consultationEntity.getPatientSignature())) {
            // Consent counts as present when either an uploaded consent URL or a patient signature
            // exists.
            list.add(list.size() + 1 + ".知情同意书缺失");
        }
        //检查视频
        if (consultationEntity.getType().intValue() == OrderTypeEnum.TYPE_VEDIO.getValue() && StringUtil.isEmpty(consultationEntity.getVideoUrl())) {
            list.add(list.size() + 1 + ".会诊视频缺失");
        }
        //检查会诊报告
        ConsultationReportEntity consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId(consultationEntity.getViewId());
        if (consultationReportEntity == null
            || consultationReportEntity.getStatus().intValue() != ReportConstant.STATUS_REPORT_ONLINE) {
            list.add(list.size() + 1 + ".会诊报告缺失");
        }
        //检查病例信息
        PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId()).getResult();
        if (patientCaseInfoDTO == null
            || StringUtil.isEmpty(patientCaseInfoDTO.getMainSuit())
            || StringUtil.isEmpty(patientCaseInfoDTO.getConsultAim())
            || (StringUtil.isEmpty(patientCaseInfoDTO.getNormalImages())
            && StringUtil.isEmpty(consultationEntity.getDcmPackUrl())
            && StringUtil.isEmpty(consultationEntity.getDcmFileUrl()))) {
            list.add(list.size() + 1 + ".病例信息缺失(病情描述+病例附件)");
        }
        //检查患者信息
        PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId()).getResult();
        if (StringUtil.isEmpty(patientInfoDTO.getName())
            || StringUtil.isEmpty(patientInfoDTO.getMobileNumber())
            || StringUtil.isEmpty(patientInfoDTO.getIdCard())) {
            list.add(list.size() + 1 + ".患者信息缺失(患者姓名+电话+身份证)");
        }
        //检查数据重复
        int days = 30;
        // The patient's orders are counted over a 30-day window; more than 3 adds the duplicate
        // reason, so 3 orders are still accepted and 4 are flagged.
        int patientNum = consultationService.queryConsultationListWeek(days, consultationEntity.getPatientId());
        if (patientNum > 3) {
            list.add(list.size() + 1 + ".数据重复(患者信息于一个月内重复出现)");
        }
        return list;
    }

    /**
     * Copies the standard first- and second-level department ids and names and the district codes
     * of the ordering doctor and the expert onto the order; findOrderCountGroupByDept groups by
     * the expert second-level department name set here. A district code is parsed as a Long, so it
     * must be all digits, and an empty one is stored as 0.
     */
    public void dataDaily(ConsultationEntity consultationEntity, DoctorDetailInfoEntity doctorDetailInfoEntity, DoctorDetailInfoEntity expertDoctorDetailInfoEntity) {
        consultationEntity.setExpertFirstDeptId(expertDoctorDetailInfoEntity.getStdFristDeptId());
        consultationEntity.setExpertFirstDeptName(expertDoctorDetailInfoEntity.getStdFristDeptName());
        consultationEntity.setExpertDistCode(StringUtil.isNotEmpty(expertDoctorDetailInfoEntity.getDistCode())
                ? Long.parseLong(expertDoctorDetailInfoEntity.getDistCode()) :
                0L);
        consultationEntity.setExpertSecondDeptId(expertDoctorDetailInfoEntity.getStdSecondDeptId());
        consultationEntity.setExpertSecondDeptName(expertDoctorDetailInfoEntity.getStdSecondDeptName());
        consultationEntity.setDoctorFirstDeptId(doctorDetailInfoEntity.getStdFristDeptId());
        consultationEntity.setDoctorFirstDeptName(doctorDetailInfoEntity.getStdFristDeptName());
        consultationEntity.setDoctorSecondDeptId(doctorDetailInfoEntity.getStdSecondDeptId());
        consultationEntity.setDoctorSecondDeptName(doctorDetailInfoEntity.getStdSecondDeptName());
        consultationEntity.setDoctorDistCode(StringUtil.isNotEmpty(doctorDetailInfoEntity.getDistCode())
                ? Long.parseLong(doctorDetailInfoEntity.getDistCode()) :
                0L);
    }

    /**
     * @Description: 会诊单日期统计
     */
    public List<AdminCountDayVo> findOrderCountGroupByDays(String beginTime, String endTime, Long distCode) {
        // With no begin time the range is today only, and a given endTime is replaced as well. A
        // nonzero district code is cut to its first four digits, so 123456 becomes 1234, and must
        // have at least four digits. Orders are counted per creation day in a HashMap, so the days
        // come back in no set order.
        if (StringUtil.isBlank(beginTime)) {
            beginTime = sdf.get().format(new Date());
            endTime = sdf.get().format(new Date());
        }
        if (distCode.compareTo(0L) != 0) {
            //只取区域编码前4位
            distCode = Long.parseLong(distCode.toString().substring(0, 4));
        }
        List<ConsultationEntity> consultationEntityList = consultationService.findValidOrder(beginTime, endTime, distCode);
        //按天计数
        Map<String, Integer> map = new HashMap<>();
        List<AdminCountDayVo> adminCountDayVoList = new ArrayList<>();
        if (CollectionUtils.isEmpty(consultationEntityList)) {
            return adminCountDayVoList;
        }
        for (ConsultationEntity consultationEntity : consultationEntityList) {
            Integer count = map.get(sdf.get().format(consultationEntity.getCreateTime()));
            if (count == null) {
                count = 0;
            }
            map.put(sdf.get().format(consultationEntity.getCreateTime()), count + 1);
        }
        Set<String> dateSet = map.keySet();
        for (String date : dateSet) {
            AdminCountDayVo adminCountDayVo = new AdminCountDayVo();
            adminCountDayVo.setDate(date);
            adminCountDayVo.setCount(map.get(date).toString());
            adminCountDayVoList.add(adminCountDayVo);
        }
        return adminCountDayVoList;
    }

    /**
     * @Description: 会诊单门诊管辖区统计
     */
    public List<AdminCountDayVo> findOrderCountGroupByDist(String beginTime, String endTime, Integer status) {
        // A blank begin time means today for both bounds; the grouping by district code happens in
        // the service query.
        if (StringUtil.isBlank(beginTime)) {
            beginTime = sdf.get().format(new Date());
            endTime = sdf.get().format(new Date());
        }
        return consultationService.findValidOrderCountGroupByDistCode(beginTime, endTime, status);
    }

    /**
     * @Description: 会诊单科室信息统计
     */
    public List<AdminCountDayVo> findOrderCountGroupByDept(String beginTime, String endTime, Long distCode) {
        // Counts valid orders per expert second-level department name after the same four-digit
        // district cut, then sorts ascending by count, so the busiest department comes last.
        // Orders without that name are counted together under a null key.
        if (distCode.compareTo(0L) != 0) {
            //只取区域编码前4位
            distCode = Long.parseLong(distCode.toString().substring(0, 4));
        }
        List<ConsultationEntity> consultationEntityList = consultationService.findValidOrder(beginTime, endTime, distCode);
        List<AdminCountDayVo> adminCountDayVoList = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        if (CollectionUtils.isEmpty(consultationEntityList)) {
            return adminCountDayVoList;
        }
        for (ConsultationEntity consultationEntity : consultationEntityList) {
            Integer count = map.get(consultationEntity.getExpertSecondDeptName());
            if (count == null) {
                count = 0;
            }
            map.put(consultationEntity.getExpertSecondDeptName(), count + 1);
        }
        Set<String> deptNameSet = map.keySet();
        for (String deptName : deptNameSet) {
            AdminCountDayVo adminCountDayVo = new AdminCountDayVo();
            adminCountDayVo.setDate(deptName);
            adminCountDayVo.setCount(map.get(deptName).toString());
            adminCountDayVoList.add(adminCountDayVo);
        }
        Collections.sort(adminCountDayVoList, new Comparator<AdminCountDayVo>() {
            @Override
            public int compare(AdminCountDayVo o1, AdminCountDayVo o2) {
                return Integer.valueOf(o1.getCount()).compareTo(Integer.valueOf(o2.getCount()));
            }
        });
        return adminCountDayVoList;
    }

    /**
     * @Description: 会诊单数量统计
     */
    public AdminCountDayVo findOrderCount(String beginTime, String endTime, Long distCode) {
        // Counts orders in the range after the four-digit district cut; date holds Date.toString()
        // of the current time, not the range, and a null or empty list gives "0".
        if (distCode.compareTo(0L) != 0) {
            //只取区域编码前4位
            distCode = Long.parseLong(distCode.toString().substring(0, 4));
        }
        AdminCountDayVo adminCountDayVo = new AdminCountDayVo();
        List<ConsultationEntity> consultationEntityList = consultationService.findOrderCount(beginTime, endTime, distCode);
        Integer count = 0;
        if (consultationEntityList != null && consultationEntityList.size() != 0) {
            count = consultationEntityList.size();
        }
        adminCountDayVo.setCount(count.toString());
        adminCountDayVo.setDate(new Date().toString());
        return adminCountDayVo;
    }

    /**
     * @Description: 有效会诊单数量统计
     */
    public AdminCountDayVo findValidOrderCount(String beginTime, String endTime, Long distCode) {
        // Same as findOrderCount but counts through findValidOrder, the query the per-day and
        // per-department statistics also use.
        if (distCode.compareTo(0L) != 0) {
            //只取区域编码前4位
            distCode = Long.parseLong(distCode.toString().substring(0, 4));
        }
        AdminCountDayVo adminCountDayVo = new AdminCountDayVo();
        List<ConsultationEntity> consultationEntityList = consultationService.findValidOrder(beginTime, endTime, distCode);
        Integer count = 0;
        if (consultationEntityList != null && consultationEntityList.size() != 0) {
            count = consultationEntityList.size();
        }
        adminCountDayVo.setCount(count.toString());
        adminCountDayVo.setDate(new Date().toString());
        return adminCountDayVo;
    }

    /**
     * 获取第一条数据时间
     */
    public String findFirstOrderTime() {
        return consultationService.findFirstOrderTime();
    }

    /**
     * Same lookup the order-placing methods use to read a new order back by viewId.
     */
    public ConsultationEntity queryOrderByViewId(String orderViewId) {
        return consultationService.queryConsultationEntityByViewId(orderViewId);
    }

    /**
     * 保存影像诊断订单
     */
    public Map<String, String> addImageOrder(ConsultationVO consultationVO) {

        // Places an image diagnosis order through the same account, doctor, patient, case, pricing
        // and save steps as saveConsultation. The difference is the image option: when
        // videoChecked is the string "true", the image price is added to the price, a time band is
        // chosen from it, and the order is flagged as an image consultation.
        Map<String, String> map = new HashMap<>();
        String viewId = "";

        ResultInfo<UserAccountEntity> userAccount = userAccountClient.findUserAccountByMobileNumber(consultationVO.getMobileNumber());

        if (userAccount == null || userAccount.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue()) {
            map.put("code", ReturnCodeEnum.TIME_OUT.getValue().toString());
            map.put("msg", ReturnCodeEnum.TIME_OUT.getDisplay());
            return map;
        }
        //患者创建
        PatientInfoDTO patientInfoDTO = null;
        // 获取用户医院信息
        DoctorDetailInfoEntity doctorDetailInfoEntity = null;

        //查询下单医生详情
        ResultInfo<DoctorDetailInfoEntity> doctorByPrimaryKey = doctorDetailInfoClient.getDoctorDetailInfoByPrimaryKey(consultationVO.getDoctorId());
        ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoEntityResultInfo = doctorByPrimaryKey.getResult() == null ? doctorByPrimaryKey : doctorDetailInfoClient.getDoctorDetailInfo(doctorByPrimaryKey.getResult().getDoctorId());
        // Same two-step doctor lookup as saveConsultation; a primary-key miss keeps the empty
        // response and ends with EXPERT_SERVER_ERROR at the final else.
        if (doctorDetailInfoEntityResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && doctorDetailInfoEntityResultInfo.getResult() != null) {
            doctorDetailInfoEntity = doctorDetailInfoEntityResultInfo.getResult();

            //获取医生科室和医院名称
            String doctorDeptName = hospitalDepartmentClient.getHospitalDepartment(doctorDetailInfoEntity.getHospitalDeptId()).getResult().getName();
            String doctorHosName = hospitalInfoClient.getHospitalInfo((long) doctorDetailInfoEntity.getHospitalId()).getResult().getName();
            if (consultationVO.getPatientId() == 0) {
                log.info("===下单开始创建患者=====");
                PatientConsulVO patientConsulVO = new PatientConsulVO();
                patientConsulVO.setAge(consultationVO.getAge());
                patientConsulVO.setUserId(userAccount.getResult().getId());
                patientConsulVO.setGender(consultationVO.getSex());
                patientConsulVO.setName(consultationVO.getPatientName());
                patientConsulVO.setIdCard(consultationVO.getIdcard());
                patientConsulVO.setHospitalId((long) doctorDetailInfoEntity.getHospitalId());
                patientConsulVO.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
                patientConsulVO.setMobileNumber(consultationVO.getMobileNumber());
                //创建患者
                log.info("======下单的时候给患者服务传参为:" + patientConsulVO.toString());
                ResultInfo<PatientInfoDTO> patientInfoIsHave = patientInfoClient.getPatientInfoIsHave(patientConsulVO);
                //判断是否调用成功
                if (patientInfoIsHave.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && patientInfoIsHave.getResult() != null) {
                    patientInfoDTO = patientInfoIsHave.getResult();
                    log.info("患者信息patientInfoIsHave:" + patientInfoDTO);
                } else {
                    log.error("患者服务返回的信息:" + patientInfoIsHave);
                    map.put("code", ReturnCodeEnum.PARAMETER_ERROR.getValue().toString());
                    map.put("msg", ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
                    return map;
                }
            } else {
                patientInfoDTO = patientInfoClient.getPatientInfoById(consultationVO.getPatientId()).getResult();
                log.info("患者信息直接获取:" + patientInfoDTO);
                if (patientInfoDTO == null) {
                    map.put("code", ReturnCodeEnum.PATIENT_SERVER_ERROR.getValue().toString());
                    map.put("msg", ReturnCodeEnum.PATIENT_SERVER_ERROR.getDisplay());
                    return map;
                }
            }
            //调用创建病历接口
            PatientCaseInfoVO patientCaseInfoVO = new PatientCaseInfoVO();
            patientCaseInfoVO.setUserId(userAccount.getResult().getId());
            patientCaseInfoVO.setMainSuit(consultationVO.getMainSuit() != null ? consultationVO.getMainSuit() : "");
            if (CollectionUtils.isNotEmpty(consultationVO.getOssFileIds())) {
                List<Long> list = consultationVO.getOssFileIds();
                List<String> strings = new ArrayList<>();
                for (Long aLong : list) {
                    strings.add(aLong.toString());
                }
                String normalImages = String.join(",", strings);
                patientCaseInfoVO.setNormalImages(normalImages);
            }

            patientCaseInfoVO.setPastHistory(consultationVO.getPastHistory());
            patientCaseInfoVO.setPresentHistory(consultationVO.getPresentHistory());
            patientCaseInfoVO.setHospitalId((long) doctorDetailInfoEntity.getHospitalId());
            patientCaseInfoVO.setPrimaryDiagno(consultationVO.getPrimaryDiagno() != null ? consultationVO.getPrimaryDiagno() : "");
            patientCaseInfoVO.setConsultAim(consultationVO.getConsultAim() != null ? consultationVO.getConsultAim() : "");

            //健康档案id
            patientCaseInfoVO.setPatientId(patientInfoDTO.getId());
            //健康档案uuid
            patientCaseInfoVO.setPatientViewId(patientInfoDTO.getViewId());
            //患者姓名
            patientCaseInfoVO.setPatientName(patientInfoDTO.getName());
            //医生id
            patientCaseInfoVO.setDoctorId(doctorDetailInfoEntity.getDoctorId());
            //医生姓名
            patientCaseInfoVO.setDoctorName(doctorDetailInfoEntity.getDisplayName());

            //默认病例类型
            patientCaseInfoVO.setCaseType(PatientCaseInfoDTO.CONSULTATION_TYPE);
            //主诊医院name
            patientCaseInfoVO.setHospitalName(doctorHosName);
            //主诊科室id
            patientCaseInfoVO.setDeptDetailId(doctorDetailInfoEntity.getHospitalDeptId());
            //主诊科室name
            patientCaseInfoVO.setDeptDetailName(doctorDeptName);
            //家族史等
            patientCaseInfoVO.setFamilyHistory(StringUtil.isNotEmpty(consultationVO.getFamilyHistory()) ? consultationVO.getFamilyHistory() : "");
            //既往服药史
            patientCaseInfoVO.setMedicationHistory(StringUtil.isNotEmpty(consultationVO.getMedicationHistory()) ? consultationVO.getMedicationHistory() : "");
            //保存病历
            ResultInfo<PatientCaseInfoDTO> patientCaseInfoDTOResultInfo = patientCaseInfoClient.savePatientCaseInfo(patientCaseInfoVO);
            PatientCaseInfoDTO patientCaseInfoDTO = null;

            //判断是否调用成功
            if (patientCaseInfoDTOResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && patientCaseInfoDTOResultInfo.getResult() != null) {
                patientCaseInfoDTO = patientCaseInfoDTOResultInfo.getResult();
            } else {
                map.put("code", ReturnCodeEnum.PATIENT_CASEINFO_SERVER_ERROR.getValue().toString());
                map.put("msg", ReturnCodeEnum.PATIENT_CASEINFO_SERVER_ERROR.getDisplay());
                return map;
            }
            //调用创建订单接口信息
            ConsultationEntity consultationEntity = new ConsultationEntity();
            BeanUtils.copyProperties(consultationVO, consultationEntity);
            consultationEntity.setUserId(userAccount.getResult().getId());
            consultationEntity.setPatientId(patientInfoDTO.getId());
            consultationEntity.setSubUserUuid(patientInfoDTO.getViewId());
            consultationEntity.setCaseId(patientCaseInfoDTO.getId());
            consultationEntity.setCaseUuid(patientCaseInfoDTO.getViewId());
            viewId = UniqueKeyGenerator.generateViewId();
            consultationEntity.setViewId(viewId);
            consultationEntity.setDoctorId((long) doctorDetailInfoEntity.getDoctorId());
            log.info("患者信息=========" + patientInfoDTO);
            //订单患者信息
            if (StringUtil.isEmpty(patientInfoDTO.getName())) {
                log.error("患者姓名没有");
            }
            if (patientInfoDTO.getGender() == null || patientInfoDTO.getGender() == 0) {
                log.error("患者性别没有");
            }
            if (StringUtil.isEmpty(patientInfoDTO.getIdCard())) {
                log.error("患者身份证没有");
            }

            consultationEntity.setPatientAge(patientInfoDTO.getAge());
            consultationEntity.setPatientSex(patientInfoDTO.getGender());
            consultationEntity.setPatientIdCard(patientInfoDTO.getIdCard());
            consultationEntity.setPatientPhone(patientInfoDTO.getMobileNumber());

            BigDecimal price = null;

            //判断下单来源：web/app、联合会诊、专家库

            if ((consultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_UNION.intValue())
                    || (consultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_EXPERT.intValue())) {
                //如果是联合会诊或是专家库下单，通过传入的专家ID来查询

                ResultInfo<DoctorDetailInfoEntity> expertDetailInfoEntityResultInfo = doctorDetailInfoClient.getDoctorDetailInfoByPrimaryKey(consultationVO.getExpertId());
                //定义医生DTO
                DoctorDetailInfoEntity expertDetailInfoEntity = null;
                //判断是否调用成功
                if (expertDetailInfoEntityResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && expertDetailInfoEntityResultInfo.getResult() != null) {
                    expertDetailInfoEntity = expertDetailInfoEntityResultInfo.getResult();
                } else {
                    map.put("code", ReturnCodeEnum.EXPERT_SERVER_ERROR.getValue().toString());
                    map.put("msg", ReturnCodeEnum.EXPERT_SERVER_ERROR.getDisplay());
                    return map;
                }

                Integer serviceId = 0;
                if (consultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_UNION.intValue()) {
                    serviceId = consultationVO.getType().intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ? DoctorServiceEnum.CONSULTATION_VEDIO_HOSPITAL.getValue() :
                            DoctorServiceEnum.CONSULTATION_TUWEN_HOSPITAL.getValue();
                } else {
                    serviceId = consultationVO.getType().intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ? DoctorServiceEnum.CONSULTATION_VEDIO_PERSERNAL.getValue() :
                            DoctorServiceEnum.CONSULTATION_TUWEN_PERSONAL.getValue();
                }

                consultationEntity.setServiceCode(serviceId);
                consultationEntity.setExpertName(expertDetailInfoEntity.getDisplayName());
                consultationEntity.setExpertHospitalId((long) expertDetailInfoEntity.getHospitalId());
                consultationEntity.setExpertId(expertDetailInfoEntity.getDoctorId());
                consultationEntity.setExpertPhone(expertDetailInfoEntity.getPhone());
                consultationEntity.setExpertType(doctorRegisterInfoClient.getDoctorRegisterInfo(expertDetailInfoEntity.getDoctorId()).getResult().getUserType());
                consultationEntity.setExpertHosName(hospitalInfoClient.getHospitalInfo((long) expertDetailInfoEntity.getHospitalId()).getResult().getName());
                if (consultationVO.getDeptType().intValue() == ConsultationConstant.TYPE_DEPT_STANDARD.intValue()) {
                    //标准科室
                    StandardSecondDepartmentEntity standard = standardSecondDepartmentClient.getStandardSecondDepartmentInfo(consultationVO.getDeptId()).getResult();
                    if (standard == null) {
                        map.put("code", ReturnCodeEnum.PARAMETER_ERROR.getValue().toString());
                        map.put("msg", ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
                        return map;
                    }
                    consultationEntity.setExpertDeptName(standard.getName());

                } else {
                    //用户自定义科室
                    consultationEntity.setExpertDeptName(hospitalDepartmentClient.getHospitalDepartment((long) expertDetailInfoEntity.getHospitalDeptId()).getResult().getName());
                }

                Integer surgeryType = OrderTypeEnum.getByValue(consultationEntity.getType()).getValue().equals(OrderTypeEnum.TYPE_VEDIO.getValue()) ?
                        DoctorServiceEnum.CONSULTATION_VEDIO_SURGERY.getValue() : DoctorServiceEnum.CONSULTATION_TUWEN_SURGERY.getValue();
                log.info("=======doctor_id:" + consultationEntity.getDoctorId() + "======expertId:" + consultationEntity.getExpertId() + "====surgeryType:" + surgeryType + "====serviceId:" + serviceId);
                ResultInfo<Map<Long, BigDecimal>> mapResultInfo = doctorServiceInfoClient.getServicePrice(
                        consultationEntity.getDoctorId(), consultationEntity.getExpertId(), surgeryType.toString(), serviceId.toString());
                // As in saveConsultation, the ordering doctor's entry is the accompany fee and the
                // expert's the admission fee, and both must be present; 80 and 200 give 280.
                if (mapResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && mapResultInfo.getResult() != null
                        && mapResultInfo.getResult().get(consultationEntity.getDoctorId()) != null && mapResultInfo.getResult().get(consultationEntity.getExpertId()) != null) {
                    BigDecimal accompanyFee = mapResultInfo.getResult().get(consultationEntity.getDoctorId());//陪诊费 doctor_id
                    BigDecimal amissionFee = mapResultInfo.getResult().get(consultationEntity.getExpertId());//接诊费 expert_id
                    BigDecimal baiyihuiFee = new  BigDecimal(0);
                    consultationEntity.setAccompanyFee(accompanyFee);
                    consultationEntity.setAmissionFee(amissionFee);
                    consultationEntity.setServiceFee(baiyihuiFee);
                    price = (amissionFee.add(accompanyFee)).add(baiyihuiFee);

                    log.info("=====正在进行web或app下单====陪诊费:" + accompanyFee + "=====接诊费是:" + amissionFee + "=====服务费是:" + baiyihuiFee);
                    consultationEntity.setPrice(price);

                } else {
                    map.put("code", ReturnCodeEnum.DOCTOR_SERVICE_INFO_ERROR.getValue().toString());
                    map.put("msg", ReturnCodeEnum.DOCTOR_SERVICE_INFO_ERROR.getDisplay());
                    return map;
                }
                //记录每日订单量
                dataDaily(consultationEntity, doctorDetailInfoEntity, expertDetailInfoEntity);
            } else {
                //web/app下单，按传入的科室设置专家科室信息，价格为0
                if (consultationVO.getDeptType().intValue() == ConsultationConstant.TYPE_DEPT_STANDARD.intValue()) {
                    //标准科室
                    StandardSecondDepartmentEntity standard = standardSecondDepartmentClient.getStandardSecondDepartmentInfo(consultationVO.getDeptId()).getResult();
                    if (standard == null) {
                        map.put("code", ReturnCodeEnum.PARAMETER_ERROR.getValue().toString());
                        map.put("msg", ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
                        return map;
                    }
                    consultationEntity.setExpertDeptName(standard.getName());
                } else {
                    //用户自定义科室
                    consultationEntity.setExpertHospitalId(hospitalDepartmentClient.getHospitalDepartment(consultationVO.getDeptId()).getResult().getHospitalId());
                    consultationEntity.setExpertDeptName(hospitalDepartmentClient.getHospitalDepartment(consultationVO.getDeptId()).getResult().getName());
                    consultationEntity.setExpertHosName(hospitalInfoClient.getHospitalInfo(hospitalDepartmentClient.getHospitalDepartment(consultationVO.getDeptId()).getResult().getHospitalId()).getResult().getName());
                }
                price = new BigDecimal(0);
                consultationEntity.setPrice(price);
            }
            if (StringUtil.isNotBlank(consultationVO.getDcmFileUrl())) {
                consultationEntity.setDcmFileUrl(consultationEntity.getDcmFileUrl());
            }
            // videoChecked must be exactly "true"; any other value, null included, keeps the plain
            // price. A null image price counts as zero and so does a null price, so an image price
            // of 300 on a price of 280 stores 580.
            if ("true".equals(consultationVO.getVideoChecked())) {
                BigDecimal imagePrice = consultationVO.getImagePrice()==null ? BigDecimal.ZERO : consultationVO.getImagePrice();
                consultationEntity.setPrice(imagePrice.add( price==null ? BigDecimal.ZERO : price));
                consultationEntity.setImagePrice(imagePrice);
                // The band is chosen by numeric comparison, so 300 and 300.00 both give "10 ~
                // 30分钟" and 500 gives "30 ~ 60分钟"; every other amount, 0 included, gives "60分钟以上".
                if (imagePrice.compareTo(new BigDecimal(300))==0){
                    consultationEntity.setImageConsultationTime("10 ~ 30分钟");
                } else if (imagePrice.compareTo(new BigDecimal(500))==0){
                    consultationEntity.setImageConsultationTime("30 ~ 60分钟");
                } else {
                    consultationEntity.setImageConsultationTime("60分钟以上");
                }
                consultationEntity.setIsImageConsultation(1);
            } else {
                // Without the image option, price is set again to the value the channel branch
                // already stored.
                consultationEntity.setPrice(price);
            }

            consultationEntity.setExpertDepId(consultationVO.getDeptId());
            consultationEntity.setDeptType(consultationVO.getDeptType());
            //设置初始状态为待患者签署
            consultationEntity.setStatus(OrderStatusEnum.WAIT_PATIENT_SIGN.getValue());

            consultationEntity.setDoctorName(doctorDetailInfoEntity.getDisplayName());
            consultationEntity.setDoctorPhone(doctorDetailInfoEntity.getPhone());
            //下单医生科室名称
            consultationEntity.setDoctorDepName(doctorDeptName);
            //下单医生医院名称
            consultationEntity.setDoctorHosName(doctorHosName);
            //下单医生科室id
            consultationEntity.setDoctorDepId(doctorDetailInfoEntity.getHospitalDeptId());
            consultationEntity.setDoctorHospitalId((long) doctorDetailInfoEntity.getHospitalId());
            consultationEntity.setPatientName(patientInfoDTO.getName());
            consultationEntity.setInitiatorType(consultationVO.getInitiatorType());
            consultationEntity.setDcmPackUrl(consultationVO.getDcmPackUrl());
            //保存订单
            int value = consultationService.saveConsultation(consultationEntity);
            // A nonzero save result returns the viewId and mirrors the patient order from the
            // re-read row, without checking the mirror's result; zero returns
            // CONSULTATION_SERVER_ERROR.
            if (0 != value) {
                //返回订单uuid
                map.put("code", ReturnCodeEnum.SUCCEED.getValue().toString());
                map.put("msg", ReturnCodeEnum.SUCCEED.getDisplay());
                map.put("viewId", viewId);
                ConsultationEntity order = consultationService.queryConsultationEntityByViewId(viewId);
                savePatientOrder(order,"","");
            } else {

                map.put("code", ReturnCodeEnum.CONSULTATION_SERVER_ERROR.getValue().toString());
                map.put("msg", ReturnCodeEnum.CONSULTATION_SERVER_ERROR.getDisplay());
            }

            return map;
        } else {
            map.put("code", ReturnCodeEnum.EXPERT_SERVER_ERROR.getValue().toString());
            map.put("msg", ReturnCodeEnum.EXPERT_SERVER_ERROR.getDisplay());
            return map;
        }
    }

}
