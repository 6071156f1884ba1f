package com.tormeria.consultation.client;

import com.tormeria.consultation.common.dto.DoctorWorkbenchDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchHistogramDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchTimeAxisDto;
import com.tormeria.framework.common.ResultInfo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @filename:WorkbenchClient 工作台 feign接口
 * @function: 工作台  概览信息
 */

@FeignClient(name = "service-consultation-server")
public interface WorkbenchClient {

    /**
     * 患者诊疗情况
     * @param doctorId
     * @return
     */
    @GetMapping("api/v1/workbench/query_doctor_workbench")
    ResultInfo<DoctorWorkbenchDto> queryDoctorWorkbench(@RequestParam(value = "doctorId", required = true, defaultValue = "0") Integer doctorId);

    /**
     * 获取医生线上会诊情况柱状图
     *  @return
     */
    @GetMapping("api/v1/workbench/query_doctor_workbench_histogram")
    ResultInfo<List<DoctorWorkbenchHistogramDto>> queryDoctorWorkbenchHistogram(@RequestParam(value = "doctorId", required = true, defaultValue = "0") Integer doctorId);

    /**
     * 获取近一段时间线上会诊情况
     */
    @GetMapping("api/v1/workbench/query_doctor_workbench_timeAxis")
    ResultInfo<List<DoctorWorkbenchTimeAxisDto>> queryDoctorWorkbenchTimeAxis(@RequestParam(value = "doctorId", defaultValue = "0") Long doctorId);

}
