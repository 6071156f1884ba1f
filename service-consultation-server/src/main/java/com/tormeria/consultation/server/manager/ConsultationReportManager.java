/*
 * Builds the read views of a consultation order and its report, and writes report rows, by
 * combining the local order and report services with remote patient, case, doctor and file-storage
 * clients. Almost every method first loads the order by its view id and then the report row keyed
 * by that same order view id, so a report is always reached through its order. Remote replies are
 * ResultInfo objects whose code is compared with ReturnCodeEnum.SUCCEED before the result is read;
 * a failed code usually ends the method with a failure result. The class holds no state of its own
 * beyond the injected services, and the returnSucceed and returnFailure helpers are inherited from
 * BaseController.
 */
package com.tormeria.consultation.server.manager;

import com.tormeria.consultation.common.dto.BasePatDocExpertDto;
import com.tormeria.consultation.common.dto.ConsultationReportDto;
import com.tormeria.consultation.common.dto.NormalImagesDto;
import com.tormeria.consultation.common.dto.OrderDetailDto;
import com.tormeria.consultation.common.dto.OrderDetailEditionTwoDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationReportEntity;
import com.tormeria.consultation.server.constants.ReportConstant;
import com.tormeria.consultation.server.enums.OrderTypeEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.service.CommonService;
import com.tormeria.consultation.server.service.ConsultationReportService;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.consultation.server.utils.DateTimeUtil;
import com.tormeria.consultation.server.utils.StringUtil;
import com.tormeria.doctor.client.DoctorDetailInfoClient;
import com.tormeria.doctor.client.DoctorRegisterInfoClient;
import com.tormeria.doctor.common.DoctorDetailInfoEntity;
import com.tormeria.doctor.common.DoctorRegisterInfoEntity;
import com.tormeria.feign.OssFeignClient;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.utils.UuidUtils;
import com.tormeria.oss.common.model.OssFileEntity;
import com.tormeria.patient.client.PatientCaseInfoClient;
import com.tormeria.patient.client.PatientInfoClient;
import com.tormeria.patient.common.dto.PatientCaseInfoDTO;
import com.tormeria.patient.common.dto.PatientInfoDTO;
import com.github.pagehelper.PageHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cglib.beans.BeanCopier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * consultation report manager
 */
@Service
public class ConsultationReportManager extends BaseController {

    /**
     * Only info and error lines are written, and most messages carry no order id, so tracing one
     * request in the log depends on the surrounding lines.
     */
    private static final Logger log = LoggerFactory.getLogger(ConsultationReportManager.class);

    /**
     * Source of consultation order rows, fetched by order view id, by numeric id, by patient id,
     * by doctor id with type and search text, and by id plus user id.
     */
    @Autowired
    private ConsultationService consultationService;

    /**
     * Report rows are always looked up by the order view id, never by the report's own view id, so
     * each method treats the row it gets back as the report of that order.
     */
    @Autowired
    private ConsultationReportService consultationReportService;

    /**
     * Called in nearly every read method, for the patient's mobile number or id card, and again in
     * the qualification checks, so a patient-service outage fails most views.
     */
    @Autowired
    private PatientInfoClient patientInfoClient;

    /**
     * Case lookups use the order's caseId; the case supplies the medical history text and the
     * comma-separated list of normal image ids.
     */
    @Autowired
    private PatientCaseInfoClient patientCaseInfoClient;

    /**
     * The same client serves both the accompanying doctor and the expert; the caller picks which
     * by passing the order's doctorId or expertId.
     */
    @Autowired
    private DoctorDetailInfoClient doctorDetailInfoClient;

    /**
     * Registration details are fetched only by queryOrderDetailEditionTwoDto, for the doctor and,
     * when present, the expert.
     */
    @Autowired
    private DoctorRegisterInfoClient doctorRegisterInfoClient;

    /**
     * Turns each numeric image id from a case into a file record whose id and url become a
     * NormalImagesDto.
     */
    @Autowired
    private OssFeignClient ossFeignClient;

    @Autowired
    private CommonService commonService;

    /**
     * 会诊报告编辑
     * @param orderViewId
     * @param orderType
     * @param treatPlan
     * @param signature
     * @param photoReport
     * @return
     */
    public ResultInfo saveUpdateConsultationReport(String orderViewId, Integer orderType, String treatPlan, String signature, String photoReport){

        //判断该订单是否存在
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
        // The order must exist before any report is written; a missing order returns a failure and
        // nothing is stored.
        if (consultationEntity == null){
            log.info("订单不存在=======");
            return returnFailure("订单不存在");
        }

        //查询会诊报告是否存在
        ConsultationReportEntity consultationReport =consultationReportService.queryConsultationReportEntityByViewId(orderViewId);
        // This fresh entity is used only on the create path; the update path below replaces it
        // with the loaded row so the existing id and other columns are kept.
        ConsultationReportEntity consultationReportEntity = new ConsultationReportEntity();

        // Create when no report row exists for the order, otherwise update the existing one; there
        // is no status check here, so this method edits drafts and published reports alike.
        if (consultationReport == null){
            //新建会诊报告
            log.info("会诊报告新建=========");
            // The new report gets its own generated UUID as view id, and is tied to its order only
            // through orderViewId.
            consultationReportEntity.setViewId(UuidUtils.generateUUID());
            consultationReportEntity.setOrderViewId(orderViewId);
            //订单类型
            consultationReportEntity.setOrderType(orderType);

           // A non-empty photoReport selects the image-report path, where the treatPlan and
           // signature arguments are ignored; a null or empty photoReport selects the text path.
           // For example photoReport "" with treatPlan "rest" stores a text report with treatPlan
           // "rest" and no photo.
           if (photoReport != null && !photoReport.equals("")){

               consultationReportEntity.setPhotoReport(photoReport);
               // Attentions, diagnosis and treatPlan are set to empty strings rather than left
               // null for an image report, before the row goes through the image-specific insert.
               consultationReportEntity.setAttentions("");
               consultationReportEntity.setDiagnosis("");
               consultationReportEntity.setTreatPlan("");
               int i = consultationReportService.savaConsultationReportEntity2(consultationReportEntity);
               // The insert result is treated as an affected-row count; zero or less is reported
               // as a failure.
               if (i <= 0){
                   log.info("会诊报告新建失败=========");
                   return  returnFailure("会诊报告新建失败");
               }else {
                   log.info("会诊报告新建成功=========");
                   return  returnSucceed("会诊报告新建成功");
               }

           }else {

               //处方 / 意见
               consultationReportEntity.setTreatPlan(treatPlan);
               // The text path stores treatPlan and signature and leaves photoReport unset; it
               // uses a different insert method from the image path.
               consultationReportEntity.setSignature(signature);
               consultationReportEntity.setAttentions("");
               consultationReportEntity.setDiagnosis("");
               int i = consultationReportService.savaConsultationReportEntity1(consultationReportEntity);
               if (i <= 0){
                   log.info("会诊报告新建失败=========");
                   return  returnFailure("会诊报告新建失败");
               }else {
                   log.info("会诊报告新建成功=========");
                   return  returnSucceed("会诊报告新建成功");
               }
           }
        }else {
            //修改会诊报告
            log.info("会诊报告修改=========");
            // Every update overwrites treatPlan, signature and photoReport with the arguments as
            // given, nulls included, so a call carrying only a photo clears any earlier treatPlan
            // and signature. The orderType argument and the status are not touched on this path.
            consultationReportEntity = consultationReport;
            consultationReportEntity.setTreatPlan(treatPlan);
            consultationReportEntity.setSignature(signature);
            consultationReportEntity.setPhotoReport(photoReport);

            // An update that affects no row, for example because the row vanished after the
            // lookup, is reported as a failure.
            int i = consultationReportService.updateConsultationReportEntity(consultationReportEntity);
            if (i > 0){
                log.info("会诊报告修改成功=========");
                return returnSucceed("会诊报告修改成功");
            }else {
                log.info("会诊报告修改失败========");
                return returnFailure("会诊报告修改失败");
            }
        }
    }


