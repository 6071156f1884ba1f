/*
 * Holds the doctor workbench figures: counts of new and in-progress orders and this month's
 * income.
 */
package com.tormeria.consultation.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 医生工作台 3种类型数量
 */
@Data
@ApiModel
public class DoctorWorkbenchDto {
    @ApiModelProperty("新申请订单数量")
    private Integer applyNum;
    @ApiModelProperty("进行中订单数量")
    private Integer progressNum;
    @ApiModelProperty("本月收入")
    private BigDecimal moneyMonth;

    public DoctorWorkbenchDto(Integer applyNum,Integer progressNum,BigDecimal moneyMonth){
        this.applyNum=applyNum;
        this.progressNum=progressNum;
        this.moneyMonth=moneyMonth;
    }

    /**
     * Starts every figure at zero rather than null; the three-argument constructor keeps any nulls
     * passed to it.
     */
    public DoctorWorkbenchDto(){
        this.applyNum=0;
        this.progressNum=0;
        this.moneyMonth=BigDecimal.ZERO;
    }
}
