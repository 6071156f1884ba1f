/*
 * Serves the consultation-order REST API under /api/v1/consultation. Each endpoint checks its
 * request parameters, rejects zero, empty or null values with an early failure, and hands the work
 * to ConsultationManager, which builds most ResultInfo replies itself. Write endpoints open a
 * distributed transaction with @TxTransaction(isStart=true) alongside Spring's @Transactional.
 * After a successful write they notify through PushInfoManager, usually catching notification
 * errors so the saved order stands. Finishing a consultation also queues a task on the shared
 * thread pool; it waits a minute, fetches video data from TencentVideoManager and stores it
 * through ConsultationVedioService. The statistics and admin queries are thin pass-throughs.
 */
package com.tormeria.consultation.server.api;

import com.codingapi.tx.annotation.TxTransaction;
import com.tormeria.consultation.common.dto.HosManageOrderDto;
import com.tormeria.consultation.common.dto.OrderUserPayMnetDto;
import com.tormeria.consultation.common.dto.PatientInfoDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationVedioEntity;
import com.tormeria.consultation.common.vo.ConsultationPatientCaseInfoVO;
import com.tormeria.consultation.common.vo.ConsultationVO;
import com.tormeria.consultation.server.enums.BaseStatusEnum;
import com.tormeria.consultation.server.enums.OrderStatusEnum;
import com.tormeria.consultation.server.enums.PayTypeEnum;
import com.tormeria.consultation.server.exception.PushInfoException;
import com.tormeria.consultation.server.manager.ConsultationManager;
import com.tormeria.consultation.server.manager.PushInfoManager;
import com.tormeria.consultation.server.manager.TencentVideoManager;
import com.tormeria.consultation.server.service.ConsultationVedioService;
import com.tormeria.consultation.server.utils.DateTimeUtil;
import com.tormeria.consultation.server.utils.StringUtil;
import com.tormeria.consultation.server.utils.UUIDUtil;
import com.tormeria.doctor.client.DoctorDetailInfoClient;
import com.tormeria.doctor.client.DoctorRegisterInfoClient;
import com.tormeria.doctor.common.DoctorRegisterInfoEntity;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.enums.ReturnCodeEnum;
import com.tormeria.framework.utils.TimeUtil;
import com.tormeria.hospital.client.HospitalDepartmentClient;
import com.tormeria.hospital.client.HospitalInfoClient;
import com.tormeria.hospital.client.StandardSecondDepartmentClient;
import com.tormeria.patient.client.PatientInfoClient;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.annotations.Param;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会诊接口
 */
@Api(description = "订单服务")
@RestController
@RequestMapping("/api/v1/consultation")
public class ConsultationController extends BaseController {

    /**
     * Used for parameter-validation errors and request tracing; most exception handlers below
     * print stack traces instead of using it.
     */
    private static final Logger log = LoggerFactory.getLogger(ConsultationController.class);

    /**
     * Main delegate for every endpoint: it persists orders, runs queries and, for many calls,
     * returns the finished ResultInfo that the controller passes straight back to the client.
     */
    @Autowired
    private ConsultationManager consultationManager;

    /**
     * Remote client consulted only by getApplyCoutAndTodayConsultation, to confirm the doctor
     * exists before any counting is done.
     */
    @Autowired
    private DoctorRegisterInfoClient doctorRegisterInfoClient;

    /**
     * Sends the notifications that follow order creation, expert acceptance and the first start of
     * a consultation. Callers call it only after the manager reports success, so no message goes
     * out for a rejected order.
     */
    @Autowired
    private PushInfoManager pushInfoManager;

    @Autowired
    private DoctorDetailInfoClient doctorDetailInfoClient;

    @Autowired
    private HospitalInfoClient hospitalInfoClient;

    @Autowired
    private HospitalDepartmentClient hospitalDepartmentClient;

    @Autowired
    private StandardSecondDepartmentClient standardSecondDepartmentClient;

    @Autowired
    private PatientInfoClient patientInfoClient;

