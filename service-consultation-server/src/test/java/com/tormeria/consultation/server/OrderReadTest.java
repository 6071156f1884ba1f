/*
 * Tests that read consultation orders through the HTTP API using MockMvc. They cover the
 * single-order detail endpoints and the doctor, app, hospital-manage, admin, patient and payment
 * lists. Five orders are stored once in orders() and back-dated by SQL, and every test shares them
 * because one class instance serves all tests. Lists filtered to the day range d0..d1 can see only
 * these orders; lists without a date filter are narrowed with mineOnly; tests that need extra
 * orders create them on `later`, outside that range. ok() checks the body's code field before
 * ids() pulls numeric ids out by JsonPath.
 */
package com.tormeria.consultation.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;
import com.tormeria.consultation.common.dto.HosManageOrderDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.framework.common.ResultInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import javax.sql.DataSource;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Reading orders (detail and lists). Orders are inserted through ConsultationService and
 * back-dated to days of a random past year, so date-range filters isolate them from other tests.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class OrderReadTest {

    /**
     * The prefix ends in a slash, so endpoint names are appended without one.
     */
    private static final String API = "/api/v1/consultation/";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private DataSource dataSource;
    @Autowired
    private ObjectMapper objectMapper;

    private final Random random = new Random();
    /**
     * nextInt(9000) adds 0 to 8999 days to a fixed start, so each run is likely to work in a day
     * window no earlier run used.
     */
    private final LocalDate day = LocalDate.of(1995, 1, 1).plusDays(random.nextInt(9000));
    /**
     * LocalDate.toString gives ISO yyyy-MM-dd, which serves both as a beginTime/endTime parameter
     * and, with a time appended, as a create_time value.
     */
    private final String d0 = day.toString(), d1 = day.plusDays(1).toString(), d2 = day.plusDays(2).toString();
    // orders of single tests are made on a later day, out of the lists' date range
    private final String later = day.plusDays(10).toString();
    /**
     * o1: doctor 1001 to expert 2001, type 4, status 10, first day. o2: expert 2002, type 5,
     * status 40, last second of the end day. o3: doctor 1002 of hospital 2, patient 3002, status
     * 20. o4: like o1 but status -1. o5: like o1 on the day after the range.
     */
    private ConsultationEntity o1, o2, o3, o4, o5;
    /**
     * Ids of the five shared orders, which mineOnly keeps out of longer lists.
     */
    private List<Long> mine;

    @BeforeAll
    void orders() {
        // Arguments are doctor, doctor hospital, expert, expert hospital, patient, type, status
        // and the create_time to set afterwards.
        o1 = order(1001, 1, 2001, 2, 3001, 4, 10, d0 + " 09:00:00");
        o2 = order(1001, 1, 2002, 1, 3001, 5, 40, d1 + " 23:59:59");
        o3 = order(1002, 2, 2001, 2, 3002, 4, 20, d1 + " 08:00:00");
        o4 = order(1001, 1, 2001, 2, 3001, 4, -1, d1 + " 12:00:00");
        o5 = order(1001, 1, 2001, 2, 3001, 4, 10, d2 + " 00:00:00");
        mine = Arrays.asList(o1.getId(), o2.getId(), o3.getId(), o4.getId(), o5.getId());
    }

    /** Inserts an order as the order chain leaves it; patient 3001 has case 4001 and user 5001. */
    private ConsultationEntity order(long doctor, long doctorHos, long expert, long expertHos, long patient,
                                     int type, int status, String created) {
        ConsultationEntity e = new ConsultationEntity();
        // The "t6-" prefix marks orders of this class; appListNewestFirstAndWaitingOrdersGetAGroup
        // deletes every other order of doctor 1001 or expert 2001 by it.
        e.setViewId("t6-" + System.nanoTime());
        e.setStatus(status);
        e.setType(type);
        e.setDoctorId(doctor);
        e.setDoctorHospitalId(doctorHos);
        e.setExpertId(expert);
        e.setExpertHospitalId(expertHos);
        e.setPatientId(patient);
        // Both ids derive from the patient, so patient 3002 gets case 4002 and user 5002.
        e.setCaseId(patient + 1000);
        e.setUserId(patient + 2000);
        // Patient name and expert department depend on the ids, which lets the admin search and
        // the depName filter separate o3 and o2 from o1.
        e.setPatientName(patient == 3001 ? "陈晓" : "周强");
        e.setDoctorName("张明");
        e.setExpertName("王教授");
        e.setDoctorDepName("皮肤科");
        e.setExpertDeptName(expert == 2001 ? "皮肤病学" : "心血管病学");
        e.setPayType(3);
        e.setPrice(new BigDecimal("250"));
        // The service must report one inserted row; the test reads e.getId() afterwards, so the
        // save fills in the generated id.
        assertThat(consultationService.saveConsultation(e)).isEqualTo(1);
        // The save sets its own creation time, so the order is back-dated afterwards to place it
        // in or outside the tested day range.
        sql("UPDATE consultation SET create_time = ? WHERE id = ?", created, e.getId());
        return e;
    }

    /**
     * Each call builds a JdbcTemplate over the injected DataSource; the updated-row count is
     * ignored.
     */
    private void sql(String statement, Object... args) {
        new JdbcTemplate(dataSource).update(statement, args);
    }

    /**
     * Performs the request with no expectations and decodes the body as UTF-8 so Chinese text
     * compares correctly.
     */
    private String body(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * The JSON code field, not the HTTP status, marks success; as(body) puts the whole response
     * into the failure message.
     */
    private String ok(MockHttpServletRequestBuilder request) throws Exception {
        String body = body(request);
        assertThat((Integer) JsonPath.read(body, "$.code")).as(body).isEqualTo(200);
        return body;
    }

    private List<Long> ids(MockHttpServletRequestBuilder request, String path) throws Exception {
        return ids(ok(request), path);
    }

    /**
     * JsonPath yields Integer or Long depending on size, so every value goes through Number to
     * Long to compare equal to getId().
     */
    private List<Long> ids(String body, String path) {
        List<Number> ids = JsonPath.read(body, path);
        return ids.stream().map(Number::longValue).collect(Collectors.toList());
    }

    /**
     * Filtering keeps the response's order, so containsExactly still checks sorting.
     */
    private List<Long> mineOnly(List<Long> ids) {
        return ids.stream().filter(mine::contains).collect(Collectors.toList());
    }

    @Test
    void oneOrderByIdViewIdAndDetails() throws Exception {
        String v1 = o1.getViewId();
        // The creation time is read back as this endpoint serialises it, so the detail endpoints
        // are compared with the same format rather than a fixed one.
        String createTime = JsonPath.read(body(get(API + "query_consultation_by_id").param("id", "" + o1.getId())), "$.result.createTime");
        mvc.perform(get(API + "queryOrderByViewId").param("orderViewId", v1))
                .andExpect(jsonPath("$.result.id").value(o1.getId()));
        // Telephone numbers and the attachment URL come from the doctor, expert, user and case
        // records behind ids 1001, 2001, 5001 and 4001.
        mvc.perform(post(API + "report/query_orderDetail").param("orderViewId", v1))
                .andExpect(jsonPath("$.result.orderId").value(o1.getId()))
                .andExpect(jsonPath("$.result.orderCreateTime").value(createTime))
                .andExpect(jsonPath("$.result.orderCreateTimeStr").value(d0 + " 09:00:00"))
                .andExpect(jsonPath("$.result.docTel").value("13900001001"))
                .andExpect(jsonPath("$.result.expertTel").value("13900002001"))
                .andExpect(jsonPath("$.result.patientTel").value("13800005001"))
                .andExpect(jsonPath("$.result.caseAttachmentList[0].url").value("http://127.0.0.1:8080/files/6001.jpg"));
        mvc.perform(post(API + "report/query_orderDetail_orderId").param("orderId", "" + o1.getId()))
                .andExpect(jsonPath("$.result.orderViewId").value(v1))
                .andExpect(jsonPath("$.result.orderCreateTime").value(createTime));
        // The share endpoint answers only for the order's own user, 5001 (patient 3001 + 2000);
        // user 5002 gets code 201.
        mvc.perform(get(API + "report/query_orderDetail_share").param("orderId", "" + o1.getId()).param("userId", "5001"))
                .andExpect(jsonPath("$.result.orderViewId").value(v1));
        mvc.perform(get(API + "report/query_orderDetail_share").param("orderId", "" + o1.getId()).param("userId", "5002"))
                .andExpect(jsonPath("$.code").value(201));
        // This endpoint nests the order and the expert's registration record instead of flattening
        // them.
        mvc.perform(post(API + "report/query_orderDetailEditionTwoDto").param("orderViewId", v1))
                .andExpect(jsonPath("$.result.consultationEntity.id").value(o1.getId()))
                .andExpect(jsonPath("$.result.expertRegisterInfoEntity.userType").value(3))
                .andExpect(jsonPath("$.result.caseAttachmentList[0].id").value(6001));
    }

    @Test
    void unknownOrdersAreFailures() throws Exception {
        // Id 0, an id never issued, and an unknown view id must each give code 201 and no result
        // field.
        for (MockHttpServletRequestBuilder request : Arrays.asList(
                get(API + "query_consultation_by_id").param("id", "0"),
                get(API + "query_consultation_by_id").param("id", "987654321"),
                post(API + "report/query_orderDetail_orderId").param("orderId", "987654321"),
                post(API + "report/query_orderDetail").param("orderViewId", "no-such-order"),
                post(API + "report/query_orderDetailEditionTwoDto").param("orderViewId", "no-such-order"))) {
            mvc.perform(request).andExpect(jsonPath("$.code").value(201)).andExpect(jsonPath("$.result").doesNotExist());
        }
    }

    @Test
    void doctorListsBothSidesWithDateRangeTypeAndPaging() throws Exception {
        // isSponsor=1 lists orders where the given id is the applying doctor; the list is newest
        // first.
        MockHttpServletRequestBuilder applicant = get(API + "query_consultation_list_by_doctor_id")
                .param("doctorId", "1001").param("isSponsor", "1").param("beginTime", d0).param("endTime", d1);
        // deleted o4 and o5 (created just after the end day) stay out; o2 at 23:59:59 of the end day is in
        String body = ok(applicant);
        assertThat(ids(body, "$.result[*].orderId")).containsExactly(o2.getId(), o1.getId());
        // Row 1 is o1, whose patient 3001 supplies this number.
        assertThat(JsonPath.<String>read(body, "$.result[1].patientTel")).isEqualTo("13800005001");
        // the answer reads back as the HosManageOrderDto list it is declared as; this list sets no update time
        ResultInfo<List<HosManageOrderDto>> read = objectMapper.readValue(body, new TypeReference<ResultInfo<List<HosManageOrderDto>>>() {});
        assertThat(read.getResult()).extracting(HosManageOrderDto::getOrderId).containsExactly(o2.getId(), o1.getId());
        // param() adds to the same builder, so this request keeps the date range: page 2 of size 1
        // holds only o1, while orderNum stays 2, the count over all pages.
        body = ok(applicant.param("pageSize", "1").param("pageIndex", "2"));
        assertThat(ids(body, "$.result[*].orderId")).containsExactly(o1.getId());
        assertThat(JsonPath.<Integer>read(body, "$.result[0].orderNum")).isEqualTo(2);
        // type=5 leaves o2, the only picture-text order in range.
        assertThat(ids(get(API + "query_consultation_list_by_doctor_id").param("doctorId", "1001").param("isSponsor", "1")
                .param("beginTime", d0).param("endTime", d1).param("type", "5"), "$.result[*].orderId")).containsExactly(o2.getId());
        // isSponsor=2 lists orders received by expert 2001: o3 (end day) before o1 (first day); o2
        // went to expert 2002 and o4 is deleted.
        assertThat(ids(get(API + "query_consultation_list_by_doctor_id").param("doctorId", "2001").param("isSponsor", "2")
                .param("beginTime", d0).param("endTime", d1), "$.result[*].orderId")).containsExactly(o3.getId(), o1.getId());
    }

    @Test
    void appListNewestFirstAndWaitingOrdersGetAGroup() throws Exception {
        // the app list has no date filter and fails on any row whose patient or case the stand-ins
        // lack: orders other test classes left (their cases saved in other contexts) are deleted
        sql("UPDATE consultation SET status = -1 WHERE (doctor_id = 1001 OR expert_id = 2001) AND view_id NOT LIKE 't6-%'");
        // With no date filter, o5 is listed too and comes first; o4 is deleted and o3 belongs to
        // doctor 1002. A page size of 500 is meant to fetch every row so mineOnly finds all three.
        assertThat(mineOnly(ids(get(API + "query_app_consultation_list_by_doctor_id").param("doctorId", "1001")
                .param("isSponsor", "1").param("pageSize", "500"), "$.result[*].orderId")))
                .containsExactly(o5.getId(), o2.getId(), o1.getId());
        // status=20 on the expert side keeps o3 out of the four orders received by expert 2001.
        assertThat(mineOnly(ids(get(API + "query_app_consultation_list_by_doctor_id").param("doctorId", "2001")
                .param("isSponsor", "2").param("status", "20").param("pageSize", "500"), "$.result[*].orderId")))
                .containsExactly(o3.getId());
        // o3 was stored without a group id, so this expects the waiting order to carry one
        // starting with "group" once listed.
        assertThat(consultationService.queryConsultationEntityById(o3.getId()).getGroupId()).startsWith("group");
    }

    @Test
    void hospitalManageListsApplicantAndReceivingSide() throws Exception {
        // Hospital 1 applies through o1, o2 and the deleted o4; o3's doctor belongs to hospital 2.
        MockHttpServletRequestBuilder apply = post(API + "query_hospitalManage_order_byHospitalId")
                .param("hospitalId", "1").param("isSponsor", "1").param("beginTime", d0).param("endTime", d1);
        assertThat(ids(apply, "$.result[*].orderId")).containsExactly(o2.getId(), o1.getId());
        // The first page of size 1 is o2, so the expert number is expert 2002's, while orderNum
        // still counts both orders.
        mvc.perform(apply.param("pageSize", "1")).andExpect(jsonPath("$.result[0].orderNum").value(2))
                .andExpect(jsonPath("$.result[0].docTel").value("13900001001"))
                .andExpect(jsonPath("$.result[0].expertTel").value("13900002002"));
        // Hospital 2 receives o1, o3 and o4; o2's expert hospital is 1. The depName value is a
        // fragment of expert 2001's department.
        MockHttpServletRequestBuilder accept = post(API + "query_hospitalManage_order_byHospitalId")
                .param("hospitalId", "2").param("isSponsor", "2").param("beginTime", d0).param("endTime", d1).param("depName", "皮肤");
        assertThat(ids(accept, "$.result[*].orderId")).containsExactly(o3.getId(), o1.getId());
        // Adding status=20 to the same builder narrows the list to o3.
        assertThat(ids(accept.param("status", "20"), "$.result[*].orderId")).containsExactly(o3.getId());
    }

    @Test
    void adminListByPermissionHospitalTypeAndSearch() throws Exception {
        MockHttpServletRequestBuilder admin = get(API + "Admin/queryAllConsultation")
                .param("beginTime", d0).param("endTime", d1).param("userViewId", "admin-view-7001");
        // the admin may see hospital 1 only: o3 is between two doctors of hospital 2
        assertThat(ids(admin, "$.result.data[*].id")).containsExactly(o2.getId(), o1.getId());
        // total counts both visible orders even though the page holds one.
        mvc.perform(admin.param("pageSize", "1")).andExpect(jsonPath("$.result.total").value(2))
                .andExpect(jsonPath("$.result.data[0].id").value(o2.getId()));
        // hospitalId 2 matches o1 through its expert side and o3 through both sides; type 4 leaves
        // out o2.
        MockHttpServletRequestBuilder hospital2 = get(API + "Admin/queryAllConsultation")
                .param("beginTime", d0).param("endTime", d1).param("hospitalId", "2").param("type", "4");
        assertThat(ids(hospital2, "$.result.data[*].id")).containsExactly(o3.getId(), o1.getId());
        // The search term is the name given to patient 3002, so only o3 remains.
        assertThat(ids(hospital2.param("search", "周强"), "$.result.data[*].id")).containsExactly(o3.getId());
        // An admin view id with no permissions is expected to fail instead of returning an empty
        // list.
        mvc.perform(get(API + "Admin/queryAllConsultation").param("userViewId", "no-such-admin"))
                .andExpect(jsonPath("$.code").value(not(200)));
    }

    @Test
    void patientListHasEachPatientOnceNewestFirst() throws Exception {
        // A doctor id between 900000 and 989999, so the patient list almost surely holds only the
        // three orders below.
        long doctor = 900000 + random.nextInt(90000);
        // hospital 9 keeps these orders of a doctor the stand-ins lack out of hospital 1's manage list
        order(doctor, 9, 2001, 2, 3001, 4, 10, later + " 09:00:00");
        order(doctor, 9, 2001, 2, 3002, 4, 10, later + " 10:00:00");
        order(doctor, 9, 2001, 2, 3001, 4, 10, later + " 11:00:00");
        MockHttpServletRequestBuilder list = get(API + "query_patientInfo_list").param("doctorId", "" + doctor);
        // Patient 3001 appears once, ranked by its newest order (11:00) ahead of 3002 (10:00).
        assertThat(ids(list, "$.result[*].patId")).containsExactly(3001L, 3002L);
        String body = ok(list.param("pageSize", "1"));
        assertThat(ids(body, "$.result[*].patId")).containsExactly(3001L);
        // The first patient's row includes the attachments of case 4001.
        assertThat(JsonPath.<String>read(body, "$.result[0].caseAttachmentList[0].url")).isEqualTo("http://127.0.0.1:8080/files/6001.jpg");
    }

    @Test
    void userPaymentsAreUnpaidNormalOrdersThenFinishedOnes() throws Exception {
        // A fresh user id so both payment lists contain only this test's five orders.
        long user = 900000 + random.nextInt(90000);
        ConsultationEntity finished = order(1001, 1, 2001, 2, 3001, 4, 40, later + " 08:00:00");
        ConsultationEntity unpaid = order(1001, 1, 2001, 2, 3001, 4, 10, later + " 09:00:00");
        ConsultationEntity monthly = order(1001, 1, 2001, 2, 3001, 4, 10, later + " 10:00:00");
        ConsultationEntity free = order(1001, 1, 2001, 2, 3001, 4, 10, later + " 11:00:00");
        ConsultationEntity otherHospital = order(1002, 2, 2001, 2, 3001, 4, 10, later + " 12:00:00");
        // Other orders keep pay_type 3 and price 250 from order(), so only these two differ in
        // payment kind or price.
        sql("UPDATE consultation SET pay_type = 1 WHERE id = ?", monthly.getId());
        sql("UPDATE consultation SET price = 0 WHERE id = ?", free.getId());
        for (ConsultationEntity e : Arrays.asList(finished, unpaid, monthly, free, otherHospital)) {
            // The user is moved after saving because order() always derives user_id from the
            // patient.
            sql("UPDATE consultation SET user_id = ? WHERE id = ?", user, e.getId());
        }
        // List 1 expects only doctor 1001's orders that are neither pay_type 1 nor free: status 10
        // first, then status 40.
        assertThat(ids(get(API + "user/payment/" + user + "/1"), "$.result[*].consultationEntity.id"))
                .containsExactly(unpaid.getId(), finished.getId());
        // List 2 expects only the order of doctor 1002, whose hospital is 2.
        assertThat(ids(get(API + "user/payment/" + user + "/2"), "$.result[*].consultationEntity.id"))
                .containsExactly(otherHospital.getId());
    }
}
