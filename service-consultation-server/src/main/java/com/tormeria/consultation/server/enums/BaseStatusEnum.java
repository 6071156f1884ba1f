/*
 * Declares the single valid-data status, code 1, and exposes its code and label through the
 * IBaseEnum getters.
 */
package com.tormeria.consultation.server.enums;

import com.tormeria.framework.enums.IBaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum BaseStatusEnum implements IBaseEnum {

    /**
     * 数据有效
     */
    STATUS_VALID(1, "数据有效");


    private Integer value;

    private String display;

    private static Map<Integer, BaseStatusEnum> valueMap = new HashMap<>();

    static {
        // Runs once at class load, indexing every constant by its numeric code.
        for (BaseStatusEnum e : BaseStatusEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    BaseStatusEnum(int value, String display) {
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
