package com.tormeria.consultation.client;

import com.tormeria.consultation.common.dto.AppointmentTimeConsultationDto;
import com.tormeria.consultation.common.dto.ConsulationEntityDto;
import com.tormeria.consultation.common.dto.OrderDetailDto;
import com.tormeria.framework.common.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @filename: MyClinicClient
 * @function: 我的门诊  feign接口
 */
@FeignClient(name = "service-consultation-server")
public interface MyClinicClient {

    /**
     * 分页查询我的门诊列表
     *
     * @param pageIndex  页码
     * @param pageSize   每页条数
     * @param patientId  患者id
     * @param doctorId   医生id
     * @param userId     用户id
     * @param hosId      医院id
     * @return           ResultInfo
     */
    @GetMapping(value = "/api/v1/MyClinic/query_consultation_list_by_patient_id_and_hospital_id")
    ResultInfo<List<OrderDetailDto>> queryConsultationListByPatientIdAndHospitalId(@RequestParam(value = "pageIndex", required = false, defaultValue = "1") Integer pageIndex,
                                                                                   @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize,
                                                                                   @RequestParam(value = "patientId", required = false, defaultValue = "0") Long patientId,
                                                                                   @RequestParam(value = "doctorId", required = false, defaultValue = "0") Long doctorId,
                                                                                   @RequestParam(value = "userId", required = false, defaultValue = "0") Long userId,
                                                                                   @RequestParam(value = "hosId", required = false, defaultValue = "0") Long hosId);

    /**
     * app 我的门诊列表
     *
     * @param pageIndex
     * @param pageSize
     * @param beginTime
     * @param endTime
     * @param status
     * @return
     */
    @GetMapping(value = "/api/v1/MyClinic/query_consultation_list")
    ResultInfo<List<ConsulationEntityDto>> queryConsultationList(@RequestParam(value = "pageIndex", required = false, defaultValue = "1") Integer pageIndex,
                                                                 @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize,
                                                                 @RequestParam(value = "beginTime", required = false, defaultValue = "") String beginTime,
                                                                 @RequestParam(value = "endTime", required = false, defaultValue = "") String endTime,
                                                                 @RequestParam(value = "status", required = false, defaultValue = "") Integer status,
                                                                 @RequestParam(value = "depName", required = false, defaultValue = "") String depName,
                                                                 @RequestParam(value = "search", required = false, defaultValue = "") String search);

    /**
     * This update is sent as a GET. The parameter is marked required yet has an empty default, so
     * Spring treats it as optional and a missing value arrives as an empty string that cannot
     * convert to Long. The same applies to the consultation time.
     */
    @GetMapping(value = "/api/v1/MyClinic/updateConsultationTimeByOrderId")
    ResultInfo updateConsultationTimeByOrderId(@RequestParam(value = "id", required = true, defaultValue = "") Long id,
                                               @RequestParam(value = "consultationTime", required = true, defaultValue = "") String consultationTime);


    /**
     * This status change is also a GET. The user, patient and status numbers each get an
     * empty-string default, so a null value fails numeric conversion rather than reaching the
     * server as zero. The close update below and the expert date query follow the same pattern. In
     * the app list above, status has an empty default as an Integer too, unlike the paging
     * defaults of 1 and 10. The expert date query sends
     * appointmentTime under the parameter name consultationDate, so renaming the Java argument
     * does not change the request.
     */
    @GetMapping(value = "/api/v1/MyClinic/updateOrderStatusByUserIdAndPatientId")
    ResultInfo updateOrderStatusByUserIdAndPatientId(@RequestParam(value = "userId", required = true, defaultValue = "") Long userId,
                                                     @RequestParam(value = "patientId", required = true, defaultValue = "") Long patientId,
                                                     @RequestParam(value = "status", required = true, defaultValue = "") Integer status);

    /**
     * @param orderId
     * @return ResultInfo
     * @Title: updateOrderStatusByOrderIdAndClose
     * @Description: [根据订单id 关闭原因 关闭方式  更新订单状态]
     */
    @PostMapping(value = "/api/v1/MyClinic/updateOrderStatusByOrderIdAndClose")
    ResultInfo updateOrderStatusByOrderIdAndClose(@RequestParam(value = "orderId", required = true, defaultValue = "") Long orderId,
                                                  @RequestParam(value = "closeId", required = true, defaultValue = "") Integer closeId,
                                                  @RequestParam(value = "closeType", required = true, defaultValue = "") Integer closeType);

    /**
     * 根据专家id 与预约时间，查询coverDocId,orderId,appointmentTime
     *
     * @param expertId
     * @param appointmentTime
     * @return
     */
    @GetMapping(value = "/api/v1/MyClinic/queryConsultationDateByExpertId")
    ResultInfo<List<AppointmentTimeConsultationDto>> queryConsultationDateByExpertId(
            @RequestParam(value = "expertId", required = true, defaultValue = "") Long expertId,
            @RequestParam(value = "consultationDate", required = true, defaultValue = "") String appointmentTime);


    /**
     * The relative path GetDates is sent as a POST with no parameters and no body, and the result
     * is declared as a concrete ArrayList of strings rather than a List.
     */
    @PostMapping(value = "GetDates")
    ResultInfo<ArrayList<String>> queryConsultationDateByExpertIdAndCon();

}
