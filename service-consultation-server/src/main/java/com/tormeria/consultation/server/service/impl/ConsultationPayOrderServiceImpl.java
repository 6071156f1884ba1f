/*
 * Gives callers access to consultation payment orders by primary key, out-trade number or view id,
 * and lets them insert an order or change its pay state. Every method forwards its arguments
 * unchanged to the injected mapper and returns that result as is. No method adds checks or keeps
 * state of its own.
 */
package com.tormeria.consultation.server.service.impl;

import com.tormeria.consultation.common.model.ConsultationPayOrderEntity;
import com.tormeria.consultation.server.dao.ConsultationPayOrderMapper;
import com.tormeria.consultation.server.service.ConsultationPayOrderService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Delegates each method to ConsultationPayOrderMapper.
 */
@Service
public class ConsultationPayOrderServiceImpl implements ConsultationPayOrderService {

    @Autowired
    private ConsultationPayOrderMapper consultationPayOrderMapper;

    @Override
    public int insert(ConsultationPayOrderEntity record) {
        return consultationPayOrderMapper.insert(record);
    }

    @Override
    public ConsultationPayOrderEntity selectByPrimaryKey(Long id) {
        return consultationPayOrderMapper.selectByPrimaryKey(id);
    }

    @Override
    public ConsultationPayOrderEntity selectByOutTradeNo(String outTradeNo) {
        return consultationPayOrderMapper.selectByOutTradeNo(outTradeNo);
    }

    /**
     * Takes the out-trade number rather than the primary key as the order key. The int returned is
     * the mapper's result, passed back unchanged.
     */
    @Override
    public int updatePayState(String outTradeNo, int payState) {
        return consultationPayOrderMapper.updatePayState(outTradeNo, payState);
    }

    @Override
    public List<ConsultationPayOrderEntity> selectByViewId(String viewId) {
        return consultationPayOrderMapper.selectByViewId(viewId);
    }
}
