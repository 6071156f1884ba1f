/*
 * Describes one group member by user id, user type, RongCloud id and avatar URL;
 * RongCloudGroupReqVo holds a list of these.
 */
package com.tormeria.consultation.common.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * @Description 融云用户vo
 **/
@Data
@AllArgsConstructor
public class RongCloudUserIdVo {

    /**
     * 用户Id
     */
    private String userId;

    /***
     * 用户类型
     * 0 普通用户
     * 1 医生用户
     */
    private  Integer userType;

    /***
     *  融云id
     */
    private  String rongCloudIds;

    /**
     * 用户头像
     */
    private String headImageUrl;


    /**
     * Every field gets a non-null default: strings empty, user type 0 (ordinary user).
     */
    public RongCloudUserIdVo() {
        userId = "";
        userType = 0;
        rongCloudIds = "";
        headImageUrl = "";
    }
}
