/*
 * Order types with a numeric code and a label: 4 for video and 5 for text-and-image consultation.
 * A static map gives the lookup from code back to constant.
 */
package com.tormeria.consultation.server.enums;

import com.tormeria.framework.enums.IBaseEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单类型（与 ConsultationConstant.TYPE_ORDER_VIDEO / TYPE_ORDER_TUWEN 一致）
 */
public enum OrderTypeEnum implements IBaseEnum {
    TYPE_VEDIO(4, "视频会诊"),
    TYPE_TUWEN(5, "图文会诊");


    private Integer value;

    private String display;

    /**
     * Filled once in the static block after all constants exist, and only read afterwards, so
     * lookups need no locking.
     */
    private static Map<Integer, OrderTypeEnum> valueMap = new HashMap<>();

    static {
        for (OrderTypeEnum e : OrderTypeEnum.values()) {
            // Each code is a map key, so two constants sharing a code would leave only the later
            // one findable.
            valueMap.put(e.value, e);
        }
    }

    OrderTypeEnum(int value, String display) {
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
     * An unknown or null type raises IllegalArgumentException, as OrderStatusEnum.getByValue does.
     */
    public static OrderTypeEnum getByValue(Integer value) {
        OrderTypeEnum result = valueMap.get(value);
        if (result == null) {
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }
}
