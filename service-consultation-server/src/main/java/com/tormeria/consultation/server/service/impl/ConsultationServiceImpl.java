/*
 * Serves as the consultation order layer for the rest of the server. It covers listings and counts
 * for doctors, experts, patients and hospitals, admin statistics, and status, schedule, signature
 * and payment updates on an order. Every method hands its arguments to the single injected
 * ConsultationMapper, so the class keeps no state besides the mapper and needs no particular call
 * order. findAllConsultationByExpIdOrDocId also turns the mapper's list into a count. Several
 * service method names differ from the mapper method they call, which matters when tracing a call
 * to its query.
 */
package com.tormeria.consultation.server.service.impl;

import com.tormeria.consultation.common.dto.AppointmentTimeConsultationDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchHistogramDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.vo.AdminCountDayVo;
import com.tormeria.consultation.common.vo.AdminCountExpDepVo;
import com.tormeria.consultation.server.dao.ConsultationMapper;
import com.tormeria.consultation.server.service.ConsultationService;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Delegates each method to ConsultationMapper.
 */
@Service
public class ConsultationServiceImpl implements ConsultationService {

    /**
     * Spring fills this field through field injection. An instance built with new outside the
     * container keeps it null, and every method would then throw NullPointerException.
     */
    @Autowired
    private ConsultationMapper consultationMapper;

    @Override
    public int saveConsultation(ConsultationEntity consultationEntity) {
        // Delegates to the mapper's generic insert rather than a save-named method. The entity is
        // passed through whole, and the int returned is the mapper's own result.
        return consultationMapper.insert(consultationEntity);
    }

    @Override
    public List<ConsultationEntity> findAllOrderByTime(String startTime, String endTime, List<String> hospitalIds) {
        // The time bounds are passed as strings and are not parsed here, so their format is
        // whatever the mapper query expects. hospitalIds goes through as the same list reference.
        return consultationMapper.findAllOrderByTime(startTime, endTime, hospitalIds);
    }

    @Override
    public List<AdminCountExpDepVo> findCountGroupByFirstExpDeptId(String startTime, String endTime, List<String> hospitalIds) {
        return consultationMapper.findCountGroupByFirstExpDeptId(startTime, endTime, hospitalIds);
    }

    @Override
    public List<ConsultationEntity> findAllConsultationByStatus(String startTime, String endTime, String status) {
        // Takes a single status string instead of a hospital list, unlike the admin range queries
        // around it.
        return consultationMapper.findAllConsultationByStatus(startTime, endTime, status);
    }

    @Override
    public List<AdminCountDayVo> findAllOrderGroupByDay(String startTime, String endTime, List<String> hospitalIds) {
        return consultationMapper.findAllOrderGroupByDay(startTime, endTime, hospitalIds);
    }

    @Override
    public List<ConsultationEntity> findAllConsultationByApplicationChannels(String startTime, String endTime, Integer applicationChannels, List<String> hospitalIds) {
        return consultationMapper.findAllConsultationByApplicationChannels(startTime, endTime, applicationChannels, hospitalIds);
    }

    @Override
    public ConsultationEntity queryConsultationEntityById(Long id) {
        // Looks up by numeric id through the mapper's selectById, so the service name and the
        // mapper name differ here.
        return consultationMapper.selectById(id);
    }

    @Override
    public ConsultationEntity selectByViewId(String viewId) {
        // There are two view-id lookups. This one calls selectByViewId, while
        // queryConsultationEntityByViewId below calls a separate mapper method, so changing one
        // does not change the other.
        return consultationMapper.selectByViewId(viewId);
    }

    @Override
    public int updateConsultationEntity(ConsultationEntity consultation) {
        return consultationMapper.updateConsultationEntity(consultation);
    }

    @Override
    public List<ConsultationEntity> queryConsultationEntityByDoctorId(Long doctorId, String beginTime, String endTime, Integer type, Integer status, String search) {
        return consultationMapper.queryConsultationEntityByDoctorId(doctorId, beginTime, endTime, type, status, search);
    }

    @Override
    public List<ConsultationEntity> queryConsultationEntityByExpertId(Long expertId, String beginTime, String endTime, Integer type, Integer status, String search) {
        return consultationMapper.queryConsultationEntityByExpertId(expertId, beginTime, endTime, type, status, search);
    }

    @Override
    public ConsultationEntity queryConsultationEntityByViewId(String viewId) {
        return consultationMapper.queryConsultationEntityByViewId(viewId);
    }

    @Override
    public List<ConsultationEntity> queryConsultationEntityBySubUuid(String subUuid) {
        return consultationMapper.queryConsultationEntityBySubUuid(subUuid);
    }

