/*
 * Handles the HTTP endpoints under /api/v1/consultation/report for consultation reports and order
 * details. Each endpoint checks its request parameters, returns returnFailure on bad input, and
 * otherwise passes the work to ConsultationReportManager or ConsultationManager. Most endpoints
 * turn any exception into returnException(e.toString()). The two save endpoints do more: they load
 * the order, require it to be finished, save the report, send a push message, run the
 * qualification check, and then record two income bills through DoctorBillInfoClient. The
 * controller keeps no state of its own beyond the injected collaborators.
 */
package com.tormeria.consultation.server.api;

import com.tormeria.consultation.common.dto.ConsultationReportDto;
import com.tormeria.consultation.common.dto.OrderDetailDto;
import com.tormeria.consultation.common.dto.OrderDetailEditionTwoDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.server.constants.BillConstant;
import com.tormeria.consultation.server.constants.ConsultationConstant;
import com.tormeria.consultation.server.constants.ReportConstant;
import com.tormeria.consultation.server.enums.DoctorServiceEnum;
import com.tormeria.consultation.server.enums.OrderStatusEnum;
import com.tormeria.consultation.server.enums.OrderTypeEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.exception.PushInfoException;
import com.tormeria.consultation.server.manager.ConsultationManager;
import com.tormeria.consultation.server.manager.ConsultationReportManager;
import com.tormeria.consultation.server.manager.PushInfoManager;
import com.tormeria.consultation.server.utils.StringUtil;
import com.tormeria.doctor.client.DoctorBillInfoClient;
import com.tormeria.doctor.common.DoctorBillInfoEntity;
import com.tormeria.doctor.common.vo.DoctorBillVo;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.enums.BillBusinessTypeEnum;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 订单的会诊报告和订单详情
 */

@Api(description = "订单的会诊报告和订单详情")
@RestController
@RequestMapping("/api/v1/consultation/report")
public class ConsultationReportController extends BaseController {
    /**
     * Logs the reason for each rejected request before the matching failure result is returned.
     */
    private static final Logger log = LoggerFactory.getLogger(ConsultationReportController.class);

    /**
     * Receives the real work of most endpoints: it saves, drafts and inspects reports, and it
     * builds the report lists and order-detail results that are returned as they come.
     */
    @Autowired
    private ConsultationReportManager consultationReportManager;

    /**
     * Sends the notifications after a report save or inspection. Every call to it sits in its own
     * try block, so a push failure never changes the result the caller gets.
     */
    @Autowired
    private PushInfoManager pushInfoManager;

    /**
     * Remote bill service. A save that passes every check calls addOne on it twice: once for the
     * order's doctor and once for the expert.
     */
    @Autowired
    private DoctorBillInfoClient doctorBillInfoClient;

    /**
     * Loads the order by its view id for the two save endpoints, and handles the consent-form
     * upload.
     */
    @Autowired
    private ConsultationManager consultationManager;




