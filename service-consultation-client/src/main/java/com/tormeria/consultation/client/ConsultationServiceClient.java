/*
 * Declares the remote calls to the consultation server for creating, reading, updating and
 * deleting consultations. It also lists orders by doctor, hospital or patient, records patient
 * signatures and assigns experts to orders. Spring Cloud OpenFeign builds a proxy for the
 * interface under the service name, and each method becomes one HTTP request to its own path. The
 * save call sends the ConsultationVO as a request body, the payment lookup puts the user and
 * hospital ids into path segments, and every other argument goes out as a named request parameter.
 * The methods share no state and need no order of calls, and each returns the server's ResultInfo,
 * typed by its payload where one is declared. The status update, signature updates, delete, expert
 * acceptance and expert assignment are POSTs that still carry their data as request parameters
 * rather than a body.
 */
package com.tormeria.consultation.client;

import com.tormeria.consultation.client.ConsultationServiceError.ConsultationServiceClientError;
import com.tormeria.consultation.common.dto.HosManageOrderDto;
import com.tormeria.consultation.common.dto.OrderUserPayMnetDto;
import com.tormeria.consultation.common.dto.PatientInfoDto;
import com.tormeria.consultation.common.vo.ConsultationVO;
import com.tormeria.framework.common.ResultInfo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Of the clients shown for this service, only this one names a fallback factory. When Spring
 * Cloud's circuit breaking is enabled, ConsultationServiceClientError receives the cause of a
 * failed call and supplies the object that answers in its place. Callers may then get that
 * object's result instead of an exception, so code using this client should check the returned
 * ResultInfo rather than rely on catching errors. Every path below starts with
 * /api/v1/consultation and is resolved against the instance found under the service name.
 */
@FeignClient(value = "service-consultation-server", fallbackFactory = ConsultationServiceClientError.class)
public interface ConsultationServiceClient {
    /**
     * @param consultation
     * @return ResultInfo
     * @Title: saveConsultation
     * @Description: [新增会诊开具]
     */
    @PostMapping(value ="/api/v1/consultation/addOrder")
    ResultInfo saveConsultation(@RequestBody ConsultationVO consultation);

    /**
     * @param id 会诊id
     * @return ResultInfo
     */
    @GetMapping("/api/v1/consultation/query_consultation_by_id")
    ResultInfo queryConsultationById(@RequestParam("id")Long id);

    /**
     * 更新会诊状态
     */
    @PostMapping("/api/v1/consultation/update_consultation_status")
    ResultInfo updateConsultationStatus(@RequestParam("id") Long id,
                                        @RequestParam("status") Integer status);


    /**
     * 删除会诊医嘱
     * @param id
     * @return
     */
    @PostMapping(value = "/api/v1/consultation/delete_consultation")
    ResultInfo<List<HosManageOrderDto>> deleteConsultation(@RequestParam("id") Long id);

    /**
     * @param pageIndex
     * @param pageSize
     * @param doctorId
     * @param beginTime
     * @param endTime
     * @param type
     * @param status
     * @param isSponsor != 0 即为专家   isSponsor专家会诊预约的会诊订单被选为被邀请专家会诊没有执行，doctorId字段还是专家本身，isSponsor字段就变成0了
     * @return ResultInfo
     * @Title: queryConsultationListByDoctorId
     * @Description: [根据发起医生id分页查询会诊开具列表]
     */
    @GetMapping(value = "/api/v1/consultation/query_consultation_list_by_doctor_id")
    ResultInfo queryConsultationListByDoctorId(@RequestParam("pageIndex") Integer pageIndex,
                                               @RequestParam("pageSize") Integer pageSize,
                                               @RequestParam("doctorId") Long doctorId,
                                               @RequestParam("beginTime") String beginTime,
                                               @RequestParam("endTime") String endTime,
                                               @RequestParam("type") Integer type,
                                               @RequestParam("status") Integer status,
                                               @RequestParam("isSponsor") Integer isSponsor);

    /**
     * 根据医院id查询当前医护工作站通道管理订单列表
     */
    @PostMapping(value = "/api/v1/consultation/query_hospitalManage_order_byHospitalId")
    ResultInfo<List<HosManageOrderDto>> queryHospitalManageOrderByHospitalId(@RequestParam(value = "hospitalId", defaultValue = "0") Long hospitalId,
                                                                             @RequestParam(value = "isSponsor") Integer isSponsor);

    /**
     * 医护工作站 查询患者列表
     */
    @GetMapping(value = "/api/v1/consultation/query_patientInfo_list")
    ResultInfo<List<PatientInfoDto>> queryPatientInfoList(@RequestParam(value = "doctorId", defaultValue = "0") Long doctorId,
                                                          @RequestParam(value = "pageIndex", required = false, defaultValue = "1") Integer pageIndex,
                                                          @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize);

    /**
     * 更新签名
     * @param orderId
     * @param patientSignature
     * @return
     */
    @PostMapping(value = "/api/v1/consultation/update_patient_signature")
    ResultInfo updatePatientSignature(@RequestParam(value = "orderId", defaultValue = "0") Long orderId,
                                      @RequestParam(value = "patientSignature", defaultValue = "") String patientSignature);

    /**
     * 更新签名和签名人关系
     * @param orderId
     * @param patientSignature
     * @param patientSignerRelationship
     * @return
     */
    @PostMapping(value = "/api/v1/consultation/update_patient_signature_relationship")
    ResultInfo updatePatientSignatureRelationship(@RequestParam(value = "orderId", defaultValue = "0") Long orderId,
                                                  @RequestParam(value = "patientSignature", defaultValue = "") String patientSignature,
                                                  @RequestParam(value = "patientSignerRelationship", defaultValue = "1") Integer patientSignerRelationship);

    /**
     * 业务员根据订单id更新专家接单状态
     * @param orderId
     * @return
     */
    @PostMapping(value = "/api/v1/consultation/order_expert_accept")
    ResultInfo orderExpertAccept(@RequestParam(value = "orderId", defaultValue = "0") Long orderId);

    /**
     * 医护工作站通道管理订单分配专家
     * @param orderIds
     * @return
     */
    @PostMapping(value = "/api/v1/consultation/hospitalManage_order_distribution")
    ResultInfo hospitalManageOrderDistribution(@RequestParam(value = "orderIds", defaultValue = "") String orderIds,
                                               @RequestParam(value = "orderType", defaultValue = "0") Integer orderType,
                                               @RequestParam(value = "expertId", defaultValue = "0") Long expertId,
                                               @RequestParam(value = "expertName", defaultValue = "") String expertName,
                                               @RequestParam(value = "expertDepId", defaultValue = "0") Long expertDepId,
                                               @RequestParam(value = "expertDepName", defaultValue = "") String expertDepName,
                                               @RequestParam(value = "expertHosId") Long expertHosId,
                                               @RequestParam(value = "expertHosName") String expertHosName,
                                               @RequestParam(value = "consultationDate", defaultValue = "") String consultationDate);

    /**
     * @description: 获取用户的支付信息
     * @return
     */
    @GetMapping(value = "/api/v1/consultation/user/payment/{userId}/{hospitalId}")
    ResultInfo<List<OrderUserPayMnetDto>> getUserPayment(@PathVariable("userId") String userId, @PathVariable("hospitalId") String hospitalId);
    /**
     * @description: 查询  坐诊会诊 和  专家会诊
     * @return
     */
    @GetMapping(value = "/api/v1/consultation/findAllConsultationByExpIdOrDocId")
    ResultInfo<Object> findAllConsultationByExpIdOrDocId(@RequestParam("expOrDocId") Long expOrDocId);
}