    /**
     * 在线会诊订单会诊报告
     * @param orderViewId
     * @return
     */
    public ResultInfo<ConsultationReportDto> queryConsultationReportByOrder(String orderViewId){

        // The DTO is filled step by step from the order, the patient service and the report row;
        // fields that none of them supply stay at their defaults.
        ConsultationReportDto consultationReportDto = new ConsultationReportDto();

        //判断该订单是否存在
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
        // A missing order is the only case that fails before any remote call is made.
        if (consultationEntity == null){
            log.info("订单不存在=======");
            return  returnFailure("订单不存在");
        }

        //订单
        consultationReportDto.setOrderId(consultationEntity.getId());
        consultationReportDto.setOrderViewId(consultationEntity.getViewId());
        consultationReportDto.setOrderBeginTime(consultationEntity.getBeginTime());
        consultationReportDto.setOrderFinishTime(consultationEntity.getFinishTime());

        consultationReportDto.setConsultationDate(consultationEntity.getConsultationDate());
        consultationReportDto.setConsultationTime(consultationEntity.getConsultationTime());
        consultationReportDto.setOrderType(consultationEntity.getType());
        // The period text is built by string concatenation, so a null begin or finish time appears
        // as the word null, for example "null 至 10:00".
        consultationReportDto.setDate(consultationEntity.getBeginTime()+" 至 "+consultationEntity.getFinishTime());

        //患者
        consultationReportDto.setPatientId(consultationEntity.getPatientId());
        consultationReportDto.setPatientName(consultationEntity.getPatientName());
        consultationReportDto.setPatientSex(consultationEntity.getPatientSex());
        consultationReportDto.setPatientAge(consultationEntity.getPatientAge());
        consultationReportDto.setPatIdCard(consultationEntity.getPatientIdCard());
        //医生
        consultationReportDto.setDocId(consultationEntity.getDoctorId());
        consultationReportDto.setDocName(consultationEntity.getDoctorName());
        consultationReportDto.setDocDepName(consultationEntity.getDoctorDepName());
        consultationReportDto.setDocHosName(consultationEntity.getDoctorHosName());
        //专家
        consultationReportDto.setExpertId(consultationEntity.getExpertId() == null ? 0L : consultationEntity.getExpertId());
        consultationReportDto.setExpertName(consultationEntity.getExpertName() == null ? "" : consultationEntity.getExpertName());
        consultationReportDto.setExpertDepName(consultationEntity.getExpertDeptName() == null ? "" : consultationEntity.getExpertDeptName());
        consultationReportDto.setExpertHosName(consultationEntity.getExpertHosName() == null ? "" : consultationEntity.getExpertHosName());

        //处理患者的电话:根据patientId查询患者的信息
        ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
        // Only the phone number is taken from the patient service, yet a failed reply fails the
        // whole view; a successful reply with a null result just leaves the phone unset.
        if (patientinfoReturn.getCode()!=ReturnCodeEnum.SUCCEED.getValue()){
            log.info("获取患者的信息失败=========");
            return returnFailure("获取患者信息失败");
        }
        PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
        if (patientInfoDTO != null){
            consultationReportDto.setPatientTel(patientInfoDTO.getMobileNumber());
        }

        //会诊报告
        ConsultationReportEntity consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId(orderViewId);
        // A missing report is not an error here: the order and people data are still returned with
        // success, and isWrite and the report fields stay unset.
        if (consultationReportEntity == null){
            log.info("该订单的会诊报告不存在=======");
        }else {
            // isWrite 1 marks that a report row exists, whatever its status; the status itself
            // goes into reportStatus.
            consultationReportDto.setIsWrite(1);
            consultationReportDto.setTreatPlan(consultationReportEntity.getTreatPlan());
            consultationReportDto.setSignature(consultationReportEntity.getSignature());
            consultationReportDto.setPhotoReport(consultationReportEntity.getPhotoReport());
            consultationReportDto.setReportStatus(consultationReportEntity.getStatus());
        }
        return returnSucceed(consultationReportDto,"成功");
    }

    /**
     * 查询患者的所有会诊报告
     * @param patientId 患者id
     * @return
     */
    public ResultInfo<List<ConsultationReportDto>> queryConsultationReportByPatient(Long patientId,Integer pageIndex,Integer pageSize) {

        // PageHelper applies paging to the next query run on this thread, so the order list query
        // must stay the very next query; any query placed between them would take the paging
        // instead.
        PageHelper.startPage(pageIndex,pageSize);
        //查询患者的所有会诊订单
        List<ConsultationEntity> consultationEntityList = consultationService.queryConsultationEntityByPatientId(patientId);
        // No orders gives a success result carrying only a message, not an empty list, so callers
        // must handle a missing result.
        if (consultationEntityList == null || consultationEntityList.size() < 1){
            log.info("该患者没有会诊报告===========");
            return returnSucceed("该患者没有会诊报告");
        }
        //患者的所有会诊订单的会诊报告
        List<ConsultationReportDto> list = new ArrayList<>();
        // Paging counts orders, not reports: orders for which getConsultationReportDto returns
        // null are skipped, so with pageSize 10 and three orders lacking a report the page holds
        // seven entries.
        for (ConsultationEntity consultationEntity : consultationEntityList) {
            //订单viewId
            String orderViewId = consultationEntity.getViewId();
            //判断该会诊报告是否存在
            ConsultationReportDto consultationReportDto = getConsultationReportDto(orderViewId);
            if (consultationReportDto == null) {
                log.info("该订单无会诊报告====="+orderViewId);
                continue ;
            }
            // getConsultationReportDto never sets isWrite, so it is set here; every entry that
            // reaches the list has a report row.
            consultationReportDto.setIsWrite(1);
            list.add(consultationReportDto);
        }
        return returnSucceed(list,"成功");
    }

    /**
     * 查询医生的所有会诊报告
     * @param doctorId 医生id
     * @return
     */
    public ResultInfo<List<ConsultationReportDto>> queryConsultationReportByDoctorId(Long doctorId,Integer type,Integer pageIndex, Integer pageSize, String search) {
        // As in the patient listing, the paging set here is consumed by the order query on the
        // next line.
        PageHelper.startPage(pageIndex,pageSize);
        //查询医生的所有订单
        List<ConsultationEntity> consultationEntityList = consultationService.queryConsultationListByDocIdAndType(doctorId,type,search);
        // Only a null list short-circuits; an empty list runs the loop zero times and returns
        // success with an empty list.
        if (consultationEntityList == null){
            return returnSucceed("空空如也");
        }
        //医生的所有会诊报告的list
        List<ConsultationReportDto> list = new ArrayList<>();
        //医生的所有会诊
        for (ConsultationEntity consultationEntity : consultationEntityList) {

            //每个订单的的会诊报告
            ConsultationReportDto consultationReportDto = new ConsultationReportDto();

            //ConsultationEntity的基本属性赋值
            consultationReportDto.setOrderId(consultationEntity.getId());
            // Each order yields exactly one DTO whether or not it has a report, so unlike the
            // patient listing the page size matches the number of rows returned.
            consultationReportDto.setOrderViewId(consultationEntity.getViewId());
            consultationReportDto.setOrderBeginTime(consultationEntity.getBeginTime());
            consultationReportDto.setOrderFinishTime(consultationEntity.getFinishTime());
            consultationReportDto.setConsultationDate(consultationEntity.getConsultationDate());
            consultationReportDto.setConsultationTime(consultationEntity.getConsultationTime());
            consultationReportDto.setOrderType(consultationEntity.getType());

            //患者身份证
            ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
            // A failed patient lookup for any single order abandons the whole page and returns
            // null instead of a ResultInfo, so the caller receives null, not a failure result.
            if (patientinfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                log.info("获取患者的信息失败=========");
                return null;
            }
            PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
            if (patientInfoDTO != null) {
                // Here the id card comes from the patient service, while the other views copy it
                // from the order row.
                consultationReportDto.setPatIdCard(patientInfoDTO.getIdCard());
            }

            //患者、医生及专家信息:BasePatDocExpertDto的属性
            String orderViewId = consultationEntity.getViewId();
            // queryPatDocExpertDto loads the order again by view id and calls the patient service
            // again, so each order in the page costs two order lookups and two patient calls.
            BasePatDocExpertDto basePatDocExpertDto = queryPatDocExpertDto(orderViewId);
            if (basePatDocExpertDto == null){
                log.info("获取基础信息失败=======");
            }
            // BeanCopier without a converter copies each property whose name and type match
            // between the two classes, overwriting what the target already holds; it is created
            // anew on every iteration.
            BeanCopier copier = BeanCopier.create(BasePatDocExpertDto.class, ConsultationReportDto.class, false);
            try {
                // Any exception thrown while copying, for example when the base DTO came back
                // null, is logged and swallowed, and the row is still added with only the order
                // fields and id card set.
                copier.copy(basePatDocExpertDto, consultationReportDto, null);
            } catch (Exception e) {
                log.error("属性拷贝失败...");
                e.printStackTrace();
            }


            //会诊报告:ConsultationReportEntity的属性
            ConsultationReportEntity consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId(orderViewId);
            // isWrite is 0 or 1 here, so in this listing callers can tell orders without a report
            // from those with one.
            if (consultationReportEntity == null) {
                log.info("该订单的会诊报告不存在=======" + consultationEntity.getViewId());
                consultationReportDto.setIsWrite(0);

            }else {

                consultationReportDto.setIsWrite(1);
                // The period text is only set when a report exists, so rows without a report carry
                // no date text.
                consultationReportDto.setDate(consultationEntity.getBeginTime()+" 至 "+consultationEntity.getFinishTime());
                consultationReportDto.setTreatPlan(consultationReportEntity.getTreatPlan());
                consultationReportDto.setSignature(consultationReportEntity.getSignature());
                consultationReportDto.setPhotoReport(consultationReportEntity.getPhotoReport());
                // Report timestamps here come from the report row, whereas
                // getConsultationReportDto fills the same fields from the order row.
                consultationReportDto.setReportCreateTime(consultationReportEntity.getCreateTime());
                consultationReportDto.setReportUpdateTime(consultationReportEntity.getUpdateTime());
                consultationReportDto.setReportStatus(consultationReportEntity.getStatus());
            }
            list.add(consultationReportDto);
        }
        return returnSucceed(list,"成功");
    }

