/*
 * Stores, updates and fetches RTC room records. A room is found by id, by view id, or by the pair
 * of order id and order type, so the same order id can back rooms under different order types.
 */
package com.tormeria.consultation.server.dao;

import com.tormeria.consultation.common.model.RtcRoomEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RtcRoomMapper {

    /**
     * save entity
     *
     * @param entity RtcRoomEntity
     * @return int
     */
    int insertRtcRoom(RtcRoomEntity entity);

    RtcRoomEntity selectByOrderIdAndOrderType(@Param("orderId") Long orderId,@Param("orderType") int orderType);

    int updateRtcRoom(RtcRoomEntity entity);

    RtcRoomEntity selectById(Long id);

    RtcRoomEntity selectByViewId(String viewId);
}
