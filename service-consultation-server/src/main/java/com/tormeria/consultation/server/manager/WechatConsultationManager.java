/*
 * Coordinates WeChat consultation orders across the patient, patient case, doctor and hospital
 * services. saveConsultation resolves the doctor, then finds, creates or loads the patient, saves
 * a case record, and inserts a new order with a generated viewId. It reports the outcome as a
 * code/msg map. updateConsultationById needs an existing order whose case id points to a stored
 * case. It merges the case fields, fills service, expert and department data, updates the row, and
 * then hands off to ConsultationManager for status, pay type and the operation record; it also
 * notifies the patient and creates the RongCloud group when the order is waiting.
 * addPatientSignature stores a signature and can move an order from WAIT_PATIENT_SIGN to
 * NEW_APPLY.
 */
package com.tormeria.consultation.server.manager;

import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.vo.WechatConsultationVO;
import com.tormeria.consultation.server.constants.ConsultationConstant;
import com.tormeria.consultation.server.enums.BaseStatusEnum;
import com.tormeria.consultation.server.enums.DoctorServiceEnum;
import com.tormeria.consultation.server.enums.OrderStatusEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.service.CommonService;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.consultation.server.utils.StringUtil;
import com.tormeria.consultation.server.utils.UniqueKeyGenerator;
import com.tormeria.doctor.client.DoctorDetailInfoClient;
import com.tormeria.doctor.client.DoctorRegisterInfoClient;
import com.tormeria.doctor.client.DoctorServiceInfoClient;
import com.tormeria.doctor.common.DoctorDetailInfoEntity;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.hospital.client.HospitalDepartmentClient;
import com.tormeria.hospital.client.HospitalInfoClient;
import com.tormeria.hospital.client.StandardSecondDepartmentClient;
import com.tormeria.hospital.common.model.StandardSecondDepartmentEntity;
import com.tormeria.patient.client.PatientCaseInfoClient;
import com.tormeria.patient.client.PatientInfoClient;
import com.tormeria.patient.common.dto.PatientCaseInfoDTO;
import com.tormeria.patient.common.dto.PatientInfoDTO;
import com.tormeria.patient.common.vo.PatientCaseInfoVO;
import com.tormeria.patient.common.vo.PatientConsulVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Classname WechatConsultationManager
 * @Description 微信有关的会诊信息的manager层
 */
@Service
public class WechatConsultationManager extends BaseController {

    /**
     * Traces the patient, case and order steps; in the update flow, failures are logged here
     * before they are returned.
     */
    private static final Logger log = LoggerFactory.getLogger(WechatConsultationManager.class);

    /**
     * Owns the consultation rows: it inserts them in saveConsultation, looks them up by id or
     * viewId, and updates them, and the affected-row counts decide success.
     */
    @Autowired
    private ConsultationService consultationService;

    /**
     * Patient case service: saveConsultation creates the case, and updateConsultationById reads it
     * by the order's case id and writes the merged fields back.
     */
    @Autowired
    private PatientCaseInfoClient patientCaseInfoClient;

    /**
     * Resolves the patient in one of two ways: by matching or creating from the submitted details,
     * or by loading an explicit patient id.
     */
    @Autowired
    private PatientInfoClient patientInfoClient;
    /**
     * Supplies the ordering doctor in saveConsultation, and both the doctor and the expert in
     * updateConsultationById.
     */
    @Autowired
    private DoctorDetailInfoClient doctorDetailInfoClient;
    @Autowired
    private DoctorServiceInfoClient doctorServiceInfoClient;
    /**
     * Supplies the expert department name when the department type is standard.
     */
    @Autowired
    private StandardSecondDepartmentClient standardSecondDepartmentClient;

    /**
     * Supplies the department name and the owning hospital id for hospital-type departments.
     */
    @Autowired
    private HospitalDepartmentClient hospitalDepartmentClient;
    /**
     * Resolves the hospital name in the distribution branch of the update flow.
     */
    @Autowired
    private HospitalInfoClient hospitalInfoClient;
    /**
     * Shared order operations used after the row update: daily data, status and pay type, reload
     * by id, and the order operation record.
     */
    @Autowired
    private ConsultationManager consultationManager;
    /**
     * Creates the RongCloud group once a completed order reaches the waiting status.
     */
    @Autowired
    private CommonService commonService;

