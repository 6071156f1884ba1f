/*
 * Declares the data operations on consultation orders. They cover saving and updating orders;
 * looking them up by id, view id, doctor, expert, patient or hospital; and counting or grouping
 * them for statistics.
 */
package com.tormeria.consultation.server.service;

import com.tormeria.consultation.common.dto.AppointmentTimeConsultationDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchHistogramDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.vo.AdminCountDayVo;
import com.tormeria.consultation.common.vo.AdminCountExpDepVo;

import java.math.BigDecimal;
import java.util.List;

public interface ConsultationService {
    int saveConsultation(ConsultationEntity consultationEntity);

    /**
     * Time bounds are passed as strings here and throughout, so their format must match what the
     * implementation compares against.
     */
    List<ConsultationEntity> findAllOrderByTime(String startTime, String endTime, List<String> hospitalIds);

    /**
     * Returns aggregated rows of AdminCountExpDepVo rather than orders, one per group of the given
     * range.
     */
    List<AdminCountExpDepVo> findCountGroupByFirstExpDeptId(String startTime, String endTime, List<String> hospitalIds);

    List<ConsultationEntity> findAllConsultationByStatus(String startTime, String endTime, String status);

    /**
     * Returns AdminCountDayVo rows, one per day group within the range, not individual orders.
     */
    List<AdminCountDayVo> findAllOrderGroupByDay(String startTime, String endTime, List<String> hospitalIds);

    List<ConsultationEntity> findAllConsultationByApplicationChannels(String startTime, String endTime, Integer applicationChannels, List<String> hospitalIds);

    ConsultationEntity queryConsultationEntityById(Long id);

    /**
     * This and queryConsultationEntityByViewId share a signature; each returns at most one order
     * for a view id.
     */
    ConsultationEntity selectByViewId(String viewId);

    int updateConsultationEntity(ConsultationEntity consultation);

    List<ConsultationEntity> queryConsultationEntityByDoctorId(Long doctorId, String beginTime, String endTime, Integer type, Integer status, String search);

    List<ConsultationEntity> queryConsultationEntityByExpertId(Long expertId, String beginTime, String endTime, Integer type, Integer status, String search);

    ConsultationEntity queryConsultationEntityByViewId(String viewId);

    List<ConsultationEntity> queryConsultationEntityBySubUuid(String subUuid);

    List<ConsultationEntity> getConsultationEntityListByHosId(Long hospitalId, String search, String beginTime, String endTime, String depName, Integer status);

    /**
     * These three doctor statistics take an Integer doctor id, while most other methods here take
     * a Long.
     */
    int getCountApplyNumConsultation(Integer doctorId);

    int getCountProgressNumConsultation(Integer doctorId);

    BigDecimal getMoneyMonthConsultation(Integer doctorId);

    List<ConsultationEntity> queryConsultationPatListByDoctorId(Long doctorId);

    /**
     * Besides the signature and signer relationship, this call also sets the order status and pay
     * type in the same update.
     */
    int updatePatientSignature(Long orderId, String patientSignature, Integer patientSignerRelationship, Integer status, Integer payType);

    /**
     * Unlike updatePatientSignature, this leaves the status and pay type as they are.
     */
    int updatePatientSignatureRelationship(Long orderId, String patientSignature, Integer patientSignerRelationship);

    /**
     * Both the order id and the expert id are passed, so the lookup is tied to one expert.
     */
    ConsultationEntity queryConsultationEntityByOrderIdExpertId(Long id, Long expertId);

    /**
     * Assigns an order to an expert, writing the expert's details, the status and, when given, the
     * consultation date and time onto the order in a single update.
     */
    int hospitalManageOrderDistribution(Long id , Integer orderType, Long expertId, Integer expertType, String expertName, Long expertDepId, String expertDepName, Long expertHosId, String expertHosName, String consultationDate, String consultationTime, Integer status, Integer serviceId, String expertPhone);

    ConsultationEntity queryConsultationEntityByIdStatus(String viewId, Integer orderStatus);

    /**
     * The accept time is passed as a string along with the new status.
     */
    int updateConsultationEntityByIdStatus(Long id, Integer orderStatus, String acceptTime);

    List<ConsultationEntity> queryConsultationListByPatientIdAndHospitalId(Long patientId, Long userId, Long hosId, Long doctorId, String search);

    int getCount(Long userId, Long patientId, Long doctorHospitalId);

    /**
     * hosList is a raw List, so the element type is not checked here.
     */
    List<ConsultationEntity> queryConsultationList(String beginTime, String endTime, Integer status, String depName, String search, List hosList);

    List<DoctorWorkbenchHistogramDto> queryDoctorWorkbenchHistogram(Long doctorId);

    ConsultationEntity queryConsultationByIdAndUserId(Long id, Long userId);