    /**
     * Expert save path. The steps run in a fixed order: load the order, require a non-zero
     * orderType, require the FINISH status, require a recorded video for video orders, save the
     * report, push a message when the save succeeds, check qualification, and write the bills only
     * when both the save and the check succeed. The manager's ResultInfo is returned as is, unless
     * billing throws.
     */
    @ApiOperation(value = "专家保存或修改会诊报告")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderViewId", value = "订单uuid", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "orderType", value = "订单类型", required = true, dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "treatPlan", value = "治疗意见", required = false, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "signature", value = "数字签名", required = false, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "photoReport", value = "图片路径", required = false, dataType = "String", paramType = "query")})
    @PostMapping(value = "/saveUpdate_consultationReport")
    public ResultInfo saveUpdateConsultationReport(@RequestParam(value = "orderViewId", required = true) String orderViewId,
                                                   @RequestParam(value = "orderType", required = true, defaultValue = "0") Integer orderType,
                                                   @RequestParam(value = "treatPlan", defaultValue = "") String treatPlan,
                                                   @RequestParam(value = "signature", defaultValue = "") String signature,
                                                   @RequestParam(value = "photoReport", defaultValue = "") String photoReport) {
        // orderViewId is required and has no default, so Spring rejects a missing parameter before
        // this method runs. This guard returns a failure result instead of throwing.
        if (orderViewId == null) {
            log.info("订单uuid为空==========");
            return returnFailure("订单uuid为空!");
        }
        /**查询订单*/
        ConsultationEntity consultationEntity = consultationManager.getByViewId(orderViewId);
        // An unknown view id stops the request here, before any status or billing work starts.
        if (consultationEntity == null) {
            log.info("=====查到的订单为空");
            return returnFailure("订单不存在!");
        }
        // orderType defaults to 0 when absent, so an absent or zero value skips all the work and
        // ends in the order-type failure of the else branch. Any other value goes to the manager
        // unchanged.
        if (orderType != null && orderType != 0) {
            /**判断会诊结束不然不能填写会诊报告*/
            if (!consultationEntity.getStatus().equals(OrderStatusEnum.FINISH.getValue())) {
                // A report is accepted only for orders whose status equals OrderStatusEnum.FINISH.
                // Any other status is logged and rejected.
                log.info("======会诊报告状态:" + consultationEntity.getStatus());
                return returnFailure("请结束会诊后再填写会诊报告");
            }
            /**判断视频会诊是否录制完成,不然不能提交会诊报告*/
            if (consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue()) && StringUtil.isEmpty(consultationEntity.getVideoUrl())) {
                // Only orders whose type equals OrderTypeEnum.TYPE_VEDIO need a non-empty
                // videoUrl. Orders of other types pass this check whatever their videoUrl holds.
                log.info("======视频会诊订单录制视频为空提交会诊报告错误=====");
                return returnFailure("视频会诊订单录制视频不能为空");
            }
            // This outer try covers the save, the push, the qualification check and the billing.
            // Any exception here, including the bill-service RuntimeException thrown below,
            // becomes returnException(e.toString()).
            try {
                /**只允许会诊结束后保存会诊报告*/
                ResultInfo resultInfo = consultationReportManager.saveUpdateConsultationReport(orderViewId, orderType, treatPlan, signature, photoReport);
                /**消息推送*/
                try {
                    // A push is sent only when the save result code equals SUCCEED. The nested try
                    // keeps a push failure from skipping the qualification check and the billing
                    // that follow.
                    if (resultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue()) {
                        pushInfoManager.saveUpdateConsultationReportSendMessage(consultationEntity.getId());
                    }
                } catch (Exception e) {
                    // The failure is only printed, and control goes on to the qualification check.
                    e.printStackTrace();
                }
                /**判断七要素*/
                boolean checkSevenElements = consultationReportManager.checkConsultationQualified(consultationEntity, resultInfo);

                /**判断会诊完结的合法性*/
                if (resultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && checkSevenElements) {
                    /**录账单*/
                    Integer accompanyType = new Integer(0);
                    // Both business types start at 0, and the if/else below always overwrites both
                    // of them. Each ends up as one of four values, chosen by the service kind and
                    // the order type.
                    Integer receiveType = new Integer(0);
                    /**按服务类型区分医院联合与个人联合的业务类型*/
                    String serviceCodeName = DoctorServiceEnum.getByValue(consultationEntity.getServiceCode()).getDisplay();
                    // The service is treated as a hospital service when the display text of its
                    // service code contains "医院". Example: a display containing that word on an
                    // order whose type equals ConsultationConstant.TYPE_ORDER_VIDEO gives
                    // HOS_UNION_VIDEO_COMP and HOS_UNION_VIDEO_RECV. The same service on any other
                    // order type gives the two HOS_UNION_TUWEN values.
                    if(StringUtil.isNotEmpty(serviceCodeName) && serviceCodeName.contains("医院")){
                        // The COMP value becomes the business type of the first bill, the one for
                        // the order's doctor.
                        accompanyType=consultationEntity
                                .getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?
                                BillBusinessTypeEnum.HOS_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.HOS_UNION_TUWEN_COMP.getValue();
                        // The RECV value becomes the business type of the second bill, the one for
                        // the expert.
                        receiveType=consultationEntity
                                .getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?
                                BillBusinessTypeEnum.HOS_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.HOS_UNION_TUWEN_RECV.getValue();
                    }else{
                        // Service displays without "医院", or empty ones, use the personal-union
                        // types. They follow the same rule: a video order gives VIDEO, and any
                        // other type gives TUWEN.
                        accompanyType=consultationEntity
                                .getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?
                                BillBusinessTypeEnum.PER_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_COMP.getValue();
                        receiveType=consultationEntity
                                .getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?
                                BillBusinessTypeEnum.PER_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_RECV.getValue();
                    }


                    //陪诊账单
                    DoctorBillVo doctorBillVo = new DoctorBillVo();
                    // The first bill goes to the order's doctor for the accompanyFee. It starts in
                    // the waiting-to-be-entered status, with a zero subsidy and the income type.
                    // Setting businessId to orderViewId ties the bill to this order.
                    doctorBillVo.setBillStatus(BillConstant.STATUS_WAITTING_DEAL_ACCOUNTENTRY);
                    doctorBillVo.setBusinessId(orderViewId);
                    doctorBillVo.setBusinessType(accompanyType);
                    doctorBillVo.setDoctorId(consultationEntity.getDoctorId());
                    doctorBillVo.setOriginalMoney(consultationEntity.getAccompanyFee());
                    doctorBillVo.setSubsidyMoney(new BigDecimal(0));
                    doctorBillVo.setSponsor(consultationEntity.getInitiatorType());
                    // The bill's source text is the display of the same business type set just
                    // above, so the label always matches the type.
                    doctorBillVo.setSource(BillBusinessTypeEnum.getByValue(accompanyType).getDisplay());
                    doctorBillVo.setType(BillConstant.TYPE_ACCOUNT_INCOME);
                    // The result of this first remote call is checked only after the second call,
                    // so both bills are attempted before any failure is raised.
                    ResultInfo<DoctorBillInfoEntity> doctorBillInfoEntityResultInfo = doctorBillInfoClient.addOne(doctorBillVo);

                    //去专家账单
                    DoctorBillVo expertBillVo = new DoctorBillVo();
                    expertBillVo.setBillStatus(BillConstant.STATUS_WAITTING_DEAL_ACCOUNTENTRY);
                    expertBillVo.setBusinessId(orderViewId);
                    expertBillVo.setBusinessType(receiveType);
                    // The second bill goes to the expert for the amissionFee, with the RECV
                    // business type. The status, subsidy, sponsor and income type are the same as
                    // on the first bill.
                    expertBillVo.setDoctorId(consultationEntity.getExpertId());
                    expertBillVo.setOriginalMoney(consultationEntity.getAmissionFee());
                    expertBillVo.setSubsidyMoney(new BigDecimal(0));
                    expertBillVo.setSponsor(consultationEntity.getInitiatorType());
                    expertBillVo.setSource(BillBusinessTypeEnum.getByValue(receiveType).getDisplay());
                    expertBillVo.setType(BillConstant.TYPE_ACCOUNT_INCOME);
                    ResultInfo<DoctorBillInfoEntity> expertBillInfoEntityResultInfo = doctorBillInfoClient.addOne(expertBillVo);
                    // If either addOne call returns a code other than SUCCEED, the method throws.
                    // The outer catch then turns that into an exception result in place of the
                    // save result. This method has no transaction of its own, so the throw only
                    // changes the response.
                    if (doctorBillInfoEntityResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue() || expertBillInfoEntityResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                        throw new RuntimeException("入医生账单服务错误");
                    }
                }
                // The manager's result is returned unchanged in every case where nothing threw,
                // including a failed save or a failed qualification check. In those cases no bill
                // is written.
                return resultInfo;
            } catch (Exception e) {
                e.printStackTrace();
                // The exception's toString() text, that is its class name plus its message,
                // becomes the response message.
                return returnException(e.toString());
            }
        } else {
            // This branch is reached when orderType is absent or 0.
            log.info("订单类型错误==========");
            return returnFailure("订单类型错误!");
        }
    }


    /**
     * Hospital-administrator save path. It follows the same steps as the expert endpoint above,
     * with the same push, qualification check and two bills, except that it has no recorded-video
     * check. Video orders without a videoUrl can therefore be saved here.
     */
    @ApiOperation(value = "医院管理员保存或修改会诊报告")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderViewId", value = "订单uuid", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "orderType", value = "订单类型", required = true, dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "treatPlan", value = "治疗意见", required = false, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "signature", value = "数字签名", required = false, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "photoReport", value = "图片路径", required = false, dataType = "String", paramType = "query")})
    @PostMapping(value = "/hospital/saveUpdate_consultationReport")
    public ResultInfo adminSaveUpdateConsultationReport(@RequestParam(value = "orderViewId", required = true) String orderViewId,
                                                   @RequestParam(value = "orderType", required = true, defaultValue = "0") Integer orderType,
                                                   @RequestParam(value = "treatPlan", defaultValue = "") String treatPlan,
                                                   @RequestParam(value = "signature", defaultValue = "") String signature,
                                                   @RequestParam(value = "photoReport", defaultValue = "") String photoReport) {
        if (orderViewId == null) {
            log.info("订单uuid为空==========");
            return returnFailure("订单uuid为空!");
        }
        /**查询订单*/
        ConsultationEntity consultationEntity = consultationManager.getByViewId(orderViewId);
        if (consultationEntity == null) {
            log.info("=====查到的订单为空");
            return returnFailure("订单不存在!");
        }
        // As in the expert path, a missing or zero orderType skips everything and ends in the
        // order-type failure below.
        if (orderType != null && orderType != 0) {
            /**判断会诊结束不然不能填写会诊报告*/
            if (!consultationEntity.getStatus().equals(OrderStatusEnum.FINISH.getValue())) {
                log.info("======会诊报告状态:" + consultationEntity.getStatus());
                return returnFailure("请结束会诊后再填写会诊报告");
            }
            // The exception handling matches the expert path: push failures are swallowed, and
            // billing failures become returnException.
            try {
                /**只允许会诊结束后保存会诊报告*/
                ResultInfo resultInfo = consultationReportManager.saveUpdateConsultationReport(orderViewId, orderType, treatPlan, signature, photoReport);
                /**消息推送*/
                try {
                    // As in the expert path, the push is sent only for a save result code of
                    // SUCCEED.
                    if (resultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue()) {
                        pushInfoManager.saveUpdateConsultationReportSendMessage(consultationEntity.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /**判断七要素*/
                boolean checkSevenElements = consultationReportManager.checkConsultationQualified(consultationEntity, resultInfo);

                /**判断会诊完结的合法性*/
                if (resultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && checkSevenElements) {
                    /**录账单*/
                    Integer accompanyType = new Integer(0);
                    Integer receiveType = new Integer(0);
                    // The hospital/personal choice follows the expert path: it depends on whether
                    // the service display contains "医院". The video/tuwen choice depends on whether
                    // the order type equals TYPE_ORDER_VIDEO.
                    String serviceCodeName = DoctorServiceEnum.getByValue(consultationEntity.getServiceCode()).getDisplay();
                    if(StringUtil.isNotEmpty(serviceCodeName) && serviceCodeName.contains("医院")){
                        accompanyType=consultationEntity
                                .getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?
                                BillBusinessTypeEnum.HOS_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.HOS_UNION_TUWEN_COMP.getValue();
                        receiveType=consultationEntity
                                .getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?
                                BillBusinessTypeEnum.HOS_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.HOS_UNION_TUWEN_RECV.getValue();
                    }else{
                        accompanyType=consultationEntity
                                .getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?
                                BillBusinessTypeEnum.PER_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_COMP.getValue();
                        receiveType=consultationEntity
                                .getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?
                                BillBusinessTypeEnum.PER_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_RECV.getValue();
                    }

                    //陪诊账单
                    DoctorBillVo doctorBillVo = new DoctorBillVo();
                    // The doctor's bill here has the same fields as in the expert path:
                    // accompanyFee, COMP type, waiting status and zero subsidy.
                    doctorBillVo.setBillStatus(BillConstant.STATUS_WAITTING_DEAL_ACCOUNTENTRY);
                    doctorBillVo.setBusinessId(orderViewId);
                    doctorBillVo.setBusinessType(accompanyType);
                    doctorBillVo.setDoctorId(consultationEntity.getDoctorId());
                    doctorBillVo.setOriginalMoney(consultationEntity.getAccompanyFee());
                    doctorBillVo.setSubsidyMoney(new BigDecimal(0));
                    doctorBillVo.setSponsor(consultationEntity.getInitiatorType());
                    doctorBillVo.setSource(BillBusinessTypeEnum.getByValue(accompanyType).getDisplay());
                    doctorBillVo.setType(BillConstant.TYPE_ACCOUNT_INCOME);
                    ResultInfo<DoctorBillInfoEntity> doctorBillInfoEntityResultInfo = doctorBillInfoClient.addOne(doctorBillVo);

                    //去专家账单
                    DoctorBillVo expertBillVo = new DoctorBillVo();
                    expertBillVo.setBillStatus(BillConstant.STATUS_WAITTING_DEAL_ACCOUNTENTRY);
                    expertBillVo.setBusinessId(orderViewId);
                    expertBillVo.setBusinessType(receiveType);
                    // The expert's bill uses the order's expertId and amissionFee with the RECV
                    // type.
                    expertBillVo.setDoctorId(consultationEntity.getExpertId());
                    expertBillVo.setOriginalMoney(consultationEntity.getAmissionFee());
                    expertBillVo.setSubsidyMoney(new BigDecimal(0));
                    expertBillVo.setSponsor(consultationEntity.getInitiatorType());
                    expertBillVo.setSource(BillBusinessTypeEnum.getByValue(receiveType).getDisplay());
                    expertBillVo.setType(BillConstant.TYPE_ACCOUNT_INCOME);
                    ResultInfo<DoctorBillInfoEntity> expertBillInfoEntityResultInfo = doctorBillInfoClient.addOne(expertBillVo);
                    // Both bill results are checked together after both calls. Either failure
                    // throws, and the outer catch turns the throw into an exception result.
                    if (doctorBillInfoEntityResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue() || expertBillInfoEntityResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                        throw new RuntimeException("入医生账单服务错误");
                    }
                }
                return resultInfo;
            } catch (Exception e) {
                e.printStackTrace();
                return returnException(e.toString());
            }
        } else {
            log.info("订单类型错误==========");
            return returnFailure("订单类型错误!");
        }
    }

    /**
     * Fetches one report by order view id. The parameter defaults to the empty string, so a
     * missing value gets past the null check and reaches the manager as "".
     */
    @ApiOperation(value = "会诊报告_查询订单uuid")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orderViewId", value = "订单uuid", required = true, dataType = "String", paramType = "query")
    })
    @GetMapping(value = "/query_consultationReport_byOrder")
    public ResultInfo<ConsultationReportDto> queryConsultationReportByOrder(@RequestParam(value = "orderViewId", required = true, defaultValue = "") String orderViewId) {
        if (orderViewId == null) {
            log.info("订单uuid为空==========");
            return returnFailure("订单uuid为空!");
        }
        try {
            return consultationReportManager.queryConsultationReportByOrder(orderViewId);
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * Lists a patient's reports page by page. patientId defaults to 0, and only null is rejected,
     * so a missing id reaches the manager as 0. pageIndex defaults to 1 and pageSize to 10, and
     * both go through unchecked.
     */
    @ApiOperation(value = "会诊报告_查询患者id")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "patientId", value = "患者id", required = true, dataType = "long", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "当前页", defaultValue = "1", dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数", defaultValue = "10", dataType = "int", paramType = "query")
    })
    @GetMapping(value = "/query_consultationReport_byPatientId")
    public ResultInfo<List<ConsultationReportDto>> queryConsultationReportByPatient(@RequestParam(value = "patientId", defaultValue = "0") Long patientId,
                                                                                    @RequestParam(value = "pageIndex", required = false, defaultValue = "1") Integer pageIndex,
                                                                                    @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize) {
        if (patientId == null) {
            log.info("患者id为空==========");
            return returnFailure("患者id为空!");
        }
        try {
            return consultationReportManager.queryConsultationReportByPatient(patientId, pageIndex, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * Lists the reports linked to a doctor. The manager's result is returned as is. search
     * defaults to the empty string.
     */
    @ApiOperation(value = "会诊报告_查询医生id")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "doctorId", value = "医生id", required = true, dataType = "long", paramType = "query"),
            @ApiImplicitParam(name = "type", value = "类型", required = true, dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "当前页", defaultValue = "1", dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数", defaultValue = "10", dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "search", value = "模糊字段", defaultValue = "", dataType = "String", paramType = "query")

    })
    @GetMapping(value = "/query_consultationReport_byDoctorId")
    public ResultInfo<List<ConsultationReportDto>> queryConsultationReportByDoctorId(@RequestParam(value = "doctorId", defaultValue = "0") Long doctorId,
                                                                                     @RequestParam(value = "type", defaultValue = "0") Integer type,
                                                                                     @RequestParam(value = "pageIndex", required = false, defaultValue = "1") Integer pageIndex,
                                                                                     @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize,
                                                                                     @RequestParam(value = "search", required = false, defaultValue = "") String search) {
        // A missing doctorId arrives as 0 through its default, and this check rejects it.
        if (doctorId == null || doctorId.intValue() == 0) {
            log.info("医生id错误==========");
            return returnFailure("医生id错误!");
        }
        // A missing type likewise defaults to 0 and is rejected. Any non-zero value goes to the
        // manager unchecked.
        if (type == null || type == 0) {
            log.info("类型错误==========");
            return returnFailure("类型错误!");
        }
        try {
            return consultationReportManager.queryConsultationReportByDoctorId(doctorId, type, pageIndex, pageSize, search);
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * Returns order detail by view id. Unlike most endpoints there is no try block, so an
     * exception from the manager goes out to Spring instead of becoming returnException.
     */
    @ApiOperation("获取订单详情")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderViewId", value = "订单uuid", required = true, dataType = "String", paramType = "query")})
    @PostMapping("/query_orderDetail")
    public ResultInfo<OrderDetailDto> queryOrderDetail(@RequestParam(value = "orderViewId") String orderViewId) {
        if (orderViewId == null) {
            log.info("订单uuid为空==========");
            return returnFailure("订单uuid为空!");
        }
        return consultationReportManager.queryOrderDetail(orderViewId);
    }

    /**
     * Same lookup by view id, but the result is the OrderDetailEditionTwoDto form, and exceptions
     * are wrapped into an exception result.
     */
    @ApiOperation("获取订单详情_多实体封装")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderViewId", value = "订单uuid", required = true, dataType = "String", paramType = "query")})
    @PostMapping("/query_orderDetailEditionTwoDto")
    public ResultInfo<OrderDetailEditionTwoDto> queryOrderDetailEditionTwoDto(@RequestParam(value = "orderViewId") String orderViewId) {
        if (orderViewId == null) {
            log.info("订单uuid为空==========");
            return returnFailure("订单uuid为空!");
        }
        try {
            return consultationReportManager.queryOrderDetailEditionTwoDto(orderViewId);
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }

    }


    /**
     * Detail for sharing. The order is first resolved by both its numeric id and a user id. Then
     * the view-id lookup of queryOrderDetail is reused, so a shared order returns the same detail
     * shape as the view-id endpoint.
     */
    @ApiOperation("获取订单详情,分享专用")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderId", value = "订单id", required = true, dataType = "Long", paramType = "query"),
            @ApiImplicitParam(name = "userId", value = "用户id", required = true, dataType = "Long", paramType = "query")})
    @GetMapping("/query_orderDetail_share")
    public ResultInfo<OrderDetailDto> queryOrderDetailShare(@RequestParam(value = "orderId", defaultValue = "0") Long orderId,
                                                            @RequestParam(value = "userId", defaultValue = "0") Long userId) {
        // Both ids default to 0. orderId is checked first, so when both are missing the message
        // names orderId.
        if (orderId == null || orderId.intValue() == 0) {
            log.info("订单id为错误==========");
            return returnFailure("订单id错误!");
        } else if (userId == null || userId.intValue() == 0) {
            log.info("用户id为错误==========");
            return returnFailure("用户id错误!");
        }
        try {
            ConsultationEntity consultationEntity = consultationReportManager.queryConsultationByIdAndUserId(orderId, userId);
            // A null result from the id-and-user lookup becomes an "order not found" failure
            // before any detail is built.
            if (consultationEntity == null) {
                return returnFailure("订单不存在");
            }
            return consultationReportManager.queryOrderDetail(consultationEntity.getViewId());
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }

    }

    @ApiOperation("获取订单详情_orderId")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderId", value = "订单id", required = true, dataType = "Long", paramType = "query")})
    @PostMapping("/query_orderDetail_orderId")
    public ResultInfo<OrderDetailDto> queryOrderDetailByOrderId(@RequestParam(value = "orderId", defaultValue = "0") Long orderId) {
        // orderId defaults to 0, so a missing parameter is rejected here instead of reaching the
        // manager.
        if (orderId.intValue() == 0) {
            log.info("订单id为空==========");
            return returnFailure("参数错误:orderId");
        }
        try {
            return consultationReportManager.queryOrderDetailByOrderId(orderId);
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }


    /**
     * Saves a draft report. It checks only that the parameters are present. Unlike the save
     * endpoints it does no order lookup, status check, push or billing.
     */
    @ApiOperation("会诊报告_草稿")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderViewId", value = "订单uuid", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "orderType", value = "订单类型", required = true, dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "treatPlan", value = "治疗意见", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "signature", value = "数字签名", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "photoReport", value = "图文报告", dataType = "String", paramType = "query")})
    @PostMapping(value = "/consultationReportDraft")
    public ResultInfo consultationReportDraft(@RequestParam(value = "orderViewId", defaultValue = "") String orderViewId,
                                              @RequestParam(value = "orderType", defaultValue = "0") Integer orderType,
                                              @RequestParam(value = "treatPlan", defaultValue = "") String treatPlan,
                                              @RequestParam(value = "signature", defaultValue = "") String signature,
                                              @RequestParam(value = "photoReport", defaultValue = "") String photoReport
    ) {
        // A missing orderViewId arrives as "" through its default and is rejected.
        if (orderViewId.equals("")) {
            return returnFailure("参数错误:orderViewId");
        }
        // orderType defaults to 0, so a missing value is rejected.
        if (orderType == 0) {
            return returnFailure("参数错误:orderType");
        }

        try {
            /**草稿，状态2*/
            return consultationReportManager.consultationReportDraft(orderViewId, orderType, treatPlan, signature, photoReport);
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * Inspects a report and changes its status. The status values are those in the parameter
     * description: -1 delete, 1 formal, 2 draft. The transaction annotation rolls back on any
     * Exception that escapes this method, except PushInfoException.
     */
    @ApiOperation(value = "会诊报告_审核")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderViewId", value = "订单uuid", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "status", value = "状态,-1:删除 1:正式 2:草稿", required = true, dataType = "int", paramType = "query"),
            @ApiImplicitParam(name = "reason", value = "原因", dataType = "String", paramType = "query")})
    @PostMapping("/consultationReportInspect")
    @Transactional(rollbackFor = Exception.class, noRollbackFor = PushInfoException.class)
    public ResultInfo consultationReportInspect(@RequestParam(value = "orderViewId", defaultValue = "") String orderViewId,
                                                @RequestParam(value = "status", defaultValue = "0") Integer status,
                                                @RequestParam(value = "reason", defaultValue = "") String reason) {
        // A missing orderViewId arrives as "" and is rejected.
        if (orderViewId.equals("")) {
            return returnFailure("参数错误:orderViewId");
        }
        // A reason is required only when status equals ReportConstant.STATUS_REPORT_ONLINE. Other
        // status values, including the default 0, accept an empty reason.
        if (status.intValue() == ReportConstant.STATUS_REPORT_ONLINE && reason.equals("")) {
            return returnFailure("参数错误:reason");
        }

        // The outer try catches exceptions from the inspect call and turns them into an exception
        // result.
        try {
            /**系统审核:正式将草稿的状态修改*/
            ResultInfo resultInfo = consultationReportManager.consultationReportInspect(orderViewId, status, reason);
            // Unlike the save paths, the push here runs whatever code the inspect result has. It
            // gets the reason text, and any failure is caught so the inspect result is still
            // returned.
            try {
                /**草稿消息推送*/
                    pushInfoManager.consultationReportInspectSendMessage(orderViewId, reason);
            } catch (Exception e) {
                e.getMessage();
            }
            // The inspect result is returned after the push attempt, whether the push worked or
            // not.
            return resultInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return returnException(e.toString());
        }
    }

    /**
     * @param orderId                  :订单id
     * @param patientInformedConsentUrl :患者知情同意书路径
     */
    @ApiOperation(value = "患者知情同意书_上传")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderId", value = "订单id", required = true, dataType = "Long", paramType = "query"),
            @ApiImplicitParam(name = "patientInformedConsentUrl", value = "患者知情同意书路径", dataType = "String", paramType = "query")})
    @PostMapping(value = "/upload_patientInformedConsentUrl")
    public ResultInfo uploadPatientInformedConsentUrl(@RequestParam(value = "orderId", defaultValue = "0") Long orderId,
                                                      @RequestParam(value = "patientInformedConsentUrl", defaultValue = "") String patientInformedConsentUrl) {
        // Both parameters have defaults, so a missing orderId arrives as 0 and is rejected here
        // before anything is stored.
        if (orderId.intValue() == 0) {
            log.error("参数错误============" + orderId);
            return returnFailure("参数错误:orderId");
        }
        // A missing URL arrives as "" and is rejected with its own message.
        if (patientInformedConsentUrl.equals("")) {
            log.error("参数错误============" + patientInformedConsentUrl);
            return returnFailure("参数错误:patientInformedConsentUrl");
        }
        try {
            // The consent URL is stored through ConsultationManager, not the report manager. Its
            // exceptions are logged and then wrapped.
            return consultationManager.uploadPatientInformedConsentUrl(orderId, patientInformedConsentUrl);
        } catch (Exception e) {
            log.error("异常=========" + e.toString());
            e.printStackTrace();
            return returnException(e.toString());
        }
    }



    /**
     * Uploads several report images in a single photoReport string. It checks the two parameters
     * with the framework StringUtil, not the server one imported above, and has no try block, so
     * manager exceptions go out to Spring.
     */
    @ApiOperation("上传会诊报告 多张上传")
    @ApiImplicitParams({@ApiImplicitParam(name = "orderViewId", value = "订单uuid", required = true, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "photoReport", value = "图片路径", required = true, dataType = "String", paramType = "query")})
    @PostMapping(value = "/upLoadReportMore")
    public ResultInfo upLoadReportMore(@RequestParam(value = "orderViewId", defaultValue = "") String orderViewId,
                                       @RequestParam(value = "photoReport", defaultValue = "") String photoReport) {
        // Each failure message ends with the value that was received, which helps tell an empty
        // value from a missing one.
        if (com.tormeria.framework.utils.StringUtil.isEmpty(orderViewId)) {
            return returnFailure("参数错误orderViewId:" + orderViewId);
        }
        if (com.tormeria.framework.utils.StringUtil.isEmpty(photoReport)) {
            return returnFailure("参数错误photoReport:" + photoReport);
        }
        // The photoReport string goes to the manager as received.
        return consultationReportManager.upLoadReportMore(orderViewId, photoReport);
    }
}