    /**
     * Sends the patient notification after an order is completed.
     */
    @Autowired
    private PushInfoManager pushInfoManager;
    /**
     * Supplies the expert's user type, which is stored as the expert type.
     */
    @Autowired
    private DoctorRegisterInfoClient doctorRegisterInfoClient;

    /**
     * @param wechatConsultationVO 患者咨询信息
     * @return Map
     * @Description 存储患者的病例信息和会诊信息
     */
    public Map<String, String> saveConsultation(WechatConsultationVO wechatConsultationVO) {
        // In the result map, "code" holds a ReturnCodeEnum value as text and "msg" holds its
        // message. "viewId" is added only on success, so early returns carry just code and msg.
        Map<String, String> map = new HashMap<>();
        // 记录保存消息
        String viewId = "";
        // Exactly one of the two branches below fills this. Both branches return early when it
        // would stay null, so later steps can dereference it.
        PatientInfoDTO patientInfoDTO = null;
        //1、获取医生的详细资料信息
        ResultInfo<DoctorDetailInfoEntity> tempResultInfo = doctorDetailInfoClient.getDoctorDetailInfoByPrimaryKey(wechatConsultationVO.getDoctorId());
        // Two lookups run here. The request's doctorId is used as the detail record's primary key,
        // and the entity used afterwards is fetched again by the doctorId found on that first
        // record. If the first lookup has no result, the second call is skipped and the order is
        // refused with NO_DOCTOR_EXIST.
        DoctorDetailInfoEntity doctorDetailInfoEntity = tempResultInfo.getResult() == null ? null
                : doctorDetailInfoClient.getDoctorDetailInfo(tempResultInfo.getResult().getDoctorId()).getResult();
        if (doctorDetailInfoEntity == null) {
            map.put("code", ReturnCodeEnum.NO_DOCTOR_EXIST.getValue().toString());
            map.put("msg", ReturnCodeEnum.NO_DOCTOR_EXIST.getDisplay());
            return map;
        }

        // 有些请求不会传递患者信息
        if (wechatConsultationVO.getPatientId() == 0) {
            // 1. 新建或者获取以存在的患者信息
            PatientConsulVO patientConsulVO = new PatientConsulVO();
            // A patient id of 0 means none was sent. The patient service is then asked to match or
            // create a patient from these submitted details, scoped to the doctor's hospital and
            // marked valid.
            patientConsulVO.setAge(wechatConsultationVO.getAge());
            patientConsulVO.setUserId(wechatConsultationVO.getUserId());
            patientConsulVO.setGender(wechatConsultationVO.getSex());
            patientConsulVO.setName(wechatConsultationVO.getPatientName());
            patientConsulVO.setIdCard(wechatConsultationVO.getIdcard());
            patientConsulVO.setHospitalId(doctorDetailInfoEntity.getHospitalId().longValue());// 医院唯一建
            patientConsulVO.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
            patientConsulVO.setMobileNumber(wechatConsultationVO.getMobileNumber());

            // Both a non-success code and a missing result count as failure, so a successful call
            // that returns no patient still stops the order.
            ResultInfo<PatientInfoDTO> patientInfoIsHave = patientInfoClient.getPatientInfoIsHave(patientConsulVO);
            if (patientInfoIsHave.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue() || patientInfoIsHave.getResult() == null) {
                map.put("code", ReturnCodeEnum.FAILURE.getValue().toString());
                map.put("msg", "调用患者服务出错");
                return map;
            }
            patientInfoDTO = patientInfoIsHave.getResult();
        } else {
            log.info("======传参的患者id是：" + wechatConsultationVO.getPatientId());
            // With an explicit id, only the result is checked and the code is not inspected; any
            // call that returns no patient falls into the failure below.
            patientInfoDTO = patientInfoClient.getPatientInfoById(wechatConsultationVO.getPatientId()).getResult();
            if (patientInfoDTO == null) {
                map.put("code", ReturnCodeEnum.FAILURE.getValue().toString());
                map.put("msg", "调用患者服务出错");
                return map;
            }
            log.info("=====取到的患者姓名是：" + patientInfoDTO.getName());
        }

        //2、新增病例信息
        PatientCaseInfoVO patientCaseInfoVO = new PatientCaseInfoVO();
        // Null request values become empty strings on the case. mainSuit, primaryDiagno and
        // consultAim are checked for null only, while familyHistory and medicationHistory go
        // through StringUtil.isNotEmpty instead.
        patientCaseInfoVO.setCaseName("");
        patientCaseInfoVO.setUserId(wechatConsultationVO.getUserId());
        patientCaseInfoVO.setMainSuit(wechatConsultationVO.getMainSuit() != null ? wechatConsultationVO.getMainSuit() : "");
        patientCaseInfoVO.setFamilyHistory(StringUtil.isNotEmpty(wechatConsultationVO.getFamilyHistory()) ? wechatConsultationVO.getFamilyHistory() : "");
        patientCaseInfoVO.setMedicationHistory(StringUtil.isNotEmpty(wechatConsultationVO.getMedicationHistory()) ? wechatConsultationVO.getMedicationHistory() : "");
        patientCaseInfoVO.setPatientName(patientInfoDTO.getName());
        // The case takes its hospital, department and doctor from the doctor record, not from the
        // request.
        patientCaseInfoVO.setHospitalName(doctorDetailInfoEntity.getRegHospitalName());// 医生所属医院
        patientCaseInfoVO.setDoctorName(doctorDetailInfoEntity.getDisplayName());
        patientCaseInfoVO.setDoctorId(doctorDetailInfoEntity.getDoctorId());
        patientCaseInfoVO.setDeptDetailId(doctorDetailInfoEntity.getHospitalDeptId());
        patientCaseInfoVO.setDeptDetailName(doctorDetailInfoEntity.getHospitalDeptName());
        patientCaseInfoVO.setCaseType(PatientCaseInfoDTO.CONSULTATION_TYPE);
        if (CollectionUtils.isNotEmpty(wechatConsultationVO.getOssFileIds())) {// 图片文件id拼接成逗号分隔的字符串

            // OSS file ids are joined into a comma-separated string; for example, [12, 7, 30]
            // becomes "12,7,30". With no ids, normalImages stays unset.
            List<Long> ossFileIds = wechatConsultationVO.getOssFileIds();
            List<String> normalImages = new ArrayList<>();
            for (Long ossFileId : ossFileIds) {
                normalImages.add(ossFileId.toString());
            }
            String images = String.join(",", normalImages);
            patientCaseInfoVO.setNormalImages(images);
        }
        patientCaseInfoVO.setPastHistory("");
        patientCaseInfoVO.setPresentHistory("");
        patientCaseInfoVO.setHospitalId(doctorDetailInfoEntity.getHospitalId().longValue());
        patientCaseInfoVO.setPrimaryDiagno(wechatConsultationVO.getPrimaryDiagno() != null ? wechatConsultationVO.getPrimaryDiagno() : "");
        patientCaseInfoVO.setConsultAim(wechatConsultationVO.getConsultAim() != null ? wechatConsultationVO.getConsultAim() : "");
        // The patient id and viewId link the case to the resolved patient record.
        patientCaseInfoVO.setPatientId(patientInfoDTO.getId());
        patientCaseInfoVO.setPatientViewId(patientInfoDTO.getViewId());
        // 远程调用客户服务

        ResultInfo<PatientCaseInfoDTO> patientCaseInfoDTOResultInfo = patientCaseInfoClient.savePatientCaseInfo(patientCaseInfoVO);

        PatientCaseInfoDTO patientCaseInfoDTO = null;
        // A failed case save stops the flow before any consultation row is written.
        if (patientCaseInfoDTOResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue() || patientCaseInfoDTOResultInfo.getResult() == null) {
            map.put("code", ReturnCodeEnum.PATIENT_CASEINFO_SERVER_ERROR.getValue().toString());
            map.put("msg", "调用病历服务出错");
            return map;
        }
        patientCaseInfoDTO = patientCaseInfoDTOResultInfo.getResult();
        //3 保存会诊信息
        ConsultationEntity consultationEntity = new ConsultationEntity();
        // The three checks below only log a missing name, gender (null or 0) or id card; the order
        // is still created.
        log.info("患者信息=========" + patientInfoDTO);
        if (StringUtil.isEmpty(patientInfoDTO.getName())) {
            log.error("患者姓名没有");

        }
        if (patientInfoDTO.getGender() == null || patientInfoDTO.getGender() == 0) {
            log.error("患者性别没有");

        }
        if (StringUtil.isEmpty(patientInfoDTO.getIdCard())) {
            log.error("患者身份证没有");

        }

        // 患者基本信息取自患者信息对象
        consultationEntity.setPatientAge(patientInfoDTO.getAge());
        // These patient fields are set before the bean copy, so any same-named readable property
        // on the request overwrites them during the copy.
        consultationEntity.setPatientSex(patientInfoDTO.getGender());
        consultationEntity.setPatientIdCard(patientInfoDTO.getIdCard());
        consultationEntity.setPatientPhone(patientInfoDTO.getMobileNumber());
        // 3.1 初始化会诊基本信息
        BeanUtils.copyProperties(wechatConsultationVO, consultationEntity);
        // Fields set after the copy win over the copied request values, so the ids, case link,
        // doctor fields and status come from the looked-up records.
        consultationEntity.setUserId(wechatConsultationVO.getUserId());
        consultationEntity.setPatientId(patientInfoDTO.getId());
        consultationEntity.setSubUserUuid(patientInfoDTO.getViewId());
        // patientName is set here from the display name and set again further down from the plain
        // name; the later value is the one saved.
        consultationEntity.setPatientName(patientInfoDTO.getDisplayName());
        consultationEntity.setCaseId(patientCaseInfoDTO.getId());
        consultationEntity.setCaseUuid(patientCaseInfoDTO.getViewId());
        // 3.2 初始化医生信息
        //随机生成一个会诊订单viewId
        viewId = UniqueKeyGenerator.generateViewId();
        // The generated viewId is the order's external key. It is returned to the caller on
        // success and is what getByViewId looks up.
        consultationEntity.setViewId(viewId);
        // Orders created on this path are marked as doctor-initiated, with the resolved doctor's
        // hospital and department copied onto them.
        consultationEntity.setInitiatorType(ConsultationConstant.TYPE_INITIATOR_DOCTOR);
        consultationEntity.setDoctorId(doctorDetailInfoEntity.getDoctorId().longValue());


        consultationEntity.setDoctorName(doctorDetailInfoEntity.getDisplayName());
        consultationEntity.setDoctorPhone(doctorDetailInfoEntity.getPhone());
        consultationEntity.setDoctorDepId(doctorDetailInfoEntity.getHospitalDeptId());
        consultationEntity.setDoctorDepName(doctorDetailInfoEntity.getHospitalDeptName());
        consultationEntity.setDoctorHospitalId(doctorDetailInfoEntity.getHospitalId().longValue());
        consultationEntity.setDoctorHosName(doctorDetailInfoEntity.getRegHospitalName());

        // New orders start in NEW_APPLY.
        consultationEntity.setStatus(OrderStatusEnum.NEW_APPLY.getValue());
        consultationEntity.setPatientSignature(wechatConsultationVO.getPatientSignature());
        consultationEntity.setPatientName(patientInfoDTO.getName());
        //4、 存储会诊信息
        int value = consultationService.saveConsultation(consultationEntity);


        // Any non-zero count from the insert means success, and zero maps to
        // CONSULTATION_SERVER_ERROR. The case record saved earlier is kept either way.
        if (value != 0) {
            map.put("code", ReturnCodeEnum.SUCCEED.getValue().toString());
            map.put("msg", ReturnCodeEnum.SUCCEED.getDisplay());
            map.put("viewId", viewId);
            return map;
        } else {
            map.put("code", ReturnCodeEnum.CONSULTATION_SERVER_ERROR.getValue().toString());

            map.put("msg", "下单出错");
            return map;
        }

    }

