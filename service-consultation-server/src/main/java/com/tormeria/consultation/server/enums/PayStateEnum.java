/*
 * Settlement state of a payment, with code 1 for unsettled and 2 for settled. Each constant
 * carries a numeric code and a display label, and a static block indexes the constants by code.
 */
package com.tormeria.consultation.server.enums;

import com.tormeria.framework.enums.IBaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum PayStateEnum implements IBaseEnum {

    /**
     * 未结算
     */
    NO_PAY_STATE(1, "未结算"),
    /**
     * 已结算
     */
    HAS_PAY_STATE(2, "已结算");


    private Integer value;

    private String display;

    private static Map<Integer, PayStateEnum> valueMap = new HashMap<>();

    static {
        // Runs once at class load, keying each constant by getValue().
        for (PayStateEnum payStateEnum : PayStateEnum.values()) {
            valueMap.put(payStateEnum.getValue(), payStateEnum);
        }
    }

    PayStateEnum(int value, String display) {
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

}
