/*
 * Links consultation orders to Tencent Cloud real-time audio/video, IM, live stream mixing and
 * video on demand. An order's room number is an rtc_room row id. getRoomId saves the expert's
 * stream id from getUnitVedioId as the order's videoId, and getPkCommonResult mixes the doctor
 * into that same stream id. gainVedioDatas later finds the order by that id to store the
 * recording; getVideoInfoByOrder searches it on demand. User signatures are cached per user, and
 * each IM call signs afresh as the admin account.
 */
package com.tormeria.consultation.server.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.vod.v20180717.VodClient;
import com.tencentcloudapi.vod.v20180717.models.DescribeMediaInfosRequest;
import com.tencentcloudapi.vod.v20180717.models.MediaInfo;
import com.tencentcloudapi.vod.v20180717.models.SearchMediaRequest;
import com.tencentcloudapi.vod.v20180717.models.SearchMediaResponse;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationVedioEntity;
import com.tormeria.consultation.common.model.RtcRoomEntity;
import com.tormeria.consultation.common.model.TencentWebRtcEntity;
import com.tormeria.consultation.common.vo.TXVedioDataVo;
import com.tormeria.consultation.server.constants.TxVideoConstant;
import com.tormeria.consultation.server.enums.BaseStatusEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.consultation.server.service.ConsultationVedioService;
import com.tormeria.consultation.server.service.RtcRoomService;
import com.tormeria.consultation.server.service.TencentWebRtcService;
import com.tormeria.consultation.server.utils.DateTimeUtil;
import com.tormeria.consultation.server.utils.StringUtil;
import com.tormeria.consultation.server.utils.UUIDUtil;
import com.tormeria.doctor.client.DoctorDetailInfoClient;
import com.tormeria.doctor.common.DoctorDetailInfoEntity;
import com.tormeria.framework.common.ResultInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.Deflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;

/**
 * 腾讯云音视频：UserSig / privateMapKey、房间号、IM 账号与群组、直播混流、点播录制视频查询与录制回调
 */
@Service
public class TencentVideoManager {

    private static final Logger log = LoggerFactory.getLogger(TencentVideoManager.class);

    /** UserSig 有效期 180 天，到期前一天即重新生成 */
    private static final long SIG_EXPIRE = 180 * 24 * 3600L;
    /**
     * Gives one day of margin, so a cached signature is never handed out during its last 24 hours.
     */
    private static final long SIG_RENEW_AHEAD = 24 * 3600L;

    /** IM：群组 ID 已被使用（10021 他人创建，10025 本应用管理员创建） */
    private static final int GROUP_ID_USED = 10021;
    private static final int GROUP_ID_USED_BY_SELF = 10025;

    /** 直播录制回调事件类型 */
    private static final int EVENT_RECORD = 100;

    /**
     * Each setting falls back to a TxVideoConstant value when the property is absent. sdkAppid is
     * cast to int when genPrivateMapKey packs it into four bytes.
     */
    @Value("${tencent.im.sdk-appid:" + TxVideoConstant.sdkAppid + "}")
    private long sdkAppid;

    /**
     * The IM account that imPost signs as on every REST call.
     */
    @Value("${tencent.im.admin-account:" + TxVideoConstant.defaultImAdminAccount + "}")
    private String adminAccount;

    /** EC 私钥（PKCS#8 PEM），UserSig 与 privateMapKey 都用它签名 */
    @Value("${tencent.im.private-key:" + TxVideoConstant.privateKey + "}")
    private String privateKey;

    /**
     * imHost is joined directly to the API path and then to "sdkappid=", so host plus path must
     * already end with the query separator.
     */
    @Value("${tencent.im.host:" + TxVideoConstant.HOST + "}")
    private String imHost;

    /**
     * liveAppid is used both in the Mix_StreamV2 URL and as app_id inside the mix parameters.
     */
    @Value("${tencent.live.appid:" + TxVideoConstant.appid + "}")
    private long liveAppid;

