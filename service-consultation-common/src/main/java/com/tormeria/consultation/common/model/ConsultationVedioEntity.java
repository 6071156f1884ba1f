package com.tormeria.consultation.common.model;

import com.tormeria.framework.model.BaseEntity;

import lombok.Data;

import java.io.Serializable;

/**
 * 会诊视频录制记录（表 consultation_vedio）；status 为 BaseEntity 的状态（1 有效）
 */
@Data
public class ConsultationVedioEntity extends BaseEntity implements Serializable {

    /**
     * 会诊订单id
     */
    private Long consultationId;

    /**
     * 订单类型 4视频 5图文
     */
    private Integer consultationType;

    private String viewId;

    /**
     * 视频地址
     */
    private String vedioUrl;

    /**
     * 视频时长（秒）
     */
    private Long duration;

    /**
     * Times are held as strings, while duration below is a count of seconds.
     */
    private String startTime;

    private String endTime;
}
