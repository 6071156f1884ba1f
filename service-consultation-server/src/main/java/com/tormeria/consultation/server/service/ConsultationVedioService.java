/*
 * Declares inserting video records and finding them by URL or id.
 */
package com.tormeria.consultation.server.service;

import com.tormeria.consultation.common.model.ConsultationVedioEntity;

public interface ConsultationVedioService {

    int insertConsultationVedio(ConsultationVedioEntity consultationVedioEntity);

    ConsultationVedioEntity getByVedioUrl(String url);

    ConsultationVedioEntity getById(Long id);
}
