/*
 * Exposes the "my clinic" order operations over HTTP under /api/v1/MyClinic, passing each
 * request's parameters on to MyClinicManager. The two list endpoints return the manager's
 * ResultInfo unchanged. The update and booked-slot endpoints wrap the manager's return value with
 * returnSucceed and the message "成功". Every endpoint catches any exception, prints its stack trace
 * and answers through returnException with the exception's text, so a failure in the manager
 * reaches the caller as a result code rather than an HTTP error.
 */
package com.tormeria.consultation.server.api;

import com.tormeria.consultation.common.dto.AppointmentTimeConsultationDto;
import com.tormeria.consultation.common.dto.ConsulationEntityDto;
import com.tormeria.consultation.common.dto.OrderDetailDto;
import com.tormeria.consultation.server.manager.MyClinicManager;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 我的门诊: the endpoints MyClinicClient calls
 */
@Api(description = "我的门诊")
@RestController
@RequestMapping("/api/v1/MyClinic")
public class MyClinicController extends BaseController {

    @Autowired
    private MyClinicManager myClinicManager;

    /**
     * When an optional parameter is missing or empty, Spring applies its default: page 1, size 10,
     * id 0 and an empty search. The manager therefore never gets null for these.
     */
    @ApiOperation("分页查询我的门诊列表")
    @GetMapping("/query_consultation_list_by_patient_id_and_hospital_id")
    public ResultInfo<List<OrderDetailDto>> queryConsultationListByPatientIdAndHospitalId(@RequestParam(value = "pageIndex", required = false, defaultValue = "1") Integer pageIndex,
                                                                                          @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize,
                                                                                          @RequestParam(value = "patientId", required = false, defaultValue = "0") Long patientId,
                                                                                          @RequestParam(value = "doctorId", required = false, defaultValue = "0") Long doctorId,
                                                                                          @RequestParam(value = "userId", required = false, defaultValue = "0") Long userId,
                                                                                          @RequestParam(value = "hosId", required = false, defaultValue = "0") Long hosId,
                                                                                          @RequestParam(value = "search", required = false, defaultValue = "") String search) {
        try {
            // The manager takes userId and hosId before doctorId, which differs from the order of
            // the request parameters. Keep this mapping in step whenever either signature changes.
            return myClinicManager.queryConsultationListByPatientIdAndHospitalId(pageIndex, pageSize, patientId, userId, hosId, doctorId, search);
        } catch (Exception e) {
            e.printStackTrace();
            // e.toString() carries the exception class and message into the result; the same catch
            // ends every endpoint below.
            return returnException(e.toString());
        }
    }

    /**
     * status has no default, so when it is absent the manager receives null, while the text
     * filters default to empty strings.
     */
    @ApiOperation("app 我的门诊列表")
    @GetMapping("/query_consultation_list")
    public ResultInfo<List<ConsulationEntityDto>> queryConsultationList(@RequestParam(value = "pageIndex", required = false, defaultValue = "1") Integer pageIndex,
                                                                        @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize,
                                                                        @RequestParam(value = "beginTime", required = false, defaultValue = "") String beginTime,
                                                                        @RequestParam(value = "endTime", required = false, defaultValue = "") String endTime,
                                                                        @RequestParam(value = "status", required = false) Integer status,
                                                                        @RequestParam(value = "depName", required = false, defaultValue = "") String depName,
                                                                        @RequestParam(value = "search", required = false, defaultValue = "") String search,
                                                                        @RequestParam(value = "userViewId", required = false, defaultValue = "") String userViewId) {
        try {
            // The manager's result is returned as is, so its code and page contents decide the
            // response.
            return myClinicManager.queryConsultationList(pageIndex, pageSize, beginTime, endTime, status, depName, search, userViewId);
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * If id or consultationTime is missing, Spring rejects the request before this method runs, so
     * the catch below never sees that case. A missing consultationDate arrives as an empty string.
     */
    @ApiOperation("根据订单id修改会诊时间")
    @GetMapping("/updateConsultationTimeByOrderId")
    public ResultInfo updateConsultationTimeByOrderId(@RequestParam("id") Long id,
                                                      @RequestParam("consultationTime") String consultationTime,
                                                      @RequestParam(value = "consultationDate", required = false, defaultValue = "") String consultationDate) {
        try {
            // Whatever the manager returns becomes the payload of a success result.
            return returnSucceed(myClinicManager.updateConsultationTimeByOrderId(id, consultationTime, consultationDate), "成功");
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * All three parameters are required. Status is passed through as a plain integer and is not
     * checked against OrderStatusEnum here.
     */
    @ApiOperation("根据用户id和患者id修改订单状态")
    @GetMapping("/updateOrderStatusByUserIdAndPatientId")
    public ResultInfo updateOrderStatusByUserIdAndPatientId(@RequestParam("userId") Long userId,
                                                            @RequestParam("patientId") Long patientId,
                                                            @RequestParam("status") Integer status) {
        try {
            return returnSucceed(myClinicManager.updateOrderStatusByUserIdAndPatientId(userId, patientId, status), "成功");
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * closeTime is not a request parameter. It is the server's own current time at the call,
     * formatted yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    @ApiOperation("根据订单id 关闭原因 关闭方式 更新订单状态")
    @PostMapping("/updateOrderStatusByOrderIdAndClose")
    public ResultInfo updateOrderStatusByOrderIdAndClose(@RequestParam("orderId") Long orderId,
                                                         @RequestParam("closeId") Integer closeId,
                                                         @RequestParam("closeType") Integer closeType) {
        try {
            String closeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // From this endpoint, the fifth argument to the manager is always an empty string.
            return returnSucceed(myClinicManager.updateOrderStatusByOrderIdAndClose(orderId, closeId, closeType, closeTime, ""), "成功");
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * Returns the slots already booked for the expert on consultationDate as
     * AppointmentTimeConsultationDto rows. The date text is passed on without being parsed here.
     */
    @ApiOperation("根据专家id与会诊日期查询预约时间")
    @GetMapping("/queryConsultationDateByExpertId")
    public ResultInfo<List<AppointmentTimeConsultationDto>> queryConsultationDateByExpertId(@RequestParam("expertId") Long expertId,
                                                                                           @RequestParam("consultationDate") String consultationDate) {
        try {
            return returnSucceed(myClinicManager.queryConsultationDateByExpertId(expertId, consultationDate), "成功");
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }
}
