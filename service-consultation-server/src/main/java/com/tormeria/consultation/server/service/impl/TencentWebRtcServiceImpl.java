/*
 * Spring service that stores and looks up per-user WebRTC records through the injected mapper and
 * signs user ids for Tencent's real-time services. Signing uses the SDK app id and private key
 * bound from settings. Each of these falls back to a TxVideoConstant value when its property is
 * absent. A failed signature is turned into a checked exception.
 */
package com.tormeria.consultation.server.service.impl;

import com.tls.tls_sigature.tls_sigature;
import com.tormeria.consultation.common.model.TencentWebRtcEntity;
import com.tormeria.consultation.server.constants.TxVideoConstant;
import com.tormeria.consultation.server.dao.TencentWebRtcMapper;
import com.tormeria.consultation.server.service.TencentWebRtcService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Delegates the data methods to TencentWebRtcMapper; user signatures are computed locally with the
 * EC private key from the settings.
 */
@Service
public class TencentWebRtcServiceImpl implements TencentWebRtcService {

    @Autowired
    private TencentWebRtcMapper tencentWebRtcMapper;

    /**
     * Bound once when the bean is created, so a change to tencent.im.sdk-appid takes effect for
     * signatures only after a restart.
     */
    @Value("${tencent.im.sdk-appid:" + TxVideoConstant.sdkAppid + "}")
    private long sdkAppid;

    @Value("${tencent.im.private-key:" + TxVideoConstant.privateKey + "}")
    private String privateKey;

    @Override
    public int insertTencentRtc(TencentWebRtcEntity tencentWebRtcEntity) {
        return tencentWebRtcMapper.insertTencentRtc(tencentWebRtcEntity);
    }

    @Override
    public TencentWebRtcEntity selectByUserId(Long userId) {
        return tencentWebRtcMapper.selectByUserId(userId);
    }

    @Override
    public int updateTencentRtc(TencentWebRtcEntity tencentWebRtcEntity) {
        return tencentWebRtcMapper.updateTencentRtc(tencentWebRtcEntity);
    }

    @Override
    public TencentWebRtcEntity selectById(Long id) {
        return tencentWebRtcMapper.selectById(id);
    }

    @Override
    public TencentWebRtcEntity selectByViewId(String viewId) {
        return tencentWebRtcMapper.selectByViewId(viewId);
    }

    @Override
    public String genUsersig(String userId) throws Exception {
        // The library reports failures (e.g. an unreadable key) in errMessage instead of throwing.
        tls_sigature.GenTLSSignatureResult result = tls_sigature.GenTLSSignatureEx(sdkAppid, userId, privateKey);
        // Three failure shapes are handled alike: no result object, a null signature or an empty
        // one. The library's errMessage, or null when there is no result, goes into the exception
        // text.
        if (result == null || result.urlSig == null || result.urlSig.isEmpty()) {
            throw new Exception("生成usersig失败:" + (result == null ? null : result.errMessage));
        }
        return result.urlSig;
    }
}
