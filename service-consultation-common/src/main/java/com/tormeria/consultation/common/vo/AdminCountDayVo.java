package com.tormeria.consultation.common.vo;

import lombok.Data;

/**
 * <p>
 * 统计结果行：date 为分组键（日期 yyyy-MM-dd，或科室/地区），count 为数量
 * </p>
 */
@Data
public class AdminCountDayVo {

    /**
     * Despite the name, this may hold a department or region key.
     */
    private String date;

    /**
     * Held as a String, as the mapper aliases it; callers parse it.
     */
    private String count;
}
