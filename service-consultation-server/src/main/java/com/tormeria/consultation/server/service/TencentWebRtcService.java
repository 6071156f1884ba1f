/*
 * Declares storing Tencent RTC records keyed by user or view id and generating a user signature
 * for a user id.
 */
package com.tormeria.consultation.server.service;

import com.tormeria.consultation.common.model.TencentWebRtcEntity;

import org.apache.ibatis.annotations.Param;

public interface TencentWebRtcService {

    int insertTencentRtc(TencentWebRtcEntity tencentWebRtcEntity);

    TencentWebRtcEntity selectByUserId(@Param("userId") Long userId);

    int updateTencentRtc(TencentWebRtcEntity tencentWebRtcEntity);

    TencentWebRtcEntity selectById(Long id);

    TencentWebRtcEntity selectByViewId(String viewId);

    /**
     * Declared to throw Exception, so every caller must catch or rethrow it.
     */
    String genUsersig(String userId) throws Exception;
}
