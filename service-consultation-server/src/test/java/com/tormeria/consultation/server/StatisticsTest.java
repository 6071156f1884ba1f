/*
 * Tests workbench, counter, admin and regional statistics endpoints on orders saved through
 * ConsultationService and back-dated by SQL. dropOwnOrders deletes every "i10-" order before each
 * test, so fixed expectations count only that test's orders. Endpoints that also see other
 * classes' data are checked by the difference between a call before and after saving. order()
 * builds an entity, save() or saveDaysAgo() stores it and sets create_time, and call() asserts
 * code 200.
 */
package com.tormeria.consultation.server;

import com.jayway.jsonpath.JsonPath;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.server.service.ConsultationService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.UUID;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.lessThanOrEqualTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Workbench, counters, super-admin and regional statistics on orders this class stores
 * with its own doctor ids, dates far in the past (2004, 2005) and region codes 97xxxx / 96xxxx.
 * Valid orders leave out -1, 50 and 51; regional statistics use the doctor's region code.
 */
@SpringBootTest
@AutoConfigureMockMvc
class StatisticsTest {

    /**
     * Doctor and expert ids used only here; an order may swap their roles so one doctor is counted
     * in both.
     */
    private static final long DOC = 1010001L, EXP = 1010002L;

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void dropOwnOrders() {
        // Deleting by view_id prefix removes orders left by an earlier test or run while leaving
        // other classes' rows alone.
        jdbc.update("DELETE FROM consultation WHERE view_id LIKE 'i10-%'");
    }

    /**
     * Only view id, status, type 4, doctor and expert are set; each test adds the fields its
     * endpoint reads.
     */
    private ConsultationEntity order(int status, long doctorId, long expertId) {
        ConsultationEntity e = new ConsultationEntity();
        e.setViewId("i10-" + UUID.randomUUID());
        e.setStatus(status);
        e.setType(4);
        e.setDoctorId(doctorId);
        e.setExpertId(expertId);
        return e;
    }

    private void save(ConsultationEntity e, String createTime) {
        consultationService.saveConsultation(e);
        // create_time is overwritten after the save; the update matches on the random view id,
        // which is unique to this order.
        jdbc.update("UPDATE consultation SET create_time = ? WHERE view_id = ?", createTime, e.getViewId());
    }

    private void saveDaysAgo(ConsultationEntity e, int days) {
        consultationService.saveConsultation(e);
        // Back-dating uses the database clock, so 0 days means now and results agree with date
        // functions on the server.
        jdbc.update("UPDATE consultation SET create_time = NOW() - INTERVAL ? DAY WHERE view_id = ?", days, e.getViewId());
    }

    /**
     * Prefixes /api/v1/ and asserts code 200, returning ResultActions for further expectations.
     */
    private ResultActions call(String path) throws Exception {
        return mockMvc.perform(get("/api/v1/" + path)).andExpect(jsonPath("$.code").value(200));
    }

