/*
 * Declares the group-creation operations on consultations, one taking just an order id after
 * payment and one taking a new order with its patient case.
 */
package com.tormeria.consultation.server.service;

import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.patient.common.vo.PatientCaseInfoVO;

import java.util.Map;

public interface CommonService {

    /**
     * 支付成功后生成群组
     *
     * @param consultationId
     * @return
     */
    Map<String, String> creatRongCloudGroup(Long consultationId);

    /**
     * 新会诊单创建群组
     *
     * @param consultationEntity
     * @param patientCaseInfoVO
     * @return
     */
    Map<String, String> creatRongCloudGroupTwo(ConsultationEntity consultationEntity, PatientCaseInfoVO patientCaseInfoVO);
}