    /**
     * @param viewId viewid
     * @return ConsultationEntity
     * @Description 获取订单数据
     */
    public ConsultationEntity getByViewId(String viewId) {

        // Delegates directly to the service lookup by the order's viewId.
        return consultationService.selectByViewId(viewId);
    }

    /**
     * @param wechatConsultationVO 微信会诊VO对象
     * @return ResultInfo<ConsultationEntity>
     * @Description 完善订单
     */
    public ResultInfo<ConsultationEntity> updateConsultationById(WechatConsultationVO wechatConsultationVO) {
        // The whole flow sits in one try block. Any exception, including one from dereferencing an
        // empty remote result below, comes back as a failure carrying the exception message
        // instead of propagating.
        try {
            ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(wechatConsultationVO.getId());
            // The order id must exist; otherwise no remote service is called and nothing is
            // written.
            if (consultationEntity == null) {
                log.error("订单不存在!!!!!!");
                return returnFailure("订单不存在!");
            }

            log.info("=====================开始完善订单信息=====================");
            //订单信息赋值
            consultationEntity.setApplicationChannels(wechatConsultationVO.getApplicationChannels());
            consultationEntity.setDcmPackUrl(wechatConsultationVO.getDcmPackUrl());
            consultationEntity.setDeptType(wechatConsultationVO.getDeptType());
            consultationEntity.setType(wechatConsultationVO.getType());

            // The price is reset to zero on every completion, whatever the request carries.
            consultationEntity.setPrice(new BigDecimal(0));
            consultationEntity.setDeptType(wechatConsultationVO.getDeptType());
            consultationEntity.setExpertDepId(wechatConsultationVO.getExpertDepId());
            consultationEntity.setDcmFileUrl(wechatConsultationVO.getDcmFileUrl());
            //根据申请渠道和会诊类型确定服务ID
            Integer serviceId = 0;
            // serviceId depends on channel and type. The union channel with the video type gives
            // CONSULTATION_VEDIO_HOSPITAL, and the union channel with any other type gives
            // CONSULTATION_TUWEN_HOSPITAL. Every other channel picks the personal video or text
            // code the same way, so the initial 0 is always replaced.
            if (wechatConsultationVO.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_UNION.intValue()) {
                //统医
                serviceId = wechatConsultationVO.getType().intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ? DoctorServiceEnum.CONSULTATION_VEDIO_HOSPITAL.getValue()
                        : DoctorServiceEnum.CONSULTATION_TUWEN_HOSPITAL.getValue();
            } else {
                //私医
                serviceId = wechatConsultationVO.getType().intValue() == ConsultationConstant.TYPE_ORDER_VIDEO.intValue() ? DoctorServiceEnum.CONSULTATION_VEDIO_PERSERNAL.getValue()
                        : DoctorServiceEnum.CONSULTATION_TUWEN_PERSONAL.getValue();
            }
            consultationEntity.setServiceCode(serviceId);

            //病例信息赋值
            PatientCaseInfoDTO patientCaseInfoDTO = null;
            PatientCaseInfoVO patientCaseInfoVO = new PatientCaseInfoVO();
            //查询患者病历是否存在
            ResultInfo<PatientCaseInfoDTO> patientCaseInfoDTOResultInfo =
                    patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
            // The stored case is required, because it supplies the fallback for each text field
            // left empty in the request.
            if (patientCaseInfoDTOResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue()
                    || patientCaseInfoDTOResultInfo.getResult() == null) {
                log.error("=================患者服务超时或患者病历不存在===================");
                return returnFailure("患者服务超时或患者病历不存在");
            }
            patientCaseInfoDTO = patientCaseInfoDTOResultInfo.getResult();
            //赋值id
            patientCaseInfoVO.setId(patientCaseInfoDTO.getId());
            patientCaseInfoVO.setFamilyHistory(StringUtil.isNotEmpty(wechatConsultationVO.getFamilyHistory()) ? wechatConsultationVO.getFamilyHistory() : patientCaseInfoDTO.getFamilyHistory());
            patientCaseInfoVO.setMainSuit(StringUtil.isNotEmpty(wechatConsultationVO.getMainSuit()) ? wechatConsultationVO.getMainSuit() : patientCaseInfoDTO.getMainSuit());
            log.info("=========================传来的会诊目的===============================" + wechatConsultationVO.getConsultAim());
            patientCaseInfoVO.setConsultAim(StringUtil.isNotEmpty(wechatConsultationVO.getConsultAim()) ? wechatConsultationVO.getConsultAim() : patientCaseInfoDTO.getConsultAim());
            log.info("设置的会诊目的===========================" + patientCaseInfoVO.getConsultAim());
            patientCaseInfoVO.setMedicationHistory(StringUtil.isNotEmpty(wechatConsultationVO.getMedicationHistory()) ? wechatConsultationVO.getMedicationHistory() : patientCaseInfoDTO.getMedicationHistory());
            patientCaseInfoVO.setPastHistory(StringUtil.isNotEmpty(wechatConsultationVO.getPastHistory()) ? wechatConsultationVO.getPastHistory() : patientCaseInfoDTO.getPastHistory());
            patientCaseInfoVO.setPresentHistory(StringUtil.isNotEmpty(wechatConsultationVO.getPresentHistory()) ? wechatConsultationVO.getPresentHistory() : patientCaseInfoDTO.getPresentHistory());
            log.info("=========================传来的初步会诊===============================" + wechatConsultationVO.getPrimaryDiagno());
            patientCaseInfoVO.setPrimaryDiagno(StringUtil.isNotEmpty(wechatConsultationVO.getPrimaryDiagno()) ? wechatConsultationVO.getPrimaryDiagno() : patientCaseInfoDTO.getPrimaryDiagno());

            // The initial diagnosis mirrors the primary diagnosis chosen on the line above.
            patientCaseInfoVO.setInitalDiagnosis(StringUtil.isNotEmpty(wechatConsultationVO.getPrimaryDiagno()) ? wechatConsultationVO.getPrimaryDiagno() : patientCaseInfoDTO.getPrimaryDiagno());
            //图片上传
            if (CollectionUtils.isNotEmpty(wechatConsultationVO.getOssFileIds())) {
                // This is the same comma join as in saveConsultation; with no ids, normalImages is
                // left unset on the update object.
                List<Long> ossFileIds = wechatConsultationVO.getOssFileIds();
                List<String> normalImages = new ArrayList<>();
                for (Long ossFileId : ossFileIds) {
                    normalImages.add(ossFileId.toString());
                }
                String images = String.join(",", normalImages);
                patientCaseInfoVO.setNormalImages(images);
            }

            // These symptom fields are copied as sent, with no fallback to stored values.
            // symptomsSize is converted to long when present and stays null otherwise.
            patientCaseInfoVO.setAllergy(wechatConsultationVO.getAllergy());
            patientCaseInfoVO.setDiagnosisLocation(wechatConsultationVO.getDiagnosisLocation());
            patientCaseInfoVO.setSymptomsSize(wechatConsultationVO.getSymptomsSize() == null ? null : wechatConsultationVO.getSymptomsSize().longValue());
            patientCaseInfoVO.setChangesColor(wechatConsultationVO.getChangesColor());
            patientCaseInfoVO.setPalpability(wechatConsultationVO.getPalpability());
            patientCaseInfoVO.setProbability(wechatConsultationVO.getProbability());
            patientCaseInfoVO.setPatientsAddress(wechatConsultationVO.getPatientsAddress());
            patientCaseInfoVO.setVitiligoPatches(wechatConsultationVO.getVitiligoPatches());
            //远程调用更新
            patientCaseInfoClient.updatePatientCaseInfoByIdSelective(patientCaseInfoVO);
            //专家和医生信息赋值,判断是自由分配需要单独的处理
            if (wechatConsultationVO.getApplicationChannels().intValue() != ConsultationConstant.TYPE_APPLICATION_DISTRIBUTION.intValue()) {

                //查询专家基础信息
                ResultInfo<DoctorDetailInfoEntity> expertDetailInfoEntityResultInfo = doctorDetailInfoClient.getDoctorDetailInfo(wechatConsultationVO.getExpertId());
                //查询医生基本信息
                ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoEntityResultInfo = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId());

                // This branch runs for every channel except distribution and needs both the
                // request's expert and the order's doctor. Both lookups run before either result
                // is checked.
                if (doctorDetailInfoEntityResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue()
                        || doctorDetailInfoEntityResultInfo.getResult() == null
                        || expertDetailInfoEntityResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue()
                        || expertDetailInfoEntityResultInfo.getResult() == null) {
                    log.error("==============专家不存在或调用医生服务超时==================");
                    return returnFailure("专家不存在或调用医生服务超时");
                }
                // The expert and doctor records are both passed on to dataDaily below.
                DoctorDetailInfoEntity expertDetailInfoEntity = expertDetailInfoEntityResultInfo.getResult();
                DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoEntityResultInfo.getResult();
                //返回成功后给专家字段赋值
                consultationEntity.setExpertName(expertDetailInfoEntity.getDisplayName());
                // The expert type comes from the doctor registration service, looked up by the
                // expert's doctor id.
                consultationEntity.setExpertType(doctorRegisterInfoClient.getDoctorRegisterInfo(expertDetailInfoEntity.getDoctorId()).getResult().getUserType());
                consultationEntity.setExpertHospitalId(expertDetailInfoEntity.getHospitalId().longValue());
                consultationEntity.setExpertHosName(expertDetailInfoEntity.getRegHospitalName());
                consultationEntity.setExpertId(expertDetailInfoEntity.getDoctorId());
                consultationEntity.setExpertPhone(expertDetailInfoEntity.getPhone());
                log.info("科室类型为1 ，设置专家科室ID成功，   " + consultationEntity.getExpertDepId());
                //获取专家科室名称  根据科室类型查询不同的科室库
                if (wechatConsultationVO.getDeptType().intValue() == ConsultationConstant.TYPE_DEPT_STANDARD.intValue()) {
                    //标准科室
                    StandardSecondDepartmentEntity standardSecondDepartmentEntity = standardSecondDepartmentClient.getStandardSecondDepartmentInfo(wechatConsultationVO.getExpertDepId()).getResult();
                    // For a standard department type, the name comes from the standard department
                    // library by expertDepId. Otherwise it comes from the hospital department on
                    // the expert's own record, not from expertDepId.
                    consultationEntity.setExpertDeptName(standardSecondDepartmentEntity.getName());
                } else {
                    //医院科室
                    consultationEntity.setExpertDeptName(hospitalDepartmentClient.getHospitalDepartment(expertDetailInfoEntity.getHospitalDeptId().longValue()).getResult().getName());
                }

                // Runs only in the non-distribution branch, after every expert field has been set
                // on the entity.
                consultationManager.dataDaily(consultationEntity, doctorDetailInfoEntity, expertDetailInfoEntity);
            } else {
                // Distribution orders set no expert here, only department data. A standard
                // department sets just its name, while a hospital department also sets its
                // hospital id and hospital name, each looked up by expertDepId.
                if (wechatConsultationVO.getDeptType().intValue() == ConsultationConstant.TYPE_DEPT_STANDARD.intValue()) {
                    //标准科室
                    StandardSecondDepartmentEntity standardSecondDepartmentEntity = standardSecondDepartmentClient.getStandardSecondDepartmentInfo(wechatConsultationVO.getExpertDepId()).getResult();
                    consultationEntity.setExpertDeptName(standardSecondDepartmentEntity.getName());
                } else {
                    //医院科室
                    consultationEntity.setExpertHospitalId(hospitalDepartmentClient.getHospitalDepartment(wechatConsultationVO.getExpertDepId()).getResult().getHospitalId());
                    consultationEntity.setExpertDeptName(hospitalDepartmentClient.getHospitalDepartment(wechatConsultationVO.getExpertDepId()).getResult().getName());
                    consultationEntity.setExpertHosName(hospitalInfoClient.getHospitalInfo(hospitalDepartmentClient.getHospitalDepartment(wechatConsultationVO.getExpertDepId()).getResult().getHospitalId())
                            .getResult().getName());
                }
            }

            //更新数据库会诊单
            int value = consultationService.updateConsultationEntity(consultationEntity);

            // Exactly one updated row counts as success. Zero or several rows stop the flow before
            // any status change, push or operation record.
            if (value != 1) {
                log.error("更新订单失败，订单编号:" + consultationEntity.getId());
                return returnFailure("更新订单失败，订单编号:" + consultationEntity.getId());
            }

            /**
             * 更新支付方式和状态
             */
            consultationManager.orderStatusAndPayType(wechatConsultationVO.getId());
            // The order is reloaded after orderStatusAndPayType, so the push, the operation record
            // and the status check use the stored row rather than the copy built above.
            ConsultationEntity updatedConsultationEntity = consultationManager.queryConsultationEntityById(consultationEntity.getId());
            try {
                // A push failure is printed and ignored, and the completion continues.
                pushInfoManager.pushToPatient_doctorHaveSubmitApply(updatedConsultationEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //存储订单状态的操作记录
            consultationManager.savePatientOrder(updatedConsultationEntity, "", "");
            // The operation record is saved before this check, and the group is created only when
            // the reloaded status is WAITING.
            if (updatedConsultationEntity.getStatus().intValue() == OrderStatusEnum.WAITING.getValue().intValue()) {
                // 7 创建融云通话
                try {
                    // A RongCloud error returns failure, but by then the order update and the
                    // operation record above are already stored.
                    Map<String, String> map = commonService.creatRongCloudGroupTwo(updatedConsultationEntity, patientCaseInfoVO);
                    log.info(map.get("msg"));
                } catch (Exception e) {
                    log.info("融云服务错误:" + e.toString());
                    e.printStackTrace();
                    return returnFailure("融云服务错误" + e.getCause());
                }
            }

            log.info("=====================完善订单信息成功=====================");
            // On success the reloaded entity is returned, not the one built from the request.
            return returnSucceed(updatedConsultationEntity, "更新成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("==============更新失败=================  msg:    " + e.getMessage());
            return returnFailure(e.getMessage());
        }
    }

    /**
     * @param wechatConsultationVO 微信会诊VO对象
     * @return Map
     * @Description 添加患者电子签名
     */
    public Map<String, String> addPatientSignature(WechatConsultationVO wechatConsultationVO) {
        // Uses the same code/msg/viewId map convention as saveConsultation.
        Map<String, String> map = new HashMap<>();
        // 记录保存消息
        String viewId = "";
        //1、获取会诊订单
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(wechatConsultationVO.getId());
        if (consultationEntity == null) {
            map.put("code", ReturnCodeEnum.FAILURE.getValue().toString());
            map.put("msg", "订单不存在");
            return map;
        }

            // The signature is stored as sent, even when empty. Only a non-empty signature on an
            // order in WAIT_PATIENT_SIGN moves it to NEW_APPLY; any other status is left
            // unchanged.
            consultationEntity.setPatientSignature(wechatConsultationVO.getPatientSignature());
            if (StringUtil.isNotEmpty(wechatConsultationVO.getPatientSignature()) && consultationEntity.getStatus() == OrderStatusEnum.WAIT_PATIENT_SIGN.getValue()) {
                // 患者签名后转为新申请
                consultationEntity.setStatus(OrderStatusEnum.NEW_APPLY.getValue());

            }

        // 2、 存储会诊信息
        int value = consultationService.updateConsultationEntity(consultationEntity);


        // Exactly one updated row means success, and the reply then carries the order's existing
        // viewId.
        if (value != 1) {
            map.put("code", ReturnCodeEnum.CONSULTATION_SERVER_ERROR.getValue().toString());
            map.put("msg", ReturnCodeEnum.CONSULTATION_SERVER_ERROR.getDisplay());
            return map;
        } else {
            map.put("code", ReturnCodeEnum.SUCCEED.getValue().toString());
            map.put("msg", ReturnCodeEnum.SUCCEED.getDisplay());
            map.put("viewId", consultationEntity.getViewId());
            return map;
        }

    }
}