    /**
     * Returns null in three cases, a missing order, a failed patient lookup or a missing report,
     * and the patient listing treats every null as "skip this order".
     */
    private ConsultationReportDto getConsultationReportDto(String orderViewId) {
        ConsultationReportDto consultationReportDto = new ConsultationReportDto();
        //判断该订单是否存在
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
        if (consultationEntity == null) {
            log.info("订单不存在=======");
            return null;
        }
        //订单
        consultationReportDto.setOrderId(consultationEntity.getId());
        consultationReportDto.setOrderViewId(consultationEntity.getViewId());
        consultationReportDto.setOrderBeginTime(consultationEntity.getBeginTime());
        consultationReportDto.setOrderFinishTime(consultationEntity.getFinishTime());
        consultationReportDto.setConsultationDate(consultationEntity.getConsultationDate());
        consultationReportDto.setConsultationTime(consultationEntity.getConsultationTime());
        consultationReportDto.setOrderType(consultationEntity.getType());
        // The report create and update times are filled from the order row, not from the report
        // row.
        consultationReportDto.setReportCreateTime(consultationEntity.getCreateTime());
        consultationReportDto.setReportUpdateTime(consultationEntity.getUpdateTime());
        //患者
        consultationReportDto.setPatientId(consultationEntity.getPatientId());
        consultationReportDto.setPatientName(consultationEntity.getPatientName());
        consultationReportDto.setPatientSex(consultationEntity.getPatientSex());
        consultationReportDto.setPatientAge(consultationEntity.getPatientAge());
        consultationReportDto.setPatIdCard(consultationEntity.getPatientIdCard());
        //医生
        consultationReportDto.setDocId(consultationEntity.getDoctorId());
        consultationReportDto.setDocName(consultationEntity.getDoctorName());
        consultationReportDto.setDocDepName(consultationEntity.getDoctorDepName());
        consultationReportDto.setDocHosName(consultationEntity.getDoctorHosName());
        //专家
        consultationReportDto.setExpertId(consultationEntity.getExpertId() == null ? 0L : consultationEntity.getExpertId());
        consultationReportDto.setExpertName(consultationEntity.getExpertName() == null ? "" : consultationEntity.getExpertName());
        consultationReportDto.setExpertDepName(consultationEntity.getExpertDeptName() == null ? "" : consultationEntity.getExpertDeptName());
        consultationReportDto.setExpertHosName(consultationEntity.getExpertHosName() == null ? "" : consultationEntity.getExpertHosName());

        //处理患者的电话:根据patientId查询患者的信息
        ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
        // A failed patient reply makes the whole order drop out of the caller's list rather than
        // appear without a phone.
        if (patientinfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
            log.info("获取患者的信息失败=========");
            return null;
        }
        PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
        if (patientInfoDTO != null) {
            consultationReportDto.setPatientTel(patientInfoDTO.getMobileNumber());
        }
        //会诊报告
        ConsultationReportEntity consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId(orderViewId);
        // A missing report discards the DTO built so far, so only orders that have a report row
        // produce an entry.
        if (consultationReportEntity == null) {
            log.info("该订单的会诊报告不存在=======");
            return null;
        } else {
            // Only the period text and report content are copied; isWrite and reportStatus are
            // left for the caller, and only the patient listing sets isWrite.
            consultationReportDto.setDate(consultationEntity.getBeginTime()+" 至 "+consultationEntity.getFinishTime());
            consultationReportDto.setTreatPlan(consultationReportEntity.getTreatPlan());
            consultationReportDto.setSignature(consultationReportEntity.getSignature());
            consultationReportDto.setPhotoReport(consultationReportEntity.getPhotoReport());
        }
        return consultationReportDto;
    }

    /**
     * 查询患者、医生及专家信息
     * @param orderViewId
     * @return
     */
    private BasePatDocExpertDto queryPatDocExpertDto(String orderViewId){

        //判断该订单是否存在
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
        // Returns null for a missing order or a failed patient lookup; the doctor listing logs the
        // null and still tries to copy it.
        if (consultationEntity == null){
            log.info("订单不存在=======");
            return  null;
        }

        // Only properties of BasePatDocExpertDto whose names and types match ConsultationReportDto
        // reach the listing row through the copier, so renaming a field on either class silently
        // drops it from the copy.
        BasePatDocExpertDto basePatDocExpertDto = new BasePatDocExpertDto();

        //患者
        basePatDocExpertDto.setPatientId(consultationEntity.getPatientId());
        basePatDocExpertDto.setPatientName(consultationEntity.getPatientName());
        basePatDocExpertDto.setPatientSex(consultationEntity.getPatientSex());
        basePatDocExpertDto.setPatientAge(consultationEntity.getPatientAge());
        //医生
        basePatDocExpertDto.setDocId(consultationEntity.getDoctorId());
        basePatDocExpertDto.setDocName(consultationEntity.getDoctorName());
        basePatDocExpertDto.setDocDepName(consultationEntity.getDoctorDepName());
        basePatDocExpertDto.setDocHosName(consultationEntity.getDoctorHosName());
        //专家
        basePatDocExpertDto.setExpertId(consultationEntity.getExpertId() == null ? 0L : consultationEntity.getExpertId());
        basePatDocExpertDto.setExpertName(consultationEntity.getExpertName() == null ? "" : consultationEntity.getExpertName());
        basePatDocExpertDto.setExpertDepName(consultationEntity.getExpertDeptName() == null ? "" : consultationEntity.getExpertDeptName());
        basePatDocExpertDto.setExpertHosName(consultationEntity.getExpertHosName() == null ? "" : consultationEntity.getExpertHosName());

        //处理患者的电话:根据patientId查询患者的信息
        ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
        // The patient service is consulted only for the phone number; the id card is not set in
        // this DTO.
        if (patientinfoReturn.getCode()!=ReturnCodeEnum.SUCCEED.getValue()){
            log.info("获取患者的信息失败=========");
            return null;
        }
        PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
        if (patientInfoDTO != null){
            basePatDocExpertDto.setPatientTel(patientInfoDTO.getMobileNumber());
        }

        return basePatDocExpertDto;
    }

