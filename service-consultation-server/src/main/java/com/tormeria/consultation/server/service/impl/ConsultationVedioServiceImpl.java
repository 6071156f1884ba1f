/*
 * Spring service for video records that inserts one record and looks one up by URL or by id. Each
 * method is a single call to the injected mapper, with arguments and results passed through
 * unchanged.
 */
package com.tormeria.consultation.server.service.impl;

import com.tormeria.consultation.common.model.ConsultationVedioEntity;
import com.tormeria.consultation.server.dao.ConsultationVedioMapper;
import com.tormeria.consultation.server.service.ConsultationVedioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Delegates each method to ConsultationVedioMapper.
 */
@Service
public class ConsultationVedioServiceImpl implements ConsultationVedioService {

    @Autowired
    private ConsultationVedioMapper consultationVedioMapper;

    @Override
    public int insertConsultationVedio(ConsultationVedioEntity consultationVedioEntity) {
        return consultationVedioMapper.insertConsultationVedio(consultationVedioEntity);
    }

    @Override
    public ConsultationVedioEntity getByVedioUrl(String url) {
        // The URL is handed over exactly as given, with no trimming or normalising, so a lookup
        // matches only the exact stored text.
        return consultationVedioMapper.getByVedioUrl(url);
    }

    @Override
    public ConsultationVedioEntity getById(Long id) {
        return consultationVedioMapper.getById(id);
    }
}