    /**
     * Used only inside the background task of finishConsultation, both to look up a video record
     * by URL before inserting one and to insert the new record.
     */
    @Autowired
    private ConsultationVedioService consultationVedioService;
    /**
     * Used only inside the finishConsultation background task, to read the recorded video info of
     * an order and then the duration of one recorded file.
     */
    @Autowired
    private TencentVideoManager tencentVideoManager;
    /**
     * A cached pool creates a thread whenever none is idle and drops threads that stay idle for
     * sixty seconds. The pool is shared by all requests to this controller. Each
     * finishConsultation call holds one of its threads for at least the one-minute sleep, so
     * concurrent finishes each take their own thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();


    /**
     * 会诊申请
     * @param consultationVO
     * @return
     */
    @ApiOperation("会诊申请")
    @PostMapping("/addOrder")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class,noRollbackFor = PushInfoException.class)
    public ResultInfo<ConsultationEntity> saveConsultation(@RequestBody ConsultationVO consultationVO) {
        // The manager reports its outcome as a string map: "code" holds the numeric return code,
        // "viewId" the new order's view id on success and "msg" the failure text. A missing or
        // non-numeric code makes parseInt throw, and that runtime exception leaves the method and
        // triggers the rollback rule.
        Map<String, String> resultMap = consultationManager.saveConsultation(consultationVO);
        if (Integer.parseInt(resultMap.get("code")) == ReturnCodeEnum.SUCCEED.getValue()) {
            // The order is re-read by view id so that the patient notification and the response
            // both use the persisted row, including fields the manager filled in, rather than the
            // incoming VO.
            ConsultationEntity consultationEntity = consultationManager.getByViewId(resultMap.get("viewId"));
            // Any exception from the notification is caught here and only printed. The request
            // therefore still returns success, and nothing reaches the transaction boundary to
            // roll back the saved order.
            try {
                pushInfoManager.addOrderSendMessageToPatient(consultationEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnSucceed(consultationEntity, ReturnCodeEnum.SUCCEED.getDisplay());
        } else {
            // The failure text comes from the manager's "msg" entry, so the client sees the
            // manager's own reason for rejecting the order.
            return returnFailure(resultMap.get("msg"));
        }
    }


    /**
     * Follows the same save, re-read, notify and reply sequence as saveConsultation, but the order
     * is created through the skin-specific manager call.
     */
    @ApiOperation("皮肤CT会诊申请")
    @PostMapping("/skin/addOrder")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class,noRollbackFor = PushInfoException.class)
    public ResultInfo<ConsultationEntity> saveCTConsultation(@RequestBody ConsultationVO consultationVO) {
        // Same map contract as in saveConsultation: "code" decides the branch, "viewId" locates
        // the stored order and "msg" carries the failure text.
        Map<String, String> resultMap = consultationManager.saveSkinConsultation(consultationVO);
        if (Integer.parseInt(resultMap.get("code")) == ReturnCodeEnum.SUCCEED.getValue()) {
            // Re-reads the stored order by the view id the manager returned, so the notification
            // and the response carry the saved values.
            ConsultationEntity consultationEntity = consultationManager.getByViewId(resultMap.get("viewId"));
            try {
                // Notification errors are caught and printed, so a failed push never turns a
                // stored skin order into a failed request.
                pushInfoManager.addOrderSendMessageToPatient(consultationEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnSucceed(consultationEntity, ReturnCodeEnum.SUCCEED.getDisplay());
        } else {
            // The manager's "msg" is passed through as the failure text.
            return returnFailure(resultMap.get("msg"));
        }
    }


    /**
     * 查询订单
     * @param consultationId
     * @return
     */
    @ApiOperation("查询订单")
    @GetMapping("/query_consultation_by_id")
    public ResultInfo queryConsultationById(@RequestParam("id") Long consultationId) {
        // The mapping requires the id parameter, and an id of zero is rejected with a logged
        // failure instead of being sent to the manager.
        if(consultationId!=0&&consultationId!=null){
            // A missing row comes back as null and is reported as a failure rather than as a
            // successful empty result.
            ConsultationEntity entity = consultationManager.queryConsultationEntityById(consultationId);
            if(entity==null){
                return returnFailure("未查询到订单...");
            }
            return returnSucceed(entity,"查询订单成功!");
        }
        log.error("id不能为空或者为0...");
        return returnFailure("id不能为空或者为0...");
    }

    /**
     * Performs no validation and runs without a transaction annotation. Whatever the manager
     * returns for the id and status becomes the success payload.
     */
    @ApiOperation("更新会诊状态")
    @PostMapping("/update_consultation_status")
    public ResultInfo updateConsultationStatus(@RequestParam("id") Long id, @RequestParam("status") Integer status) {
        // Any exception is turned into an exception-type ResultInfo carrying e.toString(), so
        // callers get a response body instead of an HTTP error.
        try {
            return returnSucceed(consultationManager.updateConsultationEntityStatus(id, status), "更新会诊状态成功");
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * Same pattern as the status update: there is no validation, and the manager's exception is
     * converted into a returnException reply.
     */
    @ApiOperation("删除会诊")
    @PostMapping("/delete_consultation")
    public ResultInfo deleteConsultation(@RequestParam("id") Long id) {
        try {
            // Succeeds whenever the manager returns without throwing; the reply does not say
            // whether a row was actually removed.
            consultationManager.deleteConsultationEntity(id);
            return returnSucceed("删除会诊成功");
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * 查询医生订单列表
     * @param doctorId 医生id
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param type 会诊类型
     * @param status 订单状态
     * @param isSponsor  是否是申请方
     * @return
     */
    @ApiOperation("查询医生订单列表")
    @GetMapping("query_consultation_list_by_doctor_id")
    public ResultInfo<List<HosManageOrderDto>> queryConsultationListByDoctorId(@RequestParam(value = "pageIndex",required = false, defaultValue = "1") Integer pageIndex,
                                                                              @RequestParam(value = "pageSize",required = false, defaultValue = "10") Integer pageSize,
                                                                              @RequestParam(value = "doctorId",defaultValue = "0") Long doctorId,
                                                                              @RequestParam(value = "beginTime",required = false,defaultValue = "") String beginTime,
                                                                              @RequestParam(value = "endTime",required = false,defaultValue = "") String endTime,
                                                                              @RequestParam(value = "type",required = false,defaultValue = "0") Integer type,
                                                                              @RequestParam(value = "status",required = false,defaultValue = "0") Integer status,
                                                                              @RequestParam(value = "isSponsor",defaultValue = "1") Integer isSponsor,
                                                                              @RequestParam(value = "search",required = false,defaultValue = "") String search) {

        // doctorId defaults to "0", so an absent parameter arrives as 0 and is rejected here
        // together with an explicit zero.
        if(doctorId == null||doctorId==0){
            log.error("doctorId不能为空或者为0...");
            return returnFailure("doctorId不能为空或者为0...");
        }

        // isSponsor defaults to "1" on this endpoint, so an absent value passes as 1 and only an
        // explicit 0 is refused. The hospital variant below defaults it to "0" and therefore
        // rejects an absent value.
        if(isSponsor == null||isSponsor == 0){
            log.error("isSponsor不能为空或者为0...");
            return returnFailure("isSponsor不能为空或者为0...");
        }

        // The defaults of 1 and 10 fill in absent paging values, so these two checks only guard a
        // null that gets past the defaults.
        if(pageIndex == null){
            log.error("pageIndex不能为空...");
            return returnFailure("pageIndex不能为空...");
        }

        if(pageSize == null){
            log.error("pageSize不能为空...");
            return returnFailure("pageSize不能为空...");
        }

        // Filter values that are still at their defaults (empty times and search, type 0, status
        // 0) are passed unchanged. There is no try/catch, so manager exceptions propagate to the
        // framework.
        return consultationManager.queryConsultationListByDoctorId(pageIndex,pageSize,doctorId,beginTime,endTime,type,status,isSponsor,search);
    }

    /**
     * 医院管理后台会诊订单
     * @param hospitalId 医院id
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param status 订单状态
     * @param isSponsor 申请 ： 接诊
     * @return
     */
    @ApiOperation(value = "医院管理后台会诊订单")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "hospitalId", value = "医院id", required = true,dataType="long", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "当前页", required = false,defaultValue = "1",dataType="int", paramType = "query"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数", required = false,defaultValue = "10",dataType="int", paramType = "query"),
            @ApiImplicitParam(name = "search", value = "模糊关键字", required = false,dataType="String", paramType = "query"),
            @ApiImplicitParam(name = "beginTime", value = "开始日期", required = false,dataType="String", paramType = "query"),
            @ApiImplicitParam(name = "endTime", value = "结束日期", required = false,dataType="String", paramType = "query"),
            @ApiImplicitParam(name = "depName", value = "科室名称", required = false,dataType="String", paramType = "query"),
            @ApiImplicitParam(name = "status", value = "订单状态", required = false,dataType="int", paramType = "query"),
            @ApiImplicitParam(name = "isSponsor", value = "1:申请2:接诊", required = true,dataType="int", paramType = "query"),
    })
    @PostMapping("query_hospitalManage_order_byHospitalId")
    public ResultInfo<List<HosManageOrderDto>> queryHospitalManageOrderByHospitalId(@RequestParam(value = "hospitalId",defaultValue = "0") Long hospitalId,
                                                                                    @RequestParam(value = "pageIndex",required = false, defaultValue = "1") Integer pageIndex,
                                                                                    @RequestParam(value = "pageSize",required = false, defaultValue = "10") Integer pageSize,
                                                                                    @RequestParam(value = "search",required = false,defaultValue = "") String search,
                                                                                    @RequestParam(value = "beginTime",required = false,defaultValue = "") String beginTime,
                                                                                    @RequestParam(value = "endTime",required = false,defaultValue = "") String endTime,
                                                                                    @RequestParam(value = "depName",required = false,defaultValue = "") String depName,
                                                                                    @RequestParam(value = "status",required = false,defaultValue = "0") Integer status,
                                                                                    @RequestParam(value = "isSponsor",defaultValue = "0") Integer isSponsor) {
        // hospitalId defaults to "0", so an absent parameter arrives as 0 and fails this check.
        if (hospitalId==null||hospitalId.intValue()==0){
            log.error("参数错误:hospitalId==========================");
            return returnFailure("参数错误:hospitalId");
        }
        // With a default of "0", a missing isSponsor is rejected here. The Swagger docs list 1 for
        // the applying side and 2 for the receiving side.
        if (isSponsor==null||isSponsor==0){
            log.error("参数错误:isSponsor==========================");
            return returnFailure("参数错误:isSponsor");
        }
        try{
            // depName, search and the time range go to the manager unchanged. Exceptions are
            // caught below and returned as an exception result.
            return consultationManager.queryHospitalManageOrderByHospitalId(hospitalId,pageIndex,pageSize,search,beginTime,endTime,depName,status,isSponsor);
        }catch (Exception e){
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * 下单,患者信息集合
     * @param doctorId
     * @return
     */
    @ApiOperation(value = "下单,患者信息集合")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "doctorId", value = "医生id", required = true,dataType="long", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "当前页", required = false,defaultValue = "1",dataType="int", paramType = "query"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数", required = false,defaultValue = "10",dataType="int", paramType = "query"),
    })
    @GetMapping("query_patientInfo_list")
    public ResultInfo<List<PatientInfoDto>> queryPatientInfoList(@RequestParam(value = "doctorId",defaultValue = "0") Long doctorId,
                                                                 @RequestParam(value = "pageIndex",required = false, defaultValue = "1") Integer pageIndex,
                                                                 @RequestParam(value = "pageSize",required = false, defaultValue = "10") Integer pageSize){
        // doctorId is not validated here, so the default 0 reaches the manager unchanged when the
        // parameter is absent.
        try{
            return consultationManager.queryPatientInfoList(doctorId,pageIndex,pageSize);
        }catch (Exception e){
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * 上传签署照片
     * @param orderId
     * @return
     */
    @ApiOperation(value = "上传签署照片")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orderId", value = "订单id", required = true,dataType="long", paramType = "query"),
            @ApiImplicitParam(name = "patientSignature", value = "签名", required = true,dataType="String", paramType = "query"),
    })
    @PostMapping("update_patient_signature")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class)
    public ResultInfo updatePatientSignature(@RequestParam(value = "orderId",defaultValue = "0") Long orderId,
                                             @RequestParam(value = "patientSignature",defaultValue = "") String patientSignature){
        // orderId defaults to "0", so an absent order id and an explicit zero are both refused
        // before any database work.
        if (orderId==null||orderId.intValue()==0){
            return returnFailure("订单id不允许为空");
        }
        // The signature defaults to an empty string, so a missing value fails this check. A blank
        // but non-empty string passes.
        if (patientSignature==null||patientSignature.equals("")){
            return returnFailure("签名不允许为空");
        }
        try{
            // The manager builds the reply. Because its exceptions are caught below, they do not
            // leave this transactional method.
            return consultationManager.updatePatientSignature(orderId,patientSignature);
        }catch (Exception e){
            e.printStackTrace();
            return returnException(e.toString());
        }

    }

    /**
     * 在线签署
     * @param orderId
     * @return
     */
    @ApiOperation(value = "在线签署")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orderId", value = "订单id", required = true,dataType="long", paramType = "query"),
            @ApiImplicitParam(name = "patientSignature", value = "签名", required = true,dataType="String", paramType = "query"),
            @ApiImplicitParam(name = "patientSignerRelationship", value = "患者与签名者的关系", required = true,dataType="int", paramType = "query"),
    })
    @PostMapping("update_patient_signature_relationship")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class)
    public ResultInfo updatePatientSignatureRelationship(@RequestParam(value = "orderId",defaultValue = "0") Long orderId,
                                             @RequestParam(value = "patientSignature",defaultValue = "") String patientSignature,
                                             @RequestParam(value = "patientSignerRelationship",defaultValue = "1") Integer patientSignerRelationship){
        // Same order-id guard as updatePatientSignature: the default 0 marks the parameter as
        // missing.
        if (orderId==null||orderId.intValue()==0){
            return returnFailure("订单id不允许为空");
        }
        // An empty or missing signature is refused before the manager is called.
        if (patientSignature==null||patientSignature.equals("")){
            return returnFailure("签名不允许为空");
        }
        // The relationship defaults to "1", so omitting it sends 1 to the manager. Only an
        // explicit 0 reaches this failure.
        if (patientSignerRelationship==null||patientSignerRelationship==0){
            return returnFailure("关系不允许为空");
        }
        try{
            // The manager stores the signature together with the relationship and builds the
            // reply. Its exceptions are converted below instead of being rethrown.
            return consultationManager.updatePatientSignatureRelationship(orderId,patientSignature,patientSignerRelationship);
        }catch (Exception e){
            e.printStackTrace();
            return returnException(e.toString());
        }

    }


    /**
     * 专家接诊
     * @param orderId
     * @return
     */
    @ApiOperation("专家接诊")
    @PostMapping("/order_expert_accept")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class,noRollbackFor = PushInfoException.class)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orderId", value = "订单id", required = true,dataType="long", paramType = "query")
    })
    public ResultInfo orderExpertAccept(@RequestParam(value = "orderId",defaultValue = "0") Long orderId){
        // A missing order id arrives as the default 0 and is refused before the manager runs.
        if (orderId==null||orderId.intValue()==0){
            return returnFailure("订单id不允许为空");
        }
        try{
            // The push is sent only when the manager's reply carries the SUCCEED code, so a
            // rejected acceptance produces no message.
            ResultInfo resultInfo = consultationManager.orderExpertAccept(orderId);
            if (resultInfo.getCode()==ReturnCodeEnum.SUCCEED.getValue()){
                try{
                    // An empty string is passed as the second argument here, whereas
                    // tuWenExpertAccept passes its computed acceptance time in the same position.
                    this.pushInfoManager.orderExpertAcceptSendMessage(orderId,"");
                }catch (Exception e){
                    // Notification failures are printed and ignored, so the manager's success
                    // reply is still returned.
                    e.printStackTrace();
                }
            }
            // The manager's ResultInfo is returned unchanged, whether it reports success or
            // failure.
            return resultInfo;
        }catch (Exception e){
            e.printStackTrace();
            // Because manager exceptions are caught and returned as an exception result, they
            // never leave this method, and its rollbackFor rule does not see them.
            return returnException(e.toString());
        }
    }


    /**
     * 医院管理后台_专家分配
     * @param orderIds 订单id集合
     * @param expertId 专家id
     * @param expertName 专家名称
     * @param expertDepId 专家科室id
     * @param expertDepName 专家科室name
     * @param consultationDate 会诊时间
     * @param expertHosId 专家医院id
     * @param expertHosName 专家医院name
     * @return
     */
    @ApiOperation(value = "医院管理后台_专家分配")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orderIds", value = "订单ids", required = true,dataType="String", paramType = "query"),
            @ApiImplicitParam(name = "orderType", value = "订单类型", required = true,dataType="int", paramType = "query"),
            @ApiImplicitParam(name = "expertId", value = "专家id", required = true,dataType="long", paramType = "query"),
            @ApiImplicitParam(name = "expertType", value = "专家类型", required = true,dataType="int", paramType = "query"),
            @ApiImplicitParam(name = "expertName", value = "专家name", required = true,dataType="String", paramType = "query"),
            @ApiImplicitParam(name = "expertDepId", value = "专家科室id", required = true,dataType="long", paramType = "query"),
            @ApiImplicitParam(name = "expertDepName", value = "专家科室name", required = true,dataType="String", paramType = "query"),
            @ApiImplicitParam(name = "expertHosId", value = "专家医院id",dataType="long", paramType = "query"),
            @ApiImplicitParam(name = "expertHosName", value = "专家医院name",dataType="String", paramType = "query"),
            @ApiImplicitParam(name = "consultationDate", value = "会诊时间", required = true,dataType="String", paramType = "query")
    })
    @PostMapping("/hospitalManage_order_distribution")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class,noRollbackFor = PushInfoException.class)
    public ResultInfo hospitalManageOrderDistribution(@RequestParam(value = "orderIds",defaultValue = "") String orderIds,
                                                      @RequestParam(value = "orderType",defaultValue = "0") Integer orderType,
                                                      @RequestParam(value = "expertId",defaultValue = "0") Long expertId,
                                                      @RequestParam(value = "expertType",defaultValue = "0") Integer expertType,
                                                      @RequestParam(value = "expertName",defaultValue = "") String expertName,
                                                      @RequestParam(value = "expertDepId",defaultValue = "0") Long expertDepId,
                                                      @RequestParam(value = "expertDepName",defaultValue = "") String expertDepName,
                                                      @RequestParam(value = "expertHosId",required = false,defaultValue = "0") Long expertHosId,
                                                      @RequestParam(value = "expertHosName",required = false,defaultValue = "") String expertHosName,
                                                      @RequestParam(value = "consultationDate",defaultValue = "") String consultationDate){
        // The checks run in order and the first failing one decides the message the client
        // receives. expertType and consultationDate are passed on without any check.
        if (orderIds==null||orderIds.equals("")){
            return returnFailure("订单ids错误");
        }
        // orderType defaults to "0", so an absent type is rejected here.
        if (orderType==null||orderType==0){
            return returnFailure("订单类型错误");
        }
        // An absent expertId arrives as 0 and is refused.
        if (expertId==null||expertId.intValue()==0){
            return returnFailure("专家id错误");
        }
        // An empty or missing expert name is refused.
        if (expertName==null||expertName.equals("")){
            return returnFailure("分配专家名称为空");
        }
        // An absent expertDepId arrives as 0 and is refused.
        if (expertDepId==null||expertDepId.intValue()==0){
            return returnFailure("专家科室id错误");
        }
        // An empty or missing expert department name is refused.
        if (expertDepName==null||expertDepName.equals("")){
            return returnFailure("专家科室名称错误");
        }
        // expertHosId is declared optional, yet its default of 0 is rejected here, so callers must
        // always supply it. The same holds for expertHosName below.
        if (expertHosId==null||expertHosId.intValue()==0){
            return returnFailure("专家医院id错误");
        }
        // An empty or missing expert hospital name is refused, which makes this optional parameter
        // mandatory in practice.
        if (expertHosName==null||expertHosName.equals("")){
            return returnFailure("专家医院名称错误");
        }
        try{
            // orderIds is handed to the manager as the single raw string from the request, and all
            // expert fields are applied through that one call.
            return consultationManager.hospitalManageOrderDistribution(orderIds,orderType,expertId,expertType,expertName,expertDepId,expertDepName,expertHosId,expertHosName,consultationDate);
        }catch (Exception e){
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * 完成会诊服务
     * @param orderId
     * @param userId
     * @return
     */
    @ApiOperation(value = "完成会诊服务")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orderId", value = "订单id", required = true,dataType="Long", paramType = "query"),
            @ApiImplicitParam(name = "userId", value = "会诊医生id", required = true,dataType="Long", paramType = "query")
    })
    @PostMapping("/finishConsultaion")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class)
    public ResultInfo<Map<String, Object>> finishConsultation(@RequestParam(value = "orderId", defaultValue = "0") Long orderId, @RequestParam(value = "userId", defaultValue = "0") Long userId){
        // orderId is not validated. The default 0 goes into the lookup, and a null result falls
        // through to the failure branch at the end of the method.
        ConsultationEntity consultationEntity = consultationManager.queryConsultationEntityById(orderId);
        if (consultationEntity != null){
            // Status and finish time are changed only on the in-memory entity here. They are saved
            // by the update call below, after the background task has been queued.
            consultationEntity.setStatus(OrderStatusEnum.FINISH.getValue());
            consultationEntity.setFinishTime(TimeUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // The task captures this same entity object, which the request thread keeps modifying
            // and saving. The task runs on a pool thread, outside this request's Spring
            // transaction, so its writes are not rolled back with it.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The task waits a fixed 60 × 1000 = 60,000 ms before querying video data.
                        // During that time it occupies one pool thread.
                        Thread.sleep(60*1000);
                        // The returned map is read through the keys expertVideoInfo,
                        // doctorVideoInfo, ExpertFileId and docFileId.
                        Map<String, String> map = tencentVideoManager.getVideoInfoByOrder(consultationEntity);
                        // If neither URL is present, videoUrl stays empty.
                        String videoUrl="";
                        // The second check is not an else, so a doctor URL overwrites an expert
                        // URL. For example, expert "a" and doctor "b" leave videoUrl as "b".
                        if(StringUtil.isNotEmpty(map.get("expertVideoInfo"))){
                            videoUrl=map.get("expertVideoInfo");
                        }if(StringUtil.isNotEmpty(map.get("doctorVideoInfo"))){
                            videoUrl=map.get("doctorVideoInfo");
                        }
                        // An existing record with the same URL makes the task stop without writing
                        // anything. This keeps a second run for the same recording from inserting
                        // a duplicate.
                        ConsultationVedioEntity consultationVedio= consultationVedioService.getByVedioUrl(videoUrl);
                        if(consultationVedio != null){
                            return ;
                        }
                        // Only one of the two slots is filled: the expert file id goes into slot 0
                        // when present, otherwise the doctor file id goes into slot 1. For
                        // example, ExpertFileId "x" gives ["x", null], and the duration is asked
                        // for with that array.
                        String[] fileIds=new String[2];
                        if (com.tormeria.framework.utils.StringUtil.isNotEmpty(map.get("ExpertFileId"))){
                            fileIds[0]= map.get("ExpertFileId");
                        }else {
                            fileIds[1]= map.get("docFileId");
                        }
                        // Logs the file-id array that is about to be sent to the duration lookup.
                        log.info("array:{}",fileIds);
                        // The duration is stored on the new record and, as a string, on the order.
                        Long duration = tencentVideoManager.getDurationByFileId(fileIds);
                        ConsultationVedioEntity en = new ConsultationVedioEntity();
                        // The record is marked valid and tied to the order through its id and
                        // consultation type, with a fresh UUID as its view id.
                        en.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
                        en.setVedioUrl(videoUrl);
                        en.setConsultationType(consultationEntity.getType());
                        en.setViewId(UUIDUtil.getUUID());
                        en.setDuration(duration);
                        // No start or end time is known at this point, so both are stored as empty
                        // strings.
                        en.setStartTime("");
                        en.setEndTime("");
                        en.setConsultationId(consultationEntity.getId());
                        // The record is inserted before the order is updated, so a later run finds
                        // it through getByVedioUrl and stops early.
                        consultationVedioService.insertConsultationVedio(en);
                        // The order row is saved again, now with the video duration and URL.
                        // Because the captured entity also carries the FINISH status and finish
                        // time, those values are written again as well.
                        consultationEntity.setVideoTime(duration.toString());
                        consultationEntity.setVideoUrl(videoUrl);
                        consultationManager.updateConsultation(consultationEntity);
                    }catch (Exception e){
                          // Task failures are only printed. The HTTP response was sent long
                          // before, so the client is never told.
                          e.printStackTrace();
                    }

                }
            });
            // n is the value returned by updateConsultation, used as a row count. The task queued
            // above is already running, so it proceeds even when this update reports zero rows.
            int n = consultationManager.updateConsultation(consultationEntity);
            if (n != 0){
                // The order is re-read by view id so that savePatientOrder receives the stored
                // state rather than the in-memory copy.
                ConsultationEntity updateCon = consultationManager.getByViewId(consultationEntity.getViewId());
                // Runs only after a successful update; the two empty strings are passed as the
                // manager call expects.
                consultationManager.savePatientOrder(updateCon,"","");
                return returnSucceed(ReturnCodeEnum.SUCCEED.getDisplay());
            }else {
                return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
            }
        }else {
            // A missing order, including a lookup with the default id 0, ends with the generic
            // failure text.
            return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
        }
    }


    /**
     * 开始会诊服务
     * @param orderId
     * @return
     */
    @ApiOperation(value = "开始会诊服务")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orderId", value = "订单id", required = true,dataType="Long", paramType = "query")
    })
    @PostMapping("/startConsultation")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class,noRollbackFor = PushInfoException.class)
    public ResultInfo<Map<String, String>> startConsultation(@RequestParam(value = "orderId", defaultValue = "0") Long orderId){
        // Map returned to the client, holding the start time kept for the consultation and the
        // server's current time.
        Map<String, String> map = new HashMap<>();
        // orderId is not validated; an absent value arrives as 0 and only the null lookup result
        // stops the request.
        ConsultationEntity consultationEntity = consultationManager.queryConsultationEntityById(orderId);
        if (consultationEntity != null){
            // Current server time, added to every reply whether or not this is the first start.
            String systemTime = TimeUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
            // An existing beginTime is kept, so repeated calls keep returning the first start
            // time; only a blank beginTime is replaced by the current time.
            String startTime = com.tormeria.framework.utils.StringUtil.isBlank(consultationEntity.getBeginTime())?TimeUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"):consultationEntity.getBeginTime();
            map.put("startTime", startTime);
            map.put("systemTime", systemTime);
            // This must be computed before setBeginTime below. Once beginTime has been assigned it
            // is no longer blank, so checking afterwards would always give false and the
            // first-start actions would never run.
            boolean firstStart = com.tormeria.framework.utils.StringUtil.isBlank(consultationEntity.getBeginTime());
            consultationEntity.setBeginTime(startTime);
            // The update runs on every call, and on repeat starts it writes the unchanged
            // beginTime back.
            int n = consultationManager.updateConsultation(consultationEntity);
            if (n != 0){
                // savePatientOrder and the start notification run once per order, on the call that
                // first sets beginTime.
                if (firstStart){
                    consultationManager.savePatientOrder(consultationEntity,"","");
                    // This push is not wrapped in a try. A PushInfoException propagates to the
                    // caller, but noRollbackFor keeps the saved beginTime; any other exception
                    // rolls the update back.
                    pushInfoManager.startConsultationSendMessage(orderId);
                }
                return returnSucceed(map, ReturnCodeEnum.SUCCEED.getDisplay());
            }else {
                // A zero result from the update becomes a failure, and the start time map is not
                // returned.
                return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
            }
        }else {
            // A missing order, including a lookup with the default id 0, returns the generic
            // failure text.
            return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
        }
    }



    /**
     * app订单列表
     * @param pageIndex
     * @param pageSize
     * @param doctorId
     * @param status
     * @param isSponsor
     * @return
     */
    @ApiOperation(value = "app_订单列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageIndex", value = "当前页",defaultValue = "1",dataType="int", paramType = "query"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数",defaultValue = "10",dataType="int", paramType = "query"),
            @ApiImplicitParam(name = "doctorId", value = "医生id",required = true,defaultValue = "0",dataType="Long", paramType = "query"),
            @ApiImplicitParam(name = "status", value = "状态",required = true,defaultValue = "",dataType="int", paramType = "query"),
            @ApiImplicitParam(name = "isSponsor", value = "1:申请 2:接诊", required = true,defaultValue = "1",dataType="int", paramType = "query")
    })
    @GetMapping("query_app_consultation_list_by_doctor_id")
    public ResultInfo<List<HosManageOrderDto>> queryAppConsultationListByDoctorId(@RequestParam(value = "pageIndex",required = false, defaultValue = "1") Integer pageIndex,
                                                                               @RequestParam(value = "pageSize",required = false, defaultValue = "10") Integer pageSize,
                                                                               @RequestParam(value = "doctorId",defaultValue = "0") Long doctorId,
                                                                               @RequestParam(value = "status",defaultValue = "0") Integer status,
                                                                               @RequestParam(value = "isSponsor",defaultValue = "0") Integer isSponsor) {

        // Unlike the web list, this variant does not check the paging values; their defaults of 1
        // and 10 are passed on.
        if(doctorId == null||doctorId==0){
            log.error("doctorId不能为空或者为0...");
            return returnFailure("doctorId不能为空或者为0...");
        }

        // isSponsor defaults to "0" here, so a missing value is rejected. status defaults to 0 and
        // is passed on without a check.
        if(isSponsor == null||isSponsor == 0){
            log.error("isSponsor不能为空或者为0...");
            return returnFailure("isSponsor不能为空或者为0...");
        }
        // The manager builds the paged reply, and no exception handling is done here.
        return consultationManager.queryAppConsultationListByDoctorId(pageIndex,pageSize,doctorId,status,isSponsor);
    }

   /**
    * 获取新申请量和今日会诊量
    *
    * @param doctorId
    * @return
    */
   @ApiOperation("获取新申请量和今日会诊量")
   @ApiImplicitParams({
           @ApiImplicitParam(name = "doctorId", value = "医生或是专家的id", required = true, dataType="Long", paramType = "query")
   })
   @GetMapping("/getApplyCoutAndTodayConsultation")
    public ResultInfo<Map<String, Integer>> getApplyCoutAndTodayConsultation(@RequestParam(value = "doctorId", defaultValue = "0") Long doctorId){
       // The doctor must be confirmed through the remote register-info service before any
       // counting: a non-success code or a null result both lead to the not-found reply.
       ResultInfo<DoctorRegisterInfoEntity> doctorInfo = doctorRegisterInfoClient.getDoctorRegisterInfo(doctorId);
       if(doctorInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue().intValue() && doctorInfo.getResult() != null){
           Map<String, Integer> map = new HashMap<>();
           //获取新申请量
           int newApplyCount = consultationManager.getApplyCountByDoctorId(doctorId, OrderStatusEnum.NEW_APPLY.getValue());
           // The response keys applyCount and todayConsultionCount are part of the reply contract
           // and are spelled exactly as clients read them.
           map.put("applyCount", newApplyCount);
           //获取今日会诊量
           int todayConsultionCount = consultationManager.getTodayConsultationCountByDoctorId(doctorId);
           map.put("todayConsultionCount", todayConsultionCount);
           // A confirmed doctor always gets both counts in a single success reply.
           return returnSucceed(map, ReturnCodeEnum.SUCCEED.getDisplay());
       }else {
           // This uses the server's own ReturnCodeEnum, written out in full because the
           // framework's enum of the same name is imported for the success codes.
           return returnFailure(com.tormeria.consultation.server.enums.ReturnCodeEnum.NO_DOCTOR_EXIST.getDisplay());
       }
   }

   /**
    * 超级管理员查询订单列表
    * @param hospitalId
    */
   @ApiOperation("超级管理员查询订单列表")
   @ApiImplicitParams({
           @ApiImplicitParam(name = "hospitalId", value = "医院id", required = false, dataType="int", paramType = "query"),
           @ApiImplicitParam(name = "pageIndex", value = "当前页", defaultValue = "1", dataType="int", paramType = "query"),
           @ApiImplicitParam(name = "pageSize",value = "每页条数", defaultValue = "10", dataType="int", paramType = "query"),
           @ApiImplicitParam(name = "search",value = "查询条件",  paramType = "query"),
           @ApiImplicitParam(name = "status",value = "订单状态",  dataType="int", paramType = "query"),
           @ApiImplicitParam(name = "beginTime",value = "开始时间",  paramType = "query"),
           @ApiImplicitParam(name = "endTime",value = "结束时间",  paramType = "query"),
           @ApiImplicitParam(name = "userViewId",value = "小超管",  paramType = "query")
   })
   @GetMapping("/Admin/queryAllConsultation")
    public ResultInfo<Map<String, Object>> queryAllConsultation(@RequestParam(value = "search",required = false,defaultValue = "") String search,
                                                                @RequestParam(value = "type",required = false,defaultValue = "0") Integer type,
                                                                @RequestParam(value = "status",required = false,defaultValue = "0") Integer status,
                                                                @RequestParam(value = "beginTime",required = false,defaultValue = "") String beginTime,
                                                                @RequestParam(value = "endTime",required = false,defaultValue = "") String endTime,
                                                                @RequestParam(value = "pageIndex",defaultValue = "1") Integer pageIndex,
                                                                @RequestParam(value = "pageSize",defaultValue = "10") Integer pageSize,
                                                                @RequestParam(value = "hospitalId", defaultValue = "0") Integer hospitalId,
                                                                @RequestParam(value = "userViewId", defaultValue = "") String userViewId){
       // hospitalId is an Integer here, with a default of 0, whereas other endpoints use Long. All
       // filters go to the manager unchanged, and exceptions become an exception result.
       try{
           return consultationManager.queryAllConsultation(search,type,status,beginTime,endTime,pageIndex,pageSize,hospitalId,userViewId);
       }catch (Exception e){
           e.printStackTrace();
           return returnException(e.toString());
       }
    }

    /**
     * 导出EXCEL
     * @param ids
     * @param response
     * @param search
     * @param type
     * @param status
     * @param beginTime
     * @param endTime
     * @param hospitalId
     */
    @ApiOperation("导出EXCEL-数据管理_订单列表")
    @GetMapping("/Admin/exportExcel")
    public void exportExcel(@Param("ids")String ids,
                            HttpServletResponse response,
                            @RequestParam(value = "search",required = false) String search,
                            @RequestParam(value = "type",required = false) Integer type,
                            @RequestParam(value = "status",required = false) Integer status,
                            @RequestParam(value = "beginTime",required = false) String beginTime,
                            @RequestParam(value = "endTime",required = false) String endTime,
                            @RequestParam(value = "hospitalId",defaultValue = "0") Integer hospitalId){
        // Returns nothing: the manager writes the spreadsheet straight to the servlet response.
        // Filters without defaults may arrive as null, and hospitalId falls back to 0.
        consultationManager.exportAdminOrderExcel(ids,response,search,type,status,beginTime,endTime,hospitalId);
    }


    /**
     * 图文_接诊
     * @param orderId
     * @return
     */
    @ApiOperation(value = "接诊_图文")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orderId", value = "订单id", required = true,dataType="long", paramType = "query"),
    })
    @GetMapping("/accept/tuWen_expertAccept")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class,noRollbackFor = PushInfoException.class)
    public ResultInfo tuWenExpertAccept(@RequestParam(value = "orderId",defaultValue = "0") Long orderId){
        // orderId defaults to "0", so an absent id is logged and refused here.
        if(orderId.intValue() == 0){
            log.info("参数错误:订单id错误=============");
            return returnFailure("参数错误:订单id错误");
        }
        // One Date instance feeds all three strings, so the acceptance timestamp, the date part
        // and the time part always describe the same moment. For example, "yyyy-MM-dd HH:mm:ss"
        // splits into "yyyy-MM-dd" and "HH:mm:ss" of the same instant.
        Date date = new Date();
        String acceptTime = DateTimeUtil.formatTime(date, "yyyy-MM-dd HH:mm:ss");
        String consultationDate = DateTimeUtil.formatTime(date, "yyyy-MM-dd");
        String consultationTime = DateTimeUtil.formatTime(date, "HH:mm:ss");

        try{
            // The manager records the acceptance with these three prepared strings and decides the
            // reply.
            ResultInfo resultInfo = consultationManager.tuWenExpertAccept(orderId, acceptTime, consultationDate, consultationTime);
            if (resultInfo.getCode()==ReturnCodeEnum.SUCCEED.getValue()){
                try{
                    // The computed acceptance time is passed to the notification, unlike
                    // orderExpertAccept, which passes an empty string.
                    this.pushInfoManager.orderExpertAcceptSendMessage(orderId, acceptTime);
                }catch (Exception e){
                    // The exception is swallowed without any output, and the success reply from
                    // the manager is still returned.
                    e.getMessage();
                }
            }
            return resultInfo;
        }catch (Exception e){
            e.printStackTrace();
            // Manager exceptions are returned as an exception result prefixed with a label, and
            // they never leave the method.
            return returnException("异常:"+e.toString());
        }
    }

    /**
     * 超管查询会诊申请数
     * @return
     */
    @ApiOperation(value = "超管查询会诊申请数")
    @GetMapping("/Admin/findAllOrderGroupByDay")
    public ResultInfo<Map<String,Object>> findAllOrderGroupByDay(@RequestParam("beginTime") String beginTime, @RequestParam("endTime") String endTime, @RequestParam(value = "userViewId",defaultValue = "") String userViewId){
        // beginTime and endTime are required request parameters, so Spring refuses the request
        // before this line if either is missing. A null map from the manager becomes a failure
        // reply.
        Map<String,Object> map = consultationManager.findAllOrderGroupByDay(beginTime, endTime,userViewId);
        return map == null ? returnFailure("查询失败！") : returnSucceed(map,"查询成功！");
    }

    /**
     * 超管查询科室类型占比
     * @return
     */
    @ApiOperation(value = "超管查询科室类型占比")
    @GetMapping("/Admin/findCountGroupByExpDeptId")
    public ResultInfo<Map<String,Object>> findCountGroupByExpDeptId(@RequestParam("beginTime") String beginTime, @RequestParam("endTime") String endTime, @RequestParam(value = "userViewId",defaultValue = "") String userViewId){
        // A thin pass-through; whatever the manager returns is wrapped in a success reply, and
        // there is no failure branch.
        return returnSucceed(consultationManager.findCountGroupByFirstExpDeptId(beginTime, endTime,userViewId),"查询成功");
    }

    /**
     * 超管查询未分配订单总数
     * @return
     */
    @ApiOperation(value = "超管查询未分配订单总数")
    @GetMapping("/Admin/findAllConsultationByStatus")
    public ResultInfo<Map<String,Object>> findAllConsultationByStatus(@RequestParam("beginTime") String beginTime, @RequestParam("endTime") String endTime){
        // Takes only the time range, with no userViewId filter, unlike its neighbouring admin
        // statistics endpoints.
        return returnSucceed(consultationManager.findAllConsultationByStatus(beginTime, endTime),"查询成功");
    }

    /**
     * 超管查询专家会诊订单数量
     * @return
     */
    @ApiOperation(value = "超管查询专家会诊订单数量")
    @GetMapping("/Admin/findAllConsultationByApplicationChannels")
    public ResultInfo<Map<String,Object>> findAllConsultationByApplicationChannels(@RequestParam("beginTime") String beginTime, @RequestParam("endTime") String endTime,
                                                                                  @RequestParam("applicationChannels") Integer applicationChannels,@RequestParam(value = "userViewId",defaultValue = "") String userViewId){
        // applicationChannels is a required parameter and is passed unchanged with the time range
        // and the optional userViewId.
        return returnSucceed(consultationManager.findAllConsultationByApplicationChannels(beginTime, endTime, applicationChannels,userViewId),"查询成功");
    }

    /**
     * 用户缴费记录
     * @param userId
     * @param hospitalId
     * @return
     */
    @ApiOperation(value = "用户缴费记录")
    @GetMapping("/user/payment/{userId}/{hospitalId}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", value = "用户id",dataType="number",paramType = "query"),
            @ApiImplicitParam(name = "hospitalId", value = "医院id",dataType="number",paramType = "query")
    })
    @ApiResponses(
            @ApiResponse(code = 200,message = "成功")
    )
    public ResultInfo<List<OrderUserPayMnetDto>> getUserPayment(@PathVariable("userId") String userId,@PathVariable("hospitalId") String hospitalId){
        // Both path segments arrive as strings. Long.parseLong below throws on non-numeric input,
        // and nothing here catches it.
        log.info("=====userId:"+userId+"========hospitalId"+hospitalId);
        List<OrderUserPayMnetDto> dtos = new ArrayList<>();
        List<ConsultationEntity> lists = new ArrayList<>();
        // The first query asks for the user's orders at this hospital with the NORMAL_SETTLE pay
        // type, a zero price argument and the UN_PAY status.
        List<ConsultationEntity> payList = consultationManager.getByUserIdAndHospitalIdAndPayTypeAndPriceAndStatus(Long.parseLong(userId),Long.parseLong(hospitalId), PayTypeEnum.NORMAL_SETTLE.getValue(),new BigDecimal(0),OrderStatusEnum.UN_PAY.getValue());
        lists.addAll(payList);
        // Finished orders for the same user and hospital are appended after the unpaid ones, so
        // the reply lists unpaid orders first.
        List<ConsultationEntity> finishList = consultationManager.getByUserIdAndHospitalIdAndStatus(Long.parseLong(userId),Long.parseLong(hospitalId),OrderStatusEnum.FINISH.getValue());
        lists.addAll(finishList);
        // When both queries come back empty, the reply is still a success with an empty list.
        if (CollectionUtils.isNotEmpty(lists)){
            log.info("======用户缴费取到的list不为空=====");
            for (ConsultationEntity consultationEntity : lists){
                // Each DTO wraps exactly one order entity, in the same order as the combined list.
                OrderUserPayMnetDto orderUserPayMnetDto = new OrderUserPayMnetDto();
                orderUserPayMnetDto.setConsultationEntity(consultationEntity);
                dtos.add(orderUserPayMnetDto);
            }
        }
        return returnSucceed(dtos, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 根据专家ID或医生ID查询有效订单数量
     * @param expOrDocId
     * @return
     */
    @ApiOperation(value = "根据专家ID或医生ID查询有效订单数量")
    @GetMapping("/findAllConsultationByExpIdOrDocId")
    public ResultInfo<Object> findAllConsultationByExpIdOrDocId(@RequestParam("expOrDocId")Long expOrDocId){
        // Wraps the manager's result in a success reply; the result type is left as Object.
        return returnSucceed (consultationManager.findAllConsultationByExpIdOrDocId(expOrDocId),"查询成功！");
    }

    /**
     * 修改病例
     * @param consultationPatientCaseInfoVO
     * @return
     */
    @ApiOperation(value = "修改病例")
    @PostMapping("/update_patientcaseInfo")
    @ApiResponses(
            @ApiResponse(code = 200,message = "修改成功")
    )
    @TxTransaction(isStart = true)
    @Transactional(rollbackFor = Exception.class)
    public  ResultInfo<ConsultationEntity> updatePatientCaseInfo(@RequestBody ConsultationPatientCaseInfoVO consultationPatientCaseInfoVO){
        // A null or zero order id is answered with the order-not-found text, without calling the
        // manager.
        if (consultationPatientCaseInfoVO.getOrderId()!=null && consultationPatientCaseInfoVO.getOrderId()!=0){
            // The manager signals failure by returning null, which is turned into the failure
            // reply below.
            ConsultationEntity consultationEntity = consultationManager.updatePatientCaseInfo(consultationPatientCaseInfoVO);
            if(consultationEntity!=null){
                return returnSucceed(consultationEntity,ReturnCodeEnum.SUCCEED.getDisplay());
            }else {
                return returnFailure("修改病例失败");
            }
        }else {
            return returnFailure("订单不存在");
        }
    }

    /**
     * 数据总计
     * @param beginTime
     * @param endTime
     * @param distCode
     * @return
     */
    @ApiOperation(value = "数据日报-会诊总计")
    @GetMapping("/findAllConsultationByTimeAndDistCode")
    public ResultInfo<Object> findAllConsultationByTimeAndDistCode(@RequestParam(value = "beginTime", required = false, defaultValue = "") String beginTime ,
                                                                   @RequestParam(value = "endTime", required = false, defaultValue = "") String endTime,
                                                                   @RequestParam(value = "distCode", defaultValue = "0",required = false) Long distCode){
        // Empty time strings and a distCode of 0 are the defaults passed when the filters are
        // omitted.
        return returnSucceed(consultationManager.findOrderCount(beginTime,endTime,distCode),"查询成功");
    }

    /**
     * 合格会诊总计
     * @param beginTime
     * @param endTime
     * @param distCode
     * @return
     */
    @ApiOperation(value = "数据日报-合格会诊总计")
    @GetMapping("/findAllValidConsultationByTimeAndDistCode")
    public ResultInfo<Object> findAllValidConsultationByTimeAndDistCode(@RequestParam(value = "beginTime", required = false, defaultValue = "") String beginTime ,
                                                                   @RequestParam(value = "endTime", required = false, defaultValue = "") String endTime,
                                                                   @RequestParam(value = "distCode", defaultValue = "0",required = false) Long distCode){
        // Same filters and defaults as the total count; the manager applies its own rule for which
        // orders are counted.
        return returnSucceed(consultationManager.findValidOrderCount(beginTime,endTime,distCode),"查询成功");
    }

    /**
     * 诊疗次数统计
     * @param beginTime
     * @param endTime
     * @param distCode
     * @return
     */
    @ApiOperation(value = "数据日报-诊疗次数统计")
    @GetMapping("/findAllValidConsultationByTimeAndDistCodeGroupByDays")
    public ResultInfo<Object> findAllValidConsultationByTimeAndDistCodeGroupByDays(@RequestParam(value = "beginTime", required = false, defaultValue = "") String beginTime ,
                                                                   @RequestParam(value = "endTime", required = false, defaultValue = "") String endTime,
                                                                   @RequestParam(value = "distCode", defaultValue = "0",required = false) Long distCode){
        // Same three filters as the daily totals, with the grouping by day done in the manager.
        return returnSucceed(consultationManager.findOrderCountGroupByDays(beginTime,endTime,distCode),"查询成功");
    }

    /**
     * 省市诊疗总排行
     * @param beginTime
     * @param endTime
     * @param status
     * @return
     */
    @ApiOperation(value = "数据日报-省市诊疗总排行")
    @GetMapping("/findAllValidConsultationByTimeAndDistCodeGroupByDist")
    public ResultInfo<Object> findAllValidConsultationByTimeAndDistCodeGroupByDist(@RequestParam(value = "beginTime", required = false, defaultValue = "") String beginTime ,
                                                                                   @RequestParam(value = "endTime", required = false, defaultValue = "") String endTime,
                                                                                   @RequestParam(value = "status", required = false, defaultValue = "1") Integer status){
        // This one filters by status, default 1, instead of distCode.
        return returnSucceed(consultationManager.findOrderCountGroupByDist(beginTime,endTime,status),"查询成功");
    }

    /**
     * 二级科室诊疗统计
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param distCode 省市
     * @return
     */
    @ApiOperation(value = "数据日报-二级科室诊疗统计")
    @GetMapping("/findAllValidConsultationByTimeAndDistCodeGroupByDept")
    public ResultInfo<Object> findAllValidConsultationByTimeAndDistCodeGroupByDept(@RequestParam(value = "beginTime", required = false, defaultValue = "") String beginTime ,
                                                                                   @RequestParam(value = "endTime", required = false, defaultValue = "") String endTime,
                                                                                   @RequestParam(value = "distCode", defaultValue = "0",required = false) Long distCode){
        // distCode defaults to 0 when omitted and is passed along with the time range.
        return returnSucceed(consultationManager.findOrderCountGroupByDept(beginTime,endTime,distCode),"查询成功");
    }

    /**
     * 获取订单最早的时间
     * @return
     */
    @ApiOperation(value = "数据日报-获取订单最早的时间")
    @GetMapping("/findFirstConsultationTime")
    public ResultInfo<Object> findFirstConsultationTime(){
        // Takes no parameters; the manager's result is wrapped in a success reply.
        return returnSucceed(consultationManager.findFirstOrderTime(),"查询成功");
    }

    @ApiOperation(value = "获取订单")
    @GetMapping("/queryOrderByViewId")
    public ResultInfo<ConsultationEntity> queryOrderByViewId(@RequestParam("orderViewId") String orderViewId){
        // A null lookup result is reported as order-not-found; otherwise the entity is returned as
        // is.
        ConsultationEntity consultationEntity = consultationManager.queryOrderByViewId(orderViewId);
        if (consultationEntity == null){
            return returnFailure("订单不存在");
        }
        return returnSucceed(consultationEntity,ReturnCodeEnum.SUCCEED.getDisplay());
    }


    /**
     * 影响会诊申请
     * @param consultationVO
     * @return
     */
    @ApiOperation("影响会诊申请")
    @PostMapping("/addImageOrder")
    @TxTransaction(isStart=true)
    @Transactional(rollbackFor = Exception.class,noRollbackFor = PushInfoException.class)
    public ResultInfo<ConsultationEntity> addImageOrder(@RequestBody ConsultationVO consultationVO) {
        // Same map contract and flow as saveConsultation, with the order created through the
        // manager's image-order call.
        Map<String, String> resultMap = consultationManager.addImageOrder(consultationVO);
        if (Integer.parseInt(resultMap.get("code")) == ReturnCodeEnum.SUCCEED.getValue()) {
            // Re-reads the stored order by the returned view id, so the notification and the
            // response use persisted values.
            ConsultationEntity consultationEntity = consultationManager.getByViewId(resultMap.get("viewId"));
            try {
                // Notification errors are printed and ignored, so the image order stays saved and
                // the request still succeeds.
                pushInfoManager.addOrderSendMessageToPatient(consultationEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnSucceed(consultationEntity, ReturnCodeEnum.SUCCEED.getDisplay());
        } else {
            // The manager's "msg" entry becomes the failure text.
            return returnFailure(resultMap.get("msg"));
        }
    }

}
