/*
 * Spring service that saves one status-log entity by passing it straight to the injected mapper,
 * with no checks or changes of its own.
 */
package com.tormeria.consultation.server.service.impl;

import com.tormeria.consultation.common.model.ConsultationStatusLogEntity;
import com.tormeria.consultation.server.dao.ConsultationStatusLogMapper;
import com.tormeria.consultation.server.service.ConsultationStatusLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Delegates to ConsultationStatusLogMapper.
 */
@Service
public class ConsultationStatusLogServiceImpl implements ConsultationStatusLogService {

    @Autowired
    private ConsultationStatusLogMapper consultationStatusLogMapper;

    @Override
    public int saveConsultationStatusLogEntity(ConsultationStatusLogEntity consultationStatusLogEntity) {
        // Returns the mapper's int result unchanged; a null entity is passed on as it is.
        return consultationStatusLogMapper.saveConsultationStatusLogEntity(consultationStatusLogEntity);
    }
}
