/*
 * Drives consultation orders through the HTTP endpoints with MockMvc, then checks the JSON replies
 * and the stored rows, which are read back through ConsultationService. It also checks the patient
 * orders, cases, chat groups, pushes and SMS that StubData records for those orders. Each test
 * builds orders with order(...) and addOrder, then moves them on by signature, consent,
 * distribution, acceptance, start and finish, asserting the status after each step. call compares
 * the reply's code field with the expected value and returns the body, so every request is also an
 * assertion. Push checks poll through eventually, or wait a second before checking that no push
 * was sent.
 */
package com.tormeria.consultation.server;

import com.jayway.jsonpath.JsonPath;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.server.manager.ConsultationManager;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.framework.enums.PushTypeEnum;
import com.tormeria.patient.common.dto.PatientCaseInfoDTO;
import com.tormeria.patient.common.model.PatientOrderEntity;
import com.tormeria.stub.StubData;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * A consultation order from creation to finish, through the endpoints, with the stand-ins' data:
 * doctors 1101/1102 (hospitals 1/2), experts 2101 (hospital 2, normal pay) and 2102 (hospital 1:
 * picture-text monthly, video no pay).
 */
@SpringBootTest
@AutoConfigureMockMvc
class ConsultationOrderJobsTest {

    /**
     * Base path of the consultation endpoints; the appConsultation endpoints are called by their
     * full path instead.
     */
    private static final String API = "/api/v1/consultation";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private ConsultationManager consultationManager;
    /**
     * StubData lists are shared by all tests, so the checks filter them by viewId, user uuid or
     * name, or count before and after, and entries left by other tests do not change the results.
     */
    @Autowired
    private StubData stubData;

    @Test
    void doctorCreatesAnOrder() throws Exception {
        // Doctor 1101 with expert 2101 in dept 21, video type 4, for patient 3001; the reply must
        // carry code 200.
        String result = call(post(API + "/addOrder").contentType(MediaType.APPLICATION_JSON)
                .content(order(10, 1101, 2101, 1, 21, 4, 3001)), 200);
        // JsonPath gives an Integer or a Long depending on the size of the value, so it is read as
        // Number before taking longValue.
        ConsultationEntity row = row(((Number) JsonPath.read(result, "$.result.id")).longValue());
        assertEquals(5, (int) JsonPath.read(result, "$.result.status"));
        assertEquals(5, row.getStatus());
        // compareTo is used instead of equals, so 250 and 250.00 count as the same price despite
        // their different scales.
        assertEquals(0, new BigDecimal("250").compareTo(row.getPrice()));
        assertEquals(0, new BigDecimal("50").compareTo(row.getAccompanyFee()));
        assertEquals(103, row.getServiceCode());
        // The row holds expert id 2001 although the request sent 2101, and the push below is
        // addressed to the uuid of that same 2001.
        assertEquals(2001L, row.getExpertId());
        assertEquals(3001L, row.getPatientId());
        assertEquals(5, patientOrder(row.getViewId()).getState());
        // The push may not be recorded yet when the reply arrives, so the check is retried by
        // eventually.
        eventually(() -> assertTrue(stubData.getWebPushes().stream().anyMatch(p -> p.userUuid().equals("uuid-expert-2001")
                && row.getViewId().equals(p.push().getBusinessExtend()))));
    }

