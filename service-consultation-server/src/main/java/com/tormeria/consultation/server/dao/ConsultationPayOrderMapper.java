package com.tormeria.consultation.server.dao;

import com.tormeria.consultation.common.model.ConsultationPayOrderEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Pay records are looked up by the trade number, and several rows can share one consultation view
 * id.
 */
@Mapper
public interface ConsultationPayOrderMapper {
    /**
     * 保存支付信息
     * @param orderEntity 支付订单信息
     * @return int
     */
    int insert(ConsultationPayOrderEntity orderEntity);

    /**
     * 根据id查询支付信息
     * @param id id
     * @return ConsultationPayOrderEntity
     */
    ConsultationPayOrderEntity selectByPrimaryKey(Long id);

    /**
     * 通过flowNo查询流水号对应的支付信息
     * @param flowNo flowNo
     * @return ConsultationPayOrderEntity
     */
    ConsultationPayOrderEntity selectByOutTradeNo(String flowNo);

    /**
     * 根据支付流水号修改支付状态
     * @param flowNo 支付流水号
     * @param state 状态
     * @return int
     */
    int updatePayState(@Param("outTradeNo") String flowNo, @Param("payState") int state);

    /**
     * 通过图文订单号查询订单支付相关信息
     * @param viewId viewId
     * @return List<ConsultationPayOrderEntity>
     */
    List<ConsultationPayOrderEntity> selectByViewId(String viewId);
}
