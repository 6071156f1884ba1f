/*
 * Carries a RongCloud group request: group id, group type code, name, the logged-in user and its
 * type, plus the members as RongCloudUserIdVo entries. Lombok generates the accessors, equals,
 * hashCode, toString and an all-fields constructor.
 */
package com.tormeria.consultation.common.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * @Description 融云群组传参vo
 **/
@Data
@AllArgsConstructor
public class RongCloudGroupReqVo {
    /**
     * 群组ID
     */
    private String groupId;


    /**
     * 类型
     * 	 1 患者拉人建群
     * 	 2 医联体接诊群组
     * 	 3 医联体咨询群组
     * 	 4 普通科主诊医师接诊结束后联系方式群
     */
    private Integer groupType;


    /**
     * 群组名字
     */
    private String name;

    /**
     * 登录用户id
     */
    private String loginUserId;


    /***
     * 用户类型
     * 0 普通用户
     * 1 医生用户
     */
    private  Integer loginUserType;


    /***
     * 群组成员列表
     */
    private List<RongCloudUserIdVo> rongCloudUserIdVoList;

    /**
     * The no-arg constructor leaves no field null. Strings start empty, group type starts at 1 and
     * login user type at 0, as listed above. The member list starts as a new empty ArrayList, so
     * members can be added at once.
     */
    public RongCloudGroupReqVo() {
        groupId = "";
        groupType = 1;
        name = "";
        loginUserId = "";
        loginUserType = 0;
        rongCloudUserIdVoList = new ArrayList<>();
    }
}