    /**
     * bizid prefixes every stream id that getUnitVedioId builds. Orders whose videoId was saved
     * under an old value would no longer match the stream ids built after a change.
     */
    @Value("${tencent.live.bizid:" + TxVideoConstant.bizid + "}")
    private long bizid;

    /** 直播 API 与回调的鉴权 key：sign = md5(key + t) */
    @Value("${tencent.live.api-key:" + TxVideoConstant.apiKey + "}")
    private String apiKey;

    /**
     * "appid=" is appended directly, so the configured URL must end with "?" or "&".
     */
    @Value("${tencent.live.common-access-url:" + TxVideoConstant.common_access + "}")
    private String commonAccessUrl;

    /**
     * secretId and secretKey are the credentials for each VodClient that vodClient() builds.
     */
    @Value("${tencent.cloud.secret-id:" + TxVideoConstant.secretId + "}")
    private String secretId;

    @Value("${tencent.cloud.secret-key:" + TxVideoConstant.secretKey + "}")
    private String secretKey;

    /** 点播 API 3.0 地址（协议 + 主机[:端口]） */
    @Value("${tencent.vod.url:https://vod.tencentcloudapi.com}")
    private String vodUrl;

    @Autowired
    private RtcRoomService rtcRoomService;

    @Autowired
    private TencentWebRtcService tencentWebRtcService;

    @Autowired
    private ConsultationService consultationService;

    @Autowired
    private ConsultationVedioService consultationVedioService;

    @Autowired
    private DoctorDetailInfoClient doctorDetailInfoClient;

