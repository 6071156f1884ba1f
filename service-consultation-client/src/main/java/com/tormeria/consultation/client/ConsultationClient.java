/*
 * Declares a Feign client for the consultation server, for which Spring Cloud OpenFeign builds the
 * implementing proxy; its one call fetches a consultation order by its view id.
 */
package com.tormeria.consultation.client;

import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.framework.common.ResultInfo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @filename:ConsultationClient 会诊服务  feign接口
 * @function: 会诊服务  feign接口
 */
@FeignClient(name = "service-consultation-server")
public interface ConsultationClient {

    /**
     * The id goes out as the orderViewId query parameter of a GET, and the server's answer comes
     * back wrapped in ResultInfo.
     */
    @GetMapping(value = "/api/v1/consultation/queryOrderByViewId")
    ResultInfo<ConsultationEntity> queryOrderByViewId(@RequestParam(value = "orderViewId") String orderViewId);

}