    List<ConsultationEntity> queryConsultationEntityByDocId(Long doctorId);

    /**
     * Lists a doctor's orders by the doctor's role in them (type 1 = applicant), filtered by the
     * search text.
     */
    List<ConsultationEntity> queryConsultationListByDocIdAndType(Long doctorId, Integer type, String search);

    int updateConsultationTimeByOrderId(Long orderId, String consultationTime, String consultationDate);

    List<ConsultationEntity> queryConsultationEntityByIdAndPatientId(Long userId, Long patientId);

    int updateOrderStatusByUserIdAndPatientId(Long userId, Long patientId, Integer status);

    /**
     * Returns a count for filters like those of queryConsultationList, but with no hospital list.
     */
    int queryCount(String beginTime, String endTime, Integer status, String depName, String search);

    List<ConsultationEntity> queryConsultationEntityByPatientId(Long patientId);

    List<ConsultationEntity> queryAppConsultationEntityByDoctorId(Long doctorId, Integer status);

    List<ConsultationEntity> queryAppConsultationEntityByExpertId(Long expertId, Integer status);

    int getApplyCountByDoctorId(Long doctorId, int status);

    int getTodayConsultationCountByDoctorId(Long doctorId);

    /**
     * Records who closed the order, the close type, the close time string and the cancel reason in
     * one call.
     */
    int updateOrderStatusByOrderIdAndClose(Long orderId, Integer closeId, Integer closeType, String closeTime, String cancelReason);

    List<ConsultationEntity> queryConsultationByExpertId(Long id);

    /**
     * Returns AppointmentTimeConsultationDto rows for one expert on the given date, not full
     * orders.
     */
    List<AppointmentTimeConsultationDto> queryConsultationDateByExpertId(Long expertId, String consultationDate);

    List<ConsultationEntity> listConsultationByStartTimeAndEndTime(Integer orderStatus, String startTime);

    /**
     * Updates the payment status of an order.
     */
    int updatePayStatu(Long orderId, Integer payState);

    /**
     * hosList here is typed as List<String>, while hospitalId is a single Integer.
     */
    List<ConsultationEntity> queryAllConsultationByCondition(String search, Integer type, Integer status, String beginTime, String endTime, Integer hospitalId, List<String> hosList);

    /**
     * Stores the given group string on the order with this id.
     */
    int saveConsultationGroupIdByOrderId(Long id, String group);

    int updateOrderStatusByOrderId(Long id, Integer orderStatus);

    /**
     * Sets status, accept time and consultation date and time together.
     */
    int updateAcceptConsultationTuwen(Long orderId, Integer status, String acceptTime, String consultationDate, String consultationTime);

    int queryCountConsultationDateByExpertId(Long id, String date, String startTime);

    List<ConsultationEntity> listGetByTypeAndStatusAndBeginTime(Integer consultationType, Integer orderStatus, String date);

    int uploadPatientInformedConsentUrl(Long orderId, String pfdUrl);

    /**
     * Filters by a status, one consultation date and a start and end consultation time passed as
     * strings.
     */
    List<ConsultationEntity> seletConsultationByDateAndTimeAndStatus(Integer status, String consultationDate, String startConsultationTime, String endConsultationTime);

    List<ConsultationEntity> getConsultationEntityListApplyByHosId(Long hospitalId, String search, String beginTime, String endTime, String depName, Integer status);

    List<ConsultationEntity> getConsultationEntityListAcceptlyByHosId(Long hospitalId, String search, String beginTime, String endTime, String depName, Integer status);

    ConsultationEntity getByVedioId(String vedioId);

    /**
     * The price is matched as a BigDecimal together with user, hospital, pay type and status.
     */
    List<ConsultationEntity> getByUserIdAndHospitalIdAndPayTypeAndPriceAndStatus(Long userId,Long hospitalId ,Integer payType,BigDecimal price,Integer status);

    List<ConsultationEntity> getByUserIdAndHospitalIdAndStatus(Long userId,Long hospitalId ,Integer status);

    int findAllConsultationByExpIdOrDocId(Long id);

    List<ConsultationEntity> findOrderCount(String startDate, String endDate, Long distCode);

    List<ConsultationEntity> findValidOrder(String startDate, String endDate, Long distCode);

    /**
     * Returns a single time as a string rather than an order.
     */
    String findFirstOrderTime();

    /**
     * Takes a day count and a patient and returns one Integer result.
     */
    Integer queryConsultationListWeek(Integer days, Long patientId);

    List<ConsultationEntity> queryConsultationEntityList(Long docId, String search, Integer type, String beginTime, String endTime, Integer status);

    /**
     * Returns AdminCountDayVo rows grouped by district code, filtered by one status.
     */
    List<AdminCountDayVo> findValidOrderCountGroupByDistCode(String startTime, String endTime, Integer status);
}
