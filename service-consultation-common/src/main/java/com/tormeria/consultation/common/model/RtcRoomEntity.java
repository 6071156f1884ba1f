package com.tormeria.consultation.common.model;

import com.tormeria.framework.model.BaseEntity;

import lombok.Data;

import java.io.Serializable;

/**
 * 订单的实时音视频房间（表 rtc_room），每个订单id + 订单类型一行；房间号即本行 id
 */
@Data
public class RtcRoomEntity extends BaseEntity implements Serializable {

    /**
     * 会诊订单id
     */
    private Long orderId;

    /**
     * 订单类型 4视频 5图文
     */
    private Integer orderType;

    /**
     * The room number is this row's id, not this viewId.
     */
    private String viewId;
}
