/*
 * Declares storing and finding RTC room records, including a lookup by order id and order type,
 * with parameter names carried by MyBatis @Param annotations.
 */
package com.tormeria.consultation.server.service;

import com.tormeria.consultation.common.model.RtcRoomEntity;

import org.apache.ibatis.annotations.Param;

public interface RtcRoomService {

    int insertRtcRoom(RtcRoomEntity rtcRoomEntity);

    RtcRoomEntity selectByOrderIdAndOrderType(@Param("orderId")Long orderId,@Param("orderType") int orderType);

    int updateRtcRoom(RtcRoomEntity rtcRoomEntity);

    RtcRoomEntity selectById(Long id);

    RtcRoomEntity selectByViewId(String viewId);
}
