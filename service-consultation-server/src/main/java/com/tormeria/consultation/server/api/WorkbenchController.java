/*
 * Serves a doctor's workbench data over three GET endpoints: an overview, a histogram and a time
 * axis. Each handler validates doctorId, passes it to WorkbenchManager, and returns that
 * ResultInfo unchanged. Any exception from the manager becomes a returnException response built
 * from e.toString(), after its stack trace is printed.
 */
package com.tormeria.consultation.server.api;

import com.tormeria.consultation.common.dto.DoctorWorkbenchDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchHistogramDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchTimeAxisDto;
import com.tormeria.consultation.server.manager.WorkbenchManager;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 工作台
 */
@Api(description ="工作台")
@RestController
@RequestMapping("/api/v1/workbench")
public class WorkbenchController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(WorkbenchController.class);

    @Autowired
    private WorkbenchManager workbenchManager;

    /**
     * @Description 获取医生工作台概况
     */
    @ApiOperation(value = "获取医生工作台概况")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "doctorId", value = "医生id", required = true, dataType = "int", paramType = "query")
    })
    @GetMapping("/query_doctor_workbench")
    public ResultInfo<DoctorWorkbenchDto> queryDoctorWorkbench(@RequestParam(value = "doctorId", required = true, defaultValue = "0") Integer doctorId){
        //校验参数
        if(doctorId == null || doctorId == 0){
            return returnFailure("医生id错误");
        }
        try {
            // The manager returns the complete ResultInfo, so an empty or failed lookup is
            // reported in whatever form the manager chooses.
            return workbenchManager.queryDoctorWorkbench(doctorId);
        } catch (Exception e) {
            e.printStackTrace();
            // Catching here keeps a manager failure from reaching the client as an unhandled
            // error; the client instead gets an exception result whose message is the exception's
            // class and message.
            return  returnException(e.toString());
        }
    }

    /**
     * @Description 获取医生工作台_条形统计图
     */
    @ApiOperation(value = "获取医生工作台_条形统计图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "doctorId", value = "医生id", required = true, dataType = "Long", paramType = "query"),
    })
    @GetMapping("/query_doctor_workbench_histogram")
    public ResultInfo<DoctorWorkbenchHistogramDto> queryDoctorWorkbenchHistogram(@RequestParam(value = "doctorId", defaultValue = "0") Long doctorId) {
        //校验参数
        if(doctorId == null || doctorId.intValue() == 0){
            return returnFailure("医生id错误");
        }
        try {
            // The id goes to the manager as a Long, while the overview endpoint passes an Integer.
            return workbenchManager.queryDoctorWorkbenchHistogram(doctorId);
        } catch (Exception e) {
            e.printStackTrace();
            return  returnException(e.toString());
        }
    }


    /**
     * @Description 获取医生工作台_时间轴
     */
    @ApiOperation(value = "获取医生工作台_时间轴")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "doctorId", value = "医生id", required = true, dataType = "Long", paramType = "query"),
    })
    @GetMapping("/query_doctor_workbench_timeAxis")
    public ResultInfo<List<DoctorWorkbenchTimeAxisDto>> queryDoctorWorkbenchTimeAxis(@RequestParam(value = "doctorId", defaultValue = "0") Long doctorId) {
        //校验参数
        if(doctorId == null || doctorId.intValue() == 0){
            return returnFailure("医生id错误");
        }
        try {
            // This returns the manager's list result directly; an exception in building it falls
            // through to the catch below.
            return workbenchManager.queryDoctorWorkbenchTimeAxis(doctorId);
        } catch (Exception e) {
            e.printStackTrace();
            return  returnException(e.toString());
        }
    }
}
