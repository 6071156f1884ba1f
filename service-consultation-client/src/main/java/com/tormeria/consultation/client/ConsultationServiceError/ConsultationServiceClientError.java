/*
 * Supplies a Spring Cloud OpenFeign fallback for ConsultationServiceClient. When a remote call
 * through that client fails, Feign passes the failure to create. The anonymous client it returns
 * answers every method by handing the captured throwable and one fixed service name to
 * ClientErrorUtil.byError. Callers get that utility's ResultInfo instead of an exception, and no
 * local state is read or changed.
 */
package com.tormeria.consultation.client.ConsultationServiceError;

import com.tormeria.consultation.client.ConsultationServiceClient;
import com.tormeria.consultation.common.dto.HosManageOrderDto;
import com.tormeria.consultation.common.dto.OrderUserPayMnetDto;
import com.tormeria.consultation.common.dto.PatientInfoDto;
import com.tormeria.consultation.common.vo.ConsultationVO;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.utils.ClientErrorUtil;

import java.util.List;

import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;

/**
 * @Description: 会诊服务调用失败时的降级处理
 */
@Component
public class ConsultationServiceClientError implements FallbackFactory<ConsultationServiceClient> {

    /**
     * Feign calls this with the cause of the failure, so each returned instance is bound to that
     * one throwable; a later failure gets a new instance carrying its own cause.
     */
    @Override
    public ConsultationServiceClient create(Throwable throwable) {
        // The anonymous class keeps throwable from the enclosing call, so every method below can
        // report the same failure without fields or shared state.
        return new ConsultationServiceClient() {
            @Override
            public ResultInfo saveConsultation(ConsultationVO consultationVO) {
                // The ConsultationVO argument is not used. The result depends only on the
                // throwable and the service name string.
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            @Override
            public ResultInfo queryConsultationById(Long orderId) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            @Override
            public ResultInfo updateConsultationStatus(Long orderId, Integer status) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            // The return type follows the interface declaration; the value itself is whatever
            // byError produces for this failure.
            @Override
            public ResultInfo<List<HosManageOrderDto>> deleteConsultation(Long orderId) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            // Paging and filter arguments are not checked, so null or out-of-range values still
            // lead to the same error result.
            @Override
            public ResultInfo queryConsultationListByDoctorId(Integer pageIndex, Integer pageSize, Long doctorId, String beginTime, String endTime, Integer type, Integer status,Integer isSponsor) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            @Override
            public ResultInfo<List<HosManageOrderDto>> queryHospitalManageOrderByHospitalId(Long hospitalId, Integer isSponsor) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            @Override
            public ResultInfo<List<PatientInfoDto>> queryPatientInfoList(Long doctorId, Integer page, Integer pageSize) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            // Signature updates are not queued or retried here; the write is simply reported as
            // failed through byError.
            @Override
            public ResultInfo updatePatientSignature(Long orderId, String patientSignaturePic) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            @Override
            public ResultInfo updatePatientSignatureRelationship(Long orderId, String patientSignaturePic, Integer patientSignerRelationship) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            @Override
            public ResultInfo orderExpertAccept(Long orderId) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            // All nine distribution arguments are ignored, including the comma-free or
            // comma-separated orderIds string, so nothing is split or parsed.
            @Override
            public ResultInfo hospitalManageOrderDistribution(String orderIds,
                                                              Integer consultationType,
                                                              Long distributeExpertId,
                                                              String distributeExpertName,
                                                              Long distributeExpertDepartmentId,
                                                              String distributeExpertDepartmentName,
                                                              Long expertHosId,
                                                              String expertHosName,
                                                              String consultationDate) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            // User and hospital ids arrive as strings but are never read.
            @Override
            public ResultInfo<List<OrderUserPayMnetDto>> getUserPayment(String userId,String hospitalId) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }

            // The same service name string is passed here as in every other method, so all
            // failures from this client are reported under one name.
            @Override
            public ResultInfo<Object> findAllConsultationByExpIdOrDocId(Long expOrDocId) {
                return ClientErrorUtil.byError(throwable, "byh-service-consultattion");
            }
        };
    }
}
