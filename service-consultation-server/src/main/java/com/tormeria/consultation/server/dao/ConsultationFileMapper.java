/*
 * Declares the MyBatis mapper that inserts consultation file records and reads a single record
 * back, either by its numeric id or by its view id.
 */
package com.tormeria.consultation.server.dao;

import com.tormeria.consultation.common.model.ConsultationFileEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConsultationFileMapper {
    /**
     * save entity
     *
     * @param entity biz entity
     * @return int
     */
    int insertConsultationFile(ConsultationFileEntity entity);

    ConsultationFileEntity selectById(Long id);

    ConsultationFileEntity selectByViewId(String viewId);
}
