/*
 * Sends the notifications that follow consultation-order events (new orders, expert acceptance or
 * assignment, reports, chat-group creation, start, reminders and cancellation) to patients,
 * attending doctors and experts. Each public method takes an order or loads it through
 * ConsultationService, then resolves patient, doctor, expert and sometimes hospital records
 * through remote clients. For each recipient it normally sends an SMS, publishes a
 * SystemPushInfoEntity to RabbitMQ for the app, and hands that same entity to the web push client,
 * in that order. Where two recipients get a message, one entity is often reused, with its content
 * and recipient fields overwritten after the first recipient's sends. Most methods are @Async, so
 * callers going through the Spring proxy do not wait, and most wrap any failure in
 * PushInfoException; messages sent before a failure stay sent.
 */
package com.tormeria.consultation.server.manager;

import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.server.constants.ConsultationConstant;
import com.tormeria.consultation.server.enums.OrderTypeEnum;
import com.tormeria.consultation.server.exception.PushInfoException;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.doctor.client.DoctorDetailInfoClient;
import com.tormeria.doctor.client.DoctorRegisterInfoClient;
import com.tormeria.doctor.common.DoctorDetailInfoEntity;
import com.tormeria.doctor.common.DoctorRegisterInfoEntity;
import com.tormeria.framework.enums.PushCodeEnum;
import com.tormeria.framework.enums.PushTypeEnum;
import com.tormeria.framework.utils.StringUtil;
import com.tormeria.framework.utils.UuidUtils;
import com.tormeria.hospital.client.HospitalDepartmentClient;
import com.tormeria.hospital.client.HospitalInfoClient;
import com.tormeria.hospital.common.model.HospitalDepartmentEntity;
import com.tormeria.hospital.common.model.HospitalInfoEntity;
import com.tormeria.patient.client.PatientInfoClient;
import com.tormeria.patient.common.dto.PatientInfoDTO;
import com.tormeria.pushmsg.client.SendCommonMsgClient;
import com.tormeria.pushmsg.client.SendDoctorMsgClient;
import com.tormeria.pushmsg.client.SendExpertMsgClient;
import com.tormeria.pushmsg.client.SendPatientMsgClient;
import com.tormeria.pushmsg.client.WebPushClient;
import com.tormeria.pushmsg.common.model.SystemPushInfoEntity;
import com.tormeria.user.client.UserAccountClient;
import com.tormeria.user.common.model.UserAccountEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

/**
 * 推送业务
 *
 */
@Service
@EnableAsync
public class PushInfoManager {

    private static final Logger log = LoggerFactory.getLogger(PushInfoManager.class);

    /**
     * Web channel: business() takes the recipient's register uuid together with the same entity
     * already published to the queue, so the app and web copies carry identical content and ids.
     */
    @Autowired
    private WebPushClient webPushClient;

    /**
     * Carries app push messages; every publish in this class uses exchange "exchange_push_message"
     * with routing key "key_app_push_message", and convertAndSend converts the entity into a
     * message during the call.
     */
    @Autowired
    private RabbitTemplate rabbitTemplate;

    /**
     * SMS to attending doctors; depending on the method, the number is the doctor detail phone or
     * the register mobile number.
     */
    @Autowired
    private SendDoctorMsgClient sendDoctorMsgClient;

    /**
     * SMS to experts, with the number chosen the same way as for doctors: detail phone in most
     * methods, register mobile number in the order and reminder flows.
     */
    @Autowired
    private SendExpertMsgClient sendExpertMsgClient;


    /**
     * SMS to the patient side; the number comes either from the ordering user's account or from
     * the patient record, depending on the method.
     */
    @Autowired
    private SendPatientMsgClient sendPatientMsgClient;

    /**
     * Register records supply the identity fields every push needs: id as the push userId,
     * userType, the uuid used for web push, and in some methods the mobile number.
     */
    @Autowired
    private DoctorRegisterInfoClient doctorRegisterInfoClient;

    /**
     * Detail records supply the display names, phone numbers, hospital and department ids, and
     * registered hospital and department names that the message texts are built from.
     */
    @Autowired
    private DoctorDetailInfoClient doctorDetailInfoClient;

    /**
     * Patient records are always requested with the order's sub-user uuid, user id and doctor
     * hospital id, in that argument order.
     */
    @Autowired
    private PatientInfoClient patientInfoClient;

    /**
     * Loads orders by numeric id or by viewId for the methods that receive only an identifier, so
     * those methods see the order as stored when the lookup runs, not as the caller held it.
     */
    @Autowired
    private ConsultationService consultationService;

    /**
     * Maps the order's userId to an account whose mobile number receives the patient-side SMS in
     * the order-creation flows.
     */
    @Autowired
    private UserAccountClient userAccountClient;

    /**
     * Hospital lookups are used only by the new-order flow and the admin assignment flow.
     */
    @Autowired
    private HospitalInfoClient hospitalInfoClient;

    /**
     * Department lookup feeds the department name into the expert's text in the new-order flow.
     */
    @Autowired
    private HospitalDepartmentClient hospitalDepartmentClient;

    @Autowired
    private SendCommonMsgClient sendCommonMsgClient;