    @Test
    void workbenchAndCountersCountTheDoctorsOrdersInEitherRole() throws Exception {
        // newApply status 6, running status 30 with DOC as expert, finished status 40 with fees,
        // cancelled status 50 two days ago, lastMonth status 40 forty days ago.
        ConsultationEntity newApply = order(6, DOC, EXP), running = order(30, EXP, DOC), finished = order(40, DOC, EXP),
                cancelled = order(50, DOC, EXP), lastMonth = order(40, DOC, EXP);
        finished.setAccompanyFee(new BigDecimal("50"));
        finished.setAmissionFee(new BigDecimal("200"));
        lastMonth.setAccompanyFee(new BigDecimal("7"));
        for (ConsultationEntity e : new ConsultationEntity[]{newApply, running, finished, cancelled, lastMonth}) {
            e.setUserId(1010901L);
            e.setPatientId(1010902L);
            e.setDoctorHospitalId(1010903L);
        }
        saveDaysAgo(newApply, 0);
        saveDaysAgo(running, 0);
        saveDaysAgo(finished, 0);
        saveDaysAgo(cancelled, 2);
        saveDaysAgo(lastMonth, 40);

        // applyNum counts newApply and progressNum counts running; moneyMonth 50 is finished's
        // accompany fee, since lastMonth's fee of 7 falls outside the month.
        call("workbench/query_doctor_workbench?doctorId=" + DOC)
                .andExpect(jsonPath("$.result.applyNum").value(1))
                .andExpect(jsonPath("$.result.progressNum").value(1))
                .andExpect(jsonPath("$.result.moneyMonth").value(50.0));
        // as expert the doctor earns the admission fee
        call("workbench/query_doctor_workbench?doctorId=" + EXP).andExpect(jsonPath("$.result.moneyMonth").value(200.0));
        LocalDate today = LocalDate.now();
        // Only days with orders appear: the cancelled order's day (1) and today (3); lastMonth
        // lies outside the histogram's range.
        call("workbench/query_doctor_workbench_histogram?doctorId=" + DOC)
                .andExpect(jsonPath("$.result[*].createTime").value(contains(today.minusDays(2).toString(), today.toString())))
                .andExpect(jsonPath("$.result[*].consultationCount").value(contains(1, 3)));
        // These three counts each expect 4, one fewer than the five orders involving DOC or the
        // shared user, patient and hospital ids.
        call("workbench/query_doctor_workbench_timeAxis?doctorId=" + DOC).andExpect(jsonPath("$.result.length()").value(4));
        call("consultation/findAllConsultationByExpIdOrDocId?expOrDocId=" + DOC).andExpect(jsonPath("$.result").value(4));
        call("effectiveOrderCount/getCount?userId=1010901&patientId=1010902&doctorHospitalId=1010903")
                .andExpect(jsonPath("$.result").value(4));
    }

    @Test
    void applyAndTodayCountsOfAKnownDoctorGrowByItsOwnOrders() throws Exception {
        String path = "consultation/getApplyCoutAndTodayConsultation?doctorId=2002";
        // Doctor 2002 also has orders from other classes, so the counts are compared before and
        // after.
        String before = call(path).andReturn().getResponse().getContentAsString();
        String today = LocalDate.now().toString();
        // asExpert (status 6, 2002 as expert) should raise applyCount by 1; asExpert and asDoctor
        // should raise today's count by 2, while cancelled adds to neither.
        ConsultationEntity asExpert = order(6, DOC, 2002L), asDoctor = order(20, 2002L, EXP), cancelled = order(50, DOC, 2002L);
        asExpert.setConsultationDate(today);
        asDoctor.setConsultationDate(today);
        cancelled.setConsultationDate(today);
        saveDaysAgo(asExpert, 0);
        saveDaysAgo(asDoctor, 0);
        saveDaysAgo(cancelled, 0);
        String after = call(path).andReturn().getResponse().getContentAsString();
        assertEquals(1, (int) JsonPath.read(after, "$.result.applyCount") - (int) JsonPath.read(before, "$.result.applyCount"));
        assertEquals(2, (int) JsonPath.read(after, "$.result.todayConsultionCount")
                - (int) JsonPath.read(before, "$.result.todayConsultionCount"));

        // The same query for DOC answers 201 even though DOC now has orders.
        mockMvc.perform(get("/api/v1/" + path.replace("2002", "1010001"))).andExpect(jsonPath("$.code").value(201));
    }

    /** Admin window 2004-02-27 .. 2004-03-01; admin-view-7001 may see hospital 1 only. */
    private void storeAdminOrders() {
        // a1: channel 30, doctor hospital 1, expert hospital 2, department 501; a2: channel 30,
        // both hospitals 2, department 502; a3: channel 10, hospital 1, department 502; deleted:
        // status -1.
        ConsultationEntity a1 = order(8, DOC, EXP), a2 = order(40, DOC, EXP), a3 = order(8, DOC, EXP), deleted = order(-1, DOC, EXP);
        a1.setApplicationChannels(30);
        a1.setDoctorHospitalId(1L);
        a1.setExpertHospitalId(2L);
        a1.setExpertSecondDeptId(501L);
        a1.setExpertSecondDeptName("皮肤病学");
        a2.setApplicationChannels(30);
        a2.setDoctorHospitalId(2L);
        a2.setExpertHospitalId(2L);
        a2.setExpertSecondDeptId(502L);
        a2.setExpertSecondDeptName("心血管病学");
        a3.setApplicationChannels(10);
        a3.setDoctorHospitalId(1L);
        a3.setExpertHospitalId(1L);
        a3.setExpertSecondDeptId(502L);
        a3.setExpertSecondDeptName("心血管病学");
        deleted.setApplicationChannels(30);
        deleted.setDoctorHospitalId(1L);
        save(a1, "2004-02-27 09:00:00");
        save(a2, "2004-02-28 10:00:00");
        // a3 lies late on the end day to check that the whole end day counts.
        save(a3, "2004-03-01 23:30:00");
        save(deleted, "2004-02-28 12:00:00");
    }

