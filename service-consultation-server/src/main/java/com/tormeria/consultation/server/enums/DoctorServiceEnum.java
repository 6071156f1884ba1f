/*
 * Lists the six consultation service kinds (picture-and-text or video, each for a hospital, a
 * person or accompanied surgery) and maps their numeric codes back to constants. A static block
 * fills valueMap at class load, and getByValue reads it.
 */
package com.tormeria.consultation.server.enums;

import com.tormeria.framework.enums.IBaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum DoctorServiceEnum implements IBaseEnum {

    /**
     * 图文会诊医院
     */
    CONSULTATION_TUWEN_HOSPITAL(101, "图文会诊医院"),
    /**
     * 图文会诊个人
     */
    CONSULTATION_TUWEN_PERSONAL(105, "图文会诊个人"),
    /**
     * 视频会诊医院
     */
    CONSULTATION_VEDIO_HOSPITAL(103, "视频会诊医院"),
    /**
     * 视频会诊个人
     */
    CONSULTATION_VEDIO_PERSERNAL(107, "视频会诊个人"),
    /**
     * 视频会诊陪诊
     */
    CONSULTATION_VEDIO_SURGERY(113, "视频会诊陪诊"),
    /**
     * 图文会诊陪诊
     */
    CONSULTATION_TUWEN_SURGERY(111, "图文会诊陪诊");


    private Integer value;

    private String display;

    private static Map<Integer, DoctorServiceEnum> valueMap = new HashMap<>();

    static {
        // Codes are not in declaration order, so lookups must go through the map.
        for (DoctorServiceEnum doctorServiceEnum : DoctorServiceEnum.values()) {
            valueMap.put(doctorServiceEnum.getValue(), doctorServiceEnum);
        }
    }

    DoctorServiceEnum(int value, String display) {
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
     * Returns the constant for a code, for example 105 gives CONSULTATION_TUWEN_PERSONAL, while an
     * unknown code such as 102, or null, throws IllegalArgumentException instead of returning
     * null.
     */
    public static DoctorServiceEnum getByValue(Integer value) {
        DoctorServiceEnum result = valueMap.get(value);
        if (result == null) {
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }

}