    @Override
    public List<ConsultationEntity> getConsultationEntityListByHosId(Long hospitalId, String search, String beginTime, String endTime, String depName, Integer status) {
        // The six filters are forwarded in the order received: hospitalId, search, beginTime,
        // endTime, depName, status. The Apply and Acceptly variants further down take the same six
        // arguments but call their own mapper methods.
        return consultationMapper.getConsultationEntityListByHosId(hospitalId, search, beginTime, endTime, depName, status);
    }

    @Override
    public int getCountApplyNumConsultation(Integer doctorId) {
        // Takes doctorId as Integer, as do the next two methods. The other doctor-id methods in
        // this class take Long.
        return consultationMapper.getCountApplyNumConsultation(doctorId);
    }

    @Override
    public int getCountProgressNumConsultation(Integer doctorId) {
        return consultationMapper.getCountProgressNumConsultation(doctorId);
    }

    @Override
    public BigDecimal getMoneyMonthConsultation(Integer doctorId) {
        // Returns the mapper's BigDecimal as is. No rounding or null-to-zero conversion happens
        // here.
        return consultationMapper.getMoneyMonthConsultation(doctorId);
    }

    @Override
    public List<ConsultationEntity> queryConsultationPatListByDoctorId(Long doctorId) {
        return consultationMapper.queryConsultationPatListByDoctorId(doctorId);
    }

    @Override
    public int updatePatientSignature(Long orderId, String patientSignature, Integer patientSignerRelationship, Integer status, Integer payType) {
        // Writes the signature and relationship together with status and payType.
        // updatePatientSignatureRelationship below forwards only the order id, signature and
        // relationship, leaving status and pay type out of that call.
        return consultationMapper.updatePatientSignature(orderId, patientSignature, patientSignerRelationship, status, payType);
    }

    @Override
    public int updatePatientSignatureRelationship(Long orderId, String patientSignature, Integer patientSignerRelationship) {
        return consultationMapper.updatePatientSignatureRelationship(orderId, patientSignature, patientSignerRelationship);
    }

    @Override
    public ConsultationEntity queryConsultationEntityByOrderIdExpertId(Long id, Long expertId) {
        return consultationMapper.queryConsultationEntityByOrderIdExpertId(id, expertId);
    }

    @Override
    public int hospitalManageOrderDistribution(Long id, Integer orderType, Long expertId, Integer expertType, String expertName, Long expertDepId, String expertDepName, Long expertHosId, String expertHosName, String consultationDate, String consultationTime, Integer status, Integer serviceId, String expertPhone) {
        // All fourteen values go to the mapper in exactly the order received. Adding or reordering
        // a parameter here must be mirrored in the mapper call.
        return consultationMapper.hospitalManageOrderDistribution(id, orderType, expertId, expertType, expertName, expertDepId, expertDepName, expertHosId, expertHosName, consultationDate, consultationTime, status, serviceId, expertPhone);
    }

    @Override
    public ConsultationEntity queryConsultationEntityByIdStatus(String viewId, Integer orderStatus) {
        // Keyed by the string view id plus a status, while the update counterpart below takes the
        // numeric Long id, so the two methods use different keys.
        return consultationMapper.queryConsultationEntityByIdStatus(viewId, orderStatus);
    }

    @Override
    public int updateConsultationEntityByIdStatus(Long id, Integer orderStatus, String acceptTime) {
        // acceptTime is a string and goes through unchanged together with the new order status.
        return consultationMapper.updateConsultationEntityByIdStatus(id, orderStatus, acceptTime);
    }

    @Override
    public List<ConsultationEntity> queryConsultationListByPatientIdAndHospitalId(Long patientId, Long userId, Long hosId, Long doctorId, String search) {
        // Passes patientId before userId, matching the service signature. The mapper method's name
        // mentions only patient and hospital, but it also receives userId, doctorId and search.
        return consultationMapper.queryConsultationListByPatientIdAndHospitalId(patientId, userId, hosId, doctorId, search);
    }

    @Override
    public int getCount(Long userId, Long patientId, Long doctorHospitalId) {
        return consultationMapper.getCount(userId, patientId, doctorHospitalId);
    }

    @Override
    public List<ConsultationEntity> queryConsultationList(String beginTime, String endTime, Integer status, String depName, String search, List hosList) {
        // hosList is a raw List, so its element type is not checked here. It is handed to the
        // mapper as received.
        return consultationMapper.queryConsultationList(beginTime, endTime, status, depName, search, hosList);
    }

    @Override
    public List<DoctorWorkbenchHistogramDto> queryDoctorWorkbenchHistogram(Long doctorId) {
        return consultationMapper.queryDoctorWorkbenchHistogram(doctorId);
    }

    @Override
    public ConsultationEntity queryConsultationByIdAndUserId(Long id, Long userId) {
        return consultationMapper.queryConsultationByIdAndUserId(id, userId);
    }