    /**
     * 下单 推送方法
     *
     * @param consultationEntity
     */
    @Async
    public void addOrderSendMessageToPatient(ConsultationEntity consultationEntity) {
        // Through the Spring proxy this body runs on an executor thread and the caller returns at
        // once, so the PushInfoException thrown from the catch never reaches the caller.
        log.info("下单完成开始给相关的人员发送短信=============");
        try {
            // The SMS number comes from the account of the order's userId, not from the patient
            // record fetched further down.
            UserAccountEntity userAccountEntity = userAccountClient.getUserAccount(consultationEntity.getUserId()).getResult();
            // The doctor's detail record is then fetched by this register record's id, so a null
            // register result throws a NullPointerException before any message is sent, and the
            // catch turns it into a PushInfoException.
            DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();
            //主治医生详情
            DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(doctorRegisterInfoEntity.getId()).getResult();
            //查询医院和医院科室
            HospitalInfoEntity hospitalInfoEntity = hospitalInfoClient.getHospitalInfo(doctorDetailInfoEntity.getHospitalId().longValue()).getResult();
            // Hospital and department names are needed only for the expert's app text, but they
            // are fetched before the patient SMS, so a failed lookup here also stops that SMS.
            HospitalDepartmentEntity hospitalDepartmentEntity = hospitalDepartmentClient.getHospitalDepartment(doctorDetailInfoEntity.getHospitalDeptId()).getResult();
            //调用这个申请发送短信
            sendPatientMsgClient.applySubmittedMsgToUser(userAccountEntity.getMobileNumber(), doctorDetailInfoEntity.getDisplayName());
            // The patient record is read only inside the expert branch, so with no expert on the
            // order a null result here causes no failure.
            PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(), consultationEntity.getUserId(), consultationEntity.getDoctorHospitalId()).getResult();

            //判断 图文还是视频
            int orderType;
            // Collapses the order type to two cases: a type equal to the video value keeps it, and
            // any other value, picture-text or otherwise, becomes the picture-text value. A null
            // type throws here, after the patient SMS has already gone out.
            if (consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())) {
                orderType = OrderTypeEnum.TYPE_VEDIO.getValue();
            } else {
                orderType = OrderTypeEnum.TYPE_TUWEN.getValue();
            }
            //如果存在专家会诊
            log.info("下单专家的id是:" + consultationEntity.getId());
            // The null check comes first so that unboxing for the 0L comparison never meets null;
            // an id of 0 counts as no expert, and then only the patient SMS is sent.
            if (consultationEntity.getExpertId() != null && consultationEntity.getExpertId() != 0L) {
                log.info("=====专家id不为空========");
                // In this flow the expert's SMS number comes from the register record, whereas
                // most other methods use the detail phone.
                DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId()).getResult();
                //发短信
                if (orderType == OrderTypeEnum.TYPE_VEDIO.getValue()) {
                    // The SMS template follows the collapsed orderType, so any non-video order
                    // gets the picture-text template.
                    sendExpertMsgClient.videoConsultationApplyToExpert(expertRegisterInfoEntity.getMobileNumber());
                } else {
                    sendExpertMsgClient.photoConsultationApplyToExpert(expertRegisterInfoEntity.getMobileNumber());
                }
                //APP推送
                SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
                systemPushInfoEntity.setPushCode(PushCodeEnum.CREATE_ASSOCIATED_ORDER.getValue());
                // With patient A, hospital H, department D and doctor N, the text reads
                // "患者A，HDN向您发起一个" followed by the type's display text and "申请,请及时处理".
                systemPushInfoEntity.setContent("患者" + patientInfoDTO.getName() + "，"
                        + hospitalInfoEntity.getName() + hospitalDepartmentEntity.getName()
                        + doctorDetailInfoEntity.getDisplayName() + "向您发起一个"
                        + OrderTypeEnum.getByValue(orderType).getDisplay() + "申请,请及时处理");
                // The expert's register id and userType route the app message; the web push below
                // uses that record's uuid.
                systemPushInfoEntity.setUserId(expertRegisterInfoEntity.getId());
                systemPushInfoEntity.setUserType(expertRegisterInfoEntity.getUserType());
                // BusinessKey holds the numeric order id and BusinessExtend the viewId; most
                // pushes in this class set this pair, while pushToDoctor sets only the key.
                systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
                systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
                // A fresh UUID goes into Remark for each message; only this method and
                // pushAheadMessage set Remark.
                systemPushInfoEntity.setRemark(UuidUtils.generateUUID());
                systemPushInfoEntity.setBusinessType(orderType);
                systemPushInfoEntity.setBusinessType(consultationEntity.getType());
                // The queue publish runs before the web push, so if it throws, the web push is not
                // attempted.
                rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
                webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity);
            }
        } catch (Exception e) {
            // Any lookup or send failure ends up here; messages already sent are not recalled, and
            // the wrapped exception goes to Spring's handling of async void methods instead of the
            // caller.
            e.printStackTrace();
            throw new PushInfoException(e.toString());
        }
        // Reached only when nothing threw, which includes orders with no expert.
        log.info("==========下单发送推送完成==========");
    }

    /**
     * 测试 异步
     */
    @Async
    public void testPush() {
        // When called through the proxy, the caller has already returned by the time this logs.
        log.info("===============开发测试异步调用============");
        try {
            // Blocks this executor thread for 4000 ms, longer than any caller waits, since the
            // call returned immediately.
            Thread.sleep(4000);
            // Integer division by zero throws ArithmeticException, which the InterruptedException
            // handler does not catch, so the method ends here and the completion log below is not
            // reached.
            int i = 10 / 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        log.info("线程完成=========");
    }


    /**
     * 专家接诊 相关推送
     *
     * @param orderId
     */
    @Async
    public void orderExpertAcceptSendMessage(Long orderId, String acceptTimeStr) {

        // acceptTimeStr is used only by the picture-text branch; the video branch takes its time
        // from the stored order.
        log.info("推送_专家接诊=====================");
        try {
            // The order is reloaded by id; if none is found, the next line throws and the catch
            // turns that into a PushInfoException before anything is sent.
            ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(orderId);
            //订单类型
            Integer orderType = consultationEntity.getType();
            //订单患者信息
            PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(), consultationEntity.getUserId(), consultationEntity.getDoctorHospitalId()).getResult();
            //订单主治医生信息
            DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId()).getResult();
            //订单主治医生注册信息
            DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();
            //订单接诊专家信息
            DoctorDetailInfoEntity expertDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId()).getResult();
            //订单接诊专家注册信息
            DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId()).getResult();
            // Switching on the Integer unboxes it, so a null type throws. Code 4 is the video
            // branch and 5 the picture-text branch, as their comments say; any other code sends
            // nothing and returns normally.
            switch (orderType) {
                //视频会诊
                case 4:
                    log.info("接诊_视频推送");
                    log.info("接诊_视频推送_患者_短信====================");
                    // Patient SMS number comes from the patient record; the appointment string
                    // joins stored date and time with one space, so date D and time T become "D
                    // T".
                    sendPatientMsgClient.expertHaveAcceptApply(patientInfoDTO.getMobileNumber(), expertDetailInfoEntity.getDisplayName(), (consultationEntity.getConsultationDate() + " " + consultationEntity.getConsultationTime()));
                    log.info("接诊_视频推送_陪诊医生_短信====================");
                    // The doctor's SMS uses the detail phone and the doctor's own display name
                    // with the same "D T" string.
                    sendDoctorMsgClient.videoConsultationAcceptMsg(doctorDetailInfoEntity.getPhone(), doctorDetailInfoEntity.getDisplayName(), consultationEntity.getConsultationDate() + " " + consultationEntity.getConsultationTime());
                    log.info("接诊_视频推送_陪诊医生_APP====================");
                    // One entity serves both the doctor and the expert in this branch: it is sent
                    // to the doctor first, then overwritten for the expert.
                    SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
                    systemPushInfoEntity.setBusinessType(PushTypeEnum.VIDEO_ORDER_ACCEPT.getValue());
                    systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
                    systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
                    systemPushInfoEntity.setPushCode(PushCodeEnum.AGREE_ORDER.getValue());
                    // The doctor's app text repeats the expert's display name and the same "D T"
                    // appointment string.
                    systemPushInfoEntity.setContent(expertDetailInfoEntity.getDisplayName() + "专家已接受您的视频会诊邀请,请于" + consultationEntity.getConsultationDate() + " " + consultationEntity.getConsultationTime() + "准时参加,谢谢!");
                    systemPushInfoEntity.setUserId(doctorRegisterInfoEntity.getId());
                    systemPushInfoEntity.setUserType(doctorRegisterInfoEntity.getUserType());
                    rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
                    log.info("接诊_视频推送_陪诊医生_web====================");
                    webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity);
                    log.info("接诊_视频推送_专家_短信====================");
                    // The expert receives the same video-consultation SMS template that the
                    // new-order flow sends.
                    sendExpertMsgClient.videoConsultationApplyToExpert(expertDetailInfoEntity.getPhone());
                    log.info("接诊_视频推送_专家_APP====================");
                    // Only content, userId and userType change, so the expert's message keeps
                    // VIDEO_ORDER_ACCEPT, AGREE_ORDER and the doctor's business key and viewId.
                    // The doctor's sends have already run, so moving this overwrite above them
                    // would deliver the expert text to both recipients.
                    systemPushInfoEntity.setContent("患者" + patientInfoDTO.getName() + "," + doctorDetailInfoEntity.getRegHospitalName() + doctorDetailInfoEntity.getHospitalDeptName() + doctorDetailInfoEntity.getDisplayName() + "医生向您发起一个视频会诊申请,请及时处理.");
                    systemPushInfoEntity.setUserId(expertRegisterInfoEntity.getId());
                    systemPushInfoEntity.setUserType(expertRegisterInfoEntity.getUserType());
                    rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
                    log.info("接诊_视频推送_专家_web====================");
                    webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity);
                    break;
                //图文会诊
                case 5:
                    log.info("接诊_图文推送");
                    log.info("接诊_图文推送_患者_短信====================");
                    // This branch passes the caller's acceptTimeStr through unchanged instead of
                    // the stored date and time; nothing here parses or checks it.
                    sendPatientMsgClient.expertHaveAcceptApply(patientInfoDTO.getMobileNumber(), expertDetailInfoEntity.getDisplayName(), acceptTimeStr);
                    log.info("接诊_图文推送_陪诊医生_短信====================");
                    sendDoctorMsgClient.photoConsultationAcceptMsg(doctorDetailInfoEntity.getPhone(), doctorDetailInfoEntity.getDisplayName(), acceptTimeStr);
                    // A second variable name is required because all switch cases share one block
                    // scope in Java, so declaring systemPushInfoEntity again in this case would
                    // not compile.
                    SystemPushInfoEntity systemPushInfoEntity1 = new SystemPushInfoEntity();
                    systemPushInfoEntity1.setBusinessType(PushTypeEnum.PHOTO_ORDER_ACCEPT.getValue());
                    systemPushInfoEntity1.setBusinessKey(consultationEntity.getId());
                    systemPushInfoEntity1.setBusinessExtend(consultationEntity.getViewId());
                    systemPushInfoEntity1.setPushCode(PushCodeEnum.AGREE_ORDER.getValue());
                    // The doctor's text presents acceptTimeStr as the end of a 24-hour session; no
                    // time is computed here.
                    systemPushInfoEntity1.setContent(expertDetailInfoEntity.getDisplayName() + "专家接受您的图文会诊邀请,会诊已在进行中,将于" + acceptTimeStr + "结束,持续24小时.请立即参与会议.");
                    systemPushInfoEntity1.setUserId(doctorRegisterInfoEntity.getId());
                    systemPushInfoEntity1.setUserType(doctorRegisterInfoEntity.getUserType());
                    rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity1);
                    log.info("接诊_图文推送_陪诊医生_APP====================");
                    log.info("接诊_图文推送_陪诊医生_web====================");
                    webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity1);

                    log.info("接诊_图文推送_会诊专家_短信====================");
                    sendExpertMsgClient.photoConsultationApplyToExpert(expertDetailInfoEntity.getPhone());
                    // Same overwrite pattern as the video branch: PHOTO_ORDER_ACCEPT and
                    // AGREE_ORDER carry over into the expert's message.
                    systemPushInfoEntity1.setContent("患者" + patientInfoDTO.getName() + "," + doctorDetailInfoEntity.getRegHospitalName() + doctorDetailInfoEntity.getHospitalDeptName() + doctorDetailInfoEntity.getDisplayName() + "医生向您发起一个图文会诊申请,请及时处理.");
                    systemPushInfoEntity1.setUserId(expertRegisterInfoEntity.getId());
                    systemPushInfoEntity1.setUserType(expertRegisterInfoEntity.getUserType());
                    log.info("接诊_图文推送_会诊专家_APP====================");
                    rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity1);
                    log.info("接诊_图文推送_会诊专家_web====================");
                    webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity1);
                    break;
                // Unknown order types fall through to here without any log.
                default:
                    break;
            }
        } catch (Exception e) {
            // The log uses toString, which includes the exception class, while the rethrown
            // exception carries only getMessage, which can be null.
            log.error("推送_专家接诊异常====================订单id:" + orderId + "==========================" + e.toString());
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }
    }


    /**
     * 会诊报告 推送
     * <p>
     * 保存修改会诊报告
     * </p>
     *
     * @param id
     */
    @Async
    public void saveUpdateConsultationReportSendMessage(Long id) {
        // Only the attending doctor is notified; the expert's record is read only for the name in
        // the text.
        log.info("推送_会诊报告====================");
        try {
            // Calling longValue unboxes the id before the lookup, so a null id throws inside the
            // try and is wrapped like any other failure.
            ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(id.longValue());
            Integer orderType = consultationEntity.getType();
            //订单主治医生信息
            DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId()).getResult();
            //订单主治医生注册信息
            DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();
            //订单接诊专家信息
            DoctorDetailInfoEntity expertDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId()).getResult();
            //订单接诊专家注册信息
            DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId()).getResult();

            //发送短信 和 APP
            log.info("会诊报告_医生短信发送...");
            // The doctor SMS goes to the detail phone, with the doctor's own display name.
            sendDoctorMsgClient.reportHaveSubmitMsgToDoctor(doctorDetailInfoEntity.getPhone(), doctorDetailInfoEntity.getDisplayName());
            //true为 视频
            Integer businessType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO) ? PushTypeEnum.REPORT_HAVE_SUBMIT.getValue() : PushTypeEnum.PHOTO_REPORT_SUBMIT.getValue();

            log.info("会诊报告_医生APP推送...");
            SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
            // Business type OTHER is sent for both video and picture-text orders.
            systemPushInfoEntity.setBusinessType(PushTypeEnum.OTHER.getValue());
            systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
            systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
            // Push code SAVE_CONSULTATION_OPINION tags this as a report message.
            systemPushInfoEntity.setPushCode(PushCodeEnum.SAVE_CONSULTATION_OPINION.getValue());
            systemPushInfoEntity.setContent("专家会诊报告完成." + expertDetailInfoEntity.getDisplayName() + "已完成会诊报告的填写,请及时查看和确认.");
            systemPushInfoEntity.setUserId(doctorRegisterInfoEntity.getId());
            systemPushInfoEntity.setUserType(doctorRegisterInfoEntity.getUserType());
            rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
            log.info("会诊报告_医生web推送...");
            // The web push reuses the entity that was just published to the queue.
            webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity);
        } catch (Exception e) {
            log.error("推送_会诊报告异常=================订单id:" + id + "=========================" + e.toString());
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }
    }


    /**
     * 院级医疗管理员分配使用
     *
     * @param consultationEntity
     * @param expertId
     * @param expertHosId
     */
    @Async
    public void hospitalManageOrderDistributionSendMessage(ConsultationEntity consultationEntity, Long expertId, Long expertHosId) {
        // This line is outside the try, so a null consultationEntity fails here with a plain
        // NullPointerException instead of a PushInfoException.
        log.info("推送_专家分配====================订单id:" + consultationEntity.getId());
        try {
            // Both the order's doctor id and the expertId argument must be non-null and non-zero;
            // otherwise the method returns without logging or throwing. For example, doctorId 12
            // with expertId 0 sends nothing. The null checks come first so that unboxing never
            // meets null.
            if ((consultationEntity.getDoctorId() != null && expertId != null)
                    && (consultationEntity.getDoctorId() != 0L && expertId != 0L)
            ) {
                log.info("订单数据=====================" + consultationEntity.toString());
                //订单类型
                Integer orderType = consultationEntity.getType();

                log.info("推送_专家分配_患者信息=====================");
                // The patient record is used only for the name in the expert's text.
                PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(),
                        consultationEntity.getUserId(), consultationEntity.getDoctorHospitalId()).getResult();

                log.info("推送_专家分配_陪诊医生信息=====================");
                //订单主治医生信息
                DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId()).getResult();
                log.info("推送_专家分配_陪诊医生注册信息=====================");
                //订单主治医生注册信息
                DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();
                log.info("推送_专家分配_接诊专家信息=====================");
                //订单接诊专家信息
                DoctorDetailInfoEntity expertDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(expertId).getResult();
                // Logs true when the expert detail lookup returned null; in that case the first
                // text built from it throws.
                log.info("推送_专家分配_接诊专家注册信息=====================" + (expertDetailInfoEntity == null));
                //订单接诊专家注册信息
                DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(expertId).getResult();
                //查询医院是否存在，获取医院信息（联系人手机号）
                HospitalInfoEntity hospitalInfoEntity = hospitalInfoClient.getHospitalInfo(expertHosId).getResult();

                // A missing contact phone is only logged, and the sends continue.
                if (StringUtil.isEmpty(hospitalInfoEntity.getContactorTelphone())) {
                    log.error("专家分配,专家医院管理员没有手机号!!!");
                }

                // Same switch rule as in acceptance: a null type throws, 4 is video, 5 is
                // picture-text, and other codes send nothing.
                switch (orderType) {
                    case 4:
                        //视频会诊
                        log.info("推送_专家分配(视频)_陪诊医生短信=====================");
                        // The doctor SMS takes only the phone number; the SMS client supplies the
                        // wording.
                        sendDoctorMsgClient.videoConsultationFromAdminMsgToDoctor(doctorDetailInfoEntity.getPhone());
                        //APP推送
                        log.info("推送_专家分配(视频)_陪诊医生短信====失败=============");
                        SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
                        // The video branch tags the doctor's message VIDEO_ORDER_DISTRIBUTED with
                        // push code CHANGE_SPECIALIST; the picture-text branch uses AGREE_ORDER
                        // instead.
                        systemPushInfoEntity.setBusinessType(PushTypeEnum.VIDEO_ORDER_DISTRIBUTED.getValue());
                        log.info("businessType====失败=============");
                        systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
                        log.info("BusinessKey====失败=============");
                        systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
                        log.info("BusinessExtend====失败=============");
                        systemPushInfoEntity.setPushCode(PushCodeEnum.CHANGE_SPECIALIST.getValue());
                        // The text joins the expert's registered hospital name, department name
                        // and display name with no separators.
                        systemPushInfoEntity.setContent("您申请的视频会诊已分配" +
                                expertDetailInfoEntity.getRegHospitalName() +
                                expertDetailInfoEntity.getHospitalDeptName() +
                                expertDetailInfoEntity.getDisplayName() + "专家,请等待专家确认会诊时间.");
                        systemPushInfoEntity.setUserId(doctorRegisterInfoEntity.getId());
                        systemPushInfoEntity.setUserType(doctorRegisterInfoEntity.getUserType());
                        log.info("推送_专家分配(视频)_陪诊医生APP=====================");
                        rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
                        log.info("推送_专家分配(视频)_陪诊医生web=====================");
                        webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity);
                        log.info("推送_专家分配(视频)_会诊专家短信=====================");
                        // The expert SMS likewise takes only the detail phone.
                        sendExpertMsgClient.videoConsultationFromAdminMsgToReport(expertDetailInfoEntity.getPhone());
                        // This overwrites content and recipient for the expert; the doctor's name
                        // parts are followed by the literal labels 医院, 科室 and 医生.
                        systemPushInfoEntity.setContent("管理员为您分配了新的会诊申请(患者" + patientInfoDTO.getName() +
                                ",陪诊医师" + doctorDetailInfoEntity.getRegHospitalName() +
                                "医院" + doctorDetailInfoEntity.getHospitalDeptName() + "科室" +
                                doctorDetailInfoEntity.getDisplayName() + "医生),请查看详情并确认会诊时间.");
                        systemPushInfoEntity.setUserId(expertRegisterInfoEntity.getId());
                        systemPushInfoEntity.setUserType(expertRegisterInfoEntity.getUserType());
                        log.info("推送_专家分配(视频)_会诊专家APP=====================");
                        rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
                        log.info("推送_专家分配(视频)_会诊专家web=====================");
                        webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity);
                        break;
                    case 5:
                        //图文会诊
                        log.info("推送_专家分配(图文)_陪诊医生短信=====================");
                        // Picture-text counterpart of the doctor SMS above.
                        sendDoctorMsgClient.photoConsultationFromAdminMsgToDoctor(doctorDetailInfoEntity.getPhone());
                        //APP推送
                        SystemPushInfoEntity systemPushInfoEntity1 = new SystemPushInfoEntity();
                        // PHOTO_ORDER_DISTRIBUTED and AGREE_ORDER carry over into the expert's
                        // message after the overwrite below.
                        systemPushInfoEntity1.setBusinessType(PushTypeEnum.PHOTO_ORDER_DISTRIBUTED.getValue());
                        systemPushInfoEntity1.setBusinessKey(consultationEntity.getId());
                        systemPushInfoEntity1.setBusinessExtend(consultationEntity.getViewId());
                        systemPushInfoEntity1.setPushCode(PushCodeEnum.AGREE_ORDER.getValue());
                        systemPushInfoEntity1.setContent("您申请的图文会诊已分配" +
                                expertDetailInfoEntity.getRegHospitalName() +
                                expertDetailInfoEntity.getHospitalDeptName() +
                                expertDetailInfoEntity.getDisplayName() + "专家,请等待专家确认会诊时间.");
                        systemPushInfoEntity1.setUserId(doctorRegisterInfoEntity.getId());
                        systemPushInfoEntity1.setUserType(doctorRegisterInfoEntity.getUserType());
                        log.info("推送_专家分配(图文)_陪诊医生APP=====================");
                        rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity1);
                        log.info("推送_专家分配(图文)_陪诊医生web=====================");
                        webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity1);
                        log.info("推送_专家分配(图文)_会诊专家短信=====================");
                        // The expert SMS uses the picture-text assignment template.
                        sendExpertMsgClient.photoConsultationFromAdminMsgToReport(expertDetailInfoEntity.getPhone());
                        // This overwrite mirrors the video branch, so the expert's text reads the
                        // same for both types.
                        systemPushInfoEntity1.setContent("管理员为您分配了新的会诊申请(患者" + patientInfoDTO.getName() +
                                ",陪诊医师" + doctorDetailInfoEntity.getRegHospitalName() +
                                "医院" + doctorDetailInfoEntity.getHospitalDeptName() + "科室" +
                                doctorDetailInfoEntity.getDisplayName() + "医生),请查看详情并确认会诊时间.");
                        systemPushInfoEntity1.setUserId(expertRegisterInfoEntity.getId());
                        systemPushInfoEntity1.setUserType(expertRegisterInfoEntity.getUserType());
                        log.info("推送_专家分配(图文)_会诊专家APP=====================");
                        rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity1);
                        log.info("推送_专家分配(图文)_会诊专家web=====================");
                        webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity1);
                    // Case 5 has no break of its own and falls into default, which only breaks, so
                    // it ends the same way.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            log.error("推送_专家分配异常====================订单id:" + consultationEntity.getId() + "================" + e.toString());
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 发送提醒消息
     * 就诊人
     *
     * @param consultationEntity
     */
    @Async
    public void pushToPatient(ConsultationEntity consultationEntity) {

        log.info("开始给患者发送短信=============");
        try {
            //获取用户信息
            UserAccountEntity userAccountEntity = userAccountClient.getUserAccount(consultationEntity.getUserId()).getResult();
            // A null account skips the SMS without any error, and the success log below is still
            // written.
            if (userAccountEntity != null) {
                //调用这个申请发送短信
                sendPatientMsgClient.applySubmittedMsgToUser(userAccountEntity.getMobileNumber(), consultationEntity.getDoctorName());
            }

        } catch (Exception e) {
            // The log joins message and cause; the rethrown exception carries only the message.
            log.error("======患者推送出错======" + e.getMessage() + "   reason:   " + e.getCause());
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }

        // This line is also logged when the account was null and nothing was sent.
        log.info("给患者发送短信成功=============");
    }


    /**
     * 接诊医生 提交申请
     *
     * @param consultationEntity
     */
    @Async
    public void pushToPatient_doctorHaveSubmitApply(ConsultationEntity consultationEntity) {
        log.info("开始给接诊医生发送短信=============");
        try {
            //获取用户信息
            UserAccountEntity userAccountEntity = userAccountClient.getUserAccount(consultationEntity.getUserId()).getResult();
            if (userAccountEntity != null) {
                //调用这个申请发送短信
                sendPatientMsgClient.doctorHaveSubmitApply(userAccountEntity.getMobileNumber(), consultationEntity.getDoctorName(), consultationEntity.getExpertName(), consultationEntity.getDoctorHosName());
            }

        } catch (Exception e) {
            log.error("======接诊医生推送出错======" + e.getMessage() + "   reason:   " + e.getCause());
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }

        // As in pushToPatient, this success line is logged even when no SMS was sent.
        log.info("给接诊医生发送短信成功=============");
    }


    /**
     * 发送提醒消息
     * 陪诊医生
     *
     * @param consultationEntity
     */
    @Async
    public void pushToDoctor(ConsultationEntity consultationEntity) {

        log.info("开始给陪诊医生发送短信=============");
        try {
            // The register record supplies both the SMS number and the push identity; a null
            // result throws before any send.
            DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();
            PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(),
                    consultationEntity.getUserId(), consultationEntity.getDoctorHospitalId()).getResult();

            // The SMS is skipped when the patient lookup returns null. The app text below reads
            // the patient's name, sex and age stored on the order, so it goes out either way.
            if (patientInfoDTO != null) {
                //调用这个申请发送短信
                sendDoctorMsgClient.newConsultationToDoctorMsg(doctorRegisterInfoEntity.getMobileNumber(), consultationEntity.getPatientName(), patientInfoDTO.getGender().equals(1) ? "男" : "女", patientInfoDTO.getAge().toString());

            }
            //APP推送
            SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
            systemPushInfoEntity.setPushCode(PushCodeEnum.CREATE_ASSOCIATED_ORDER.getValue());
            // The same 1-to-男 rule is applied to the sex stored on the order; a null value throws
            // here and nothing is pushed.
            String sex = consultationEntity.getPatientSex().equals(1) ? "男" : "女";
            // With name A, sex 1 and age 30, the text starts "患者A,男，30岁，向您发来一个会诊申请".
            systemPushInfoEntity.setContent("患者" + consultationEntity.getPatientName() + "," + sex
                    + "，" + consultationEntity.getPatientAge() + "岁，向您发来一个会诊申请，邀请您帮忙申请并一同参与专家会诊，立即处理");
            systemPushInfoEntity.setUserId(doctorRegisterInfoEntity.getId());
            systemPushInfoEntity.setUserType(doctorRegisterInfoEntity.getUserType());
            systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
            // Business type NEW_APPLY with the order id as key.
            systemPushInfoEntity.setBusinessType(PushTypeEnum.NEW_APPLY.getValue());
            // The app publish happens before the web push; a publish failure skips the web push.
            rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);

            //web推送
            webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity);
        } catch (Exception e) {
            // The exception is logged with both message and cause, then wrapped with only the
            // message.
            log.error("======陪诊医生推送出错======" + e.getMessage() + "   reason:   " + e.getCause());
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }

        // Logged only if nothing threw, whether or not the SMS branch ran.
        log.info("给陪诊医生发送短信成功=============");
    }

    /**
     * 融云 创建分组 推送
     *
     * @param orderId
     */
    @Async
    public void rongCloudGroupSendMessage(Long orderId) {
        log.info("推送_群组创建====================");
        try {
            // A null order throws at the guard below and is wrapped.
            ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(orderId);
            // Only orders with both a non-null, non-zero doctor id and expert id get messages; any
            // other order is skipped silently.
            if ((consultationEntity.getDoctorId() != null && consultationEntity.getExpertId() != null)
                    && (consultationEntity.getDoctorId() != 0L && consultationEntity.getExpertId() != 0L)
            ) {
                //订单主治医生信息
                DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId()).getResult();
                //订单主治医生注册信息
                DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();
                //订单接诊专家信息
                DoctorDetailInfoEntity expertDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId()).getResult();
                // Logs true when the expert detail exists; a null detail throws at the first text
                // that uses it.
                log.info("expertDetailInfoEntity========" + (expertDetailInfoEntity != null));
                //订单接诊专家注册信息
                DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId()).getResult();
                //APP推送
                SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
                // Business type OTHER with push code AGREE_GROUP_REQUEST, which
                // ConsultationTimeSendMessage also uses.
                systemPushInfoEntity.setBusinessType(PushTypeEnum.OTHER.getValue());
                systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
                systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
                systemPushInfoEntity.setPushCode(PushCodeEnum.AGREE_GROUP_REQUEST.getValue());
                // Each side is told the other party's name: the doctor's text names the expert
                // here, and the expert's text below names the doctor.
                systemPushInfoEntity.setContent("您与" + expertDetailInfoEntity.getDisplayName() + "医生可以进行聊天了.");
                systemPushInfoEntity.setUserId(doctorRegisterInfoEntity.getId());
                systemPushInfoEntity.setUserType(doctorRegisterInfoEntity.getUserType());
                log.info("推送_群组创建_陪诊医生_app======================");
                rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
                log.info("web======================");
                webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity);

                //APP推送
                systemPushInfoEntity.setContent("您与" + doctorDetailInfoEntity.getDisplayName() + "医生可以进行聊天了.");
                // The overwrite leaves type, key, extend and push code as set for the doctor.
                systemPushInfoEntity.setUserId(expertRegisterInfoEntity.getId());
                systemPushInfoEntity.setUserType(expertRegisterInfoEntity.getUserType());
                log.info("推送_群组创建_会诊专家_app======================");
                rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
                log.info("推送_群组创建_陪诊医生_web======================");
                // The web push for the expert uses the expert's register uuid.
                webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity);
            }
        } catch (Exception e) {
            log.error("===========推送_群组异常===========" + e.toString());
            e.printStackTrace();
            throw new PushInfoException(e.toString());
        }
    }


    /**
     * 推送 会诊开始消息
     *
     * @param orderId 订单ID
     */
    public void startConsultationSendMessage(Long orderId) {
        // Unlike most methods here, this one is not @Async: it runs on the caller's thread, the
        // caller waits for every lookup and send, and the PushInfoException reaches the caller.
        log.info("推送_开始视频======================");
        try {
            // A null order throws at the patient lookup and is wrapped.
            ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(orderId);
            //订单患者信息
            PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(),
                    consultationEntity.getUserId(), consultationEntity.getDoctorHospitalId()).getResult();
            //订单主治医生信息
            DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId()).getResult();
            //订单主治医生注册信息
            DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();
            //订单接诊专家信息
            DoctorDetailInfoEntity expertDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId()).getResult();
            //订单接诊专家注册信息
            DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId()).getResult();

            //短信
            log.info("推送_开始视频_陪诊医生_短信======================");
            // Doctor SMS arguments are phone, patient name, expert name; the expert's SMS below
            // takes doctor name then patient name.
            sendDoctorMsgClient.consultationStartedMsgToDoctor(doctorDetailInfoEntity.getPhone(), patientInfoDTO.getName(), expertDetailInfoEntity.getDisplayName());
            //APP推送
            SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
            // VIDEO_START_REMIND with BEFORE_ORDER_BEGIN; these stay in place for the expert's
            // message after the overwrite.
            systemPushInfoEntity.setBusinessType(PushTypeEnum.VIDEO_START_REMIND.getValue());
            systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
            systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
            systemPushInfoEntity.setPushCode(PushCodeEnum.BEFORE_ORDER_BEGIN.getValue());
            systemPushInfoEntity.setContent("您与患者" + patientInfoDTO.getName() + ",专家" + expertDetailInfoEntity.getDisplayName() + "的视频会诊已开始,请立即进入会诊聊天室参与会议.");
            systemPushInfoEntity.setUserId(doctorRegisterInfoEntity.getId());
            systemPushInfoEntity.setUserType(doctorRegisterInfoEntity.getUserType());
            log.info("推送_开始视频_陪诊医生_APP======================");
            rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
            log.info("推送_开始视频_陪诊医生_web======================");
            webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity);


            log.info("推送_开始视频_会诊专家_短信======================");
            // The expert SMS uses the detail phone, with the attending doctor's display name
            // before the patient name.
            sendExpertMsgClient.consultationStartedMsgToExpert(expertDetailInfoEntity.getPhone(), doctorDetailInfoEntity.getDisplayName(), patientInfoDTO.getName());
            // This overwrite changes only the text and recipient, after the doctor's app and web
            // sends are done.
            systemPushInfoEntity.setContent("您与患者" + patientInfoDTO.getName() + ",医生" + doctorDetailInfoEntity.getDisplayName() + "的视频会诊已到开始时间,请立即进入会诊聊天室开始会诊直播.");
            systemPushInfoEntity.setUserId(expertRegisterInfoEntity.getId());
            systemPushInfoEntity.setUserType(expertRegisterInfoEntity.getUserType());
            log.info("推送_开始视频_会诊专家_APP======================");
            rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
            log.info("推送_开始视频_会诊专家_web======================");
            webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity);
        } catch (Exception e) {
            // Failures here are only printed to stderr, then wrapped and rethrown to the caller.
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }
    }


    /**
     * 取消 推送
     * 订单取消 给 患者 短信
     * 接诊医生 APP
     * <p>
     * 取消原因
     * </p>
     *
     * @param consultationEntity 订单实体
     * @param cancelReason       取消原因
     */
    @Async
    public void cancellationOfConsultationSendMessage(ConsultationEntity consultationEntity, String cancelReason) {
        // The cancel reason is logged and then placed verbatim into the patient SMS and both app
        // texts.
        log.info("===========取消订单推送开始=========订单id是:" + consultationEntity.getId() + "取消的原因是:" + cancelReason);
        try {
            //订单患者信息
            PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(),
                    consultationEntity.getUserId(), consultationEntity.getDoctorHospitalId()).getResult();

            //订单主治医生信息
            DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId()).getResult();
            //订单主治医生注册信息
            DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();

            //给患者发送短信
            sendPatientMsgClient.cancelConsultationApply(patientInfoDTO.getMobileNumber(), cancelReason);

            //区分 两种订单类型
            Integer bussinessType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO) ?
                    PushTypeEnum.CONSULTATION_CANCEL.getValue() : PushTypeEnum.PHOTO_ORDER_CANCEL.getValue();

            //给陪诊医生发送 APP 和web
            SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
            // Business type OTHER is sent for both order types.
            systemPushInfoEntity.setBusinessType(PushTypeEnum.OTHER.getValue());
            systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
            systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
            // CANCEL_ORDER tags both the doctor's and the expert's message.
            systemPushInfoEntity.setPushCode(PushCodeEnum.CANCEL_ORDER.getValue());
            // The reason is appended after a colon, so an empty reason leaves the text ending in
            // "原因:".
            systemPushInfoEntity.setContent("很抱歉，您有一个会诊申请已取消，原因:" + cancelReason);
            systemPushInfoEntity.setUserId(doctorRegisterInfoEntity.getId());
            systemPushInfoEntity.setUserType(doctorRegisterInfoEntity.getUserType());
            rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
            webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity);

            //给 会诊专家 发送 APP和web
            if (consultationEntity.getExpertId() != null && consultationEntity.getExpertId() != 0L) {
                // Reached only when the order has a non-null, non-zero expert id; the doctor's
                // messages above are sent either way.
                DoctorDetailInfoEntity expertDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId()).getResult();
                //订单接诊专家注册信息
                DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId()).getResult();

                // The content is reassigned with the same text; only the recipient fields actually
                // change.
                systemPushInfoEntity.setContent("很抱歉，您有一个会诊申请已取消，原因:" + cancelReason);
                systemPushInfoEntity.setUserId(expertRegisterInfoEntity.getId());
                systemPushInfoEntity.setUserType(expertRegisterInfoEntity.getUserType());
                rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
                webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity);
            }
            // Logged only when every send, including the optional expert one, succeeded.
            log.info("==========取消订单推送完成==========");
        } catch (Exception e) {
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }
        // Reached only without an exception, since the catch always rethrows.
        log.info("===========取消最后的出口==========");
    }


    /**
     * 此方法 是用于患者签字推送
     *
     * @param orderId
     */
    public void PatientAutographSendMessage(Long orderId) {

        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(orderId);
        //订单患者信息
        PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(),
                consultationEntity.getUserId(), consultationEntity.getDoctorHospitalId()).getResult();


    }


    /**
     * <b>视频预约时间提醒</b>
     *
     * @param orderId 订单id
     */
    @Async
    public void ConsultationTimeSendMessage(Long orderId) {
        // Only the attending doctor is notified, by SMS, app and web.
        log.info("推送_视频预约时间=====================");
        try {
            // A null order throws at the next lookup and ends in the log-only catch below.
            ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(orderId);
            //订单主治医生信息
            DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId()).getResult();
            //订单主治医生注册信息
            DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();
            //订单接诊专家信息
            DoctorDetailInfoEntity expertDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId()).getResult();
            //订单接诊专家注册信息
            DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId()).getResult();

            //给医生发送短信
            sendDoctorMsgClient.videoConsultationAcceptMsg(doctorDetailInfoEntity.getPhone(), consultationEntity.getExpertName(), consultationEntity.getConsultationDate() + " " + consultationEntity.getConsultationTime());

            //给医生发送APP
            SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
            // Business type OTHER with AGREE_GROUP_REQUEST, the same push code as the
            // group-creation message.
            systemPushInfoEntity.setBusinessType(PushTypeEnum.OTHER.getValue());
            systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
            systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
            systemPushInfoEntity.setPushCode(PushCodeEnum.AGREE_GROUP_REQUEST.getValue());
            // The app text takes the expert's detail display name, whereas the SMS above uses the
            // expertName stored on the order.
            systemPushInfoEntity.setContent(expertDetailInfoEntity.getDisplayName() + "已接受您的视频会诊邀请，请与" + consultationEntity.getConsultationDate() + " " + consultationEntity.getConsultationTime() + "准时参加，谢谢！");
            systemPushInfoEntity.setUserId(doctorRegisterInfoEntity.getId());
            systemPushInfoEntity.setUserType(doctorRegisterInfoEntity.getUserType());
            rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
            // The web push reuses the published entity for the same doctor.
            webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity);
        } catch (Exception e) {
            // Unlike most methods here, failures are only logged: nothing is rethrown and no stack
            // trace is printed, so the method always returns normally.
            log.error("推送_视频预约时间===========订单id" + orderId + "==============" + e.toString());
        }
    }

    /**
     * 会诊报告审核
     * <p>
     * 消息不通过 医生推送 APP 短信推送
     * </p>
     *
     * @param orderViewId 订单viewId
     * @param reason      审核原因
     */
    @Async
    public void consultationReportInspectSendMessage(String orderViewId, String reason) {
        // Only the expert is notified, with the review reason passed through verbatim.
        log.info("推送_会诊报告_审核========================");
        try {
            // The order is found by viewId rather than by numeric id.
            ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
            //订单接诊专家信息
            DoctorDetailInfoEntity expertDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId()).getResult();
            //订单接诊专家注册信息
            DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId()).getResult();
            //发送短信给专家
            log.info("会诊报告审核_短信=========================");
            log.info("推送_会诊报告_审核_会诊专家_短息========================");
            // The SMS goes to the expert's detail phone, with the reason as given.
            sendExpertMsgClient.expertConsultationReportRefused(expertDetailInfoEntity.getPhone(), reason);

            //APP推送
            SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
            systemPushInfoEntity.setBusinessType(PushTypeEnum.OTHER.getValue());
            systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
            systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
            systemPushInfoEntity.setPushCode(800);
            // The reason is inserted between fixed text; an empty reason leaves "原因:" directly
            // followed by the closing sentence.
            systemPushInfoEntity.setContent("通知：很抱歉，您有一个会诊报告审核未通过，原因:" + reason + "。请您及时查看报告详情");
            systemPushInfoEntity.setUserId(expertRegisterInfoEntity.getId());
            systemPushInfoEntity.setUserType(expertRegisterInfoEntity.getUserType());
            log.info("会诊报告审核_APP=========================");
            rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
            log.info("会诊报告审核_web=========================");
            // The web push follows the app publish for the same expert.
            webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity);
        } catch (Exception e) {
            // The log identifies the order by viewId, the only id this method received.
            log.error("推送_会诊报告_审核================订单viewId" + orderViewId + "================" + e.toString());
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }
    }

    /**
     * 会诊前一小时推送
     *
     * @param consultationEntity
     */
    @Async
    public void pushAheadMessage(ConsultationEntity consultationEntity) {
        // No start log here; the first record of a run is an error in the catch.
        try {
            //获取医生信息
            DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId()).getResult();
            // The detail record is fetched by the register record's id, so a null register result
            // throws here.
            DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(doctorRegisterInfoEntity.getId()).getResult();
            //获取专家信息
            DoctorRegisterInfoEntity expertRegisterInfoEntity = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId()).getResult();
            // The expert is looked up the same way, before the expert-id check further down.
            DoctorDetailInfoEntity expertInfoEntity = doctorDetailInfoClient.getDoctorDetailInfo(expertRegisterInfoEntity.getId()).getResult();
            //给陪诊医生 和会诊专家 发送短信
            sendDoctorMsgClient.consultationStartedMsgToDoctor(doctorRegisterInfoEntity.getMobileNumber(), consultationEntity.getPatientName(), consultationEntity.getExpertName());
            // The expert SMS arguments are the doctor's name then the patient's name, the reverse
            // of the doctor's SMS.
            sendExpertMsgClient.consultationStartedMsgToExpert(expertRegisterInfoEntity.getMobileNumber(), consultationEntity.getDoctorName(), consultationEntity.getPatientName());
            //获取患者信息
            PatientInfoDTO patientInfoDTO = patientInfoClient.getPatientinfoByViewId(consultationEntity.getSubUserUuid(), consultationEntity.getUserId(),
                    consultationEntity.getDoctorHospitalId()).getResult();
            SystemPushInfoEntity systemPushInfoEntity = new SystemPushInfoEntity();
            // VIDEO_ORDER_REMIND is used whatever the order type, and the text always says video
            // and one hour; this method computes no time.
            systemPushInfoEntity.setPushCode(PushCodeEnum.VIDEO_ORDER_REMIND.getValue());
            systemPushInfoEntity.setContent("与患者" + patientInfoDTO.getName() + ",专家" + expertInfoEntity.getDisplayName() + "的视频会诊将于1小时后开始，请准时参加会议，并保证网络状况良好。");
            systemPushInfoEntity.setUserId(doctorRegisterInfoEntity.getId());
            systemPushInfoEntity.setUserType(doctorRegisterInfoEntity.getUserType());
            systemPushInfoEntity.setBusinessKey(consultationEntity.getId());
            systemPushInfoEntity.setBusinessExtend(consultationEntity.getViewId());
            // Each of the two messages gets its own freshly generated Remark UUID.
            systemPushInfoEntity.setRemark(UuidUtils.generateUUID());
            //订单类型
            int businessTypeValue = consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue()) ? PushTypeEnum.VIDEO_ORDER.getValue() : PushTypeEnum.PHOTO_ORDER.getValue();
            // Business type is OTHER for both the doctor's and the expert's message.
            systemPushInfoEntity.setBusinessType(PushTypeEnum.OTHER.getValue());
            //给医生发送app信息
            rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity);
            // The doctor's app and web messages go out before the expert check.
            webPushClient.business(doctorRegisterInfoEntity.getUuid(), systemPushInfoEntity);
            // The expert lookups and the expert SMS above have already run by this point; this
            // check only controls the expert's app and web message.
            if (consultationEntity.getExpertId() != null && consultationEntity.getExpertId() != 0L) {
                //给专家发送app信息
                SystemPushInfoEntity systemPushInfoEntity2 = new SystemPushInfoEntity();
                // A separate entity is built for the expert, so the doctor's message object is
                // never overwritten.
                systemPushInfoEntity2.setPushCode(PushCodeEnum.VIDEO_ORDER_REMIND.getValue());
                // The expert's text names the attending doctor's display name after 医生.
                systemPushInfoEntity2.setContent("与患者" + patientInfoDTO.getName() + ",医生" + doctorDetailInfoEntity.getDisplayName() + "的视频会诊将于1小时后开始，请准时参加会议，并保证网络状况良好。");
                systemPushInfoEntity2.setUserId(expertRegisterInfoEntity.getId());
                systemPushInfoEntity2.setUserType(expertRegisterInfoEntity.getUserType());
                systemPushInfoEntity2.setBusinessKey(consultationEntity.getId());
                systemPushInfoEntity2.setBusinessExtend(consultationEntity.getViewId());
                systemPushInfoEntity2.setRemark(UuidUtils.generateUUID());
                systemPushInfoEntity2.setBusinessType(PushTypeEnum.OTHER.getValue());
                rabbitTemplate.convertAndSend("exchange_push_message", "key_app_push_message", systemPushInfoEntity2);
                webPushClient.business(expertRegisterInfoEntity.getUuid(), systemPushInfoEntity2);
            }
        } catch (Exception e) {
            // Any failure is printed, then wrapped and rethrown; with @Async it does not reach the
            // caller, and messages already sent stay sent.
            e.printStackTrace();
            throw new PushInfoException(e.getMessage());
        }
    }
}
