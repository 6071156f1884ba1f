/*
 * Consultation order statuses, each with an integer code and a display label. The codes are not
 * contiguous: 5, 6 and 8 come before payment, then 10 to 51, and -1 marks deletion. A static map
 * built once from values() lets getByValue turn a stored code back into a constant and reject
 * unknown codes.
 */
package com.tormeria.consultation.common.enums;

import com.tormeria.framework.enums.IBaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum ConsultationOrderStatusEnum implements IBaseEnum {
    /**
     * 待患者签署
     */
    WAIT_PATIENT_SIGN(5,"待患者签署"),

    /**
     * 新申请
     */
    NEW_APPLY(6,"新申请"),

    /**
     * 待分配
     */
    WAIT_DISTRIBUTION(8,"待分配"),

    /**
     * 未支付
     */
    UN_PAY(10,"未支付"),

    /**
     * 待接诊
     */
    WAITING(20,"待接诊"),

    /**
     * 进行中
     */
    RUNNING(30,"进行中"),

    /**
     * 已完成
     */
    FINISH(40,"已完成"),

    /**
     * 已取消
     */
    CANCEL(50,"已取消"),

    /**
     * 超时
     */
    TIME_OUT(51,"超时"),

    /**
     * 已删除
     */
    DELETE_STATE(-1,"已删除");


    private Integer value;
    private String display;
    private static Map<Integer,ConsultationOrderStatusEnum> valueMap;
    static {
        // The enum constants are built before this static block runs, so values() already returns
        // every constant here.
        valueMap = new HashMap<>();
        for (ConsultationOrderStatusEnum e  : ConsultationOrderStatusEnum.values() ){
            // Each code is distinct, so each key maps to one constant; a repeated code would
            // replace the earlier entry.
            valueMap.put(e.value,e);
        }
    }


    ConsultationOrderStatusEnum(int value, String display){
        this.value = value;
        this.display = display;
    }

    @Override
    public Integer getValue() {
        return this.value;
    }

    @Override
    public String getDisplay(){
        return this.display;
    }

    /**
     * For example, 40 returns FINISH and -1 returns DELETE_STATE. An unlisted code such as 7 finds
     * nothing and throws, and so does null, since HashMap.get(null) returns null here.
     */
    public static ConsultationOrderStatusEnum getByValue(Integer value){
        ConsultationOrderStatusEnum result = valueMap.get(value);
        if( result == null){
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }
}
