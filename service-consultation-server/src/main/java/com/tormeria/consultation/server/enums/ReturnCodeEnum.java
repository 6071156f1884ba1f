/*
 * Defines response codes returned by the service. Codes 200 to 404 cover success, failure and
 * authorization, 501 to 530 cover errors from calls to other services, and 700 and up cover
 * business errors. getByValue maps a numeric code back to its constant.
 */
package com.tormeria.consultation.server.enums;

import com.tormeria.framework.enums.IBaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum ReturnCodeEnum implements IBaseEnum {

    /** 0. 成功失败 */
    SUCCEED(200, "成功"),
    FAILURE(201, "失败"),
    EXCEPTION(202, "服务端异常"),
    NO_AUTH(401, "接口访问未授权"),
    PARAMETER_ERROR(402, "参数错误"),
    NO_DATA_PERMISSION(403, "数据访问未授权"),
    NO_SECURITY_PERMISSION(404, "安全账户访问未授权"),

    /** 1. 服务类异常错误 */
    TIME_OUT(501, "服务超时，请重试"),
    PATIENT_SERVER_ERROR(510, "调用患者服务错误"),
    PATIENT_CASEINFO_SERVER_ERROR(515, "调用病例服务错误"),
    EXPERT_SERVER_ERROR(520, "调用医生信息服务错误"),
    DOCTOR_SERVICE_INFO_ERROR(525, "调用医生价格信息服务错误"),
    CONSULTATION_SERVER_ERROR(530, "创建订单异常"),

    /** 8. 其它业务类错误 */
    BUSINESS_ERROR(700, "业务错误"),
    PAY_FAIL(710,"支付失败"),
    NO_DOCTOR_EXIST(720,"此医生不存在"),
    OPERATION_FAILD(807,""),

    /**
     * The lone semicolon closes the constant list after the trailing comma.
     */
    ;

    private Integer value;

    private String display;

    private static Map<Integer, ReturnCodeEnum> valueMap = new HashMap<>();
    static {
        for (ReturnCodeEnum e : ReturnCodeEnum.values()) {
            valueMap.put(e.value, e);
        }
    }

    ReturnCodeEnum(Integer value, String display) {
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
     * Looks the code up in the map filled at class load, for example 402 gives PARAMETER_ERROR,
     * and an unknown code or null throws IllegalArgumentException.
     */
    public static ReturnCodeEnum getByValue(Integer value) {
        ReturnCodeEnum result =  valueMap.get(value);
        if(result==null){
            throw  new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }
}
