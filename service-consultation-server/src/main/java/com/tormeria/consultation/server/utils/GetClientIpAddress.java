package com.tormeria.consultation.server.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取客户端真实IP（经过代理时取转发头）
 */
public class GetClientIpAddress {

    /**
     * Order matters: the first header that holds a usable value wins over the later ones.
     */
    private static final String[] HEADERS = {"X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP", "WL-Proxy-Client-IP"};

    private GetClientIpAddress() {
    }

    /**
     * The first address in the first proxy header that has one, else the remote address; the
     * IPv6 loopback is returned as 127.0.0.1.
     */
    public static String getClientIpAddress(HttpServletRequest request) {
        String ip = null;
        for (String header : HEADERS) {
            String value = request.getHeader(header);
            if (StringUtil.isNotBlank(value) && !"unknown".equalsIgnoreCase(value.trim())) {
                ip = value.split(",")[0].trim();
                break;
            }
        }
        if (ip == null) {
            ip = request.getRemoteAddr();
        }
        return "0:0:0:0:0:0:0:1".equals(ip) || "::1".equals(ip) ? "127.0.0.1" : ip;
    }
}
