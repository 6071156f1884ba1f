/*
 * Exposes three POST endpoints for the patient-facing app: a patient places an order, a patient
 * signs an order, and a doctor completes an order. The manager calls return either a map carrying
 * a numeric "code", a "viewId" and a "msg", or a ready-made ResultInfo. Order placement and
 * completion open a transaction that rolls back on any Exception except PushInfoException.
 */
package com.tormeria.consultation.server.api;

import com.codingapi.tx.annotation.TxTransaction;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.vo.WechatConsultationVO;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.exception.PushInfoException;
import com.tormeria.consultation.server.manager.ConsultationManager;
import com.tormeria.consultation.server.manager.PushInfoManager;
import com.tormeria.consultation.server.manager.WechatConsultationManager;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "用户端订单服务")
@RestController
@RequestMapping("/api/v1/appConsultation")
public class WechatConsultationController extends BaseController {
    private Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private WechatConsultationManager wechatConsultationManager;

    @Autowired
    private ConsultationManager consultationManager;

    @Autowired
    private PushInfoManager pushInfoManager;

    @ApiOperation(value = "患者下单")
    @PostMapping("/saveConsultation")
    @TxTransaction(isStart = true)
    @Transactional(rollbackFor = Exception.class, noRollbackFor = PushInfoException.class)
    public ResultInfo<Map<String, Object>> saveConsultation(@RequestBody WechatConsultationVO wechatConsultationVO) {
        log.info("=====患者端开始下单:选择的陪诊医生id是:" + wechatConsultationVO.getDoctorId());
        // The manager persists the request first, and its returned map decides the branch, so it
        // must carry a "code" that parses as an integer.
        Map<String, String> map = wechatConsultationManager.saveConsultation(wechatConsultationVO);
        if (Integer.parseInt(map.get("code")) == ReturnCodeEnum.SUCCEED.getValue()) {
            //创建订单；
            ConsultationEntity consultationEntity = wechatConsultationManager.getByViewId(map.get("viewId"));
            // Both trailing arguments are passed as empty strings on this path.
            consultationManager.savePatientOrder(consultationEntity, "", "");
            //推送信息，推送失败不影响下单结果
            try {
                // The doctor is pushed before the patient, so if the doctor push throws, the
                // patient push is skipped; the catch only prints the trace, and the order still
                // returns success.
                pushInfoManager.pushToDoctor(consultationEntity);
                pushInfoManager.pushToPatient(consultationEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnSucceed(consultationEntity, ReturnCodeEnum.SUCCEED.getDisplay());
        } else {
            return returnFailure(map.get("msg"));
        }
    }

    @ApiOperation(value = "患者签名")
    @PostMapping("/addPatientSignature")
    public ResultInfo<ConsultationEntity> addPatientSignature(@RequestBody WechatConsultationVO wechatConsultationVO) {
        // Rejects both a null id and an id of 0 before any manager call, so a body with id 0 gets
        // a failure message and nothing is written.
        if (null != wechatConsultationVO.getId() && 0 != wechatConsultationVO.getId()) {
            Map<String, String> map = wechatConsultationManager.addPatientSignature(wechatConsultationVO);
            if (Integer.parseInt(map.get("code")) == ReturnCodeEnum.SUCCEED.getValue()) {
                log.info("签名成功...订单号:" + wechatConsultationVO.getId());
                // On success, the response carries the entity reloaded by the returned viewId
                // rather than the request body.
                ConsultationEntity consultationEntity = wechatConsultationManager.getByViewId(map.get("viewId"));
                return returnSucceed(consultationEntity, "签名成功...订单号:" + wechatConsultationVO.getId());
            } else {
                log.error("签名失败...订单号:" + wechatConsultationVO.getId());
                return returnFailure("签名失败...订单号:" + wechatConsultationVO.getId());
            }
        } else {
            log.error("id不能为空或者为0...");
            return returnFailure("id不能为空或者为0...");
        }
    }

    @ApiOperation(value = "医生下单(/*对患者下单进行补充*/)")
    @PostMapping("/update_consultation_by_id")
    @TxTransaction(isStart = true)
    @Transactional(rollbackFor = Exception.class, noRollbackFor = PushInfoException.class)
    public ResultInfo<ConsultationEntity> updateConsultationById(@RequestBody WechatConsultationVO wechatConsultationVO) {
        log.info("=====专家开始完善信息=====订单id是:" + wechatConsultationVO.getId());
        // The manager builds the whole ResultInfo, including failures, so this method adds only
        // the log line and the transaction boundaries.
        return wechatConsultationManager.updateConsultationById(wechatConsultationVO);
    }
}
