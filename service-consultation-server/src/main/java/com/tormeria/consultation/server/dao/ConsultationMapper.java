/*
 * Declares the MyBatis mapper through which the consultation server reads and writes consultation
 * orders. It covers lookups by id, view id, doctor, expert, patient, user or hospital, the status,
 * time, signature and payment updates across an order's life, and counts and grouped figures for
 * workbenches and admin reports. Methods with more than one argument name each one with @Param,
 * and the mapped statements bind to those names. Renaming a @Param value therefore changes the
 * binding, not just the Java signature. Time bounds and dates travel as plain strings, and so does
 * the id in queryConsultationEntityByIdStatus, so callers must pass them in the form the
 * statements compare against.
 */
package com.tormeria.consultation.server.dao;

import com.tormeria.consultation.common.dto.AppointmentTimeConsultationDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchHistogramDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.vo.AdminCountDayVo;
import com.tormeria.consultation.common.vo.AdminCountExpDepVo;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ConsultationMapper {

    /**
     * The int is the number of rows the insert statement reports, which is 1 for a single-entity
     * insert that succeeds.
     */
    int insert(ConsultationEntity consultationEntity);

    /**
     * Single-row lookup: MyBatis returns null when no row matches and throws when the statement
     * yields more than one row, so callers must null-check the result.
     */
    ConsultationEntity selectById(Long id);

    /**
     * Looks the order up by its string view id, the same kind of key the file, pay-order, report,
     * RTC room and WebRTC mappers in this package also select by. It has the same contract as
     * selectById: null for no match, an exception for several.
     */
    ConsultationEntity selectByViewId(String viewId);

    /**
     * 修改图文问诊详情
     *
     * @param consultationEntity 问诊实体
     * @return 修改数量
     */
    int updateConsultationEntity(ConsultationEntity consultationEntity);

    /**
     * 通过医生id查询当前所有图文问诊列表
     *
     * @param doctorId 医生id
     * @return 所有图文问诊列表
     */
    List<ConsultationEntity> queryConsultationEntityByExpertId(@Param("doctorId") Long doctorId,
                                                               @Param("beginTime") String beginTime,
                                                               @Param("endTime") String endTime,
                                                               @Param("type") Integer type,
                                                               @Param("status") Integer status,
                                                               @Param("search") String search);

    /**
     * Takes exactly the same six named parameters, in the same order, as
     * queryConsultationEntityByExpertId above. The two are separate statements, so a filter added
     * to one list does not reach the other unless both are changed.
     */
    List<ConsultationEntity> queryConsultationEntityByDoctorId(@Param("doctorId") Long doctorId,
                                                               @Param("beginTime") String beginTime,
                                                               @Param("endTime") String endTime,
                                                               @Param("type") Integer type,
                                                               @Param("status") Integer status,
                                                               @Param("search") String search);

    /**
     * A second single-result lookup by view id next to selectByViewId. With one unnamed simple
     * argument, MyBatis lets the statement refer to it under any name. It returns null for no
     * match and throws for several.
     */
    ConsultationEntity queryConsultationEntityByViewId(String viewId);

    /**
     * 通过子订单查询在线问诊信息
     *
     * @param subUuid 子订单id
     * @return 子订单下的在线问诊信息
     */
    List<ConsultationEntity> queryConsultationEntityBySubUuid(String subUuid);

    /**
     * 获取医院管理所有工单，前端工作台传入医院id
     *
     * @param search
     * @param beginTime
     * @param endTime
     * @param depName
     * @return
     */
    List<ConsultationEntity> getConsultationEntityListByHosId(@Param("hospitalId") Long hospitalId,
                                                              @Param("search") String search,
                                                              @Param("beginTime") String beginTime,
                                                              @Param("endTime") String endTime,
                                                              @Param("depName") String depName,
                                                              @Param("status") Integer status);

    /**
     * 查询当日医生申请数量 前端工作台传入医生id
     *
     * @param doctorId 医生id
     * @return
     */
    int getCountApplyNumConsultation(Integer doctorId);

    /**
     * 查询当日进行中的工单数量 前端工作台传入医生id
     *
     * @param doctorId 医生id
     * @return
     */
    int getCountProgressNumConsultation(Integer doctorId);

    /**
     * 查询当月金额 前端工作台传入医生id
     *
     * @param doctorId 医生id
     * @return
     */
    BigDecimal getMoneyMonthConsultation(Integer doctorId);

    /**
     * 查询当日进行中的工单列表
     *
     * @param doctorId 医生id
     * @return
     */
    List<ConsultationEntity> queryConsultationPatListByDoctorId(Long doctorId);

    /**
     * 修改信息，患者已签名
     *
     * @param orderId                    orderId
     * @param patientSignature           patientSignature
     * @param patientSignerRelationship  patientSignerRelationship
     * @return
     */
    int updatePatientSignature(@Param("orderId") Long orderId,
                               @Param("patientSignature") String patientSignature,
                               @Param("patientSignerRelationship") Integer patientSignerRelationship,
                               @Param("status") Integer status,
                               @Param("payType") Integer payType);

    /**
     * 修改信息，患者已签名
     *
     * @param orderId                    orderId
     * @param patientSignature           patientSignature
     * @param patientSignerRelationship  patientSignerRelationship
     * @return
     */
    int updatePatientSignatureRelationship(@Param("orderId") Long orderId,
                                           @Param("patientSignature") String patientSignature,
                                           @Param("patientSignerRelationship") Integer patientSignerRelationship);

    /**
     * 根据工单编号和专家id查询工单信息
     *
     * @param orderId
     * @param doctorId
     * @return
     */
    ConsultationEntity queryConsultationEntityByOrderIdExpertId(@Param("orderId") Long orderId, @Param("doctorId") Long doctorId);

    /**
     * 根据医院管理分配专家
     *
     * @param id
     * @param orderType
     * @param expertId
     * @param expertType
     * @param expertName
     * @param expertDepId
     * @param expertDepName
     * @param expertHosId
     * @param expertHosName
     * @param consultationDate1
     * @param consultationTime1
     * @param status
     * @param serviceId
     * @return
     */
    int hospitalManageOrderDistribution(@Param("id") Long id,
                                        @Param("orderType") Integer orderType,
                                        @Param("expertId") Long expertId,
                                        @Param("expertType") Integer expertType,
                                        @Param("expertName") String expertName,
                                        @Param("expertDepId") Long expertDepId,
                                        @Param("expertDepName") String expertDepName,
                                        @Param("expertHosId") Long expertHosId,
                                        @Param("expertHosName") String expertHosName,
                                        @Param("consultationDate1") String consultationDate1,
                                        @Param("consultationTime1") String consultationTime1,
                                        @Param("status") Integer status,
                                        @Param("serviceId") Integer serviceId,
                                        @Param("expertPhone") String expertPhone);



    /**
     * app 根据工单id和工单状态查询当前订单是否存在
     *
     * @param id
     * @param status
     * @return
     */
    ConsultationEntity queryConsultationEntityByIdStatus(@Param("id") String id,@Param("status") Integer status);

    /**
     * 根据工单id修改工单状态
     *
     * @param orderId 工单id
     * @param status 工单状态
     * @return
     */
    int updateConsultationEntityByIdStatus(@Param("orderId") Long orderId,@Param("status") Integer status, @Param("acceptTime") String acceptTime);

    /**
     * 根据就诊人id和用户id和部门id和医院id查询咨询信息
     *
     * @param patientId 就诊人id
     * @param userId 用户id
     * @param hosId 医院id
     * @param doctorId 医生id
     * @return
     */
    List<ConsultationEntity> queryConsultationListByPatientIdAndHospitalId(@Param("patientId") Long patientId, @Param("userId") Long userId, @Param("hosId") Long hosId, @Param("doctorId") Long doctorId, @Param("search") String search);

    /**
     * 根据用户id和就诊人查询图文问诊记录
     *
     * @param userId 用户id
     * @param patientId 就诊人id
     * @return int
     */
    int getCount(@Param("userId") Long userId, @Param("patientId") Long patientId, @Param("doctorHospitalId") Long doctorHospitalId);

    /**
     * 根据查询列表
     *
     * @param search
     * @param beginTime
     * @param endTime
     * @param depName
     * @return
     */
    List<ConsultationEntity> queryConsultationList(@Param("beginTime") String beginTime,
                                                   @Param("endTime") String endTime,
                                                   @Param("status") Integer status,
                                                   @Param("depName") String depName,
                                                   @Param("search") String search,
                                                   @Param("hosList") List hosList);

    /**
     * 医生工作台统计接口
     * @param doctorId
     * @return
     */
    List<DoctorWorkbenchHistogramDto> queryDoctorWorkbenchHistogram(Long doctorId);

    /**
     * 根据订单号和用户id查询咨询信息
     * @param orderId orderId
     * @param userId userId
     * @return ConsultationEntity
     */
    ConsultationEntity queryConsultationByIdAndUserId(@Param("orderId") Long orderId,@Param("userId") Long userId);

    /**
     * 根据系统唯一识别号查询数据信息
     * @param docId docId
     * @return
     */
    List<ConsultationEntity> queryConsultationEntityByDocId(Long docId);

    /**
     * 支援医生查询工单列表
     *
     * @param doctorId
     * @return
     */
    List<ConsultationEntity> queryConsultationListByDocIdAndType(@Param("doctorId") Long doctorId,@Param("type") Integer type,@Param("search") String search);

    /**
     * 根据orderid修改咨询时间（视频问诊）
     *
     * @param id
     * @param consultationTime
     * @param consultationDate
     * @return
     */
    int updateConsultationTimeByOrderId(@Param("id") Long id,@Param("consultationTime") String consultationTime,@Param("consultationDate") String consultationDate);

    /**
     * 根据用户id和就诊人id查询图文问诊列表
     *
     * @param userId
     * @param patientId
     * @return
     */
    List<ConsultationEntity> queryConsultationEntityByIdAndPatientId(@Param("userId") Long userId,@Param("patientId") Long patientId);

    /**
     * Sets status on the orders matched by the user and patient pair.
     * queryConsultationEntityByIdAndPatientId returns a list for the same pair, so one call may
     * change several rows. The returned count is zero when nothing matched.
     */
    int updateOrderStatusByUserIdAndPatientId(@Param("userId") Long userId,@Param("patientId") Long patientId,@Param("status") Integer status);


    /**
     * 根据患者理由、来源、后台管理来查询所有图文问诊列表
     *
     * @param search
     * @param beginTime
     * @param endTime
     * @param depName
     * @return
     */
    int queryCount(@Param("beginTime") String beginTime,
                   @Param("endTime") String endTime,
                   @Param("status") Integer status,
                   @Param("depName") String depName,
                   @Param("search") String search);

    /**
     * Returns every order for one patient as a list. MyBatis hands back an empty list, not null,
     * when no row matches.
     */
    List<ConsultationEntity> queryConsultationEntityByPatientId(Long patientId);

    /**
     * app根据患者和医生id和状态查询列表
     * @param doctorId
     * @param status 状态
     * @return
     */
    List<ConsultationEntity> queryAppConsultationEntityByDoctorId(@Param("doctorId") Long doctorId,@Param("status") Integer status);

    /**
     * app根据医生查询问诊列表
     * @param doctorId 医生id
     * @param status 状态
     * @return list
     */
    List<ConsultationEntity> queryAppConsultationEntityByExpertId(@Param("doctorId") Long doctorId,@Param("status") Integer status);

    /**
     * 根据id查询是否存在接单单子
     * @param doctorId
     * @return
     */
    int getApplyCountByDoctorId(@Param("doctorId") Long doctorId,@Param("status") int status);

    /**
     * 根据医生查询今日服务患者信息
     * @param doctorId 医生id
     * @return int
     */
    int getTodayConsultationCountByDoctorId(@Param("doctorId") Long doctorId);

    int updateOrderStatusByOrderIdAndClose(@Param("orderId")Long orderId,
                                           @Param("closeType") Integer closeType,
                                           @Param("closeTime") String closeTime,
                                           @Param("closeId") Integer closeId,
                                           @Param("cancelReson") String cancelReson);

    //根据专家id查询视频问诊
    List<ConsultationEntity> queryConsultationByExpertId(Long expertId);

    //根据专家id和时间查询咨询单
    List<AppointmentTimeConsultationDto> queryConsultationDateByExpertId(@Param("expertId") Long expertId, @Param("consultationDate") String consultationDate);

    //查询指定时间内的所有工单
    List<ConsultationEntity> listConsultationByStartTimeAndEndTime(@Param("status") Integer status,
                                                                   @Param("startTime") String startTime);
    //查询所有专家问诊单查询所有
    List<ConsultationEntity> queryAllConsultationByCondition(@Param("search") String search,
                                                             @Param("type") Integer type,
                                                             @Param("status") Integer status,
                                                             @Param("beginTime") String beginTime,
                                                             @Param("endTime") String endTime,
                                                             @Param("hospitalId") Integer hospitalId,
                                                             @Param("hosList") List<String> hosList);

    /**
     * Writes payState for the order with the given orderId. It returns the affected-row count, so
     * zero means the id matched nothing and no state was stored.
     */
    int updatePayStatu(@Param("orderId") Long orderId,@Param("payState") Integer payState);

    /**
     * Stores groupId against the order with the given orderId. The int result is the number of
     * rows the statement touched.
     */
    int saveConsultationGroupIdByOrderId(@Param("orderId") Long orderId,@Param("groupId") String groupId);

    /**
     * Takes only an order id and a status, whereas updateConsultationEntityByIdStatus also passes
     * an acceptTime for its statement to write. Choose between them by whether an accept time
     * belongs in the change.
     */
    int updateOrderStatusByOrderId(@Param("orderId") Long orderId,@Param("status") Integer status);

    /**
     * 医生接单之后修改图文问诊时间
     *
     * @param orderId orderId
     * @param status status
     * @return int
     */
    int updateAcceptConsultationTuwen(@Param("orderId") Long orderId,
                                      @Param("status") Integer status,
                                      @Param("acceptTime") String acceptTime,
                                      @Param("consultationDate") String consultationDate,
                                      @Param("consultationTime") String consultationTime);

    /**
     * 根据专家id和时间查询咨询单
     *
     * @param expertId id
     * @param consultationDate date
     * @param consultationTime time
     * @return int
     */
    int queryCountConsultationDateByExpertId(@Param("expertId") Long expertId,
                                             @Param("consultationDate") String consultationDate,
                                             @Param("consultationTime") String consultationTime);

    /**
     * Filters by type, status and a single beginTime string. It has a lower time bound only,
     * unlike the beginTime/endTime range queries elsewhere in this mapper.
     */
    List<ConsultationEntity> listGetByTypeAndStatusAndBeginTime(@Param("type") Integer type, @Param("status") Integer status,@Param("beginTime") String beginTime);

    /**
     * 查询指定时间的订单
     *
     * @param beginTime beginTime
     * @param endTime endTime
     * @return list
     */
    List<ConsultationEntity> findAllOrderByTime(@Param("beginTime") String beginTime,@Param("endTime") String endTime,@Param("hosList") List<String> hosList);

    /**
     * 根据时间条件按天统计所有的订单
     *
     * @param beginTime beginTime
     * @param endTime endTime
     * @return list
     */
    List<AdminCountDayVo> findAllOrderGroupByDay(@Param("beginTime") String beginTime,@Param("endTime")String endTime,@Param("hosList") List<String> hosList);

    /**
     * 统计医院分类接口
     *
     * @param beginTime beginTime
     * @param endTime endTime
     * @return list
     */
    List<AdminCountExpDepVo> findCountGroupByFirstExpDeptId(@Param("beginTime") String beginTime,@Param("endTime") String endTime,@Param("hosList") List<String> hosList);

    /**
     * Here status is a String, while the other status parameters in this mapper are Integer or
     * int, so the caller must pass it in the form the statement expects. Unlike its neighbouring
     * report queries, it takes no hosList to narrow by hospital.
     */
    List<ConsultationEntity> findAllConsultationByStatus(@Param("beginTime") String beginTime,
                                                         @Param("endTime") String endTime,
                                                         @Param("status") String status);

    /**
     *
     * @param beginTime beginTime
     * @param endTime endTime
     * @param applicationChannels applicationChannels
     * @return list
     */
    List<ConsultationEntity> findAllConsultationByApplicationChannels(@Param("beginTime") String beginTime,
                                                                      @Param("endTime") String endTime,
                                                                      @Param("applicationChannels") Integer applicationChannels,
                                                                      @Param("hosList") List<String> hosList);

    /**
     * 上传患者知情同意书
     *
     * @param orderId orderId
     * @param patientInformedConsentUrl patientInformedConsentUrl
     * @return int
     */
    int uploadPatientInformedConsentUrl(@Param("orderId") Long orderId, @Param("patientInformedConsentUrl") String patientInformedConsentUrl);

    /**
     * 查询当前时间内的预约图文问诊单子
     *
     * @param status status
     * @param consultationDate consultationDate
     * @param startConsultationTime startConsultationTime
     * @param endConsultationTime endConsultationTime
     * @return list
     */
    List<ConsultationEntity> seletConsultationByDateAndTimeAndStatus(@Param("status") Integer status,
                                                                     @Param("consultationDate") String consultationDate,
                                                                     @Param("startConsultationTime") String startConsultationTime,
                                                                     @Param("endConsultationTime") String endConsultationTime);

    /**
     * Same six named parameters, in the same order, as getConsultationEntityListByHosId. This
     * method, that one and the Acceptly one below are three separate statements, so a new filter
     * has to be added to each of them.
     */
    List<ConsultationEntity> getConsultationEntityListApplyByHosId(@Param("hospitalId") Long hospitalId,
                                                              @Param("search") String search,
                                                              @Param("beginTime") String beginTime,
                                                              @Param("endTime") String endTime,
                                                              @Param("depName") String depName,
                                                              @Param("status") Integer status);

    /**
     * Shares the hospital-id list parameters, where hospitalId is a Long.
     * queryAllConsultationByCondition takes hospitalId as an Integer, so a caller holding one type
     * must convert before switching between these queries.
     */
    List<ConsultationEntity> getConsultationEntityListAcceptlyByHosId(@Param("hospitalId") Long hospitalId,
                                                                   @Param("search") String search,
                                                                   @Param("beginTime") String beginTime,
                                                                   @Param("endTime") String endTime,
                                                                   @Param("depName") String depName,
                                                                   @Param("status") Integer status);

    /**
     * Finds the single order tied to a video id and binds the argument as videoId, although the
     * method name spells Vedio. It returns null when none match and throws if several rows match.
     */
    ConsultationEntity getByVedioId( @Param("videoId") String videoId);

    /**
     * All five filters are passed by name and applied together, with price as a BigDecimal. The
     * result is a list, which is empty rather than null when nothing matches.
     */
    List<ConsultationEntity> getByUserIdAndHospitalIdAndPayTypeAndPriceAndStatus(@Param("userId") Long userId, @Param("hospitalId") Long hospitalId, @Param("payType")Integer payType,
                                 @Param("price")BigDecimal price, @Param("status")Integer status);

    /**
     * Takes the same user, hospital and status arguments as the method above, without payType and
     * price.
     */
    List<ConsultationEntity> getByUserIdAndHospitalIdAndStatus(@Param("userId") Long userId, @Param("hospitalId") Long hospitalId, @Param("status")Integer status);

    /**
     * The one id is bound under the single name expOrDocId. The result is a list, which is empty
     * when no order matches.
     */
    List<ConsultationEntity> findAllConsultationByExpIdOrDocId(@Param("expOrDocId") Long expOrDocId);

    /*按天统计 beginTime endTime 分类查询 总申请工单量*/
    List<ConsultationEntity> getOrderCount(@Param("beginTime")String beginTime, @Param("endTime")String endTime,@Param("distCode")Long distCode);
    /*按天统计 beginTime endTime 分类查询 有效工单工单量*/
    List<ConsultationEntity> getValidOrderCount(@Param("beginTime")String beginTime, @Param("endTime")String endTime,@Param("distCode")Long distCode);
    /*客户第一次下单时间*/
    String getFirstOrderTime();
    /**
     * 计算用户下单时间相隔的周数
     * @param patientId
     * @return
     */
    Integer queryConsultationListWeek(@Param("days")Integer days,@Param("patientId")Long patientId);

    /**
     * Filters by docId, search, type, a beginTime/endTime pair and status. The Java order differs
     * from queryConsultationEntityByDoctorId, which has doctorId, beginTime, endTime, type,
     * status, search against docId, search, type, beginTime, endTime, status here. Binding is by
     * name, so this only matters to callers passing positional arguments.
     */
    List<ConsultationEntity> queryConsultationEntityList(@Param("docId") Long docId,
                                                         @Param("search") String search,
                                                         @Param("type") Integer type,
                                                         @Param("beginTime") String beginTime,
                                                         @Param("endTime") String endTime,
                                                         @Param("status") Integer status);

    /*按天统计 beginTime endTime 分类查询 有效工单工单量*/
    List<AdminCountDayVo> getValidOrderCountGroupByDistCode(@Param("beginTime")String beginTime, @Param("endTime")String endTime,
                                                            @Param("status")Integer status);


}