    /**
     * 根据订单viewId查询订单详情
     * @param orderViewId
     * @return
     */
    public ResultInfo<OrderDetailDto> queryOrderDetail(String orderViewId) {

        // Builds the full detail of one order looked up by view id; queryOrderDetailByOrderId does
        // the same work by numeric id with fewer doctor and case fields.
        OrderDetailDto orderDetailDto = new OrderDetailDto();

        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
        // Every later step reads the order, so a missing order fails before any remote call.
        if (consultationEntity == null) {
            log.info("订单不存在=======");
            return returnFailure("订单不存在");
        }
        //订单
        orderDetailDto.setOrderId(consultationEntity.getId());
        orderDetailDto.setOrderCreateTime(consultationEntity.getCreateTime());
        orderDetailDto.setOrderUpdateTime(consultationEntity.getUpdateTime());
        orderDetailDto.setOrderBeginTime(consultationEntity.getBeginTime());
        orderDetailDto.setOrderFinishTime(consultationEntity.getFinishTime());
        orderDetailDto.setOrderViewId(consultationEntity.getViewId());
        orderDetailDto.setOrderStatus(consultationEntity.getStatus());
        orderDetailDto.setOrderType(consultationEntity.getType());
        orderDetailDto.setDcmPackUrl(consultationEntity.getDcmPackUrl());
        //视频会诊地址
        orderDetailDto.setVideoUrl(consultationEntity.getVideoUrl());
        orderDetailDto.setPayTime(consultationEntity.getPayTime());
        orderDetailDto.setConsultationDate(consultationEntity.getConsultationDate());
        orderDetailDto.setConsultationTime(consultationEntity.getConsultationTime());
        //申请渠道
        orderDetailDto.setOrderApplicationChannels(consultationEntity.getApplicationChannels());
        orderDetailDto.setOrderAcceptTime(consultationEntity.getAcceptTime());
        // 群组id
        orderDetailDto.setGroupId(consultationEntity.getGroupId());
        orderDetailDto.setOrderPayType(consultationEntity.getPayType());
        orderDetailDto.setOrderPrice(consultationEntity.getPrice());
        //知情同意书
        orderDetailDto.setPatientInformedConsentUrl(consultationEntity.getPatientInformedConsentUrl());
        //dcm文件路径
        orderDetailDto.setDcmFileUrl(consultationEntity.getDcmFileUrl());
        //dcm文件打包路径
        orderDetailDto.setDcmPackUrl(consultationEntity.getDcmPackUrl());
        //影像问诊
        orderDetailDto.setIsImageConsultation(consultationEntity.getIsImageConsultation());
        orderDetailDto.setImagePrice(consultationEntity.getImagePrice());
        orderDetailDto.setImageConsultationTime(consultationEntity.getImageConsultationTime());
        //患者
        orderDetailDto.setPatientId(consultationEntity.getPatientId());
        orderDetailDto.setPatientName(consultationEntity.getPatientName());
        orderDetailDto.setPatientSex(consultationEntity.getPatientSex());
        orderDetailDto.setPatientAge(consultationEntity.getPatientAge());
        // 患者身份证号
        orderDetailDto.setPatIdCard(consultationEntity.getPatientIdCard());
        //医生
        orderDetailDto.setDocId(consultationEntity.getDoctorId());
        orderDetailDto.setDocName(consultationEntity.getDoctorName());
        orderDetailDto.setDocDepId(consultationEntity.getDoctorDepId());
        orderDetailDto.setDocDepName(consultationEntity.getDoctorDepName());
        orderDetailDto.setDocHospId(consultationEntity.getDoctorHospitalId());
        orderDetailDto.setDocHosName(consultationEntity.getDoctorHosName());

        //专家
        orderDetailDto.setExpertId(consultationEntity.getExpertId() == null ? 0L : consultationEntity.getExpertId());
        orderDetailDto.setExpertName(consultationEntity.getExpertName() == null ? "" : consultationEntity.getExpertName());
        orderDetailDto.setExpertDepId(consultationEntity.getExpertDepId() == null ? 0L : consultationEntity.getExpertDepId());
        orderDetailDto.setExpertDepName(consultationEntity.getExpertDeptName() == null ? "" : consultationEntity.getExpertDeptName());
        orderDetailDto.setExpertHospId(consultationEntity.getExpertHospitalId() == null ? 0L : consultationEntity.getExpertHospitalId());
        orderDetailDto.setExpertHosName(consultationEntity.getExpertHosName() == null ? "" : consultationEntity.getExpertHosName());

        //计算接单过期时间
        String acceptTime = consultationEntity.getAcceptTime();
        // The acceptance deadline is derived only when an accept time exists: the text is parsed
        // with the pattern yyyy-MM-dd HH:mm:ss, passed with 24 to DateTimeUtil.addHour and
        // formatted back with the same pattern, so an accept time ending in 10:30:00 yields a
        // deadline ending in 10:30:00. An accept time in another format makes the parse fail.
        if (acceptTime != null && !acceptTime.equals("")){
            Date acceptExpireTime = DateTimeUtil.addHour(DateTimeUtil.parseTime(acceptTime, "yyyy-MM-dd HH:mm:ss"), 24);
            orderDetailDto.setOrderAcceptExpireTime(DateTimeUtil.formatTime(acceptExpireTime,"yyyy-MM-dd HH:mm:ss"));
        }

        //处理会诊报告信息
        ConsultationReportEntity consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId(consultationEntity.getViewId());
        // isReport 0 or 1 tells whether a report row exists; status and content are only filled
        // when it does.
        if (consultationReportEntity == null) {
            orderDetailDto.setIsReport(0);
        } else {
            orderDetailDto.setIsReport(1);
            orderDetailDto.setReportStatus(consultationReportEntity.getStatus());
            orderDetailDto.setPhotoReportUrl(consultationReportEntity.getPhotoReport());
            orderDetailDto.setDiagnosis(consultationReportEntity.getDiagnosis());
            orderDetailDto.setTreatPlan(consultationReportEntity.getTreatPlan());
            orderDetailDto.setAttentions(consultationReportEntity.getAttentions());
            orderDetailDto.setSignature(consultationReportEntity.getSignature());
        }

        //处理患者的电话:根据patientId查询患者的信息
        ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
        // Failures from the remote services are returned with a prefix naming the service plus the
        // service's own message, and end the method before the remaining lookups.
        if (patientinfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
            log.info("患者服务错误:获取患者的信息失败=========");
            return returnFailure("患者服务错误:" + patientinfoReturn.getMsg());
        }
        PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
        if (patientInfoDTO != null) {
            orderDetailDto.setPatientTel(patientInfoDTO.getMobileNumber());
        }

        //处理医生的信息:根据doctorId查询陪诊医生的信息
        ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId());
        if (doctorDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
            log.info("医生服务错误:获取陪诊医生的信息失败=========");
            return returnFailure("医生服务错误:" + doctorDetailInfoReturn.getMsg());
        }
        DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoReturn.getResult();
        // A successful reply with a null doctor record is tolerated; the phone, head image and
        // profession fields then stay unset.
        if (doctorDetailInfoEntity != null) {
            orderDetailDto.setDocTel(doctorDetailInfoEntity.getPhone());
            orderDetailDto.setDoctorHeadUrl(doctorDetailInfoEntity.getHeadImageUrl());
            orderDetailDto.setDocProfession(doctorDetailInfoEntity.getProfession());
            orderDetailDto.setDocProfessionCode(doctorDetailInfoEntity.getProfessionCode());
        }

