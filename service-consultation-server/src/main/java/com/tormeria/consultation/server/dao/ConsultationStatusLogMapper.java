/*
 * Inserts one status-log record for a consultation order per call. The int returned is the number
 * of rows the insert reports.
 */
package com.tormeria.consultation.server.dao;

import com.tormeria.consultation.common.model.ConsultationStatusLogEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConsultationStatusLogMapper {

    /**
     * save entity
     *
     * @param entity ConsultationStatusLogEntity
     * @return int
     */
    int saveConsultationStatusLogEntity(ConsultationStatusLogEntity entity);
}
