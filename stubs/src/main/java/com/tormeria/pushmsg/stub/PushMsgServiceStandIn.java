// Stand-in for the platform's push message service: SMS to patients, doctors and experts and web pushes to doctors,
// recorded in the stand-in data (StubData) and logged instead of sent; it also takes the app pushes off the queue
// queue_app_push_message (Java-serialized SystemPushInfoEntity) and records them the same way.
package com.tormeria.pushmsg.stub;

import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.utils.StringUtil;
import com.tormeria.pushmsg.client.SendCommonMsgClient;
import com.tormeria.pushmsg.client.SendDoctorMsgClient;
import com.tormeria.pushmsg.client.SendExpertMsgClient;
import com.tormeria.pushmsg.client.SendPatientMsgClient;
import com.tormeria.pushmsg.client.WebPushClient;
import com.tormeria.pushmsg.common.model.SystemPushInfoEntity;
import com.tormeria.stub.StubData;
import lombok.extern.slf4j.Slf4j;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitListenerConfigurer;
import org.springframework.amqp.rabbit.config.SimpleRabbitListenerEndpoint;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpointRegistrar;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.stereotype.Component;

import java.util.Arrays;
import java.util.List;

import static com.tormeria.stub.StubData.*;

@Slf4j
@Component
public class PushMsgServiceStandIn implements SendCommonMsgClient, SendDoctorMsgClient, SendExpertMsgClient, SendPatientMsgClient, WebPushClient,
        RabbitListenerConfigurer {

    private final StubData data;

    /**
     * Reads the app pushes only: the listeners' converter allows the payment messages' classes, so the app push
     * listener below gets the raw message.
     */
    private final SimpleMessageConverter appPushConverter = new SimpleMessageConverter();

    public PushMsgServiceStandIn(StubData data) {
        this.data = data;
        appPushConverter.setAllowedListPatterns(List.of("com.tormeria.pushmsg.common.model.*", "java.lang.*"));
    }

    private ResultInfo sms(String template, String mobileNumber, String... params) {
        if (StringUtil.isBlank(mobileNumber)) {
            return fail("SMS " + template + " without mobile number");
        }
        StubData.Sms sms = new StubData.Sms(mobileNumber, template, Arrays.asList(params));
        data.getSmsList().add(sms);
        log.info("SMS {} to {}: {}", template, mobileNumber, sms.params());
        return ok(sms);
    }

    /** Pushes go to the web page of a registered doctor or expert, named by the uuid of the registration. */
    @Override
    public ResultInfo business(String userUuid, SystemPushInfoEntity push) {
        if (first(data.getDoctorRegisters(), d -> d.getUuid() != null && d.getUuid().equals(userUuid)) == null) {
            return fail("no web user with uuid " + userUuid);
        }
        StubData.WebPush webPush = new StubData.WebPush(userUuid, copy(push));
        data.getWebPushes().add(webPush);
        log.info("web push {} to {}: {}", push.getPushCode(), userUuid, push.getContent());
        return ok(webPush);
    }

    @Override
    public void configureRabbitListeners(RabbitListenerEndpointRegistrar registrar) {
        SimpleRabbitListenerEndpoint endpoint = new SimpleRabbitListenerEndpoint();
        endpoint.setId("appPushStandIn");
        endpoint.setQueueNames("queue_app_push_message");
        endpoint.setMessageListener(this::appPush);
        registrar.registerEndpoint(endpoint);
    }

    private void appPush(Message message) {
        SystemPushInfoEntity push = (SystemPushInfoEntity) appPushConverter.fromMessage(message);
        data.getAppPushes().add(push);
        log.info("app push {} to user {} (type {}): {}", push.getPushCode(), push.getUserId(), push.getUserType(), push.getContent());
    }

    @Override
    public ResultInfo consultationStartedMsgToDoctor(String mobileNumber, String patientName, String expertName) {
        return sms("consultationStartedMsgToDoctor", mobileNumber, patientName, expertName);
    }

    @Override
    public ResultInfo newConsultationToDoctorMsg(String mobileNumber, String patientName, String gender, String age) {
        return sms("newConsultationToDoctorMsg", mobileNumber, patientName, gender, age);
    }

    @Override
    public ResultInfo photoConsultationAcceptMsg(String mobileNumber, String name, String time) {
        return sms("photoConsultationAcceptMsg", mobileNumber, name, time);
    }

    @Override
    public ResultInfo photoConsultationFromAdminMsgToDoctor(String mobileNumber) {
        return sms("photoConsultationFromAdminMsgToDoctor", mobileNumber);
    }

    @Override
    public ResultInfo reportHaveSubmitMsgToDoctor(String mobileNumber, String doctorName) {
        return sms("reportHaveSubmitMsgToDoctor", mobileNumber, doctorName);
    }

    @Override
    public ResultInfo videoConsultationAcceptMsg(String mobileNumber, String name, String time) {
        return sms("videoConsultationAcceptMsg", mobileNumber, name, time);
    }

    @Override
    public ResultInfo videoConsultationFromAdminMsgToDoctor(String mobileNumber) {
        return sms("videoConsultationFromAdminMsgToDoctor", mobileNumber);
    }

    @Override
    public ResultInfo consultationStartedMsgToExpert(String mobileNumber, String doctorName, String patientName) {
        return sms("consultationStartedMsgToExpert", mobileNumber, doctorName, patientName);
    }

    @Override
    public ResultInfo expertConsultationReportRefused(String mobileNumber, String reason) {
        return sms("expertConsultationReportRefused", mobileNumber, reason);
    }

    @Override
    public ResultInfo photoConsultationApplyToExpert(String mobileNumber) {
        return sms("photoConsultationApplyToExpert", mobileNumber);
    }

    @Override
    public ResultInfo photoConsultationFromAdminMsgToReport(String mobileNumber) {
        return sms("photoConsultationFromAdminMsgToReport", mobileNumber);
    }

    @Override
    public ResultInfo videoConsultationApplyToExpert(String mobileNumber) {
        return sms("videoConsultationApplyToExpert", mobileNumber);
    }

    @Override
    public ResultInfo videoConsultationFromAdminMsgToReport(String mobileNumber) {
        return sms("videoConsultationFromAdminMsgToReport", mobileNumber);
    }

    @Override
    public ResultInfo applySubmittedMsgToUser(String mobileNumber, String doctorName) {
        return sms("applySubmittedMsgToUser", mobileNumber, doctorName);
    }

    @Override
    public ResultInfo cancelConsultationApply(String mobileNumber, String cancelReason) {
        return sms("cancelConsultationApply", mobileNumber, cancelReason);
    }

    @Override
    public ResultInfo doctorHaveSubmitApply(String mobileNumber, String doctorName, String expertName, String hospitalName) {
        return sms("doctorHaveSubmitApply", mobileNumber, doctorName, expertName, hospitalName);
    }

    @Override
    public ResultInfo expertHaveAcceptApply(String mobileNumber, String expertName, String time) {
        return sms("expertHaveAcceptApply", mobileNumber, expertName, time);
    }
}
