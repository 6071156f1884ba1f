/*
 * Declares saving one consultation status log entry.
 */
package com.tormeria.consultation.server.service;

import com.tormeria.consultation.common.model.ConsultationStatusLogEntity;

public interface ConsultationStatusLogService {

    int saveConsultationStatusLogEntity(ConsultationStatusLogEntity consultationStatusLogEntity);
}
