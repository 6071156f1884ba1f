/*
 * Body of a live-recording callback, bound from the JSON by field name, so the snake_case names
 * must stay as written. TencentVideoManager.gainVedioDatas checks event_type, sign and t, then
 * reads stream_id, video_url, duration and the start and end times.
 */
package com.tormeria.consultation.common.vo;

import lombok.Data;

/**
 * 腾讯云直播录制回调（event_type=100）的请求体；字段名与回调 JSON 的键一致
 */
@Data
public class TXVedioDataVo {

    /**
     * 事件类型，录制回调为 100
     */
    private Integer event_type;

    private Long appid;

    private String app;

    private String appname;

    /**
     * 直播流id
     */
    private String stream_id;

    private String channel_id;

    /**
     * 点播文件id
     */
    private String file_id;

    private String record_file_id;

    private String file_format;

    private String task_id;

    /**
     * 录制开始/结束时间（秒级时间戳）
     */
    private Long start_time;

    /**
     * When duration is absent, gainVedioDatas uses end_time minus start_time instead.
     */
    private Long end_time;

    /**
     * 录制时长（秒）
     */
    private Long duration;

    private Long file_size;

    private String stream_param;

    /**
     * 录制文件地址
     */
    private String video_url;

    private String video_id;

    private String callback_ext;

    /**
     * 签名 md5(key + t) 与过期时间 t
     */
    private String sign;

    /**
     * gainVedioDatas drops any callback whose t is already earlier than the server's current
     * second.
     */
    private Long t;
}