    @Override
    public List<ConsultationEntity> queryConsultationEntityByDocId(Long doctorId) {
        return consultationMapper.queryConsultationEntityByDocId(doctorId);
    }

    @Override
    public List<ConsultationEntity> queryConsultationListByDocIdAndType(Long doctorId, Integer type, String search) {
        return consultationMapper.queryConsultationListByDocIdAndType(doctorId, type, search);
    }

    @Override
    public int updateConsultationTimeByOrderId(Long orderId, String consultationTime, String consultationDate) {
        return consultationMapper.updateConsultationTimeByOrderId(orderId, consultationTime, consultationDate);
    }

    @Override
    public List<ConsultationEntity> queryConsultationEntityByIdAndPatientId(Long userId, Long patientId) {
        return consultationMapper.queryConsultationEntityByIdAndPatientId(userId, patientId);
    }

    @Override
    public int updateOrderStatusByUserIdAndPatientId(Long userId, Long patientId, Integer status) {
        return consultationMapper.updateOrderStatusByUserIdAndPatientId(userId, patientId, status);
    }

    @Override
    public int queryCount(String beginTime, String endTime, Integer status, String depName, String search) {
        // Takes the same filters as queryConsultationList except hosList.
        return consultationMapper.queryCount(beginTime, endTime, status, depName, search);
    }

    @Override
    public List<ConsultationEntity> queryConsultationEntityByPatientId(Long patientId) {
        return consultationMapper.queryConsultationEntityByPatientId(patientId);
    }

    @Override
    public List<ConsultationEntity> queryAppConsultationEntityByDoctorId(Long doctorId, Integer status) {
        return consultationMapper.queryAppConsultationEntityByDoctorId(doctorId, status);
    }

    @Override
    public List<ConsultationEntity> queryAppConsultationEntityByExpertId(Long expertId, Integer status) {
        return consultationMapper.queryAppConsultationEntityByExpertId(expertId, status);
    }

    @Override
    public int getApplyCountByDoctorId(Long doctorId, int status) {
        // status is a primitive int here, so a caller passing a null Integer gets a
        // NullPointerException on unboxing before the mapper is reached.
        return consultationMapper.getApplyCountByDoctorId(doctorId, status);
    }

    @Override
    public int getTodayConsultationCountByDoctorId(Long doctorId) {
        return consultationMapper.getTodayConsultationCountByDoctorId(doctorId);
    }

    @Override
    public int updateOrderStatusByOrderIdAndClose(Long orderId, Integer closeId, Integer closeType, String closeTime, String cancelReason) {
        return consultationMapper.updateOrderStatusByOrderIdAndClose(orderId, closeType, closeTime, closeId, cancelReason);
    }

    @Override
    public List<ConsultationEntity> queryConsultationByExpertId(Long id) {
        return consultationMapper.queryConsultationByExpertId(id);
    }

    @Override
    public List<AppointmentTimeConsultationDto> queryConsultationDateByExpertId(Long expertId, String consultationDate) {
        return consultationMapper.queryConsultationDateByExpertId(expertId, consultationDate);
    }

    @Override
    public List<ConsultationEntity> listConsultationByStartTimeAndEndTime(Integer orderStatus, String startTime) {
        // Despite its name, it takes only an order status and one start time string, and forwards
        // both to the mapper.
        return consultationMapper.listConsultationByStartTimeAndEndTime(orderStatus, startTime);
    }

    @Override
    public int updatePayStatu(Long orderId, Integer payState) {
        // Keys the pay-state change by the order id. The pay-order service's updatePayState uses
        // an out-trade number instead.
        return consultationMapper.updatePayStatu(orderId, payState);
    }

    @Override
    public List<ConsultationEntity> queryAllConsultationByCondition(String search, Integer type, Integer status, String beginTime, String endTime, Integer hospitalId, List<String> hosList) {
        // Forwards seven filters in the order received: search, type, status, beginTime, endTime,
        // hospitalId, then hosList.
        return consultationMapper.queryAllConsultationByCondition(search, type, status, beginTime, endTime, hospitalId, hosList);
    }

    @Override
    public int saveConsultationGroupIdByOrderId(Long id, String group) {
        return consultationMapper.saveConsultationGroupIdByOrderId(id, group);
    }

    @Override
    public int updateOrderStatusByOrderId(Long id, Integer orderStatus) {
        return consultationMapper.updateOrderStatusByOrderId(id, orderStatus);
    }

    @Override
    public int updateAcceptConsultationTuwen(Long orderId, Integer status, String acceptTime, String consultationDate, String consultationTime) {
        // Sets status, accept time, date and time in one mapper call, forwarding them in that
        // order after the order id.
        return consultationMapper.updateAcceptConsultationTuwen(orderId, status, acceptTime, consultationDate, consultationTime);
    }

