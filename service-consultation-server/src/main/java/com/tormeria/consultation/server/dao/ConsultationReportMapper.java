/*
 * Reads, saves and updates the report attached to a consultation order, which it finds by order
 * view id. A draft save and update run apart from the final report writes, and the inspect update
 * sets a status and reason on the report of the given orderViewId.
 */
package com.tormeria.consultation.server.dao;

import com.tormeria.consultation.common.model.ConsultationReportEntity;

import org.apache.ibatis.annotations.Param;

public interface ConsultationReportMapper {
    ConsultationReportEntity queryConsultationReportEntityByViewId(String viewId);

    ConsultationReportEntity queryConsultationReportEntityByViewId1(String viewId);

    int savaConsultationReportEntity1(ConsultationReportEntity consultationReportEntity);

    int savaConsultationReportEntity2(ConsultationReportEntity consultationReportEntity);

    int updateConsultationReportEntity(ConsultationReportEntity consultationReportEntity);

    int updateConsultationReportDraft(ConsultationReportEntity consultationReportEntity);

    int saveConsultationReportDraft(ConsultationReportEntity consultationReportEntity);

    int updateConsultationReportInspect(@Param("orderViewId") String orderViewId, @Param("status") Integer status, @Param("reason") String reason);
}
