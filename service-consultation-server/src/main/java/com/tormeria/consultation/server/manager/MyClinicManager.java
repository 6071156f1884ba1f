/*
 * Serves clinic and consultation order queries by combining local consultation records with remote
 * patient, case and cache lookups. The two list methods each start a PageHelper page just before
 * one ConsultationService query, then map every returned entity into a response DTO wrapped by the
 * returnSucceed and returnFailure helpers inherited from BaseController. The patient-side list
 * makes two remote calls per order and aborts on the first failed call. The admin-side list
 * narrows hospitals using a permission string read from Redis and flags finished orders that have
 * an online report. The remaining methods pass their arguments straight to ConsultationService and
 * return its result unchanged.
 */
package com.tormeria.consultation.server.manager;

import com.tormeria.cache.client.RedisClient;
import com.tormeria.consultation.common.dto.AppointmentTimeConsultationDto;
import com.tormeria.consultation.common.dto.ConsulationEntityDto;
import com.tormeria.consultation.common.dto.OrderDetailDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationReportEntity;
import com.tormeria.consultation.server.constants.ReportConstant;
import com.tormeria.consultation.server.enums.OrderStatusEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.service.ConsultationReportService;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.doctor.client.DoctorDetailInfoClient;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.utils.StringUtil;
import com.tormeria.patient.client.PatientCaseInfoClient;
import com.tormeria.patient.client.PatientInfoClient;
import com.tormeria.patient.common.dto.PatientCaseInfoDTO;
import com.tormeria.patient.common.dto.PatientInfoDTO;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MyClinicManager  extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(MyClinicManager.class);

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private PatientInfoClient patientInfoClient;
    @Autowired
    private DoctorDetailInfoClient doctorDetailInfoClient;
    @Autowired
    private PatientCaseInfoClient patientCaseInfoClient;
    @Autowired
    private ConsultationReportService consultationReportService;

    /**
     * Used only by queryConsultationList, to read the per-user hospital permission string.
     */
    @Autowired
    private RedisClient redisClient;

    /**
     * 分页查询用户我的门诊订单
     *
     * @param pageIndex        页码
     * @param pageSize         条数
     * @param patientId        患者ID
     * @param userId        用户ID
     * @param hosId         医院ID
     * @param doctorId         医生ID
     * @param search         搜索条件
     * @return ResultInfo<List < OrderDetailDto>>
     */
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
    public ResultInfo<List<OrderDetailDto>> queryConsultationListByPatientIdAndHospitalId(Integer pageIndex, Integer pageSize, Long patientId,Long userId, Long hosId, Long doctorId, String search) {
        // Filled one DTO per entity in query order; it is returned only if every remote lookup
        // succeeds.
        List<OrderDetailDto> list = new ArrayList<>();
        // PageHelper applies the page to the next query run on this thread, so this call must stay
        // directly before the service query; the remote client calls in the loop run after it and
        // are not paged.
        PageHelper.startPage(pageIndex, pageSize);
        List<ConsultationEntity> consultationEntityList = consultationService.queryConsultationListByPatientIdAndHospitalId(patientId, userId, hosId, doctorId, search);
        if (consultationService != null) {
            for (ConsultationEntity consultationEntity : consultationEntityList) {
                OrderDetailDto orderDetailDto = new OrderDetailDto();
                orderDetailDto.setOrderId(consultationEntity.getId());
                orderDetailDto.setOrderCreateTime(consultationEntity.getCreateTime());
                orderDetailDto.setOrderViewId(consultationEntity.getViewId());
                orderDetailDto.setOrderStatus(consultationEntity.getStatus());
                orderDetailDto.setOrderType(consultationEntity.getType());
                orderDetailDto.setOrderPrice(consultationEntity.getPrice());
                orderDetailDto.setOrderUpdateTime(consultationEntity.getUpdateTime());
                orderDetailDto.setOrderAcceptTime(consultationEntity.getAcceptTime());
                orderDetailDto.setOrderBeginTime(consultationEntity.getBeginTime());
                orderDetailDto.setOrderFinishTime(consultationEntity.getFinishTime());
                orderDetailDto.setConsultationDate(consultationEntity.getConsultationDate());
                orderDetailDto.setConsultationTime(consultationEntity.getConsultationTime());
                orderDetailDto.setOrderClosedTime(consultationEntity.getClosedTime());


                orderDetailDto.setPatientId(consultationEntity.getPatientId());
                orderDetailDto.setPatientName(consultationEntity.getPatientName());
                orderDetailDto.setPatientSex(consultationEntity.getPatientSex());
                orderDetailDto.setPatientAge(consultationEntity.getPatientAge());
                orderDetailDto.setPatIdCard(consultationEntity.getPatientIdCard());

                orderDetailDto.setDocId(consultationEntity.getDoctorId());
                orderDetailDto.setDocName(consultationEntity.getDoctorName());
                orderDetailDto.setDocDepName(consultationEntity.getDoctorDepName());
                orderDetailDto.setDocHosName(consultationEntity.getDoctorHosName());

                // Missing expert fields become 0 or an empty string rather than null, so orders
                // without an expert still carry values.
                orderDetailDto.setExpertId((consultationEntity.getExpertId()== null)?0:consultationEntity.getExpertId());
                orderDetailDto.setExpertName((consultationEntity.getExpertName() == null)?"":consultationEntity.getExpertName());
                orderDetailDto.setExpertDepName((consultationEntity.getExpertDeptName() == null)?"":consultationEntity.getExpertDeptName());
                orderDetailDto.setExpertHosName((consultationEntity.getExpertHosName() == null)?"":consultationEntity.getExpertHosName());

                //患者电话
                ResultInfo<PatientInfoDTO> patientinfoReturn = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(),consultationEntity.getUserId(),consultationEntity.getDoctorHospitalId());
                // Any non-success code ends the whole request with a failure, discarding DTOs
                // already built for earlier orders on the page.
                if (patientinfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                    log.error("获取患者的信息失败=========" + "订单:" + consultationEntity.getId() + "===患者id:" + consultationEntity.getPatientId());
                    return returnFailure("获取患者的信息失败");
                }
                PatientInfoDTO patientInfoDTO = patientinfoReturn.getResult();
                // A successful call with no result leaves the phone unset instead of failing the
                // request.
                if (patientInfoDTO != null) {
                    orderDetailDto.setPatientTel(patientInfoDTO.getMobileNumber());
                }
                //主诉
                ResultInfo<PatientCaseInfoDTO> patientCaseInfoReturn = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
                if (patientCaseInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                    log.info("获取病例信息失败=======");
                    return returnFailure(patientCaseInfoReturn.getMsg());
                }
                PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoReturn.getResult();
                if (patientCaseInfoDTO != null) {
                    orderDetailDto.setPatCaseMainSuit(patientCaseInfoDTO.getMainSuit());
                }
                list.add(orderDetailDto);
            }
        }
        return returnSucceed(list,"成功");
    }


    /**
     * 分页查询会诊订单列表
     *
     * @param pageIndex        页码
     * @param pageSize         条数
     * @param beginTime        开始时间
     * @param endTime          结束时间
     * @param status           订单状态
     * @param depName          科室名称
     * @param search           搜索条件
     * @param userViewId       用户viewId, 用于读取医院权限
     * @return ResultInfo<List < ConsulationEntityDto>>
     */
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
    public ResultInfo<List<ConsulationEntityDto>> queryConsultationList(Integer pageIndex, Integer pageSize, String beginTime, String endTime, Integer status, String depName, String search,String userViewId) {
        // Turns day-only bounds into full timestamps so the range covers whole days: a begin day
        // gets " 00:00:00" and an end day gets " 23:59:59". Empty bounds are passed on unchanged.
        if (StringUtil.isNotEmpty(beginTime)) {
            beginTime = beginTime + " 00:00:00";
        }
        if (StringUtil.isNotEmpty(endTime)) {
            endTime = endTime + " 23:59:59";
        }
        // An empty list is passed to the service when there is no user view id or when the stored
        // permission is empty or "-1".
        List<String> hosList = new ArrayList<>();
        if (StringUtil.isNotEmpty(userViewId)) {
            // Reads the permission string for this user from Redis under a key ending in the user
            // view id; a non-success code returns a failure before any query runs.
            ResultInfo hosResult = redisClient.get("auth_web_super_user_hospital_permission_"+userViewId);
            if(hosResult.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
                return returnFailure("获取权限失败!");
            }
            String permission = hosResult.getResult().toString();
            if (StringUtil.isNotEmpty(permission) && !permission.equals("-1")) {
                // A comma-separated value such as "3,7,12" becomes the three strings "3", "7" and
                // "12". Arrays.asList gives a fixed-size list, so later code must not add to it.
                String[] hosIds = permission.split(",");
                hosList = Arrays.asList(hosIds);
            }
        }
        List<ConsulationEntityDto> list = new ArrayList<>();
        // The Page handle is kept here so the total match count can be read after the query runs.
        Page<Object> page = PageHelper.startPage(pageIndex, pageSize);
        List<ConsultationEntity> consultationEntityList = consultationService.queryConsultationList(beginTime,endTime,status,depName,search,hosList);
        // getTotal is the count across all pages, not just this one: 45 matching orders with page
        // size 10 give 45 on every DTO. A total above Integer.MAX_VALUE would make this parse
        // throw NumberFormatException.
        int count = Integer.valueOf(String.valueOf(page.getTotal()));
         if (CollectionUtils.isNotEmpty(consultationEntityList)) {
            for (ConsultationEntity consultationEntity : consultationEntityList) {
                ConsulationEntityDto consulationEntityDto = new ConsulationEntityDto();
                consulationEntityDto.setOrderId(consultationEntity.getId());
                // Requires a non-null create time, since toString is called on it directly.
                consulationEntityDto.setOrderTime(consultationEntity.getCreateTime().toString());
                consulationEntityDto.setViewId(consultationEntity.getViewId());
                consulationEntityDto.setStatus(consultationEntity.getStatus());
                consulationEntityDto.setType(consultationEntity.getType());
                consulationEntityDto.setPrice(consultationEntity.getPrice());
                consulationEntityDto.setVideoTime(consultationEntity.getVideoTime());
                consulationEntityDto.setFinishTime(consultationEntity.getFinishTime());
                // Each DTO repeats the same total because the response carries no separate paging
                // wrapper.
                consulationEntityDto.setTotal(count);

                consulationEntityDto.setPatientName(consultationEntity.getPatientName());
                consulationEntityDto.setPatientSex(consultationEntity.getPatientSex());
                consulationEntityDto.setPatientAge(consultationEntity.getPatientAge());

                consulationEntityDto.setDoctorId(consultationEntity.getDoctorId());
                consulationEntityDto.setDoctorName(consultationEntity.getDoctorName());
                consulationEntityDto.setDoctorDepId(consultationEntity.getDoctorDepId());
                consulationEntityDto.setDoctorDetpName(consultationEntity.getDoctorDepName());
                consulationEntityDto.setDoctorHospitalId(consultationEntity.getDoctorHospitalId());
                consulationEntityDto.setDoctorHosName(consultationEntity.getDoctorHosName());

                // Id fields default to 0 and name fields to an empty string when the expert side
                // is missing.
                consulationEntityDto.setExpertId((consultationEntity.getExpertId()== null)?0:consultationEntity.getExpertId());
                consulationEntityDto.setExpertName((consultationEntity.getExpertName() == null)?"":consultationEntity.getExpertName());
                consulationEntityDto.setExpertDepId((consultationEntity.getExpertDepId() == null)?0:consultationEntity.getExpertDepId());
                consulationEntityDto.setExpertDeptName((consultationEntity.getExpertDeptName() == null)?"":consultationEntity.getExpertDeptName());
                consulationEntityDto.setExpertHospitalId((consultationEntity.getExpertHospitalId() == null)?0:consultationEntity.getExpertHospitalId());
                consulationEntityDto.setExpertHosName((consultationEntity.getExpertHosName() == null)?"":consultationEntity.getExpertHosName());


                //判断订单状态 是为完成 需要查询 是否有报告
                if (consultationEntity.getStatus().intValue() == OrderStatusEnum.FINISH.getValue().intValue()) {
                    //获取报告
                    ConsultationReportEntity consultationReport = consultationReportService.queryConsultationReportEntityByViewId(consultationEntity.getViewId());
                    // isReport is set to 1 only when a report exists and its status equals
                    // ReportConstant.STATUS_REPORT_ONLINE; otherwise it keeps the DTO's default.
                    if (consultationReport != null && consultationReport.getStatus().intValue() == ReportConstant.STATUS_REPORT_ONLINE) {
                        consulationEntityDto.setIsReport(1);
                    }
                }
                list.add(consulationEntityDto);
            }
        }
        return returnSucceed(list,"成功");
    }

    /**
     * 根据订单ID查询订单信息
     *
     * @param id
     * @return
     */
    public ConsultationEntity queryConsultationEntityById(Long id) {
        // Returns the service result as is, including null if the service finds no order.
        return consultationService.queryConsultationEntityById(id);
    }

    /**
     * 根据订单ID 修改会诊时间和会诊日期
     *
     * @param id
     * @param consultationTime
     * @param consultationDate
     * @return
     */
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
    public int updateConsultationTimeByOrderId(Long id, String consultationTime, String consultationDate) {
        // Returns the service's count, presumably of updated rows.
        return consultationService.updateConsultationTimeByOrderId(id, consultationTime, consultationDate);
    }

    /**
     * 根据用户ID和患者ID 查询订单
     *
     * @param userId
     * @param patientId
     * @return
     */
    public List<ConsultationEntity> queryConsultationEntityByIdAndPatientId(Long userId, Long patientId) {
        // Returns the service's list unchanged.
        return consultationService.queryConsultationEntityByIdAndPatientId(userId, patientId);
    }

    /**
     * 根据用户ID和患者ID 修改订单状态
     *
     * @param userId
     * @param patientId
     * @param status
     * @return
     */
    public int updateOrderStatusByUserIdAndPatientId(Long userId, Long patientId, Integer status) {
        // Changes status for every order matching both ids; the returned int comes straight from
        // the service.
        return consultationService.updateOrderStatusByUserIdAndPatientId(userId, patientId, status);
    }

    public ConsultationEntity queryConsultationByOrerId(Long orderId) {
        // Same service call as queryConsultationEntityById, kept under a second method name.
        return consultationService.queryConsultationEntityById(orderId);
    }

    public int updateOrderStatusByOrderIdAndClose(Long orderId, Integer closeId,Integer closeType,String closeTime,String cancelReson) {
        // Passes the closer id, close type, close time and reason through unchanged to record a
        // closed order.
        return consultationService.updateOrderStatusByOrderIdAndClose(orderId,closeId,closeType,closeTime,cancelReson);
    }

    public List<ConsultationEntity> queryConsultationByExpertId(Long expertId) {
        return consultationService.queryConsultationByExpertId(expertId);
    }

    public List<AppointmentTimeConsultationDto> queryConsultationDateByExpertId(Long expertId, String consultationDate) {
        // Returns the expert's booked slots for the given consultation date.
        return consultationService.queryConsultationDateByExpertId(expertId, consultationDate);
    }

    public int queryCountConsultationDateByExpertId(Long expertId, String consultationDate, String consultationTime) {
        // Counts consultations for one expert, date and time, as returned by the service.
        return consultationService.queryCountConsultationDateByExpertId(expertId, consultationDate, consultationTime);
    }

}
