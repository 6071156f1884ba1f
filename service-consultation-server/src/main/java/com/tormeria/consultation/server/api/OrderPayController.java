/*
 * Exposes WeChat payment endpoints for consultation orders. Each payment endpoint loads the order
 * by id through ConsultationManager, hands it to the manager to place a unified order, and wraps
 * the outcome with the BaseController success and failure helpers. An unknown order and a failed
 * manager call both return the same generic failure text. The auth-code endpoint returns a URL
 * built by getCodeUrl from a redirect URI. The preparepay endpoint takes a WeChat authorization
 * code as its code parameter.
 */
package com.tormeria.consultation.server.api;

import com.tormeria.common.model.WechatUnifiedOrderResultVo;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.server.enums.OrderStatusEnum;
import com.tormeria.consultation.server.manager.ConsultationManager;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.enums.ReturnCodeEnum;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 支付控制器
 */
@Api(description = "微信支付")
@RestController
@RequestMapping("/api/v1/order/pay")
public class OrderPayController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(OrderPayController.class);

    @Autowired
    private ConsultationManager consultationManager;

    /**
     * Prepay checks only that the order exists. It then passes the order, the authorization code
     * and the raw request to the manager. Neither status nor price is examined here, unlike
     * sweepPay.
     */
    @ApiOperation(value = "会诊微信调起预支付")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "订单id", required = true, dataType = "Long", paramType = "query"),
            @ApiImplicitParam(name = "code", value = "微信授权code", required = true, dataType = "String", paramType = "query")
    })
    @PostMapping("/preparepay")

    public ResultInfo<WechatUnifiedOrderResultVo> preparePay(HttpServletRequest request, @RequestParam("code") String code, @RequestParam("id")Long id) throws Exception{
        log.info("==========调起预支付======id:"+id,"code:"+code);
        ConsultationEntity consultationEntity = consultationManager.queryConsultationEntityById(id);
        if(consultationEntity != null){
            // The view id is logged as the merchant order number for this payment.
            log.info("支付商户订单号："+consultationEntity.getViewId());
            WechatUnifiedOrderResultVo wechatUnifiedOrderResultVo = consultationManager.preparePay(consultationEntity, code, request);
            // A null manager result means no unified order was placed. The caller gets the generic
            // failure text with no further detail.
            if (wechatUnifiedOrderResultVo == null) {
                return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
            }
            log.info("商户订单号："+consultationEntity.getViewId()+" 下单成功");
            return returnSucceed(wechatUnifiedOrderResultVo,ReturnCodeEnum.SUCCEED.getDisplay());
        }else{
            return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
        }
    }

    /**
     * QR-code payment needs an order that exists, is still in the UN_PAY status and has a price
     * strictly above zero. compareTo returns 1 only when greater, so an order priced 0.00 or one
     * already past UN_PAY is rejected before the manager is called.
     */
    @ApiOperation(value = "扫码支付")
    @PostMapping("/sweepPay")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "订单id", required = true, dataType = "Long", paramType = "query"),
    })
    public ResultInfo<String> sweepPay(HttpServletRequest request,@RequestParam("id")Long id) throws Exception{
        ConsultationEntity consultationEntity = consultationManager.queryConsultationEntityById(id);
        if(consultationEntity!=null && consultationEntity.getStatus().intValue() == OrderStatusEnum.UN_PAY.getValue()
                && consultationEntity.getPrice().compareTo(BigDecimal.ZERO)==1){
            WechatUnifiedOrderResultVo wechatUnifiedOrderResultVo = consultationManager.preparePaySweep(consultationEntity, request);
            if (wechatUnifiedOrderResultVo == null) {
                return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
            }
            // Only the code URL from the unified-order result is returned, not the whole object as
            // preparepay does.
            return returnSucceed(wechatUnifiedOrderResultVo.getCodeUrl(),"成功");
        }else {
            return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
        }
    }

    /**
     * The only checked failure is an encoding error from getCodeUrl. It is logged and returned as
     * a failure carrying the exception message.
     */
    @GetMapping("/getauth2code")
    public ResultInfo auth2Code(@RequestParam("redirectUri")String redirectUri) {
        String url = null;
        try {
            url = consultationManager.getCodeUrl(redirectUri);
        } catch (UnsupportedEncodingException e) {
            log.error("获取授权code失败", e);
            return returnFailure(e.getMessage());
        }
        return returnSucceed(url, ReturnCodeEnum.SUCCEED.getDisplay());

    }
}
