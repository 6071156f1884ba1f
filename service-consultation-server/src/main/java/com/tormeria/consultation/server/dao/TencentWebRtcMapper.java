/*
 * Persists per-user Tencent WebRTC records and reads them back by user id, id or view id. The
 * single-row selects return null when nothing matches, so a null from selectByUserId means that
 * user has no record yet.
 */
package com.tormeria.consultation.server.dao;

import com.tormeria.consultation.common.model.TencentWebRtcEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TencentWebRtcMapper {

    /**
     * save entity
     *
     * @param entity TencentWebRtcEntity
     * @return int
     */
    int insertTencentRtc(TencentWebRtcEntity entity);

    TencentWebRtcEntity selectByUserId(@Param("userId") Long userId);

    int updateTencentRtc(TencentWebRtcEntity entity);

    TencentWebRtcEntity selectById(Long id);

    TencentWebRtcEntity selectByViewId(@Param("viewId") String viewId);
}