        // The expert is looked up only when the order has a non-null, non-zero expert id; orders
        // without an expert skip this call entirely.
        if (consultationEntity.getExpertId() != null && consultationEntity.getExpertId().intValue() != 0){

            //处理专家的信息:根据expert_id查询专家的信息
            ResultInfo<DoctorDetailInfoEntity> expertDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId());
            if (expertDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                log.info("医生服务错误:获取陪诊医生的信息失败=========");
                return returnFailure("医生服务错误:" + expertDetailInfoReturn.getMsg());
            }
            DoctorDetailInfoEntity expertDetailInfoEntity = expertDetailInfoReturn.getResult();
            if (expertDetailInfoEntity != null) {
                orderDetailDto.setExpertTel(expertDetailInfoEntity.getPhone());
                orderDetailDto.setExpertHeadUrl(expertDetailInfoEntity.getHeadImageUrl());
                orderDetailDto.setExpertProfession(expertDetailInfoEntity.getProfession());
                orderDetailDto.setExpertProfessionCode(expertDetailInfoEntity.getProfessionCode());
            }
        }

        //查询病例信息
        ResultInfo<PatientCaseInfoDTO> patientCaseInfoReturn = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
        // A failed case lookup returns the case service's message without any prefix.
        if (patientCaseInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
            log.info("获取病例信息失败=======");
            return returnFailure(patientCaseInfoReturn.getMsg());
        }
        PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoReturn.getResult();
        if (patientCaseInfoDTO != null) {
            orderDetailDto.setPatCaseMainSuit(patientCaseInfoDTO.getMainSuit());
            orderDetailDto.setPastHistory(patientCaseInfoDTO.getPastHistory());
            orderDetailDto.setPresentHistory(patientCaseInfoDTO.getPresentHistory());
            orderDetailDto.setPatPrimaryDiagno(patientCaseInfoDTO.getPrimaryDiagno());
            orderDetailDto.setPatCaseFamilyHistory(patientCaseInfoDTO.getFamilyHistory());
            orderDetailDto.setPatCaseMedicationHistory(patientCaseInfoDTO.getMedicationHistory());
            orderDetailDto.setPatCaseConsultAim(patientCaseInfoDTO.getConsultAim());

            // The allergy, location, size, colour, palpability, probability, address and patch
            // fields are only copied for cases of type PUCT_TYPE; a missing symptoms size is sent
            // as 0.
            if(patientCaseInfoDTO.getCaseType().equals(PatientCaseInfoDTO.PUCT_TYPE)){
                orderDetailDto.setAllergy(patientCaseInfoDTO.getAllergy());
                orderDetailDto.setDiagnosisLocation(patientCaseInfoDTO.getDiagnosisLocation());
                orderDetailDto.setSymptomsSize(patientCaseInfoDTO.getSymptomsSize() != null ? patientCaseInfoDTO.getSymptomsSize() : 0L);
                orderDetailDto.setChangesColor(patientCaseInfoDTO.getChangesColor());
                orderDetailDto.setPalpability(patientCaseInfoDTO.getPalpability());
                orderDetailDto.setProbability(patientCaseInfoDTO.getProbability());
                orderDetailDto.setPatientsAddress(patientCaseInfoDTO.getPatientsAddress());
                orderDetailDto.setVitiligoPatches(patientCaseInfoDTO.getVitiligoPatches());
            }

            //病例普通图片
            String normalImages = patientCaseInfoDTO.getNormalImages();
            List<NormalImagesDto> caseAttachmentList = new ArrayList<>();
            if (normalImages != null && !normalImages.equals("")){
                String[] split = normalImages.split(",");
                for (int i = 0; i < split.length; i++) {
                    ResultInfo<OssFileEntity> ossFileEntityResultInfoReturn = ossFeignClient.detailById(Long.valueOf(split[i]));
                    // One failed storage reply aborts the whole detail, while a successful reply
                    // with a null file is simply left out of the list.
                    if (ossFileEntityResultInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
                        return  returnFailure("oss服务错误:" + ossFileEntityResultInfoReturn.getMsg());
                    }
                    OssFileEntity ossFileEntity = ossFileEntityResultInfoReturn.getResult();
                    if (ossFileEntity != null){
                        NormalImagesDto normalImagesDto = new NormalImagesDto();
                        normalImagesDto.setId(ossFileEntity.getId());
                        normalImagesDto.setUrl(ossFileEntity.getUrl());
                        caseAttachmentList.add(normalImagesDto);
                    }
                }
                // Both branches set the attachment list, so whenever the case was found the list
                // is present, empty when the case has no images.
                orderDetailDto.setCaseAttachmentList(caseAttachmentList);
            }else {
                orderDetailDto.setCaseAttachmentList(caseAttachmentList);
            }
        }
        return returnSucceed(orderDetailDto, "订单详情成功");
    }

    /**
     * 查询在线会诊订单的详情
     * @param orderViewId
     * @return
     */
    public ResultInfo<OrderDetailEditionTwoDto> queryOrderDetailEditionTwoDto(String orderViewId){

        // This variant returns the raw order, report, patient, case and doctor objects instead of
        // copying chosen fields into a flat DTO.
        OrderDetailEditionTwoDto orderDetailEditionTwoDto = new OrderDetailEditionTwoDto();

        //判断订单是否存在
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
        // The order entity is stored as loaded, so every column of the order row reaches the
        // caller.
        if (consultationEntity != null){
            orderDetailEditionTwoDto.setConsultationEntity(consultationEntity);
        }else {
            return  returnFailure("订单不存在");
        }

        //查询会诊报告是否存在
        ConsultationReportEntity consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId(consultationEntity.getViewId());
        // A missing report is allowed; the report part is then simply absent from the result.
        if (consultationReportEntity != null){
            orderDetailEditionTwoDto.setConsultationReportEntity(consultationReportEntity);
        }
        //查询患者的信息
        if (consultationEntity.getPatientId() != null && consultationEntity.getPatientId().intValue() != 0){
            ResultInfo<PatientInfoDTO> patientInfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
            if (patientInfoReturn.getCode() == ReturnCodeEnum.SUCCEED.getValue() && patientInfoReturn != null){
                PatientInfoDTO patientInfoDTO = patientInfoReturn.getResult();
                if (patientInfoDTO != null){
                    orderDetailEditionTwoDto.setPatientInfoDTO(patientInfoDTO);
                }
            }else {
                return  returnFailure("患者服务错误" + patientInfoReturn.getMsg());
            }
        }

        //查询患者的病例信息
        if (consultationEntity.getCaseId() != null && consultationEntity.getCaseId().intValue() != 0){
            ResultInfo<PatientCaseInfoDTO> patientCaseInfoReturn = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
            if (patientCaseInfoReturn.getCode() == ReturnCodeEnum.SUCCEED.getValue() && patientCaseInfoReturn != null){
                PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoReturn.getResult();
                if (patientCaseInfoDTO != null){
                    orderDetailEditionTwoDto.setPatientCaseInfoDTO(patientCaseInfoDTO);

                    //病例普通图片
                    String normalImages = patientCaseInfoDTO.getNormalImages();
                    List<NormalImagesDto> caseAttachmentList = new ArrayList<>();
                    // Image ids are resolved exactly as in queryOrderDetail, with the same abort
                    // on a failed storage reply and the same parsing rules for each
                    // comma-separated entry.
                    if (normalImages != null && !normalImages.equals("")){
                        String[] split = normalImages.split(",");
                        for (int i = 0; i < split.length; i++) {
                            ResultInfo<OssFileEntity> ossFileEntityResultInfoReturn = ossFeignClient.detailById(Long.valueOf(split[i]));
                            if (ossFileEntityResultInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
                                return  returnFailure("oss服务错误:" + ossFileEntityResultInfoReturn.getMsg());
                            }
                            OssFileEntity ossFileEntity = ossFileEntityResultInfoReturn.getResult();
                            if (ossFileEntity != null){
                                NormalImagesDto normalImagesDto = new NormalImagesDto();
                                normalImagesDto.setId(ossFileEntity.getId());
                                normalImagesDto.setUrl(ossFileEntity.getUrl());
                                caseAttachmentList.add(normalImagesDto);
                            }
                        }
                        orderDetailEditionTwoDto.setCaseAttachmentList(caseAttachmentList);
                    }else {
                        orderDetailEditionTwoDto.setCaseAttachmentList(caseAttachmentList);
                    }
                }
            }else {
                return  returnFailure("患者服务错误" + patientCaseInfoReturn.getMsg());
            }
        }

        //查询医生的详细信息
        ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId());
        // The doctor lookups are nested: the success result is only returned from inside the
        // doctor-detail and doctor-register success branches, so a failure at either step returns
        // a failure and nothing built so far is returned.
        if (doctorDetailInfoReturn.getCode() == ReturnCodeEnum.SUCCEED.getValue() && doctorDetailInfoReturn != null){
            DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoReturn.getResult();
            if (doctorDetailInfoEntity != null){
                orderDetailEditionTwoDto.setDoctorDetailInfoEntity(doctorDetailInfoEntity);
            }

            //查询医生的注册信息
            ResultInfo<DoctorRegisterInfoEntity> doctorRegisterInforeturn = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId());
            if (doctorRegisterInforeturn.getCode() == ReturnCodeEnum.SUCCEED.getValue() && doctorRegisterInforeturn != null){
                DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInforeturn.getResult();
                if (doctorRegisterInfoEntity != null){
                    orderDetailEditionTwoDto.setDoctorRegisterInfoEntity(doctorRegisterInfoEntity);
                }

                //查询专家的详细信息
                if (consultationEntity.getExpertId() != null && consultationEntity.getExpertId().intValue() != 0){
                    ResultInfo<DoctorDetailInfoEntity> expertDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId());
                    if (expertDetailInfoReturn.getCode() == ReturnCodeEnum.SUCCEED.getValue() && expertDetailInfoReturn != null){
                        DoctorDetailInfoEntity expertDetailInfoEntity = expertDetailInfoReturn.getResult();
                        if (expertDetailInfoEntity != null){
                            orderDetailEditionTwoDto.setExpertDetailInfoEntity(expertDetailInfoEntity);
                        }

                        //查询专家的注册信息
                        ResultInfo<DoctorRegisterInfoEntity> expertRegisterInfoReturn = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId());
                        // A failed expert registration reply ends the method with a failure even
                        // though the expert detail was already stored in the result.
                        if (expertRegisterInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue() || expertRegisterInfoReturn == null){
                            return  returnFailure("医生服务错误" + expertRegisterInfoReturn.getMsg());
                        }
                        DoctorRegisterInfoEntity expertRegisterInfoEntity = expertRegisterInfoReturn.getResult();
                        if (expertRegisterInfoEntity != null){
                            orderDetailEditionTwoDto.setExpertRegisterInfoEntity(expertRegisterInfoEntity);
                        }
                    }else {
                        return  returnFailure("医生服务错误" + expertDetailInfoReturn.getMsg());
                    }
                }
                // Success is reached only after every attempted remote lookup succeeded; parts
                // skipped for a zero id or a null result stay empty.
                return returnSucceed(orderDetailEditionTwoDto,"成功");
            }else {
                return  returnFailure("医生服务错误" + doctorRegisterInforeturn.getMsg());
            }

        }else {
            return  returnFailure("医生服务错误" + doctorDetailInfoReturn.getMsg());
        }
    }

    /**
     * 根据会诊id及用户id查询会诊
     * @param orderId
     * @param userId
     * @return
     */
    public ConsultationEntity queryConsultationByIdAndUserId(Long orderId,Long userId){

        // Delegates directly and returns the entity itself, not a ResultInfo, so a null for a
        // missing or foreign order is left to the caller to handle.
        return  consultationService.queryConsultationByIdAndUserId(orderId,userId);
    }

    /**
     * 根据订单id查询订单详情
     * @param orderId
     * @return
     */
    public ResultInfo<OrderDetailDto> queryOrderDetailByOrderId(Long orderId) throws ParseException {

        // Same assembly as queryOrderDetail but keyed by numeric order id; it omits the doctor and
        // expert profession fields and the case-type specific fields.
        OrderDetailDto orderDetailDto = new OrderDetailDto();

        //queryConsultationEntityById
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(orderId);
        // A missing order fails before any remote call, just as in the view-id variant.
        if (consultationEntity == null) {
            log.info("订单不存在=======");
            return returnFailure("订单不存在");
        }
        //订单
        orderDetailDto.setOrderId(consultationEntity.getId());
        orderDetailDto.setOrderCreateTime(consultationEntity.getCreateTime());
        orderDetailDto.setOrderUpdateTime(consultationEntity.getUpdateTime());
        orderDetailDto.setOrderBeginTime(consultationEntity.getBeginTime());
        orderDetailDto.setOrderFinishTime(consultationEntity.getFinishTime());
        orderDetailDto.setOrderViewId(consultationEntity.getViewId());
        orderDetailDto.setOrderStatus(consultationEntity.getStatus());
        orderDetailDto.setOrderType(consultationEntity.getType());
        orderDetailDto.setDcmPackUrl(consultationEntity.getDcmPackUrl());
        //视频会诊地址
        orderDetailDto.setVideoUrl(consultationEntity.getVideoUrl());
        orderDetailDto.setPayTime(consultationEntity.getPayTime());
        orderDetailDto.setConsultationDate(consultationEntity.getConsultationDate());
        orderDetailDto.setConsultationTime(consultationEntity.getConsultationTime());
        //申请渠道
        orderDetailDto.setOrderApplicationChannels(consultationEntity.getApplicationChannels());
        orderDetailDto.setOrderAcceptTime(consultationEntity.getAcceptTime());
        // 群组id
        orderDetailDto.setGroupId(consultationEntity.getGroupId());
        orderDetailDto.setOrderPayType(consultationEntity.getPayType());
        orderDetailDto.setOrderPrice(consultationEntity.getPrice());
        //知情同意书
        orderDetailDto.setPatientInformedConsentUrl(consultationEntity.getPatientInformedConsentUrl());
        //dcm文件路径
        orderDetailDto.setDcmFileUrl(consultationEntity.getDcmFileUrl());
        //dcm文件打包路径
        orderDetailDto.setDcmPackUrl(consultationEntity.getDcmPackUrl());
        //影像问诊
        orderDetailDto.setIsImageConsultation(consultationEntity.getIsImageConsultation());
        orderDetailDto.setImagePrice(consultationEntity.getImagePrice());
        orderDetailDto.setImageConsultationTime(consultationEntity.getImageConsultationTime());
        //患者
        orderDetailDto.setPatientId(consultationEntity.getPatientId());
        orderDetailDto.setPatientName(consultationEntity.getPatientName());
        orderDetailDto.setPatientSex(consultationEntity.getPatientSex());
        orderDetailDto.setPatientAge(consultationEntity.getPatientAge());
        // 患者身份证号
        orderDetailDto.setPatIdCard(consultationEntity.getPatientIdCard());
        //医生
        orderDetailDto.setDocId(consultationEntity.getDoctorId());
        orderDetailDto.setDocName(consultationEntity.getDoctorName());
        orderDetailDto.setDocDepId(consultationEntity.getDoctorDepId());
        orderDetailDto.setDocDepName(consultationEntity.getDoctorDepName());
        orderDetailDto.setDocHospId(consultationEntity.getDoctorHospitalId());
        orderDetailDto.setDocHosName(consultationEntity.getDoctorHosName());

        //专家
        orderDetailDto.setExpertId(consultationEntity.getExpertId() == null ? 0L : consultationEntity.getExpertId());
        orderDetailDto.setExpertName(consultationEntity.getExpertName() == null ? "" : consultationEntity.getExpertName());
        orderDetailDto.setExpertDepId(consultationEntity.getExpertDepId() == null ? 0L : consultationEntity.getExpertDepId());
        orderDetailDto.setExpertDepName(consultationEntity.getExpertDeptName() == null ? "" : consultationEntity.getExpertDeptName());
        orderDetailDto.setExpertHospId(consultationEntity.getExpertHospitalId() == null ? 0L : consultationEntity.getExpertHospitalId());
        orderDetailDto.setExpertHosName(consultationEntity.getExpertHosName() == null ? "" : consultationEntity.getExpertHosName());

        //计算接单过期时间
        String acceptTime = consultationEntity.getAcceptTime();
        if (acceptTime != null && !acceptTime.equals("")){
            // The formatter is created per call, so no SimpleDateFormat instance is shared between
            // threads; a malformed accept time throws ParseException, which this method declares
            // and passes to its caller.
            SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatTime.parse(acceptTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar is lenient by default, so adding 24 to HOUR_OF_DAY rolls over into the next
            // day: an accept time of 22:15:00 gives a deadline of 22:15:00 on the following day.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 24);
            orderDetailDto.setOrderAcceptExpireTime(formatTime.format(calendar.getTime()));
        }

        //处理会诊报告信息
        ConsultationReportEntity consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId(consultationEntity.getViewId());
        // The report part is filled exactly as in the view-id variant, with isReport 0 when no
        // report row exists.
        if (consultationReportEntity == null) {
            orderDetailDto.setIsReport(0);
        } else {
            orderDetailDto.setIsReport(1);
            orderDetailDto.setReportStatus(consultationReportEntity.getStatus());
            orderDetailDto.setPhotoReportUrl(consultationReportEntity.getPhotoReport());
            orderDetailDto.setDiagnosis(consultationReportEntity.getDiagnosis());
            orderDetailDto.setTreatPlan(consultationReportEntity.getTreatPlan());
            orderDetailDto.setAttentions(consultationReportEntity.getAttentions());
            orderDetailDto.setSignature(consultationReportEntity.getSignature());
        }

        //处理患者的电话:根据patientId查询患者的信息
        ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
        // Each remote failure returns at once with the service prefix and the remote message, so
        // later lookups are skipped.
        if (patientinfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
            log.info("患者服务错误:获取患者的信息失败=========");
            return returnFailure("患者服务错误:" + patientinfoReturn.getMsg());
        }
        PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
        if (patientInfoDTO != null) {
            orderDetailDto.setPatientTel(patientInfoDTO.getMobileNumber());
        }

        //处理医生的信息:根据doctorId查询陪诊医生的信息
        ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId());
        if (doctorDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
            log.info("医生服务错误:获取陪诊医生的信息失败=========");
            return returnFailure("医生服务错误:" + doctorDetailInfoReturn.getMsg());
        }
        DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoReturn.getResult();
        // Only the phone and head image are copied here; profession fields stay unset in this
        // variant.
        if (doctorDetailInfoEntity != null) {
            orderDetailDto.setDocTel(doctorDetailInfoEntity.getPhone());
            orderDetailDto.setDoctorHeadUrl(doctorDetailInfoEntity.getHeadImageUrl());
        }

        // The expert is only looked up for a non-null, non-zero expert id.
        if (consultationEntity.getExpertId() != null && consultationEntity.getExpertId().intValue() != 0){

            //处理专家的信息:根据expert_id查询专家的信息
            ResultInfo<DoctorDetailInfoEntity> expertDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId());
            if (expertDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                log.info("医生服务错误:获取陪诊医生的信息失败=========");
                return returnFailure("医生服务错误:" + expertDetailInfoReturn.getMsg());
            }
            DoctorDetailInfoEntity expertDetailInfoEntity = expertDetailInfoReturn.getResult();
            if (expertDetailInfoEntity != null) {
                orderDetailDto.setExpertTel(expertDetailInfoEntity.getPhone());
                orderDetailDto.setExpertHeadUrl(expertDetailInfoEntity.getHeadImageUrl());
            }
        }

        //查询病例信息
        ResultInfo<PatientCaseInfoDTO> patientCaseInfoReturn = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
        // A failed case lookup returns the case service's message unprefixed.
        if (patientCaseInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
            log.info("获取病例信息失败=======");
            return returnFailure(patientCaseInfoReturn.getMsg());
        }
        PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoReturn.getResult();
        // Only the common case fields are copied; unlike queryOrderDetail, no PUCT_TYPE specific
        // fields are filled.
        if (patientCaseInfoDTO != null) {
            orderDetailDto.setPatCaseMainSuit(patientCaseInfoDTO.getMainSuit());
            orderDetailDto.setPastHistory(patientCaseInfoDTO.getPastHistory());
            orderDetailDto.setPresentHistory(patientCaseInfoDTO.getPresentHistory());
            orderDetailDto.setPatPrimaryDiagno(patientCaseInfoDTO.getPrimaryDiagno());
            orderDetailDto.setPatCaseFamilyHistory(patientCaseInfoDTO.getFamilyHistory());
            orderDetailDto.setPatCaseMedicationHistory(patientCaseInfoDTO.getMedicationHistory());
            orderDetailDto.setPatCaseConsultAim(patientCaseInfoDTO.getConsultAim());

            //病例普通图片
            String normalImages = patientCaseInfoDTO.getNormalImages();
            List<NormalImagesDto> caseAttachmentList = new ArrayList<>();
            // The image ids follow the same comma-separated format and parsing rules as in
            // queryOrderDetail, and any failed storage reply aborts the whole detail.
            if (normalImages != null && !normalImages.equals("")){
                String[] split = normalImages.split(",");
                for (int i = 0; i < split.length; i++) {
                    ResultInfo<OssFileEntity> ossFileEntityResultInfoReturn = ossFeignClient.detailById(Long.valueOf(split[i]));
                    if (ossFileEntityResultInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
                        return  returnFailure("oss服务错误:" + ossFileEntityResultInfoReturn.getMsg());
                    }
                    OssFileEntity ossFileEntity = ossFileEntityResultInfoReturn.getResult();
                    if (ossFileEntity != null){
                        NormalImagesDto normalImagesDto = new NormalImagesDto();
                        normalImagesDto.setId(ossFileEntity.getId());
                        normalImagesDto.setUrl(ossFileEntity.getUrl());
                        caseAttachmentList.add(normalImagesDto);
                    }
                }
                orderDetailDto.setCaseAttachmentList(caseAttachmentList);
            }else {
                orderDetailDto.setCaseAttachmentList(caseAttachmentList);
            }
        }
        return returnSucceed(orderDetailDto, "订单详情成功");
    }

    /**
     * 医生保存或修改会诊报告草稿
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public ResultInfo consultationReportDraft(String orderViewId, Integer orderType, String treatPlan, String signature, String photoReport){

        // Saves or edits a draft; the rollbackFor setting makes checked exceptions roll back too,
        // and the transaction only applies when the method is called through the Spring proxy, not
        // from inside this class.
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
        if (consultationEntity == null){
            log.error("订单不存在=======");
            return  returnFailure("订单不存在");
        }
        ConsultationReportEntity consultationReport = consultationReportService.queryConsultationReportEntityByViewId(orderViewId);
        // A report already in the STATUS_REPORT_ONLINE state blocks any draft, so a published
        // report cannot be reverted or edited through this method.
        if (consultationReport != null && consultationReport.getStatus().intValue() == ReportConstant.STATUS_REPORT_ONLINE){
            log.error("该订单的会诊报告存在===========");
            return  returnFailure("该订单的会诊报告存在");
        }
        //会诊报告为草稿时修改草稿
        if (consultationReport != null && consultationReport.getStatus().intValue() == ReportConstant.STATUS_REPORT_DRAFT){
            //修改草稿
            consultationReport.setTreatPlan(treatPlan);
            // An existing draft has its treatPlan, signature and photoReport overwritten with the
            // arguments, nulls included, and keeps its view id.
            consultationReport.setSignature(signature);
            consultationReport.setPhotoReport(photoReport);
            // The status is set to draft again before the draft update, so the row stays in the
            // draft state after the update.
            consultationReport.setStatus(ReportConstant.STATUS_REPORT_DRAFT);
            int i = consultationReportService.updateConsultationReportDraft(consultationReport);
            if (i > 0){
                log.info("会诊报告草稿修改成功==============");
                return returnSucceed("会诊报告草稿修改成功");
            }else {
                log.error("会诊报告草稿修改失败==============");
                return returnFailure("会诊报告草稿修改失败");
            }
        }else {
            //新建草稿
            ConsultationReportEntity consultationReportEntity = new ConsultationReportEntity();
            // The insert branch is taken when no report exists and also when the existing report
            // has a status other than online or draft, in which case a further report row is
            // inserted for the same order.
            consultationReportEntity.setViewId(UuidUtils.generateUUID());
            consultationReportEntity.setOrderViewId(orderViewId);
            consultationReportEntity.setOrderType(orderType);
            consultationReportEntity.setTreatPlan(treatPlan);
            consultationReportEntity.setSignature(signature);
            consultationReportEntity.setPhotoReport(photoReport);
            // New drafts start in the STATUS_REPORT_DRAFT state, so a later call for the same
            // order takes the update branch above.
            consultationReportEntity.setStatus(ReportConstant.STATUS_REPORT_DRAFT);

            // The result is treated as an affected-row count; zero or less is reported as a
            // failure.
            int i = consultationReportService.saveConsultationReportDraft(consultationReportEntity);
            if (i > 0){
                log.info("会诊报告草稿添加成功==============");
                return returnSucceed("会诊报告草稿添加成功");
            }else {
                log.error("会诊报告草稿添加失败==============");
                return returnFailure("会诊报告草稿添加失败");
            }

        }
    }

    /**
     * 审核接口
     * @param orderViewId
     * @param status
     * @param reason
     * @return
     */
    public ResultInfo consultationReportInspect(String orderViewId,Integer status,String reason){

        // Only the report's existence is checked; the order itself is not loaded, and status and
        // reason are passed to the update unchecked.
        ConsultationReportEntity consultationReport = consultationReportService.queryConsultationReportEntityByViewId(orderViewId);
        if (consultationReport == null){
            log.error("该订单的会诊报告不存在===========");
            return  returnFailure("该订单的会诊报告不存在");
        }
        // The update is keyed by order view id, the same key used for the lookup above.
        int i = consultationReportService.updateConsultationReportInspect(orderViewId,status,reason);
        if (i > 0){
            log.info("会诊报告审核成功===========");
            return returnSucceed("会诊报告审核成功");
        }else {
            log.error("会诊报告审核失败===========");
            return returnFailure("会诊报告审核失败");
        }
    }

    /**
     * 检查提交会诊是否合格
     * @return
     */
    public boolean checkConsultationQualified(ConsultationEntity consultationEntity,ResultInfo reportResultInfo){
        // Runs seven independent checks and returns true only when all pass; the result is logged
        // but nothing is written.
        log.info("===开始检查会诊是否合格===订单的id是:"+consultationEntity.getId() + "===订单类型是:"+consultationEntity.getType());
        boolean checkConsultationValue = false;
        //1.检查患者的信息(姓名,手机号,身份证号,是否为空)
        PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId()).getResult();
        // The patient passes when name, mobile number and id card are all non-empty.
        boolean checkPatienfInfo = patientInfoDTO != null && StringUtil.isNotEmpty(patientInfoDTO.getName()) && StringUtil.isNotEmpty(patientInfoDTO.getMobileNumber()) && StringUtil.isNotEmpty(patientInfoDTO.getIdCard());

        //2.检查病例信息(主诉,通用影像,医学影像,检查目的)
        PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId()).getResult();
        // The case passes when main suit and consult aim are non-empty and at least one image
        // source exists: the case's normal images, or the order's DICOM file url or pack url. For
        // example a case without normal images passes when the order has a dcmPackUrl.
        boolean checkPatientCaseInfo = patientCaseInfoDTO != null && StringUtil.isNotEmpty(patientCaseInfoDTO.getMainSuit()) && (StringUtil.isNotEmpty(patientCaseInfoDTO.getNormalImages()) || StringUtil.isNotEmpty(consultationEntity.getDcmFileUrl()) || StringUtil.isNotEmpty(consultationEntity.getDcmPackUrl())) && StringUtil.isNotEmpty(patientCaseInfoDTO.getConsultAim());

        //3.检查陪诊医师的信息(docName, docHosName, docDepName)
        boolean checkDoctorDetailInfo = StringUtil.isNotEmpty(consultationEntity.getDoctorName()) && StringUtil.isNotEmpty(consultationEntity.getDoctorHosName()) && StringUtil.isNotEmpty(consultationEntity.getDoctorDepName());

        //4.检查接诊专家的信息
        boolean checkExpertDetailInfo = StringUtil.isNotEmpty(consultationEntity.getExpertName()) && StringUtil.isNotEmpty(consultationEntity.getExpertDeptName()) && StringUtil.isNotEmpty(consultationEntity.getExpertHosName());

        //5.检查会诊报告(处方信息)
        boolean checkReport = (reportResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue());

        //6.检查会诊视频
        boolean checkVedio = true;
        // Only video orders must have a video url; every other order type passes this check
        // automatically.
        if (consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
            checkVedio = StringUtil.isNotEmpty(consultationEntity.getVideoUrl());
        }

        //7. 检查知情同意书
        boolean checkConsent = StringUtil.isNotEmpty(consultationEntity.getPatientInformedConsentUrl()) || StringUtil.isNotEmpty(consultationEntity.getPatientSignature());

        //最终判断结果
        if (checkPatienfInfo && checkPatientCaseInfo && checkDoctorDetailInfo && checkExpertDetailInfo && checkReport && checkVedio && checkConsent){
            // All seven flags must be true; a single false, for example a missing consent, makes
            // the whole result false.
            checkConsultationValue = true;
        }
        // The log line records each flag, so a false overall result can be traced to the check
        // that failed.
        log.info("===检查的结果是:==="+"患者信息是否合格:"+checkPatienfInfo+"===病例信息是否合格:"+checkPatientCaseInfo+"===陪诊医生信息是否合格:"+checkDoctorDetailInfo
        +"===接诊专家是否合格:"+checkExpertDetailInfo+"====会诊报告是否缺失:"+checkReport+"===会诊视频是否缺失:"+checkVedio+"===知情同意书是否缺失:"+checkConsent+
                "======最终的检查结果是:"+checkConsultationValue);
        return checkConsultationValue;
    }

    /**
     * 检查提交会诊是否合格(病例只检查主诉)
     * @return
     */
    public boolean checkConsultationQualifiedNoPatientInfo(ConsultationEntity consultationEntity,ResultInfo reportResultInfo){
        // Differs from checkConsultationQualified only in the case check, which here requires just
        // a non-empty main suit; the patient check is still applied.
        log.info("===开始检查会诊是否合格===订单的id是:"+consultationEntity.getId() + "===订单类型是:"+consultationEntity.getType());
        boolean checkConsultationValue = false;
        //1.检查患者的信息(姓名,手机号,身份证号,是否为空)
        PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId()).getResult();
        boolean checkPatienfInfo = patientInfoDTO != null && StringUtil.isNotEmpty(patientInfoDTO.getName()) && StringUtil.isNotEmpty(patientInfoDTO.getMobileNumber()) && StringUtil.isNotEmpty(patientInfoDTO.getIdCard());

        //2.检查病例信息(主诉)
        PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId()).getResult();
        // No image source and no consult aim are needed, so a case with only a main suit passes.
        boolean checkPatientCaseInfo = patientCaseInfoDTO != null && StringUtil.isNotEmpty(patientCaseInfoDTO.getMainSuit());

        //3.检查陪诊医师的信息(docName, docHosName, docDepName)
        boolean checkDoctorDetailInfo = StringUtil.isNotEmpty(consultationEntity.getDoctorName()) && StringUtil.isNotEmpty(consultationEntity.getDoctorHosName()) && StringUtil.isNotEmpty(consultationEntity.getDoctorDepName());

        //4.检查接诊专家的信息
        boolean checkExpertDetailInfo = StringUtil.isNotEmpty(consultationEntity.getExpertName()) && StringUtil.isNotEmpty(consultationEntity.getExpertDeptName()) && StringUtil.isNotEmpty(consultationEntity.getExpertHosName());

        //5.检查会诊报告(处方信息)
        boolean checkReport = (reportResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue());

        //6.检查会诊视频
        boolean checkVedio = true;
        // Only video orders need a video url; other types pass automatically.
        if (consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
            checkVedio = StringUtil.isNotEmpty(consultationEntity.getVideoUrl());
        }

        //7. 检查知情同意书
        boolean checkConsent = StringUtil.isNotEmpty(consultationEntity.getPatientInformedConsentUrl()) || StringUtil.isNotEmpty(consultationEntity.getPatientSignature());

        //最终判断结果
        if (checkPatienfInfo && checkPatientCaseInfo && checkDoctorDetailInfo && checkExpertDetailInfo && checkReport && checkVedio && checkConsent){
            // The overall result is true only when all seven flags are true.
            checkConsultationValue = true;
        }
        log.info("===检查的结果是:==="+"患者信息是否合格:"+checkPatienfInfo+"===病例信息是否合格:"+checkPatientCaseInfo+"===陪诊医生信息是否合格:"+checkDoctorDetailInfo
                +"===接诊专家是否合格:"+checkExpertDetailInfo+"====会诊报告是否缺失:"+checkReport+"===会诊视频是否缺失:"+checkVedio+"===知情同意书是否缺失:"+checkConsent+
                "======最终的检查结果是:"+checkConsultationValue);
        return checkConsultationValue;
    }

    /**
     * 检查提交会诊是否合格,返回各项检查结果
     * @return
     */
    public Map<String,String> localCheckConsultationQualified(ConsultationEntity consultationEntity,Integer code){
        // Runs the same seven checks as checkConsultationQualified, but takes the report result as
        // a bare code and returns every flag as text instead of a single boolean.
        Map<String,String> map = new HashMap<>();
        log.info("===开始检查会诊是否合格===订单的id是:"+consultationEntity.getId() + "===订单类型是:"+consultationEntity.getType());
        boolean checkConsultationValue = false;
        //1.检查患者的信息(姓名,手机号,身份证号,是否为空)
        PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId()).getResult();
        boolean checkPatienfInfo = patientInfoDTO != null && StringUtil.isNotEmpty(patientInfoDTO.getName()) && StringUtil.isNotEmpty(patientInfoDTO.getMobileNumber()) && StringUtil.isNotEmpty(patientInfoDTO.getIdCard());

        //2.检查病例信息(主诉,通用影像,医学影像,检查目的)
        PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId()).getResult();
        // Same case rule as the full check: main suit and consult aim plus at least one image
        // source from the case or the order.
        boolean checkPatientCaseInfo = patientCaseInfoDTO != null && StringUtil.isNotEmpty(patientCaseInfoDTO.getMainSuit()) && (StringUtil.isNotEmpty(patientCaseInfoDTO.getNormalImages()) || StringUtil.isNotEmpty(consultationEntity.getDcmFileUrl()) || StringUtil.isNotEmpty(consultationEntity.getDcmPackUrl())) && StringUtil.isNotEmpty(patientCaseInfoDTO.getConsultAim());

        //3.检查陪诊医师的信息(docName, docHosName, docDepName)
        boolean checkDoctorDetailInfo = StringUtil.isNotEmpty(consultationEntity.getDoctorName()) && StringUtil.isNotEmpty(consultationEntity.getDoctorHosName()) && StringUtil.isNotEmpty(consultationEntity.getDoctorDepName());

        //4.检查接诊专家的信息
        boolean checkExpertDetailInfo = StringUtil.isNotEmpty(consultationEntity.getExpertName()) && StringUtil.isNotEmpty(consultationEntity.getExpertDeptName()) && StringUtil.isNotEmpty(consultationEntity.getExpertHosName());

        //5.检查会诊报告(处方信息)
        boolean checkReport = code.equals(ReturnCodeEnum.SUCCEED.getValue());

        //6.检查会诊视频
        boolean checkVedio = true;
        // Only video orders need a video url; other types keep the vedio flag true.
        if (consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
            checkVedio = StringUtil.isNotEmpty(consultationEntity.getVideoUrl());
        }

        //7. 检查知情同意书
        boolean checkConsent = StringUtil.isNotEmpty(consultationEntity.getPatientInformedConsentUrl()) || StringUtil.isNotEmpty(consultationEntity.getPatientSignature());

        //最终判断结果
        if (checkPatienfInfo && checkPatientCaseInfo && checkDoctorDetailInfo && checkExpertDetailInfo && checkReport && checkVedio && checkConsent){
            checkConsultationValue = true;
        }
        log.info("===检查的结果是:==="+"患者信息是否合格:"+checkPatienfInfo+"===病例信息是否合格:"+checkPatientCaseInfo+"===陪诊医生信息是否合格:"+checkDoctorDetailInfo
                +"===接诊专家是否合格:"+checkExpertDetailInfo+"====会诊报告是否缺失:"+checkReport+"===会诊视频是否缺失:"+checkVedio+"===知情同意书是否缺失:"+checkConsent+
                "======最终的检查结果是:"+checkConsultationValue);

        // Values are the strings "true" or "false"; for a video order missing only its video url,
        // the vedio and finalResult entries are "false" and the other six are "true".
        map.put("patientInfo",String.valueOf(checkPatienfInfo));
        map.put("patientCaseInfo",String.valueOf(checkPatientCaseInfo));
        map.put("doctorInfo",String.valueOf(checkDoctorDetailInfo));
        map.put("expertInfo",String.valueOf(checkExpertDetailInfo));
        map.put("report",String.valueOf(checkReport));
        map.put("vedio",String.valueOf(checkVedio));
        map.put("agree",String.valueOf(checkConsent));
        // finalResult is "true" only when all seven other entries are "true".
        map.put("finalResult",String.valueOf(checkConsultationValue));
        return map;
    }

    /**
     * 上传报告
     *
     */
    @Transactional(rollbackFor = Exception.class)
    public ResultInfo upLoadReportMore(String orderViewId,String photoReport) {
        // Uploads an image report straight into the published state; the order must exist, but any
        // existing report for it is not checked, so each call inserts another report row.
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
        if (consultationEntity == null){
            return returnFailure("订单不存在:"+orderViewId);
        }

        ConsultationReportEntity consultationReportEntity = new ConsultationReportEntity();
        consultationReportEntity.setViewId(UuidUtils.generateUUID());
        consultationReportEntity.setOrderViewId(orderViewId);
        // The order type is taken from the order row rather than from the caller, unlike
        // saveUpdateConsultationReport.
        consultationReportEntity.setOrderType(consultationEntity.getType());
        // The row starts as STATUS_REPORT_ONLINE, skipping the draft state, so
        // consultationReportDraft will then refuse drafts for this order.
        consultationReportEntity.setStatus(ReportConstant.STATUS_REPORT_ONLINE);
        consultationReportEntity.setPhotoReport(photoReport);

        // Uses the same image-report insert as the photo path of saveUpdateConsultationReport, but
        // attentions, diagnosis and treatPlan are not set to empty strings first.
        int i = consultationReportService.savaConsultationReportEntity2(consultationReportEntity);
        // Only an affected-row count of exactly 0 is reported as a failure here.
        if (i == 0){
            return returnFailure("上传失败");
        }
        return returnSucceed("上传成功");
    }
}
