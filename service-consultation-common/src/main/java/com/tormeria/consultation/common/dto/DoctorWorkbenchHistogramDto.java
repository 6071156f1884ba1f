/*
 * Holds one day's consultation count for the workbench histogram, with that day as a yyyy-MM-dd
 * string and its weekday number.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 医生工作台 每日会诊量
 */
@Data
@ApiModel
public class DoctorWorkbenchHistogramDto {

    /**
     * Each instance keeps its own Calendar in the default time zone and reuses it on every call.
     */
    private Calendar cal = Calendar.getInstance();//创建一个日历实例
    @ApiModelProperty("会诊量")
    private Integer consultationCount;
    @ApiModelProperty("周几")
    private Integer week;
    @ApiModelProperty("创建时间")
    private String createTime;

    /**
     * Fills createTime and week from one non-null Date. For example, a Monday gives week 2,
     * because Calendar numbers Sunday 1 through Saturday 7.
     */
    public void setCreateTimes(Date createTimes){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(createTimes);
        setCreateTime(date);
        cal.setTime(new Date(createTimes.getTime()));//将日历设置为指定时间

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)  ;//获得时间  1是周日  2是周一

        setWeek(dayOfWeek);
    }


    /**
     * Leaves week null; only setCreateTimes sets it.
     */
    public DoctorWorkbenchHistogramDto(Integer consultationCount,String createTime) {
        this.consultationCount=consultationCount;
        this.createTime=createTime;
    }

    public DoctorWorkbenchHistogramDto() {
        this.consultationCount=0;
        this.createTime="";
    }

}