    @Override
    public int queryCountConsultationDateByExpertId(Long id, String date, String startTime) {
        return consultationMapper.queryCountConsultationDateByExpertId(id, date, startTime);
    }

    @Override
    public List<ConsultationEntity> listGetByTypeAndStatusAndBeginTime(Integer consultationType, Integer orderStatus, String date) {
        return consultationMapper.listGetByTypeAndStatusAndBeginTime(consultationType, orderStatus, date);
    }

    @Override
    public int uploadPatientInformedConsentUrl(Long orderId, String pfdUrl) {
        // pfdUrl is forwarded with the order id, with no format check here.
        return consultationMapper.uploadPatientInformedConsentUrl(orderId, pfdUrl);
    }

    @Override
    public List<ConsultationEntity> seletConsultationByDateAndTimeAndStatus(Integer status, String consultationDate, String startConsultationTime, String endConsultationTime) {
        // The time window is given as two separate strings, startConsultationTime and
        // endConsultationTime, alongside a single consultationDate.
        return consultationMapper.seletConsultationByDateAndTimeAndStatus(status, consultationDate, startConsultationTime, endConsultationTime);
    }

    @Override
    public List<ConsultationEntity> getConsultationEntityListApplyByHosId(Long hospitalId, String search, String beginTime, String endTime, String depName, Integer status) {
        return consultationMapper.getConsultationEntityListApplyByHosId(hospitalId, search, beginTime, endTime, depName, status);
    }

    @Override
    public List<ConsultationEntity> getConsultationEntityListAcceptlyByHosId(Long hospitalId, String search, String beginTime, String endTime, String depName, Integer status) {
        return consultationMapper.getConsultationEntityListAcceptlyByHosId(hospitalId, search, beginTime, endTime, depName, status);
    }

    @Override
    public ConsultationEntity getByVedioId(String vedioId) {
        return consultationMapper.getByVedioId(vedioId);
    }

    @Override
    public List<ConsultationEntity> getByUserIdAndHospitalIdAndPayTypeAndPriceAndStatus(Long userId, Long hospitalId, Integer payType, BigDecimal price, Integer status) {
        return consultationMapper.getByUserIdAndHospitalIdAndPayTypeAndPriceAndStatus(userId, hospitalId, payType, price, status);
    }

    @Override
    public List<ConsultationEntity> getByUserIdAndHospitalIdAndStatus(Long userId, Long hospitalId, Integer status) {
        return consultationMapper.getByUserIdAndHospitalIdAndStatus(userId, hospitalId, status);
    }

    @Override
    public int findAllConsultationByExpIdOrDocId(Long id) {
        // Counts in Java. The mapper returns the full list of matching entities and only its size
        // is returned, so if the mapper returns 3 entities, all 3 are loaded into memory and 3 is
        // returned.
        return consultationMapper.findAllConsultationByExpIdOrDocId(id).size();
    }

    @Override
    public List<ConsultationEntity> findOrderCount(String startDate, String endDate, Long distCode) {
        // Although the mapper method is named getOrderCount, this returns the entity list, not a
        // number. A caller needing a count must take the list's size.
        return consultationMapper.getOrderCount(startDate, endDate, distCode);
    }

    @Override
    public List<ConsultationEntity> findValidOrder(String startDate, String endDate, Long distCode) {
        // Follows the same pattern as findOrderCount: it calls getValidOrderCount and returns the
        // entity list rather than a number.
        return consultationMapper.getValidOrderCount(startDate, endDate, distCode);
    }

    @Override
    public String findFirstOrderTime() {
        // Takes no arguments and returns the mapper's string unchanged. No parsing into a date
        // happens here.
        return consultationMapper.getFirstOrderTime();
    }

    @Override
    public Integer queryConsultationListWeek(Integer days, Long patientId) {
        // Returns Integer, not int, so a null from the mapper reaches the caller as null instead
        // of failing on unboxing.
        return consultationMapper.queryConsultationListWeek(days, patientId);
    }

    @Override
    public List<ConsultationEntity> queryConsultationEntityList(Long docId, String search, Integer type, String beginTime, String endTime, Integer status) {
        return consultationMapper.queryConsultationEntityList(docId, search, type, beginTime, endTime, status);
    }

    @Override
    public List<AdminCountDayVo> findValidOrderCountGroupByDistCode(String startTime, String endTime, Integer status) {
        // The find-prefixed service name maps to a get-prefixed mapper method. It returns
        // AdminCountDayVo rows, the same type as findAllOrderGroupByDay.
        return consultationMapper.getValidOrderCountGroupByDistCode(startTime, endTime, status);
    }
}
