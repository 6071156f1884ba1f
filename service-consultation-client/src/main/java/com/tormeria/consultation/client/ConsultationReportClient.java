package com.tormeria.consultation.client;

import com.tormeria.consultation.common.dto.ConsultationReportDto;
import com.tormeria.consultation.common.dto.HosManageOrderDto;
import com.tormeria.consultation.common.dto.OrderDetailDto;
import com.tormeria.framework.common.ResultInfo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * No fallback is declared here, unlike ConsultationServiceClient, so a failed remote call reaches
 * the caller as an exception instead of a default result. Defaults of 0 for ids, 0 for order type and empty text
 * for report fields are sent whenever the caller passes null, so the server gets a value, not a
 * missing parameter. The patient and order lookups mark the parameter as required but also give it
 * a default, and Spring then treats it as optional with that default.
 */
@FeignClient(name = "service-consultation-server")
public interface ConsultationReportClient {

    /**
     * @param orderViewId
     * @return ResultInfo<OrderDetailDto>
     * @Title: queryOrderDetail
     * @Description: [查询订单详情]
     */
    @PostMapping(value = "/api/v1/consultation/report/query_orderDetail")
    ResultInfo<OrderDetailDto> queryOrderDetail(@RequestParam(value = "orderViewId") String orderViewId);

    /**
     * 分享会诊查询
     *
     * @param orderId
     * @param userId
     * @return ResultInfo<OrderDetailDto>
     */
    @GetMapping(value = "/api/v1/consultation/report/query_orderDetail_share")
    ResultInfo<OrderDetailDto> queryOrderDetailShare(@RequestParam(value = "orderId", defaultValue = "0") Long orderId, @RequestParam(value = "userId", defaultValue = "0") Long userId);

    /**
     * @param orderViewId
     * @param orderType
     * @param treatPlan
     * @param signature
     * @param photoReport
     * @return ResultInfo
     * @Title: saveUpdateConsultationReport
     * @Description: [保存编辑诊疗报告]
     */
    @PostMapping(value = "/api/v1/consultation/report/saveUpdate_consultationReport")
    ResultInfo saveUpdateConsultationReport(@RequestParam(value = "orderViewId", required = true) String orderViewId,
                                            @RequestParam(value = "orderType", required = true, defaultValue = "0") Integer orderType,
                                            @RequestParam(value = "treatPlan", defaultValue = "") String treatPlan,
                                            @RequestParam(value = "signature", defaultValue = "") String signature,
                                            @RequestParam(value = "photoReport", defaultValue = "") String photoReport);

    /**
     * @param orderViewId
     * @return ResultInfo<ConsultationReportDto>
     * @Title: queryConsultationReportByOrder
     * @Description: [根据订单号查询诊疗报告]
     */
    @GetMapping(value = "/api/v1/consultation/report/query_consultationReport_byOrder")
    ResultInfo<ConsultationReportDto> queryConsultationReportByOrder(@RequestParam(value = "orderViewId", required = true
            , defaultValue = "") String orderViewId);

    /**
     * @param patientId
     * @return ResultInfo<List<ConsultationReportDto>>
     * @Title: queryConsultationReportByPatient
     * @Description: [根据患者ID查询诊疗报告]
     */
    @GetMapping(value = "/api/v1/consultation/report/query_consultationReport_byPatientId")
    ResultInfo<List<ConsultationReportDto>> queryConsultationReportByPatient(@RequestParam(value = "patientId", required = true
            , defaultValue = "0") Long patientId);

    /**
     * app 获取当前医生发起或者关联的会诊订单列表
     */
    @GetMapping(value = "/api/v1/consultation/query_app_consultation_list_by_doctor_id")
    ResultInfo<List<HosManageOrderDto>> queryAppConsultationListByDoctorId(@RequestParam(value = "pageIndex", required = false, defaultValue = "1") Integer pageIndex,
                                                                           @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize,
                                                                           @RequestParam(value = "doctorId", defaultValue = "0") Long doctorId,
                                                                           @RequestParam(value = "status", defaultValue = "0") Integer status,
                                                                           @RequestParam(value = "isSponsor", defaultValue = "0") Integer isSponsor);

}
