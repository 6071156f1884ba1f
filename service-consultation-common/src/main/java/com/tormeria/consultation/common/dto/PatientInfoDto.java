/*
 * A patient profile and case summary for consultations, with Swagger labels on each field and
 * accessors and constructors generated by Lombok. Text fields start as empty strings, the two
 * numbers start at 0 and the attachment list starts empty, so a new instance reads no nulls except
 * patId. setCreateTime is the only hand-written method: it turns a Date into text in patCreateTime
 * and keeps no Date.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ApiModel
public class PatientInfoDto {
    
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<DateFormat> DEFAULT_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    @ApiModelProperty("患者id")
    private Long patId;

    @ApiModelProperty("患者uuid")
    private String patViewId = "";

    @ApiModelProperty("创建时间")
    private String patCreateTime = "";

    @ApiModelProperty("患者姓名")
    private String patientName = "";

    @ApiModelProperty("患者性别")
    private Integer patientSex = 0;

    @ApiModelProperty("患者年龄")
    private Integer patientAge = 0;

    @ApiModelProperty("患者手机号")
    private String patientTel = "";

    @ApiModelProperty("患者身份证号")
    private String patIdCard = "";

    @ApiModelProperty("病例主诉")
    private String patCaseMainSuit = "";

    @ApiModelProperty("病例附件")
    private List<NormalImagesDto> caseAttachmentList = new ArrayList<>();

    /**
     * 按 yyyy-MM-dd HH:mm:ss 格式写入创建时间
     */
    public void setCreateTime(Date createTime) {
        // Each thread formats with its own SimpleDateFormat from the ThreadLocal. HH is a 24-hour
        // field, so 3 pm comes out as 15:00:00.
        String format = DEFAULT_FORMAT.get().format(createTime);
        // Storing through the setter keeps patCreateTime as the single stored form of the creation
        // time.
        this.setPatCreateTime(format);
    }
}
