/*
 * Carries one department's consultation count for statistics; Lombok @Data supplies accessors,
 * equals and hashCode.
 */
package com.tormeria.consultation.common.vo;

import lombok.Data;

/**
 * <p>
 * 各专家科室接诊比列统计列表
 * </p>
 */
@Data
public class AdminCountExpDepVo {

    private String countNumber;

    private Long expertSecondDeptId;

    private String expertSecondDeptName;

    @Override
    public String toString() {
        // Printed labels differ from field names: count, expertDepId and expertDeptName.
        return "AdminCountExpDepVo{" +
                "count='" + countNumber + '\'' +
                ", expertDepId=" + expertSecondDeptId +
                ", expertDeptName='" + expertSecondDeptName + '\'' +
                '}';
    }
}