    /**
     * One HTTP/1.1 client with a 10-second connect timeout is shared by all IM and live calls;
     * post adds a 15-second timeout to each request.
     */
    private final HttpClient httpClient = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1).connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * 用户的 UserSig：库里未到期的直接用，否则重新签发并保存（每个用户一行）
     */
    public TencentWebRtcEntity genCurrentUsersig(Long userId) {
        // Seconds, the same unit as initTime and expireTime.
        long now = System.currentTimeMillis() / 1000;
        TencentWebRtcEntity rtc = tencentWebRtcService.selectByUserId(userId);
        // The cached row is reused only when the signature and both times are present and initTime
        // + expireTime − SIG_RENEW_AHEAD is still ahead of now. For example, initTime 1,000,000
        // with expireTime 15,552,000 allows reuse until now reaches 16,465,600.
        if (rtc != null && StringUtil.isNotEmpty(rtc.getUserSign()) && rtc.getInitTime() != null
                && rtc.getExpireTime() != null && rtc.getInitTime() + rtc.getExpireTime() - SIG_RENEW_AHEAD > now) {
            return rtc;
        }
        // Signs for the IM identifier (the user id as a string), which is the same identifier
        // accoutImportUsers registers.
        String sig = genUserSig(getLoginName(userId));
        // A first-time user gets a new row with a fresh viewId and valid status. An existing row
        // keeps its id and viewId and only has its signature and times refreshed.
        if (rtc == null) {
            rtc = new TencentWebRtcEntity();
            rtc.setUserId(userId);
            rtc.setViewId(UUIDUtil.getUUID());
            rtc.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
        }
        rtc.setUserSign(sig);
        rtc.setInitTime(now);
        rtc.setExpireTime(SIG_EXPIRE);
        // A row without an id has not been stored yet, which includes the new object built above.
        if (rtc.getId() == null) {
            try {
                tencentWebRtcService.insertTencentRtc(rtc);
            } catch (DuplicateKeyException e) {
                // 并发请求已插入该用户的行；本次签名同样有效
                log.info("用户{}的签名已由并发请求保存", userId);
            }
        } else {
            tencentWebRtcService.updateTencentRtc(rtc);
        }
        return rtc;
    }

    /**
     * 订单的房间号（rtc_room 行 id），没有则新建；新建时把专家流（即混流输出流）id 记到订单 videoId，供录制回调找回订单
     */
    public Long getRoomId(Long orderId, Integer orderType) {
        // A null type is both looked up and stored as 0.
        int type = orderType == null ? 0 : orderType;
        RtcRoomEntity room = rtcRoomService.selectByOrderIdAndOrderType(orderId, type);
        if (room != null) {
            return room.getId();
        }
        room = new RtcRoomEntity();
        room.setOrderId(orderId);
        room.setOrderType(type);
        room.setViewId(UUIDUtil.getUUID());
        room.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
        // If the insert hits a duplicate key, another caller stored the row first. Its id is read
        // back and returned, and that other caller is the one that writes the order's videoId.
        try {
            rtcRoomService.insertRtcRoom(room);
        } catch (DuplicateKeyException e) {
            return rtcRoomService.selectByOrderIdAndOrderType(orderId, type).getId();
        }
        // If the insert did not fill the generated id into the object, the id is read from the
        // stored row instead.
        if (room.getId() == null) {
            room = rtcRoomService.selectByOrderIdAndOrderType(orderId, type);
        }
        // The videoId is set only when the room is first created, the order's type equals the room
        // type and the order has an expert. It is the expert stream id, which getPkCommonResult
        // also uses as the mix output, so gainVedioDatas can map a recording's stream_id back to
        // this order.
        ConsultationEntity order = consultationService.queryConsultationEntityById(orderId);
        if (order != null && order.getType() != null && order.getType() == type && order.getExpertId() != null) {
            order.setVideoId(getUnitVedioId(room.getId(), order.getExpertId()));
            consultationService.updateConsultationEntity(order);
        }
        return room.getId();
    }

    /**
     * TRTC 进房权限票据 privateMapKey（ECDSA 版，权限位 255，有效期 TxVideoConstant.Iexpire 秒）
     */
    public String genPrivateMapKey(Long roomId, Long userId) {
        String identifier = getLoginName(userId);
        long now = System.currentTimeMillis() / 1000;
        // Example: user 42 gives the 2-byte account "42", so the buffer below is 3 + 2 + 20 = 25
        // bytes.
        byte[] account = identifier.getBytes(StandardCharsets.UTF_8);
        // cVer(1) wAccountLen(2) buffAccount dwSdkAppid dwAuthId dwExpTime dwPrivilegeMap dwAccountType(各4)，大端
        ByteBuffer buf = ByteBuffer.allocate(3 + account.length + 20);
        // The fields follow the layout comment above: version 0, account length and bytes, app id,
        // room id as auth id, expiry second, privilege bits 255 and account type 0. The casts cut
        // the app id and room id to 32 bits.
        buf.put((byte) 0).putShort((short) account.length).put(account)
                .putInt((int) sdkAppid).putInt(roomId.intValue()).putInt((int) (now + TxVideoConstant.Iexpire))
                .putInt(255).putInt(0);
        String userbuf = Base64.getEncoder().encodeToString(buf.array());
        // Every field is written as "key:value" plus a newline in this fixed order. Changing any
        // spelling or the order produces a different signature.
        String content = "TLS.appid_at_3rd:0\nTLS.account_type:0\nTLS.identifier:" + identifier
                + "\nTLS.sdk_appid:" + sdkAppid + "\nTLS.time:" + now + "\nTLS.expire_after:" + TxVideoConstant.Iexpire
                + "\nTLS.userbuf:" + userbuf + "\n";
        try {
            Signature signer = Signature.getInstance("SHA256withECDSA");
            signer.initSign(readPrivateKey());
            signer.update(content.getBytes(StandardCharsets.UTF_8));
            // LinkedHashMap keeps the keys in insertion order in the JSON. TLS.sig holds the ECDSA
            // signature over content.
            Map<String, String> json = new LinkedHashMap<>();
            json.put("TLS.account_type", "0");
            json.put("TLS.identifier", identifier);
            json.put("TLS.appid_at_3rd", "0");
            json.put("TLS.sdk_appid", String.valueOf(sdkAppid));
            json.put("TLS.expire_after", String.valueOf(TxVideoConstant.Iexpire));
            json.put("TLS.version", "201512300000");
            json.put("TLS.time", String.valueOf(now));
            json.put("TLS.userbuf", userbuf);
            json.put("TLS.sig", Base64.getEncoder().encodeToString(signer.sign()));
            // The JSON is zlib-compressed and Base64-encoded. Then "+", "/" and "=" become "*",
            // "-" and "_", none of which needs escaping in a URL.
            byte[] zipped = deflate(JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(zipped).replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("生成privateMapKey失败，请检查tencent.im.private-key", e);
        }
    }

    /**
     * 把订单的专家和医生导入腾讯云通信账号（已存在的账号导入同样成功）
     */
    public void accoutImportUsers(Long orderId) throws Exception {
        // Throws IllegalArgumentException when the order does not exist.
        ConsultationEntity order = getOrder(orderId);
        // Imports the expert first, then the doctor, skipping any id that is null or 0. The first
        // failed import ends the loop, so the doctor is not imported after the expert fails.
        for (Long id : new Long[]{order.getExpertId(), order.getDoctorId()}) {
            if (id == null || id == 0) {
                continue;
            }
            JSONObject body = new JSONObject();
            body.put("Identifier", getLoginName(id));
            // Nick and FaceUrl are sent only when the doctor lookup succeeds; otherwise only the
            // identifier is imported.
            DoctorDetailInfoEntity doctor = getDoctor(id);
            if (doctor != null) {
                body.put("Nick", doctor.getDisplayName());
                body.put("FaceUrl", doctor.getHeadImageUrl());
            }
            JSONObject reply = imPost(TxVideoConstant.account_import, body);
            // Any ActionStatus other than OK counts as failure, including a missing one.
            if (!"OK".equals(reply.getString("ActionStatus"))) {
                throw new Exception("导入IM账号失败 userId:" + id + " " + reply.getString("ErrorInfo"));
            }
        }
    }

    /**
     * 建订单的 IM 群（群 ID 为订单 viewId，群主医生、成员专家）；群已存在时直接返回其 ID
     */
    public String createGrouop(Long orderId) throws Exception {
        ConsultationEntity order = getOrder(orderId);
        // The order's viewId is used as the group id, so repeated calls for one order target the
        // same group.
        String groupId = order.getViewId();
        // JSONObject(true) keeps the keys in insertion order in the request body.
        JSONObject body = new JSONObject(true);
        body.put("Owner_Account", getLoginName(order.getDoctorId()));
        body.put("Type", "ChatRoom");
        body.put("GroupId", groupId);
        body.put("Name", "会诊室" + orderId);
        JSONArray members = new JSONArray();
        JSONObject expert = new JSONObject();
        expert.put("Member_Account", getLoginName(order.getExpertId()));
        members.add(expert);
        body.put("MemberList", members);
        JSONObject reply = imPost(TxVideoConstant.create_group, body);
        // On success, the group id echoed in the reply is returned.
        if ("OK".equals(reply.getString("ActionStatus"))) {
            return reply.getString("GroupId");
        }
        int code = reply.getIntValue("ErrorCode");
        // A group id already in use, whether by another creator or by this app's admin, is taken
        // to mean the group exists, and the order's viewId is returned.
        if (code == GROUP_ID_USED || code == GROUP_ID_USED_BY_SELF) {
            return groupId;
        }
        throw new Exception("创建IM群组失败 orderId:" + orderId + " " + reply.getString("ErrorInfo"));
    }

    /**
     * Returns an empty string when the doctor lookup fails or the name is null, so callers never
     * get null.
     */
    public String getDisPlayNameById(Long userId) {
        DoctorDetailInfoEntity doctor = getDoctor(userId);
        return doctor == null || doctor.getDisplayName() == null ? "" : doctor.getDisplayName();
    }

    /**
     * IM identifier：用户 id 的字符串形式（与 UserSig、导入账号一致）
     */
    public String getLoginName(Long userId) {
        return String.valueOf(userId);
    }

    /**
     * 发起混流（Mix_StreamV2）；返回腾讯的 JSON 应答（含数字 code），失败返回 null
     */
    public String commonAccess(Long orderId) {
        // With no order or no room yet there are no mix parameters, and no request is sent.
        String body = getPkCommonResult(orderId);
        if (body == null) {
            return null;
        }
        // t is a deadline 60 seconds ahead, and the sign is md5(apiKey + t). For example, at
        // second 1000 t is 1060, and the sign is the hex MD5 of the key followed by "1060".
        long t = System.currentTimeMillis() / 1000 + 60;
        String url = commonAccessUrl + "appid=" + liveAppid + "&interface=Mix_StreamV2&t=" + t + "&sign=" + md5(apiKey + t);
        try {
            String reply = post(url, body);
            JSONObject json = JSON.parseObject(reply);
            // Any reply that parses to JSON with a numeric code is returned, whatever that code
            // is. Callers must read the code themselves to tell success from refusal.
            if (json != null && json.get("code") instanceof Number) {
                return reply;
            }
            log.error("混流应答无效 orderId:{} reply:{}", orderId, reply);
        } catch (Exception e) {
            // Network, HTTP-status and parse failures are logged and also end in null.
            log.error("混流请求失败 orderId:{}", orderId, e);
        }
        return null;
    }

    /**
     * 混流参数：专家流为底图并作为输出流，医生流为小窗
     */
    public String getPkCommonResult(Long orderId) {
        ConsultationEntity order = consultationService.queryConsultationEntityById(orderId);
        if (order == null) {
            log.info("混流参数：订单不存在 orderId:{}", orderId);
            return null;
        }
        // Looks the room up with the order's own type, the same key getRoomId stores it under.
        RtcRoomEntity room = rtcRoomService.selectByOrderIdAndOrderType(orderId, order.getType());
        if (room == null) {
            log.info("混流参数：订单还没有房间 orderId:{}", orderId);
            return null;
        }
        // The expert stream is both the first input and the output. The mixed picture therefore
        // appears under the id that getRoomId saved as the order's videoId.
        String expertStream = getUnitVedioId(room.getId(), order.getExpertId());
        String doctorStream = getUnitVedioId(room.getId(), order.getDoctorId());
        // Layer 1 is the full-size background. Layer 2 is a 160×240 window placed 460 pixels from
        // the left and 20 from the top.
        JSONObject bigLayout = new JSONObject();
        bigLayout.put("image_layer", 1);
        JSONObject smallLayout = new JSONObject();
        smallLayout.put("image_layer", 2);
        smallLayout.put("image_width", 160);
        smallLayout.put("image_height", 240);
        smallLayout.put("location_x", 460);
        smallLayout.put("location_y", 20);
        JSONArray inputs = new JSONArray();
        inputs.add(streamInput(expertStream, bigLayout));
        inputs.add(streamInput(doctorStream, smallLayout));
        JSONObject para = new JSONObject();
        para.put("app_id", liveAppid);
        para.put("interface", "mix_streamv2.start_mix_stream_advanced");
        // Using the expert stream id as the session id gives one mix session per room's expert
        // stream.
        para.put("mix_stream_session_id", expertStream);
        para.put("output_stream_id", expertStream);
        para.put("output_stream_type", 0);
        para.put("input_stream_list", inputs);
        JSONObject anInterface = new JSONObject();
        anInterface.put("interfaceName", "Mix_StreamV2");
        anInterface.put("para", para);
        // The same second serves as both timestamp and eventId.
        long now = System.currentTimeMillis() / 1000;
        JSONObject result = new JSONObject();
        result.put("timestamp", now);
        result.put("eventId", now);
        result.put("interface", anInterface);
        return result.toJSONString();
    }

    /**
     * 旁路直播流 id：bizid_md5(房间号_用户id_main)
     */
    public String getUnitVedioId(Long roomId, Long userId) {
        // Example: room 7 and user 42 give bizid, an underscore and the hex MD5 of "7_42_main". A
        // null user id puts "null" into the hashed text rather than failing.
        return bizid + "_" + md5(roomId + "_" + userId + "_main");
    }

    /**
     * 点播 SearchMedia：按直播流 id 查录制文件
     */
    public SearchMediaResponse getVedioInfoByStreamId(String streamId) throws TencentCloudSDKException {
        // The search is filtered by this one stream id; findMedia keeps only the first result.
        SearchMediaRequest request = new SearchMediaRequest();
        request.setStreamIds(new String[]{streamId});
        return vodClient().SearchMedia(request);
    }

    /**
     * 订单的录制视频：专家流（混流输出）有录制文件时填 expertVideoInfo/ExpertFileId，否则医生单流填 doctorVideoInfo/docFileId；查不到为空 map
     */
    public Map<String, String> getVideoInfoByOrder(ConsultationEntity order) {
        // Returns an empty, mutable map when the order, its type or its room is missing.
        Map<String, String> map = new HashMap<>();
        RtcRoomEntity room = order == null || order.getType() == null ? null
                : rtcRoomService.selectByOrderIdAndOrderType(order.getId(), order.getType());
        if (room == null) {
            log.info("订单没有音视频房间 orderId:{}", order == null ? null : order.getId());
            return map;
        }
        // The expert stream is checked first because it carries the mixed picture. The doctor's
        // own stream is searched only when the expert stream has no recording.
        MediaInfo expert = findMedia(getUnitVedioId(room.getId(), order.getExpertId()));
        if (expert != null) {
            // The keys differ in case and prefix ("expertVideoInfo", "ExpertFileId",
            // "doctorVideoInfo", "docFileId"), so callers must spell them exactly.
            map.put("expertVideoInfo", expert.getBasicInfo().getMediaUrl());
            map.put("ExpertFileId", expert.getFileId());
            return map;
        }
        MediaInfo doctor = findMedia(getUnitVedioId(room.getId(), order.getDoctorId()));
        if (doctor != null) {
            map.put("doctorVideoInfo", doctor.getBasicInfo().getMediaUrl());
            map.put("docFileId", doctor.getFileId());
        }
        return map;
    }

    /**
     * 点播 DescribeMediaInfos：视频时长（秒，四舍五入）；空 id 会被忽略，查不到时抛异常
     */
    public Long getDurationByFileId(String[] fileIds) throws TencentCloudSDKException {
        // Null and empty ids are dropped first. For example, {"", "f1"} queries only f1, while an
        // empty or null array raises IllegalArgumentException before any request.
        String[] ids = fileIds == null ? new String[0]
                : Arrays.stream(fileIds).filter(StringUtil::isNotEmpty).toArray(String[]::new);
        if (ids.length == 0) {
            throw new IllegalArgumentException("没有可查询时长的视频文件");
        }
        DescribeMediaInfosRequest request = new DescribeMediaInfosRequest();
        request.setFileIds(ids);
        // Only the first returned media's duration is used, even when several ids are passed.
        MediaInfo[] infos = vodClient().DescribeMediaInfos(request).getMediaInfoSet();
        if (infos == null || infos.length == 0 || infos[0].getMetaData() == null
                || infos[0].getMetaData().getDuration() == null) {
            throw new IllegalStateException("视频文件没有时长信息 fileIds:" + Arrays.toString(ids));
        }
        // Rounded to the nearest second: 59.5 becomes 60 and 59.4 becomes 59.
        return (long) Math.round(infos[0].getMetaData().getDuration());
    }

    /**
     * 直播录制回调：校验签名，按流 id（订单 videoId）找到订单，记录视频并写回订单的视频地址和时长
     */
    public void gainVedioDatas(TXVedioDataVo data) {
        // Only event type 100 (recording) is handled; any other event is logged and ignored.
        if (data == null || data.getEvent_type() == null || data.getEvent_type() != EVENT_RECORD) {
            log.info("忽略非录制回调 event_type:{}", data == null ? null : data.getEvent_type());
            return;
        }
        // The sign must equal md5(apiKey + t), compared without regard to case, and t must not be
        // in the past. For example, at second 1000 a callback with t 999 is dropped even when its
        // sign matches.
        long now = System.currentTimeMillis() / 1000;
        if (data.getT() == null || data.getT() < now || data.getSign() == null
                || !data.getSign().equalsIgnoreCase(md5(apiKey + data.getT()))) {
            log.warn("录制回调签名无效或已过期 stream_id:{}", data.getStream_id());
            return;
        }
        // Both fields are needed: stream_id to find the order, and video_url to detect repeats and
        // to store.
        if (StringUtil.isEmpty(data.getStream_id()) || StringUtil.isEmpty(data.getVideo_url())) {
            log.warn("录制回调缺少 stream_id 或 video_url");
            return;
        }
        // stream_id is matched against the order's videoId, which getRoomId set to the expert
        // stream id.
        ConsultationEntity order = consultationService.getByVedioId(data.getStream_id());
        if (order == null) {
            log.info("录制回调没有对应的订单 stream_id:{}", data.getStream_id());
            return;
        }
        // A video URL already on record marks a repeated callback, which is skipped instead of
        // being inserted again.
        if (consultationVedioService.getByVedioUrl(data.getVideo_url()) != null) {
            log.info("录制视频已记录 video_url:{}", data.getVideo_url());
            return;
        }
        // Duration falls back to end − start, then to 0. For example, start 100 and end 160 with
        // no duration give 60.
        long duration = data.getDuration() != null ? data.getDuration()
                : data.getStart_time() != null && data.getEnd_time() != null ? data.getEnd_time() - data.getStart_time() : 0L;
        ConsultationVedioEntity vedio = new ConsultationVedioEntity();
        vedio.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
        vedio.setVedioUrl(data.getVideo_url());
        vedio.setConsultationType(order.getType());
        vedio.setViewId(UUIDUtil.getUUID());
        vedio.setDuration(duration);
        // Start and end times become yyyy-MM-dd HH:mm:ss text, or empty strings when absent.
        vedio.setStartTime(formatUnixTime(data.getStart_time()));
        vedio.setEndTime(formatUnixTime(data.getEnd_time()));
        vedio.setConsultationId(order.getId());
        consultationVedioService.insertConsultationVedio(vedio);
        // The order keeps the latest recording's URL and its duration in seconds as text.
        order.setVideoUrl(data.getVideo_url());
        order.setVideoTime(String.valueOf(duration));
        consultationService.updateConsultationEntity(order);
        log.info("录制视频已保存 orderId:{} video_url:{}", order.getId(), data.getVideo_url());
    }

    /** UserSig 由 TencentWebRtcService 签发（库默认有效期即 SIG_EXPIRE，180 天） */
    private String genUserSig(String identifier) {
        // Signing is delegated to TencentWebRtcService, and any failure is rethrown unchecked with
        // its cause attached.
        try {
            return tencentWebRtcService.genUsersig(identifier);
        } catch (Exception e) {
            throw new IllegalStateException("生成UserSig失败，请检查tencent.im.private-key：" + e.getMessage(), e);
        }
    }

    private PrivateKey readPrivateKey() throws GeneralSecurityException {
        // Removes the PEM header and footer lines and all whitespace, leaving the Base64 of the
        // PKCS#8 key.
        String base64 = privateKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    /**
     * Compresses in 1 KB steps into the default zlib format until the deflater reports it is
     * finished; end() then releases its native memory.
     */
    private static byte[] deflate(byte[] input) {
        Deflater deflater = new Deflater();
        deflater.setInput(input);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }

    /**
     * 以应用管理员身份调用 IM REST 接口
     */
    private JSONObject imPost(String api, JSONObject body) throws IOException, InterruptedException {
        // Each call signs a fresh admin UserSig and adds a random number from 0 to 4294967295. The
        // admin name and the signature are URL-encoded into the query.
        String url = imHost + api + "sdkappid=" + sdkAppid
                + "&identifier=" + URLEncoder.encode(adminAccount, StandardCharsets.UTF_8)
                + "&usersig=" + URLEncoder.encode(genUserSig(adminAccount), StandardCharsets.UTF_8)
                + "&random=" + ThreadLocalRandom.current().nextLong(4294967296L) + "&contenttype=json";
        String reply = post(url, body.toJSONString());
        JSONObject json = JSON.parseObject(reply);
        // A reply that parses to null, such as an empty body, becomes an IOException.
        if (json == null) {
            throw new IOException("IM接口无应答 " + api);
        }
        return json;
    }

    private String post(String url, String body) throws IOException, InterruptedException {
        // The body is sent as UTF-8 JSON with a 15-second request timeout.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(15))
                .header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)).build();
        HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        // Any status other than 200 throws IOException, with the usersig value masked in the
        // message so the signature is not logged.
        if (response.statusCode() != 200) {
            throw new IOException("HTTP " + response.statusCode() + " " + url.replaceAll("usersig=[^&]*", "usersig=***"));
        }
        return response.body();
    }

    private VodClient vodClient() {
        String url = vodUrl.endsWith("/") ? vodUrl.substring(0, vodUrl.length() - 1) : vodUrl;
        int i = url.indexOf("://");
        HttpProfile httpProfile = new HttpProfile();
        if (i >= 0) {
            httpProfile.setProtocol(url.substring(0, i + 3));
            url = url.substring(i + 3);
        }
        httpProfile.setEndpoint(url);
        ClientProfile clientProfile = new ClientProfile();
        clientProfile.setHttpProfile(httpProfile);
        // A new client with an empty region is built on every call.
        return new VodClient(new Credential(secretId, secretKey), "", clientProfile);
    }

    /**
     * Returns the first result that has basic info. Errors are logged and, like an empty result,
     * give null.
     */
    private MediaInfo findMedia(String streamId) {
        try {
            MediaInfo[] infos = getVedioInfoByStreamId(streamId).getMediaInfoSet();
            if (infos != null && infos.length > 0 && infos[0].getBasicInfo() != null) {
                return infos[0];
            }
        } catch (Exception e) {
            log.error("查询录制视频失败 streamId:{}", streamId, e);
        }
        return null;
    }

    private ConsultationEntity getOrder(Long orderId) {
        // Fails fast, so callers can read the order's ids without null checks on the order.
        ConsultationEntity order = consultationService.queryConsultationEntityById(orderId);
        if (order == null) {
            throw new IllegalArgumentException("订单不存在 orderId:" + orderId);
        }
        return order;
    }

    private DoctorDetailInfoEntity getDoctor(Long doctorId) {
        // Doctor details come from the doctor service; a null result or any code other than
        // SUCCEED gives null.
        ResultInfo<DoctorDetailInfoEntity> result = doctorDetailInfoClient.getDoctorDetailInfo(doctorId);
        return result != null && result.getCode() == ReturnCodeEnum.SUCCEED.getValue() ? result.getResult() : null;
    }

    private static JSONObject streamInput(String streamId, JSONObject layout) {
        JSONObject input = new JSONObject();
        input.put("input_stream_id", streamId);
        input.put("layout_params", layout);
        return input;
    }

    private static String formatUnixTime(Long seconds) {
        // Seconds are multiplied by 1000 for Date; null gives an empty string.
        return seconds == null ? "" : DateTimeUtil.formatTime(new Date(seconds * 1000), "yyyy-MM-dd HH:mm:ss");
    }

    private static String md5(String text) {
        // Lower-case hex MD5 of the UTF-8 bytes, used for stream ids and for the live API and
        // callback signs.
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
