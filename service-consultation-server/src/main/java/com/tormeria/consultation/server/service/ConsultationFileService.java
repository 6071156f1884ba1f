/*
 * Declares how consultation file records are inserted and looked up by id or view id.
 */
package com.tormeria.consultation.server.service;

import com.tormeria.consultation.common.model.ConsultationFileEntity;

public interface ConsultationFileService {

    int insertConsultationFile(ConsultationFileEntity consultationFileEntity);

    ConsultationFileEntity selectById(Long id);

    ConsultationFileEntity selectByViewId(String viewId);
}
