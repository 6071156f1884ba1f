/*
 * Reads and writes consultation reports, including drafts and inspection results, by passing each
 * call directly to the injected report mapper. No method checks its input or touches any state
 * besides that mapper, so results and failures are the mapper's own. The paired methods (query and
 * query1, sava1 and sava2, draft save and draft update) each go to a separate mapper method of the
 * same name, so choosing one over the other is up to the caller.
 */
package com.tormeria.consultation.server.service.impl;

import com.tormeria.consultation.common.model.ConsultationReportEntity;
import com.tormeria.consultation.server.dao.ConsultationReportMapper;
import com.tormeria.consultation.server.service.ConsultationReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Delegates each method to ConsultationReportMapper; the view ids passed in are order view ids.
 */
@Service
public class ConsultationReportServiceImpl implements ConsultationReportService {

    @Autowired
    private ConsultationReportMapper consultationReportMapper;

    @Override
    public ConsultationReportEntity queryConsultationReportEntityByViewId(String viewId) {
        return consultationReportMapper.queryConsultationReportEntityByViewId(viewId);
    }

    @Override
    public ConsultationReportEntity queryConsultationReportEntityByViewId1(String viewId) {
        return consultationReportMapper.queryConsultationReportEntityByViewId1(viewId);
    }

    @Override
    public int savaConsultationReportEntity1(ConsultationReportEntity consultationReportEntity) {
        return consultationReportMapper.savaConsultationReportEntity1(consultationReportEntity);
    }

    @Override
    public int savaConsultationReportEntity2(ConsultationReportEntity consultationReportEntity) {
        return consultationReportMapper.savaConsultationReportEntity2(consultationReportEntity);
    }

    @Override
    public int updateConsultationReportEntity(ConsultationReportEntity consultationReportEntity) {
        return consultationReportMapper.updateConsultationReportEntity(consultationReportEntity);
    }

    @Override
    public int updateConsultationReportDraft(ConsultationReportEntity consultationReportEntity) {
        return consultationReportMapper.updateConsultationReportDraft(consultationReportEntity);
    }

    @Override
    public int saveConsultationReportDraft(ConsultationReportEntity consultationReportEntity) {
        return consultationReportMapper.saveConsultationReportDraft(consultationReportEntity);
    }

    /**
     * Unlike the other writes, this one takes the report's view id, inspect status and inspect
     * result as separate values rather than a whole entity. It forwards them in that order.
     */
    @Override
    public int updateConsultationReportInspect(String viewId, Integer inspectStatus, String inspectResult) {
        return consultationReportMapper.updateConsultationReportInspect(viewId, inspectStatus, inspectResult);
    }
}
