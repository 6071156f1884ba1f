package com.tormeria.consultation.server.dao;

import com.tormeria.consultation.common.model.ConsultationVedioEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * The "Vedio" spelling is part of the type and statement names, so it must stay consistent with
 * the mapped XML.
 */
@Mapper
public interface ConsultationVedioMapper  {
    /**
     * save entity
     *
     * @param entity biz entity
     * @return int
     */

    int insertConsultationVedio(ConsultationVedioEntity entity);

    /**
     * select by vedio url
     * @param vedioUrl vedioUrl
     * @return ConsultationVedioEntity
     */
    ConsultationVedioEntity getByVedioUrl(String vedioUrl);

    /**
     * Returns null when no row matches the id.
     */
    ConsultationVedioEntity getById(Long id);
}