    @Test
    void adminStatisticsCountByDayDepartmentStatusAndChannel() throws Exception {
        storeAdminOrders();
        String range = "beginTime=2004-02-27&endTime=2004-03-01";
        // the whole end day counts (23:30 on 03-01) and 02-29, without orders, is filled with 0
        call("consultation/Admin/findAllOrderGroupByDay?" + range)
                .andExpect(jsonPath("$.result.adminCountDayVoList[*].date").value(contains("2004-02-27", "2004-02-28", "2004-02-29", "2004-03-01")))
                .andExpect(jsonPath("$.result.adminCountDayVoList[*].count").value(contains("1", "1", "0", "1")))
                .andExpect(jsonPath("$.result.count").value(3));
        // This admin sees a1 and a3, whose doctor hospital is 1, so the second day drops to 0 and
        // the total to 2.
        call("consultation/Admin/findAllOrderGroupByDay?" + range + "&userViewId=admin-view-7001")
                .andExpect(jsonPath("$.result.adminCountDayVoList[*].count").value(contains("1", "0", "0", "1")))
                .andExpect(jsonPath("$.result.count").value(2));
        // Departments are sorted by count: 502 from a2 and a3, then 501 from a1; the deleted order
        // has none.
        call("consultation/Admin/findCountGroupByExpDeptId?" + range)
                .andExpect(jsonPath("$.result[*].expertSecondDeptId").value(contains(502, 501)))
                .andExpect(jsonPath("$.result[*].countNumber").value(contains("2", "1")));
        call("consultation/Admin/findCountGroupByExpDeptId?" + range + "&userViewId=admin-view-7001")
                .andExpect(jsonPath("$.result[*].countNumber").value(contains("1", "1")));
        call("consultation/Admin/findAllConsultationByStatus?" + range).andExpect(jsonPath("$.result").value(2));
        // Channel 30 counts a1 and a2; the deleted channel-30 order is left out, and this admin
        // sees only a1.
        call("consultation/Admin/findAllConsultationByApplicationChannels?" + range + "&applicationChannels=30")
                .andExpect(jsonPath("$.result").value(2));
        call("consultation/Admin/findAllConsultationByApplicationChannels?" + range + "&applicationChannels=30&userViewId=admin-view-7001")
                .andExpect(jsonPath("$.result").value(1));
    }

    @Test
    void adminWithoutPermissionsInTheCacheGetsNoStatistics() throws Exception {
        storeAdminOrders();
        String query = "?beginTime=2004-02-27&endTime=2004-03-01&userViewId=no-such-admin";
        // Unknown permissions fail differently per endpoint: the day chart answers 201, the
        // department list is empty and the channel count is 0.
        mockMvc.perform(get("/api/v1/consultation/Admin/findAllOrderGroupByDay" + query))
                .andExpect(jsonPath("$.code").value(201)).andExpect(jsonPath("$.result").doesNotExist());
        call("consultation/Admin/findCountGroupByExpDeptId" + query).andExpect(jsonPath("$.result.length()").value(0));
        call("consultation/Admin/findAllConsultationByApplicationChannels" + query + "&applicationChannels=30")
                .andExpect(jsonPath("$.result").value(0));
    }

    @Test
    void dayChartWithoutDatesCoversTheLast30DaysUpToToday() throws Exception {
        // Empty dates make the chart cover 30 days ending today, so index 29 is today; other
        // classes' orders today make a before/after difference necessary.
        String path = "consultation/Admin/findAllOrderGroupByDay?beginTime=&endTime=";
        String before = call(path).andReturn().getResponse().getContentAsString();
        saveDaysAgo(order(20, DOC, EXP), 0);
        String after = call(path).andReturn().getResponse().getContentAsString();
        assertEquals(30, (int) JsonPath.read(after, "$.result.adminCountDayVoList.length()"));
        assertEquals(LocalDate.now().toString(), JsonPath.read(after, "$.result.adminCountDayVoList[29].date"));
        assertEquals(1, Integer.parseInt(JsonPath.read(after, "$.result.adminCountDayVoList[29].count"))
                - Integer.parseInt(JsonPath.read(before, "$.result.adminCountDayVoList[29].count")));
        assertEquals(1, (int) JsonPath.read(after, "$.result.count") - (int) JsonPath.read(before, "$.result.count"));
    }

