/*
 * Supplies the codingapi tx client with the URL from the tm.manager.url property, injected once at
 * startup; startup fails if the property cannot be resolved.
 */
package com.tormeria.consultation.server.config;

import com.codingapi.tx.config.service.TxManagerTxUrlService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @Description: 事务管理器配置
 */
@Service
public class TxManagerTxUrlServiceImpl implements TxManagerTxUrlService {

    @Value("${tm.manager.url}")
    private String url;

    @Override
    public String getTxUrl() {
        return url;
    }
}
