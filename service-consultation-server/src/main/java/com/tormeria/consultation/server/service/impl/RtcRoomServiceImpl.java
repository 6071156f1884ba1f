/*
 * Spring service for RTC room records that inserts and updates rooms and finds one by order id and
 * order type, by id or by view id. Every method is a one-line pass-through to the injected mapper.
 */
package com.tormeria.consultation.server.service.impl;

import com.tormeria.consultation.common.model.RtcRoomEntity;
import com.tormeria.consultation.server.dao.RtcRoomMapper;
import com.tormeria.consultation.server.service.RtcRoomService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Delegates each method to RtcRoomMapper.
 */
@Service
public class RtcRoomServiceImpl implements RtcRoomService {

    @Autowired
    private RtcRoomMapper rtcRoomMapper;

    @Override
    public int insertRtcRoom(RtcRoomEntity rtcRoomEntity) {
        return rtcRoomMapper.insertRtcRoom(rtcRoomEntity);
    }

    @Override
    public RtcRoomEntity selectByOrderIdAndOrderType(Long orderId, int orderType) {
        // Both the order id and the order type go into the query, so one order id can yield
        // different rooms under different types.
        return rtcRoomMapper.selectByOrderIdAndOrderType(orderId, orderType);
    }

    @Override
    public int updateRtcRoom(RtcRoomEntity rtcRoomEntity) {
        return rtcRoomMapper.updateRtcRoom(rtcRoomEntity);
    }

    @Override
    public RtcRoomEntity selectById(Long id) {
        return rtcRoomMapper.selectById(id);
    }

    @Override
    public RtcRoomEntity selectByViewId(String viewId) {
        return rtcRoomMapper.selectByViewId(viewId);
    }
}
