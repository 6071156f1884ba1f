// Stand-in for the platform's shared model of the payment service: WeChat unified order result.
package com.tormeria.common.model;

import lombok.Data;

import java.io.Serializable;

/** codeUrl = QR code link of a NATIVE order; prepayId = the prepay id a JSAPI payment is started with */
@Data
public class WechatUnifiedOrderResultVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codeUrl;

    private String prepayId;
}
