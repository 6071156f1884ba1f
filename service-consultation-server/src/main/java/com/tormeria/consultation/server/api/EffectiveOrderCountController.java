/*
 * Returns the number of effective orders for a user, patient and hospital after rejecting missing
 * or zero ids. Each id defaults to 0 when omitted, so the zero checks also catch absent
 * parameters. The counting is delegated to EffectiveOrderCountManager, whose result is returned
 * unchanged.
 */
package com.tormeria.consultation.server.api;

import com.tormeria.consultation.server.manager.EffectiveOrderCountManager;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 有效订单数量查询
 */
@Api(description = "有效订单数量")
@RestController
@RequestMapping("/api/v1/effectiveOrderCount")
public class EffectiveOrderCountController extends BaseController {


    private Logger log = LoggerFactory.getLogger(EffectiveOrderCountController.class);


    private SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private EffectiveOrderCountManager effectiveOrderCountManager;


    /**
     *
     * @param userId             用户id
     * @param patientId          患者id
     * @param doctorHospitalId   医院id
     * @return
     */
    @ApiOperation("有效订单数量")
    @ApiImplicitParams({
            // The parameters are documented as required, but the request bindings fall back to 0,
            // so the checks in the method do the enforcing.
            @ApiImplicitParam(name = "userId",value = "用户id", required = true, dataType = "Long", paramType = "query"),
            @ApiImplicitParam(name = "patientId",value = "患者id", required = true, dataType = "Long", paramType = "query"),
            @ApiImplicitParam(name = "doctorHospitalId",value = "医院id", required = true, dataType = "Long", paramType = "query"),
    })
    @GetMapping("/getCount")
    public ResultInfo<Integer> getCount(@RequestParam(value = "userId",defaultValue = "0") Long userId,
                                        @RequestParam(value = "patientId",defaultValue = "0") Long patientId,
                                        @RequestParam(value = "doctorHospitalId",defaultValue = "0") Long doctorHospitalId) {
        // Checks run in the order user, patient, hospital, so only the first bad id is reported;
        // for example userId=5 with patientId omitted gives the patient error.
        if(userId==null || userId==0){
            log.error("用户id不能为空或者为0...");
            return returnFailure("用户id不能为空或者为0");
        }
        if(patientId==null || patientId==0){
            log.error("患者id不能为空或者为0...");
            return returnFailure("患者id不能为空或者为0");
        }
        if(doctorHospitalId==null || doctorHospitalId==0){
            log.error("医院id不能为空或者为0...");
            return returnFailure("医院id不能为空或者为0");
        }
        // Any exception from the manager is printed and turned into an exception result carrying
        // its toString text, so it does not propagate to the caller.
        try {
            return effectiveOrderCountManager.getCount(userId,patientId,doctorHospitalId);
        }catch (Exception e){
            e.printStackTrace();
            return returnException(e.toString());
        }
    }



}
