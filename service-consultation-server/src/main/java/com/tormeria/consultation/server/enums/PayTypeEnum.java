/*
 * Settlement method, with code 1 for monthly settlement and 3 for normal payment. Each constant
 * carries a numeric code and a display label, and a static block indexes the constants by code.
 */
package com.tormeria.consultation.server.enums;

import com.tormeria.framework.enums.IBaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum PayTypeEnum implements IBaseEnum {
    /**
     * 月结
     */
    MONTH_SETTLE(1, "月结"),
    /**
     * 正常支付
     */
    NORMAL_SETTLE(3, "正常支付");


    private Integer value;

    private String display;

    private static Map<Integer, PayTypeEnum> valueMap = new HashMap<>();

    static {
        // Runs once at class load, keying each constant by getValue().
        for (PayTypeEnum payTypeEnum : PayTypeEnum.values()) {
            valueMap.put(payTypeEnum.getValue(), payTypeEnum);
        }
    }

    PayTypeEnum(int value, String display) {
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
