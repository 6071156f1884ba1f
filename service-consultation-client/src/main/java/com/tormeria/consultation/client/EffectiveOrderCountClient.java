package com.tormeria.consultation.client;

import com.tormeria.framework.common.ResultInfo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @filename: EffectiveOrderCountClient
 * @function: 有效订单数
 */
@FeignClient(name = "service-consultation-server")
public interface EffectiveOrderCountClient {

    /**
     * 根据相关条件获取 有效订单数
     *
     * @return
     */
    @GetMapping(value = "/api/v1/effectiveOrderCount/getCount")
    ResultInfo<Integer> getCount(@RequestParam(value = "userId", defaultValue = "0") Long userId,
                                 @RequestParam(value = "patientId", defaultValue = "0") Long patientId,
                                 @RequestParam(value = "doctorHospitalId", defaultValue = "0") Long doctorHospitalId);
}
