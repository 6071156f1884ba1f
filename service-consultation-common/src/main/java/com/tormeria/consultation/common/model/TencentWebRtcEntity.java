/*
 * One user's signed real-time audio/video and IM credential, with the second it was made and how
 * long it lasts. TencentVideoManager.genCurrentUsersig reuses it until one day before initTime +
 * expireTime.
 */
package com.tormeria.consultation.common.model;

import com.tormeria.framework.model.BaseEntity;

import lombok.Data;

import java.io.Serializable;

/**
 * 用户的腾讯云通信签名（表 tencent_web_rtc），每个用户一行
 */
@Data
public class TencentWebRtcEntity extends BaseEntity implements Serializable {

    /**
     * 用户id（IM identifier 为其字符串形式）
     */
    private Long userId;

    /**
     * UserSig
     */
    private String userSign;

    /**
     * 签名生成时间（秒级时间戳）
     */
    private Long initTime;

    /**
     * 签名有效期（秒），initTime + expireTime 之后需重新生成
     */
    private Long expireTime;

    /**
     * Set to a fresh UUID when TencentVideoManager first saves the row.
     */
    private String viewId;
}
