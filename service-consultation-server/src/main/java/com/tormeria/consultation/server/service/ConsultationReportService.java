/*
 * Declares reading, saving and updating consultation reports by view id, with separate calls for
 * drafts and for the inspection status and result.
 */
package com.tormeria.consultation.server.service;

import com.tormeria.consultation.common.model.ConsultationReportEntity;

public interface ConsultationReportService {

    ConsultationReportEntity queryConsultationReportEntityByViewId(String viewId);

    ConsultationReportEntity queryConsultationReportEntityByViewId1(String viewId);

    int savaConsultationReportEntity1(ConsultationReportEntity consultationReportEntity);

    int savaConsultationReportEntity2(ConsultationReportEntity consultationReportEntity);

    int updateConsultationReportEntity(ConsultationReportEntity consultationReportEntity);

    int updateConsultationReportDraft(ConsultationReportEntity consultationReportEntity);

    int saveConsultationReportDraft(ConsultationReportEntity consultationReportEntity);

    /**
     * Sets the inspection status and result on the report found by view id, without passing a
     * whole entity.
     */
    int updateConsultationReportInspect(String viewId, Integer inspectStatus, String inspectResult);
}
