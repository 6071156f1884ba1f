/*
 * Test endpoints that call TencentVideoManager directly and return its raw results. They give the
 * per-user stream ids for a room and the mixing parameters for an order. A third runs a fixed
 * string-to-number conversion and prints each step.
 */
package com.tormeria.consultation.server.api;

import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.manager.TencentVideoManager;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试控制器
 */
@Api(description = "测试控制器")
@RestController
@RequestMapping("/api/v1/test")
public class TestController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(TestController.class);

    @Autowired
    private TencentVideoManager tencentVideoManager;
    /**
     * 获取专家和医生的视频流id
     */
    @GetMapping("/index")
    public ResultInfo<Map<String,String>> index(@RequestParam("roomId")Long roomId,@RequestParam("expertId")Long expertId,@RequestParam("doctorId") Long doctorId){
        // Both stream ids come from the same room, one per user id, stored under the expert and
        // doctor keys.
        Map<String,String> map = new HashMap<>();
        String expertUri = tencentVideoManager.getUnitVedioId(roomId,expertId);
        map.put("expertVedioUri",expertUri);
        String doctorUri = tencentVideoManager.getUnitVedioId(roomId,doctorId);
        map.put("doctorVedioUri",doctorUri);
        return returnSucceed(map, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 获取混流参数
     */
    @GetMapping("/getParam")
    public ResultInfo<String> getParam(@RequestParam("orderId")Long orderId){
        String result = tencentVideoManager.getPkCommonResult(orderId);
        // ResultInfo is built directly from the success code and display text instead of through
        // returnSucceed.
        return new ResultInfo<String>(ReturnCodeEnum.SUCCEED.getValue(),ReturnCodeEnum.SUCCEED.getDisplay(),result);
    }

    @GetMapping("/test")
    public ResultInfo<String> test(){
        // Trace: substring drops the last two characters of "1233.0" to give "1233", which becomes
        // the long 1233. Only that conversion feeds duration, so the input must end in two
        // characters to drop, such as ".0".
        String str = "1233.0";
        Double.valueOf(str);
        System.out.println(str);
        String.valueOf(str);
        System.out.println(str);
        str = str.substring(0,str.length()-2);
        System.out.println(str);
        long duration = Long.valueOf(str);
        System.out.println(duration);
        // The response carries null data; the converted value appears only in console output.
        return new ResultInfo<String>(ReturnCodeEnum.SUCCEED.getValue(),ReturnCodeEnum.SUCCEED.getDisplay(),null);
    }

}
