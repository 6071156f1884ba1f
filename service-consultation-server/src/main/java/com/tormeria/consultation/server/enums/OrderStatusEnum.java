/*
 * Defines the order lifecycle states from awaiting patient signature through finished, cancelled
 * or timed out, plus a deleted state. Each state has a numeric code, and getByValue resolves a
 * code through a map filled once at class load.
 */
package com.tormeria.consultation.server.enums;

import com.tormeria.framework.enums.IBaseEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单状态 
 */
public enum OrderStatusEnum implements IBaseEnum {
    WAIT_PATIENT_SIGN(5, "待患者签署"),
    NEW_APPLY(6, "新申请"),
    WAIT_DISTRIBUTION(8, "待分配"),
    UN_PAY(10, "未支付"),
    WAITING(20, "待接诊"),
    RUNNING(30, "进行中"),
    FINISH(40, "已完成"),
    CANCEL(50, "已取消"),
    TIME_OUT(51,"超时"),
    /**
     * Deleted uses -1, outside the positive range of the other codes.
     */
    DELETE_STATE(-1,"已删除");


    private Integer value;

    private String display;

    private static Map<Integer, OrderStatusEnum> valueMap = new HashMap<>();

    static {
        for (OrderStatusEnum e : OrderStatusEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    OrderStatusEnum(int value, String display) {
        this.value = value;
        this.display = display;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public String getDisplay() {
        return display;
    }
    /**
     * An unknown code, e.g. 7, or null, throws IllegalArgumentException, while -1 resolves to
     * DELETE_STATE.
     */
    public static OrderStatusEnum getByValue(Integer value) {
        OrderStatusEnum result = valueMap.get(value);
        if (result == null) {
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }
}
