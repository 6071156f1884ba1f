/*
 * Constants for the cloud instant-messaging and live-streaming APIs: application and account
 * identifiers, a 300-second signature lifetime, credential strings, a PEM public key and endpoint
 * fragments. The IM fragments end in ?, so a request URL is HOST plus a fragment plus its query
 * string.
 */
package com.tormeria.consultation.server.constants;

/**
 * common_access and describe_record_play_info are complete URLs rather than suffixes of HOST. The
 * latter already carries its Action parameter, so it ends in & to take more parameters.
 */
public class TxVideoConstant {

	 //腾讯IM相关
    public static final int sdkAppid = 0;
    public static final String defaultImAdminAccount = "administrator";
    public static final String accountType = "26187";
    
    //腾讯直播相关
    /**
     * 签名过期时间，建议过期时间300秒。
     */
    public static final int  Iexpire = 300;
    /**
     * 公钥id
     */
    public static final int appid = 0;
    /**
     * 域名
     */
    public static final int bizid = 26052;
    
    /**
     *  密钥SecretId
     */
    public static final String secretId = "YOUR_SECRET_ID";
    
    /**
     * 密钥SecretKey
     */
    public static final String secretKey = "YOUR_SECRET_KEY";
    
    
    /**
     * 如果使用ECC，请替换此处
     */
    public static final String privateKey = "YOUR_PRIVATE_KEY";
    
    /**
     * The newlines are written out so that the header, the two base64 lines and the footer keep
     * the PEM line layout.
     */
    public static final String publicKey = "-----BEGIN PUBLIC KEY-----\n" +
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEsUiPmu/FoKt/pjRzk6oasZZrvJHM\n" +
            "Ros1tFyEzmb7O5NMCXPycfQmInMq6ZUSSXPbQSpT/NHEDdnV+vWlRNs4mA==\n" +
            "-----END PUBLIC KEY-----";
    
    /**
     * api密钥
     */
    public static final String apiKey = "YOUR_API_KEY";
    

    //腾讯直播相关API
    /**
     * API 的域名
     */
    public static final String HOST = "https://console.tim.qq.com/v4/";
    /**
     * 导入单个帐号
     */
    public static final String account_import = "im_open_login_svc/account_import?";
    /**
     * 创建群
     */
    public static final String create_group = "group_open_http_svc/create_group?";
    /**
     * 增加群成员
     */
    public static final String add_group_member = "group_open_http_svc/add_group_member?";
    /**
     * 解散群
     */
    public static final String destroy_group = "group_open_http_svc/destroy_group?";
    /**
     * 变更视频
     */
    public static final String common_access = "http://fcgi.video.qcloud.com/common_access?";
    /**
     * 获取回看视频信息
     */
    public static final String describe_record_play_info= "https://vod.api.qcloud.com/v2/index.php?Action=DescribeRecordPlayInfo&";
}
