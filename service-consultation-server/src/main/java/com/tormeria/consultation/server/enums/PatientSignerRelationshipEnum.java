/*
 * Enumerates who signs for a patient (self, spouse, parent, child, other) with codes 301 to 305
 * and their labels.
 */
package com.tormeria.consultation.server.enums;

import com.tormeria.framework.enums.IBaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum PatientSignerRelationshipEnum implements IBaseEnum {

    /** 本人*/
    ONESELF(301, "本人"),
    /** 夫妻*/
    SPOUSE(302, "夫妻"),
    /** 父母*/
    PARENT(303, "父母"),
    /** 子女*/
    CHILDREN(304, "子女"),
    /** 其他 */
    OTHER(305,"其他");

    private Integer value;

    private String display;

    private static Map<Integer, PatientSignerRelationshipEnum> valueMap = new HashMap<>();

    PatientSignerRelationshipEnum(int value, String display) {
        this.value = value;
        this.display = display;
    }

    public Integer getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }

}