    @Test
    void doctorCreatesSkinAndImageOrders() throws Exception {
        // order() yields flat JSON whose only closing brace is the last character, so replacing
        // "}" appends the extra fields inside the object.
        ConsultationEntity skin = row(addOrder("/skin/addOrder", order(10, 1102, 2101, 2, 501, 5, 3002)
                .replace("}", ",\"symptomsSize\":8,\"allergy\":\"青霉素\"}")));
        // Only the last digits of the generated viewId are checked, since the rest of it differs
        // on every run.
        assertTrue(skin.getViewId().endsWith("101"));
        assertEquals("皮肤病学", skin.getExpertDeptName());
        assertEquals(0, new BigDecimal("120").compareTo(skin.getPrice()));
        PatientCaseInfoDTO skinCase = patientCase(skin.getCaseId());
        assertEquals(PatientCaseInfoDTO.PUCT_TYPE, skinCase.getCaseType());
        assertEquals(8L, skinCase.getSymptomsSize());

        // Expert 2102 in dept 12, picture-text type 5, with an image price of 300 and video
        // checked.
        ConsultationEntity image = row(addOrder("/addImageOrder", order(20, 1102, 2102, 1, 12, 5, 3002)
                .replace("}", ",\"imagePrice\":300,\"videoChecked\":\"true\"}")));
        // 410 here and 110 in the order below without imagePrice, so the 300 image price is added
        // on top of a base of 110.
        assertEquals(0, new BigDecimal("410").compareTo(image.getPrice()));
        assertEquals("10 ~ 30分钟", image.getImageConsultationTime());
        assertEquals(1, image.getIsImageConsultation());
        assertEquals(5, patientOrder(image.getViewId()).getState());

        // Without imagePrice the order is still marked as an image consultation, and only the base
        // price of 110 is charged.
        ConsultationEntity noImagePrice = row(addOrder("/addImageOrder", order(20, 1102, 2102, 1, 12, 5, 3002)
                .replace("}", ",\"videoChecked\":\"true\"}")));
        assertEquals(0, new BigDecimal("110").compareTo(noImagePrice.getPrice()));
        assertEquals(1, noImagePrice.getIsImageConsultation());
    }

    /** Doctor 1102 as the expert has no consultation price: no order is made by any of the three endpoints. */
    @Test
    void expertWithoutAServicePriceIsNotOrdered() throws Exception {
        // The same request goes to each endpoint; each must reply code 201 with the same error
        // message, and the path is passed as the assertion message to show which endpoint failed.
        for (String path : new String[]{"/addOrder", "/skin/addOrder", "/addImageOrder"}) {
            String result = call(post(API + path).contentType(MediaType.APPLICATION_JSON).content(order(10, 1101, 1102, 1, 22, 4, 3001)), 201);
            assertEquals("调用医生价格信息服务错误", JsonPath.read(result, "$.msg"), path);
        }
    }

    @Test
    void patientOrdersOnWechatDoctorCompletesItPatientSigns() throws Exception {
        // A name from the nanosecond clock makes the patient-name lookup below find the patient
        // this call created rather than one from an earlier test.
        String name = "微" + System.nanoTime() % 100000;
        // patientId 0 with a new name and id card makes the call create a patient, whose new id
        // must then appear as the order's patientId.
        String saved = call(post("/api/v1/appConsultation/saveConsultation").contentType(MediaType.APPLICATION_JSON)
                .content("{\"doctorId\":1102,\"patientId\":0,\"userId\":5002,\"mobileNumber\":\"13800005002\",\"patientName\":\""
                        + name + "\",\"sex\":1,\"age\":30,\"idcard\":\"330102199401011234\",\"mainSuit\":\"胸痛\"}"), 200);
        long id = ((Number) JsonPath.read(saved, "$.result.id")).longValue();
        ConsultationEntity row = row(id);
        assertEquals(6, row.getStatus());
        Long newPatientId = stubData.getPatients().stream().filter(p -> name.equals(p.getName())).findFirst().orElseThrow().getId();
        assertEquals(newPatientId, row.getPatientId());
        assertEquals(6, patientOrder(row.getViewId()).getState());

        // Completing the order by id moves it from status 6 to 20, prices it at 200, sets expert
        // 2002 and opens its chat group.
        String updated = call(post("/api/v1/appConsultation/update_consultation_by_id").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + id + ",\"applicationChannels\":10,\"type\":4,\"expertId\":2002,\"expertDepId\":12,\"deptType\":1,\"symptomsSize\":5}"), 200);
        row = row(id);
        assertEquals(20, row.getStatus());
        assertEquals(20, (int) JsonPath.read(updated, "$.result.status"));
        assertEquals(200, ((Number) JsonPath.read(updated, "$.result.price")).intValue());
        assertEquals(0, new BigDecimal("200").compareTo(row.getPrice()));
        assertEquals(2002L, row.getExpertId());
        assertEquals(chatGroupOf(row.getViewId()), row.getGroupId());
        assertEquals(5L, patientCase(row.getCaseId()).getSymptomsSize());

