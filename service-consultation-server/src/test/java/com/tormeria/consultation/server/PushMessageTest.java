/*
 * Tests what SMS and web pushes say after orders are added, assigned or accepted through the HTTP
 * API, reading what StubData recorded. Sending happens after the response, so each check retries
 * with ConsultationOrderJobsTest.eventually until a matching record appears. call() checks the
 * body's code field and returns the body; addOrder() uses it to return the new order id;
 * assignedOrder() chains adding, signing and distribution.
 */
package com.tormeria.consultation.server;

import com.jayway.jsonpath.JsonPath;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.stub.StubData;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.nio.charset.StandardCharsets;

import static com.tormeria.consultation.server.ConsultationOrderJobsTest.eventually;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * What the SMS and pushes of an order say, as the push stand-in records them: doctor 1101 (register 1001, phone
 * 13900001001), doctor 1102 (register 1002, hospital 2), expert 2101 (register 2001, phone 13900002001).
 */
@SpringBootTest
@AutoConfigureMockMvc
class PushMessageTest {

    private static final String API = "/api/v1/consultation";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private StubData stubData;

    @Test
    void expertOfAPictureTextOrderGetsThePictureTextSms() throws Exception {
        // StubData accumulates messages across tests in the shared context, so the count is taken
        // first and exactly one more is expected.
        long before = smsCount("photoConsultationApplyToExpert", "13900002001");
        // A type 5 order from doctor 1102 naming expert 2101; the SMS goes to that expert's
        // registered phone.
        addOrder("{\"mobileNumber\":\"13800005002\",\"applicationChannels\":10,\"doctorId\":1102,\"expertId\":2101,\"deptType\":1,"
                + "\"deptId\":21,\"type\":5,\"patientId\":3002,\"mainSuit\":\"红斑\",\"initiatorType\":1}");
        eventually(() -> assertEquals(before + 1, smsCount("photoConsultationApplyToExpert", "13900002001")));
    }

    @Test
    void adminAssignsExpertsAndTheExpertAccepts() throws Exception {
        // After distribution, applying doctor 1101 gets a web push carrying the order's view id as
        // business extend.
        long pictureText = assignedOrder(5);
        String viewId = consultationService.queryConsultationEntityById(pictureText).getViewId();
        eventually(() -> assertTrue(stubData.getWebPushes().stream().anyMatch(p -> p.userUuid().equals("uuid-doctor-1001")
                && viewId.equals(p.push().getBusinessExtend()) && p.push().getContent().startsWith("您申请的图文会诊已分配"))));

        long video = assignedOrder(4);
        // Expert acceptance of the type 4 order sends the doctor an SMS whose second parameter is
        // the consultation time set in assignedOrder, without seconds.
        call(post(API + "/order_expert_accept").param("orderId", "" + video), 200);
        eventually(() -> assertTrue(stubData.getSmsList().stream().anyMatch(s -> s.template().equals("videoConsultationAcceptMsg")
                && s.mobileNumber().equals("13900001001") && s.params().get(1).equals("2027-01-05 09:30"))));
    }

    @Test
    void wechatOrderStillPushesTheDoctorWhenThePatientIsOfAnotherHospital() throws Exception {
        // Orders from this app endpoint carry no hospital fields; doctor 1102 belongs to hospital
        // 2 while patient 3001 does not.
        String saved = call(post("/api/v1/appConsultation/saveConsultation").contentType(MediaType.APPLICATION_JSON)
                .content("{\"doctorId\":1102,\"patientId\":3001,\"userId\":5001,\"mobileNumber\":\"13800005001\",\"mainSuit\":\"胸痛\"}"), 200);
        long id = ((Number) JsonPath.read(saved, "$.result.id")).longValue();
        // The push goes to the doctor's registration uuid and carries the order id as business
        // key, so matching by id finds this order's push among earlier ones.
        eventually(() -> assertTrue(stubData.getWebPushes().stream().anyMatch(p -> p.userUuid().equals("uuid-doctor-1002")
                && Long.valueOf(id).equals(p.push().getBusinessKey()) && p.push().getContent().startsWith("患者陈晓,女，34岁"))));
    }

    /** A signed distribution-channel order of doctor 1101 of the given type, assigned to expert 2102 for 2027-01-05 09:30. */
    private long assignedOrder(int type) throws Exception {
        // expertId 0 leaves the order without an expert until distribution assigns one.
        long id = addOrder("{\"mobileNumber\":\"13800005001\",\"applicationChannels\":30,\"doctorId\":1101,\"expertId\":0,\"deptType\":1,"
                + "\"deptId\":12,\"type\":" + type + ",\"patientId\":3001,\"mainSuit\":\"红斑\",\"initiatorType\":1}");
        // Each step must answer code 200 or call() fails the test, so a failed signature stops
        // before distribution.
        call(post(API + "/update_patient_signature").param("orderId", "" + id).param("patientSignature", "s"), 200);
        call(post(API + "/hospitalManage_order_distribution").param("orderIds", "" + id).param("orderType", "" + type)
                .param("expertId", "2002").param("expertType", "3").param("expertName", "赵主任").param("expertDepId", "12")
                .param("expertDepName", "心内科").param("expertHosId", "1").param("expertHosName", "临江市第一人民医院")
                .param("consultationDate", "2027-01-05 09:30"), 200);
        return id;
    }

    private long addOrder(String json) throws Exception {
        String result = call(post(API + "/addOrder").contentType(MediaType.APPLICATION_JSON).content(json), 200);
        return ((Number) JsonPath.read(result, "$.result.id")).longValue();
    }

    /**
     * The body is passed as the assertion message so a failing code shows the server's answer.
     */
    private String call(MockHttpServletRequestBuilder request, int code) throws Exception {
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertEquals(code, (int) JsonPath.read(body, "$.code"), body);
        return body;
    }

    /**
     * Counts recorded SMS matching both template and number; other tests' messages to the same
     * number under other templates are ignored.
     */
    private long smsCount(String template, String mobileNumber) {
        return stubData.getSmsList().stream().filter(s -> s.template().equals(template) && s.mobileNumber().equals(mobileNumber)).count();
    }
}
