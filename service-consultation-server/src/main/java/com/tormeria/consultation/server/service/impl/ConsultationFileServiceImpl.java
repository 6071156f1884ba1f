/*
 * Exposes consultation file records to the rest of the server by handing every call straight to
 * the injected mapper and returning its result unchanged. It holds no state besides that mapper
 * and adds no validation, caching or transaction handling, so the methods may be called in any
 * order.
 */
package com.tormeria.consultation.server.service.impl;

import com.tormeria.consultation.common.model.ConsultationFileEntity;
import com.tormeria.consultation.server.dao.ConsultationFileMapper;
import com.tormeria.consultation.server.service.ConsultationFileService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Delegates each method to ConsultationFileMapper.
 */
@Service
public class ConsultationFileServiceImpl implements ConsultationFileService {

    @Autowired
    private ConsultationFileMapper consultationFileMapper;

    @Override
    public int insertConsultationFile(ConsultationFileEntity consultationFileEntity) {
        return consultationFileMapper.insertConsultationFile(consultationFileEntity);
    }

    @Override
    public ConsultationFileEntity selectById(Long id) {
        return consultationFileMapper.selectById(id);
    }

    @Override
    public ConsultationFileEntity selectByViewId(String viewId) {
        return consultationFileMapper.selectByViewId(viewId);
    }
}