        // A fresh addOrder order starts at status 5, and signing it through the app endpoint moves
        // it to 6 and stores the signature URL.
        long unsigned = addOrder("/addOrder", order(10, 1101, 2101, 1, 21, 4, 3001));
        call(post("/api/v1/appConsultation/addPatientSignature").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + unsigned + ",\"patientSignature\":\"http://127.0.0.1/sig.png\"}"), 200);
        assertEquals(6, row(unsigned).getStatus());
        assertEquals("http://127.0.0.1/sig.png", row(unsigned).getPatientSignature());
    }

    @Test
    void consentDecidesStatusAndPriceAndOpensTheChatGroup() throws Exception {
        // Expert 2101 is on normal pay, so signing leads to payment rather than waiting.
        long normalPay = addOrder("/addOrder", order(10, 1101, 2101, 1, 21, 4, 3001));
        call(post(API + "/update_patient_signature").param("orderId", "" + normalPay).param("patientSignature", "s1"), 200);
        ConsultationEntity row = row(normalPay);
        assertEquals(10, row.getStatus());
        assertEquals(3, row.getPayType());
        // No relationship was sent with this signature, yet 305 is stored.
        assertEquals(305, row.getPatientSignerRelationship());
        assertEquals("s1", row.getPatientSignature());
        // nullToEmpty lets either null or an empty string count as no chat group opened.
        assertEquals("", nullToEmpty(row.getGroupId()));
        assertEquals(10, patientOrder(row.getViewId()).getState());

        // Expert 2102 with doctor 1101 is the no-pay case, so signing with a relationship goes
        // straight to status 20 and opens the group.
        long noPay = addOrder("/addOrder", order(10, 1101, 2102, 1, 12, 4, 3001));
        call(post(API + "/update_patient_signature_relationship").param("orderId", "" + noPay)
                .param("patientSignature", "s2").param("patientSignerRelationship", "302"), 200);
        row = row(noPay);
        assertEquals(20, row.getStatus());
        assertEquals(302, row.getPatientSignerRelationship());
        assertEquals(chatGroupOf(row.getViewId()), row.getGroupId());

        // Doctor 1102 with expert 2102 is the monthly case; uploading the consent URL has the same
        // effect as a signature and also stores the URL.
        long monthly = addOrder("/addOrder", order(10, 1102, 2102, 1, 12, 5, 3002));
        call(post(API + "/report/upload_patientInformedConsentUrl").param("orderId", "" + monthly)
                .param("patientInformedConsentUrl", "http://127.0.0.1/consent.png"), 200);
        row = row(monthly);
        assertEquals(20, row.getStatus());
        assertEquals("http://127.0.0.1/consent.png", row.getPatientInformedConsentUrl());
        assertEquals(chatGroupOf(row.getViewId()), row.getGroupId());
    }

    @Test
    void adminAssignsAnExpertToSeveralOrders() throws Exception {
        // Channel 30 with expert 0 leaves the expert to an admin; signing such an order only
        // reaches status 8.
        long first = addOrder("/addOrder", order(30, 1101, 0, 1, 12, 4, 3001));
        long second = addOrder("/addOrder", order(30, 1102, 0, 2, 502, 4, 3002));
        for (long id : new long[]{first, second}) {
            call(post(API + "/update_patient_signature").param("orderId", "" + id).param("patientSignature", "s"), 200);
            assertEquals(8, row(id).getStatus());
        }
        // Both order ids go in one comma-separated parameter.
        call(distribute(first + "," + second), 200);
        ConsultationEntity a = row(first), b = row(second);
        // The same expert gives 210 and 200 for the two orders, which differ in doctor, dept type
        // and dept.
        assertEquals(0, new BigDecimal("210").compareTo(a.getPrice()));
        assertEquals(0, new BigDecimal("200").compareTo(b.getPrice()));
        for (ConsultationEntity row : new ConsultationEntity[]{a, b}) {
            assertEquals(20, row.getStatus());
            assertEquals(2002L, row.getExpertId());
            assertEquals(107, row.getServiceCode());
            // The single consultationDate parameter of distribute() is split into a date field and
            // a time field.
            assertEquals("2026-12-20", row.getConsultationDate());
            assertEquals("10:00", row.getConsultationTime());
            assertEquals(chatGroupOf(row.getViewId()), row.getGroupId());
        }
    }

    @Test
    void expertAcceptsVideoAndPictureTextOrders() throws Exception {
        // waitingOrder already asserts status 20, so acceptance is tested from a known start.
        long video = waitingOrder(1101, 12, 4);
        call(post(API + "/order_expert_accept").param("orderId", "" + video), 200);
        assertEquals(30, row(video).getStatus());
        assertFalse(row(video).getAcceptTime().isEmpty());
        assertEquals(30, patientOrder(row(video).getViewId()).getState());

        long pictureText = waitingOrder(1102, 12, 5);
        // Picture-text acceptance is a GET and also stamps today's date, formatted as yyyy-MM-dd,
        // as the consultation date.
        call(get(API + "/accept/tuWen_expertAccept").param("orderId", "" + pictureText), 200);
        assertEquals(30, row(pictureText).getStatus());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), row(pictureText).getConsultationDate());
        assertEquals(30, patientOrder(row(pictureText).getViewId()).getState());

        // A video order (type 4) sent to the picture-text accept endpoint is refused with code
        // 201.
        long rejected = waitingOrder(1101, 12, 4);
        call(get(API + "/accept/tuWen_expertAccept").param("orderId", "" + rejected), 201);
        String videoViewId = row(rejected).getViewId();
        // The absence of a push cannot be polled for, so the test waits a fixed second before
        // checking that no video-accept push names this order.
        Thread.sleep(1000);
        assertTrue(stubData.getWebPushes().stream().noneMatch(p -> videoViewId.equals(p.push().getBusinessExtend())
                && PushTypeEnum.VIDEO_ORDER_ACCEPT.getValue().equals(p.push().getBusinessType())));
    }

    @Test
    void consultationStartsOnceAndFinishes() throws Exception {
        long id = waitingOrder(1101, 12, 4);
        call(post(API + "/order_expert_accept").param("orderId", "" + id), 200);
        // The baseline count is taken first, so SMS left by other tests with the same template do
        // not affect the check.
        long started = smsCount("consultationStartedMsgToDoctor");
        String first = call(post(API + "/startConsultation").param("orderId", "" + id), 200);
        String startTime = JsonPath.read(first, "$.result.startTime");
        assertEquals(startTime, row(id).getBeginTime());
        assertEquals(startTime, patientOrder(row(id).getViewId()).getTreatmentDate());
        assertEquals(started + 1, smsCount("consultationStartedMsgToDoctor"));

        // A second start returns the first start time and sends no further SMS, so starting is
        // done once only.
        String again = call(post(API + "/startConsultation").param("orderId", "" + id), 200);
        assertEquals(startTime, JsonPath.read(again, "$.result.startTime"));
        assertEquals(started + 1, smsCount("consultationStartedMsgToDoctor"));

        // Finishing sets status 40, a finish time and the patient-order state, as the asserts
        // below show.
        call(post(API + "/finishConsultaion").param("orderId", "" + id), 200);
        assertEquals(40, row(id).getStatus());
        assertNotNull(row(id).getFinishTime());
        assertEquals(40, patientOrder(row(id).getViewId()).getState());
    }

    @Test
    void caseIsEdited() throws Exception {
        ConsultationEntity order = row(addOrder("/skin/addOrder", order(10, 1102, 2101, 2, 501, 5, 3002)
                .replace("}", ",\"symptomsSize\":8}")));
        call(post(API + "/update_patientcaseInfo").contentType(MediaType.APPLICATION_JSON)
                .content("{\"orderId\":" + order.getId() + ",\"mainSuit\":\"斑块增大\",\"consultAim\":\"排除恶性\",\"ossFileIds\":[6001],"
                        + "\"symptomsSize\":12,\"dcmFileUrl\":\"http://127.0.0.1/a.dcm\",\"dcmPackUrl\":\"http://127.0.0.1/p.zip\"}"), 200);
        PatientCaseInfoDTO edited = patientCase(order.getCaseId());
        assertEquals("斑块增大", edited.getMainSuit());
        // The list of oss file ids [6001] is stored in the case as the string "6001".
        assertEquals("6001", edited.getNormalImages());
        assertEquals(12L, edited.getSymptomsSize());
        assertEquals("http://127.0.0.1/a.dcm", row(order.getId()).getDcmFileUrl());
        assertEquals("http://127.0.0.1/p.zip", row(order.getId()).getDcmPackUrl());
    }

    /** orderStatusAndPayType: monthly and no-pay hospitals wait, normal pay and the expert channel wait for payment. */
    @Test
    void statusAndPriceDecision() throws Exception {
        // Orders are created through HTTP, and the decision is then run directly on the manager
        // for each of them.
        long monthly = addOrder("/addOrder", order(10, 1102, 2102, 1, 12, 5, 3002));
        long noPay = addOrder("/addOrder", order(10, 1101, 2102, 1, 12, 4, 3001));
        long normal = addOrder("/addOrder", order(10, 1102, 2101, 1, 21, 5, 3002));
        long expertChannel = addOrder("/addOrder", order(20, 1102, 2102, 1, 12, 5, 3002));
        long distribution = addOrder("/addOrder", order(30, 1101, 0, 1, 21, 4, 3001));
        for (long id : new long[]{monthly, noPay, normal, expertChannel, distribution}) {
            consultationManager.orderStatusAndPayType(id);
        }
        // Monthly and no-pay hospitals go to 20 with pay type 1, normal pay and the expert channel
        // (20) go to 10 with pay type 3, and the distribution channel (30) stays at 8 with pay
        // type 0 and price 0.
        assertDecision(monthly, 20, 1, "100");
        assertDecision(noPay, 20, 1, "210");
        assertDecision(normal, 10, 3, "120");
        assertDecision(expertChannel, 10, 3, "110");
        assertDecision(distribution, 8, 0, "0");

        // After acceptance the order is at 30; running the decision again leaves it at 30 rather
        // than moving it back to 20.
        consultationManager.orderExpertAccept(monthly);
        consultationManager.orderStatusAndPayType(monthly);
        assertEquals(30, row(monthly).getStatus());
    }

    @Test
    void missingOrderIdIsAFailure() throws Exception {
        // Order id 0 matches no row, and each endpoint answers such an id with code 201.
        call(post(API + "/update_patient_signature").param("orderId", "0").param("patientSignature", "s"), 201);
        call(post(API + "/report/upload_patientInformedConsentUrl").param("orderId", "0").param("patientInformedConsentUrl", "u"), 201);
        call(post(API + "/order_expert_accept").param("orderId", "0"), 201);
        call(get(API + "/accept/tuWen_expertAccept").param("orderId", "0"), 201);
        call(post(API + "/startConsultation").param("orderId", "0"), 201);
        call(post(API + "/finishConsultaion").param("orderId", "0"), 201);
        call(post(API + "/update_patientcaseInfo").contentType(MediaType.APPLICATION_JSON).content("{\"orderId\":0}"), 201);
        call(post("/api/v1/appConsultation/addPatientSignature").contentType(MediaType.APPLICATION_JSON).content("{\"id\":0}"), 201);
        call(post("/api/v1/appConsultation/update_consultation_by_id").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":0,\"applicationChannels\":10,\"type\":4}"), 201);
    }

    @Test
    void orderIdListWithABadIdIsAnError() throws Exception {
        long id = addOrder("/addOrder", order(30, 1101, 0, 1, 12, 4, 3001));
        // A non-numeric id fails with code 202, and the exception name appears in the message; an
        // empty list gets 201 instead.
        String result = call(distribute(id + ",abc"), 202);
        assertTrue(JsonPath.<String>read(result, "$.msg").contains("NumberFormatException"));
        call(distribute(""), 201);
    }

    private void assertDecision(long id, int status, int payType, String price) {
        ConsultationEntity row = row(id);
        assertEquals(status, row.getStatus(), "status of " + id);
        assertEquals(payType, row.getPayType(), "pay type of " + id);
        assertEquals(0, new BigDecimal(price).compareTo(row.getPrice()), "price of " + id);
    }

    /**
     * Flat JSON of an order request; patient 3001 gets one mobile number and any other patient
     * gets the other, and every order uses the same main complaint and initiatorType 1.
     */
    private static String order(int channel, long doctorId, long expertId, int deptType, long deptId, int type, long patientId) {
        return "{\"mobileNumber\":\"1380000" + (patientId == 3001 ? "5001" : "5002") + "\",\"applicationChannels\":" + channel
                + ",\"doctorId\":" + doctorId + ",\"expertId\":" + expertId + ",\"deptType\":" + deptType + ",\"deptId\":" + deptId
                + ",\"type\":" + type + ",\"patientId\":" + patientId + ",\"mainSuit\":\"红斑\",\"initiatorType\":1}";
    }

    /** An order of a hospital-1 doctor's department with expert 2102, signed, so WAITING with its chat group. */
    private long waitingOrder(long doctorId, long deptId, int type) throws Exception {
        // Doctor 1101 is paired with patient 3001 and any other doctor with 3002, as in the rest
        // of the tests; the status assert makes a changed setup fail here rather than later.
        long id = addOrder("/addOrder", order(10, doctorId, 2102, 1, deptId, type, doctorId == 1101 ? 3001 : 3002));
        call(post(API + "/update_patient_signature").param("orderId", "" + id).param("patientSignature", "s"), 200);
        assertEquals(20, row(id).getStatus());
        return id;
    }

    /**
     * Every distribution assigns expert 2002 in dept 12 of hospital 1 with order type 4 and the
     * same consultation date.
     */
    private MockHttpServletRequestBuilder distribute(String orderIds) {
        return post(API + "/hospitalManage_order_distribution").param("orderIds", orderIds).param("orderType", "4")
                .param("expertId", "2002").param("expertType", "3").param("expertName", "赵主任").param("expertDepId", "12")
                .param("expertDepName", "心内科").param("expertHosId", "1").param("expertHosName", "临江市第一人民医院")
                .param("consultationDate", "2026-12-20 10:00");
    }

    private long addOrder(String path, String json) throws Exception {
        String result = call(post(API + path).contentType(MediaType.APPLICATION_JSON).content(json), 200);
        return ((Number) JsonPath.read(result, "$.result.id")).longValue();
    }

    private String call(MockHttpServletRequestBuilder request, int code) throws Exception {
        // Replies contain Chinese text, and MockHttpServletResponse decodes as ISO-8859-1 unless a
        // charset is set, so UTF-8 is given explicitly.
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        // The whole body is the assertion message, so a wrong code shows the server's reply.
        assertEquals(code, (int) JsonPath.read(body, "$.code"), body);
        return body;
    }

    private ConsultationEntity row(long id) {
        return consultationService.queryConsultationEntityById(id);
    }

    private PatientOrderEntity patientOrder(String viewId) {
        // orElseThrow makes a missing patient order fail the test with NoSuchElementException
        // instead of returning null.
        return stubData.getPatientOrders().stream().filter(o -> viewId.equals(o.getViewId())).findFirst().orElseThrow();
    }

    private PatientCaseInfoDTO patientCase(Long caseId) {
        return stubData.getPatientCases().stream().filter(c -> caseId.equals(c.getId())).findFirst().orElseThrow();
    }

    private String chatGroupOf(String viewId) {
        // Finds the group whose order uuid is the viewId; tests compare its groupId with the one
        // stored on the order row.
        return stubData.getChatGroups().stream().filter(g -> viewId.equals(g.group().getOrderUuid())).findFirst().orElseThrow().groupId();
    }

    private long smsCount(String template) {
        return stubData.getSmsList().stream().filter(s -> s.template().equals(template)).count();
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Runs the check up to 51 times, sleeping 100 ms after each of the first 50 failures, so about
     * 5 seconds in all; the last AssertionError is rethrown, and any other exception is thrown at
     * once.
     */
    static void eventually(Runnable check) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }
}
