// Stand-in support for the platform's other services: the records their stand-ins answer from, loaded at start-up
// from one JSON file (setting stubs.data, default classpath:stubs-data.json), and the records their writes append.
package com.tormeria.stub;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tormeria.chat.common.vo.RongCloudOrderGroupVo;
import com.tormeria.common.model.WechatRefundRequestVo;
import com.tormeria.common.model.WechatUnifiedOrderRequestVo;
import com.tormeria.doctor.common.DoctorDetailInfoEntity;
import com.tormeria.doctor.common.DoctorRegisterInfoEntity;
import com.tormeria.doctor.common.DoctorServiceInfoEntity;
import com.tormeria.doctor.common.vo.DoctorBillVo;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.enums.ReturnCodeEnum;
import com.tormeria.hospital.common.model.HospitalConfigEntity;
import com.tormeria.hospital.common.model.HospitalDepartmentEntity;
import com.tormeria.hospital.common.model.HospitalInfoEntity;
import com.tormeria.hospital.common.model.HospitalValidServiceEntity;
import com.tormeria.hospital.common.model.StandardSecondDepartmentEntity;
import com.tormeria.oss.common.model.OssFileEntity;
import com.tormeria.patient.common.dto.PatientCaseInfoDTO;
import com.tormeria.patient.common.dto.PatientInfoDTO;
import com.tormeria.patient.common.model.PatientOrderEntity;
import com.tormeria.pushmsg.common.model.SystemPushInfoEntity;
import com.tormeria.user.common.model.UserAccountEntity;
import com.tormeria.user.common.model.UserWeixinRelativeEntity;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

/** Each JSON key names one list below; keys this class does not know (other stand-ins' records) are skipped. */
@Slf4j
@Getter
@Component
@JsonIgnoreProperties(ignoreUnknown = true)
public class StubData {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    // hospital service
    private final List<HospitalInfoEntity> hospitals = new CopyOnWriteArrayList<>();
    private final List<HospitalDepartmentEntity> departments = new CopyOnWriteArrayList<>();
    private final List<StandardSecondDepartmentEntity> standardSecondDepartments = new CopyOnWriteArrayList<>();
    private final List<HospitalConfigEntity> hospitalConfigs = new CopyOnWriteArrayList<>();
    private final List<HospitalValidServiceEntity> hospitalValidServices = new CopyOnWriteArrayList<>();
    // doctor service
    private final List<DoctorRegisterInfoEntity> doctorRegisters = new CopyOnWriteArrayList<>();
    private final List<DoctorDetailInfoEntity> doctorDetails = new CopyOnWriteArrayList<>();
    private final List<DoctorServiceInfoEntity> doctorServices = new CopyOnWriteArrayList<>();
    private final List<DoctorBill> doctorBills = new CopyOnWriteArrayList<>();
    // patient service
    private final List<PatientInfoDTO> patients = new CopyOnWriteArrayList<>();
    private final List<PatientCaseInfoDTO> patientCases = new CopyOnWriteArrayList<>();
    private final List<PatientOrderEntity> patientOrders = new CopyOnWriteArrayList<>();
    // user service
    private final List<UserAccountEntity> userAccounts = new CopyOnWriteArrayList<>();
    private final List<UserWeixinRelativeEntity> userWeixinRelatives = new CopyOnWriteArrayList<>();
    // OSS, cache
    private final List<OssFileEntity> ossFiles = new CopyOnWriteArrayList<>();
    private final Map<String, String> cacheEntries = new ConcurrentHashMap<>();
    // Tencent VOD: recordings of live streams (duration in seconds)
    private final List<VodMedia> vodMedia = new CopyOnWriteArrayList<>();
    // push messages, chat, pay
    private final List<Sms> smsList = new CopyOnWriteArrayList<>();
    private final List<WebPush> webPushes = new CopyOnWriteArrayList<>();
    private final List<SystemPushInfoEntity> appPushes = new CopyOnWriteArrayList<>();
    private final List<ChatGroup> chatGroups = new CopyOnWriteArrayList<>();
    private final List<PayTrade> payTrades = new CopyOnWriteArrayList<>();
    private final List<PayRefund> payRefunds = new CopyOnWriteArrayList<>();

    public record DoctorBill(Long id, DoctorBillVo bill) { }

    /** template = the SendXxxMsgClient method */
    public record Sms(String mobileNumber, String template, List<String> params) { }

    public record WebPush(String userUuid, SystemPushInfoEntity push) { }

    public record ChatGroup(String groupId, RongCloudOrderGroupVo group) { }

    public record PayTrade(String prepayId, String codeUrl, WechatUnifiedOrderRequestVo order, Long accountId) { }

    public record PayRefund(String refundId, WechatRefundRequestVo refund, Long accountId) { }

    public record VodMedia(String fileId, String streamId, String mediaUrl, Float duration) { }

    public StubData(@Value("${stubs.data:classpath:stubs-data.json}") Resource dataFile) throws IOException {
        // the lists have getters only: Jackson fills them in place
        try (InputStream in = dataFile.getInputStream()) {
            MAPPER.readerForUpdating(this).readValue(in);
        }
        log.info("stand-in data loaded from {}: {} hospitals, {} doctors, {} patients, {} users",
                dataFile, hospitals.size(), doctorRegisters.size(), patients.size(), userAccounts.size());
    }

    /** A copy, as a caller of a remote service gets its own object. */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T value) {
        return value == null ? null : (T) MAPPER.convertValue(value, value.getClass());
    }

    public static <T> ResultInfo<T> ok(T result) {
        return new ResultInfo<>(ReturnCodeEnum.SUCCEED.getValue(), ReturnCodeEnum.SUCCEED.getDisplay(), result);
    }

    public static <T> ResultInfo<T> fail(String msg) {
        return new ResultInfo<>(ReturnCodeEnum.FAILURE.getValue(), msg, null);
    }

    /** A copy of the first record that matches, or a failure with the message. */
    public static <T> ResultInfo<T> lookup(List<T> records, Predicate<T> match, String missing) {
        return records.stream().filter(match).findFirst().map(r -> ok(copy(r))).orElseGet(() -> fail(missing));
    }

    public static <T> T first(List<T> records, Predicate<T> match) {
        return records.stream().filter(match).findFirst().orElse(null);
    }

    /** Next id of a kind: one above the highest so far. */
    public static <T> long nextId(List<T> records, Function<T, Long> id) {
        return records.stream().map(id).filter(Objects::nonNull).mapToLong(Long::longValue).max().orElse(0L) + 1;
    }
}