    @Test
    void regionalStatisticsCountValidOrdersByDayRegionAndDepartment() throws Exception {
        // r1 and r2 lie in region 9712, cancelled also in 9712 but status 50, otherCity in 9713
        // and otherProvince in 9611.
        ConsultationEntity r1 = order(40, DOC, EXP), r2 = order(20, DOC, EXP), cancelled = order(50, DOC, EXP),
                otherCity = order(8, DOC, EXP), otherProvince = order(40, DOC, EXP);
        r1.setDoctorDistCode(971201L);
        r1.setExpertSecondDeptName("皮肤病学");
        r2.setDoctorDistCode(971299L);
        r2.setExpertSecondDeptName("心血管病学");
        cancelled.setDoctorDistCode(971201L);
        otherCity.setDoctorDistCode(971301L);
        otherProvince.setDoctorDistCode(961101L);
        save(r1, "2005-06-10 08:00:00");
        save(r2, "2005-06-12 23:59:30");
        save(cancelled, "2005-06-11 10:00:00");
        save(otherCity, "2005-06-11 11:00:00");
        save(otherProvince, "2005-06-11 12:00:00");

        // 971255 is cut to 9712, which 971201 and 971299 share; the end day 06-12 counts whole
        String range = "consultation/%s?beginTime=2005-06-10&endTime=2005-06-12";
        String region = range + "&distCode=971255";
        // The plain count includes cancelled (3); the valid count keeps r1 and r2 (2); without
        // distCode the four valid orders of every region count.
        call(String.format(region, "findAllConsultationByTimeAndDistCode")).andExpect(jsonPath("$.result.count").value("3"));
        call(String.format(region, "findAllValidConsultationByTimeAndDistCode")).andExpect(jsonPath("$.result.count").value("2"));
        call(String.format(range, "findAllValidConsultationByTimeAndDistCode")).andExpect(jsonPath("$.result.count").value("4"));
        // Days without valid orders are left out rather than filled with 0: the middle day has
        // only cancelled, so two entries remain.
        call(String.format(region, "findAllValidConsultationByTimeAndDistCodeGroupByDays"))
                .andExpect(jsonPath("$.result.length()").value(2))
                .andExpect(jsonPath("$.result[?(@.date=='2005-06-10')].count").value(contains("1")))
                .andExpect(jsonPath("$.result[?(@.date=='2005-06-12')].count").value(contains("1")));
        // status=1 groups by the first two digits: 97 holds r1, r2 and otherCity, 96 holds
        // otherProvince.
        call(String.format(range, "findAllValidConsultationByTimeAndDistCodeGroupByDist") + "&status=1")
                .andExpect(jsonPath("$.result[*].date").value(contains("97", "96")))
                .andExpect(jsonPath("$.result[*].count").value(contains("3", "1")));
        // status=2 groups by four digits: 9712 holds r1 and r2, the others one order each.
        call(String.format(range, "findAllValidConsultationByTimeAndDistCodeGroupByDist") + "&status=2")
                .andExpect(jsonPath("$.result[*].date").value(contains("9712", "9611", "9713")))
                .andExpect(jsonPath("$.result[*].count").value(contains("2", "1", "1")));
        // Only r1 and r2 are valid in the region, giving one entry per expert department.
        call(String.format(region, "findAllValidConsultationByTimeAndDistCodeGroupByDept"))
                .andExpect(jsonPath("$.result.length()").value(2))
                .andExpect(jsonPath("$.result[?(@.date=='皮肤病学')].count").value(contains("1")));
        // The earliest time covers the whole table, so only an upper bound holds; the strings
        // compare correctly because the format sorts like the time.
        call("consultation/findFirstConsultationTime").andExpect(jsonPath("$.result").value(lessThanOrEqualTo("2005-06-10 08:00:00")));
    }
}
