/*
 * Saves orders directly through ConsultationService, then drives the report and billing endpoints
 * with MockMvc and reads the results back from ConsultationReportService and from StubData's bill,
 * push and SMS lists. order() is the shared fixture: each call saves a new row with a random
 * viewId, so tests never share an order, and bills(...) can filter by that viewId. Bills are
 * compared as doctorId:businessType:amount strings, so one list assert covers who is billed, for
 * what and how much. Tests that change an order so that it fails the checks set its status to -1
 * at the end.
 */
package com.tormeria.consultation.server;

import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationReportEntity;
import com.tormeria.consultation.server.service.ConsultationReportService;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.stub.StubData;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.mock.http.MockHttpOutputMessage;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.LinkedMultiValueMap;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Reports of finished orders, their approval, and the doctors' bills recorded at the doctor
 * stand-in (by saving a report, by the spreadsheet import and by manual entry).
 */
@SpringBootTest
@AutoConfigureMockMvc
class ConsultationReportTest {

    /**
     * R is the prefix of the report endpoints and B the prefix of the billing endpoints.
     */
    private static final String R = "/api/v1/consultation/report/";
    private static final String B = "/api/bussiness/v1/";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private ConsultationReportService reportService;
    @Autowired
    private StubData stubData;

    /** Picture-text (5, hospital service 101) or video (4, personal 107) order of doctor 1001 (fee 30) and expert 2001 (fee 100), complete and signed. */
    private ConsultationEntity order(int status, int type) {
        ConsultationEntity o = new ConsultationEntity();
        // A random UUID in the viewId keeps each test's order, report and bills apart.
        o.setViewId("i8-" + UUID.randomUUID());
        o.setStatus(status);
        o.setType(type);
        o.setServiceCode(type == 5 ? 101 : 107);
        o.setPatientId(3001L);
        o.setCaseId(4001L);
        o.setDoctorId(1001L);
        o.setExpertId(2001L);
        o.setDoctorName("张明");
        o.setDoctorHosName("临江市第一人民医院");
        o.setDoctorDepName("皮肤科");
        o.setExpertName("王教授");
        o.setExpertHosName("省立中心医院");
        o.setExpertDeptName("皮肤性病科");
        // These two fees are the amounts that later appear in the bills: 30 for doctor 1001 and
        // 100 for expert 2001.
        o.setAccompanyFee(new BigDecimal("30.00"));
        o.setAmissionFee(new BigDecimal("100.00"));
        o.setPatientSignature("signature");
        o.setInitiatorType(2);
        consultationService.saveConsultation(o);
        return o;
    }

    /**
     * params are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException when the
     * last name has no value.
     */
    private ResultActions send(String url, String... params) throws Exception {
        var request = post(url);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    /**
     * variant "" gives the expert's endpoint and "hospital/" the admin's endpoint under the same
     * report path.
     */
    private ResultActions saveReport(String variant, ConsultationEntity o, String treatPlan) throws Exception {
        return send(R + variant + "saveUpdate_consultationReport", "orderViewId", o.getViewId(),
                "orderType", String.valueOf(o.getType()), "treatPlan", treatPlan, "signature", "http://127.0.0.1/sign.png");
    }

    /** doctorId:businessType:amount of each bill recorded for the order. */
    private List<String> bills(ConsultationEntity o) {
        // stripTrailingZeros turns 30.00 into 30 and 88.0 into 88, while toPlainString keeps
        // 100.00 as "100" rather than the "1E+2" that stripping alone gives.
        return stubData.getDoctorBills().stream().map(StubData.DoctorBill::bill)
                .filter(b -> o.getViewId().equals(b.getBusinessId()))
                .map(b -> b.getDoctorId() + ":" + b.getBusinessType() + ":" + b.getOriginalMoney().stripTrailingZeros().toPlainString())
                .collect(Collectors.toList());
    }

    private ConsultationReportEntity report(ConsultationEntity o) {
        return reportService.queryConsultationReportEntityByViewId(o.getViewId());
    }

    /**
     * Checks the condition up to 50 times, sleeping 100 ms after each false, then asserts it one
     * final time, so it gives up after about 5 seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void expertSavesAndEditsReportOfFinishedOrder() throws Exception {
        ConsultationEntity o = order(40, 5);
        saveReport("", o, "外用激素软膏").andExpect(jsonPath("$.code").value(200));
        ConsultationReportEntity saved = report(o);
        assertEquals(1, saved.getStatus());
        assertEquals("外用激素软膏", saved.getTreatPlan());
        // For a picture-text order the doctor is billed with business type 8 and the expert with
        // 7; the video order in the import test gets 2 and 1.
        assertEquals(List.of("1001:8:30", "2001:7:100"), bills(o));
        await(() -> stubData.getWebPushes().stream().anyMatch(p -> p.userUuid().equals("uuid-doctor-1001")
                && o.getViewId().equals(p.push().getBusinessExtend())));

        // Saving again edits the report in place: same id and a new plan.
        saveReport("", o, "口服抗组胺药").andExpect(jsonPath("$.msg").value("会诊报告修改成功"));
        assertEquals(saved.getId(), report(o).getId());
        assertEquals("口服抗组胺药", report(o).getTreatPlan());
    }

    @Test
    void videoOrderWithoutRecordingIsReportedOnlyByAdminAndNotBilled() throws Exception {
        ConsultationEntity o = order(40, 4);
        // The expert's save refuses a video order without a recording and stores no report; the
        // admin variant saves one but records no bill.
        saveReport("", o, "plan").andExpect(jsonPath("$.msg").value("视频会诊订单录制视频不能为空"));
        assertNull(report(o));
        saveReport("hospital/", o, "plan").andExpect(jsonPath("$.code").value(200));
        assertEquals("plan", report(o).getTreatPlan());
        assertEquals(List.of(), bills(o));
    }

    @Test
    void reportOnUnfinishedOrderIsRefused() throws Exception {
        ConsultationEntity o = order(30, 5);
        saveReport("", o, "plan").andExpect(jsonPath("$.msg").value("请结束会诊后再填写会诊报告"));
        // Status 30 is not finished, so both variants refuse to save the report.
        saveReport("hospital/", o, "plan").andExpect(jsonPath("$.code").value(201));
        assertNull(report(o));
    }

    @Test
    void draftIsEditedThenPublished() throws Exception {
        ConsultationEntity o = order(40, 5);
        // draft[5] is the treatPlan value, so editing it and sending again updates the same draft,
        // which keeps status 2.
        String[] draft = {"orderViewId", o.getViewId(), "orderType", "5", "treatPlan", "草稿一"};
        send(R + "consultationReportDraft", draft).andExpect(jsonPath("$.msg").value("会诊报告草稿添加成功"));
        draft[5] = "草稿二";
        send(R + "consultationReportDraft", draft).andExpect(jsonPath("$.msg").value("会诊报告草稿修改成功"));
        assertEquals(2, report(o).getStatus());
        assertEquals("草稿二", report(o).getTreatPlan());

        saveReport("", o, "定稿").andExpect(jsonPath("$.code").value(200));
        assertEquals(1, report(o).getStatus());
        // Once the report is published with status 1, another draft for the order is refused.
        send(R + "consultationReportDraft", draft).andExpect(jsonPath("$.msg").value("该订单的会诊报告存在"));
    }

    @Test
    void morePhotoPagesAreAddedAndTheNewestIsRead() throws Exception {
        ConsultationEntity o = order(40, 5);
        for (String page : new String[]{"http://127.0.0.1/p1.jpg", "http://127.0.0.1/p2.jpg"}) {
            send(R + "upLoadReportMore", "orderViewId", o.getViewId(), "photoReport", page)
                    .andExpect(jsonPath("$.msg").value("上传成功"));
        }
        // Two pages were uploaded, and the query returns the last one.
        mockMvc.perform(get(R + "query_consultationReport_byOrder").param("orderViewId", o.getViewId()))
                .andExpect(jsonPath("$.result.photoReport").value("http://127.0.0.1/p2.jpg"))
                .andExpect(jsonPath("$.result.reportStatus").value(1));
    }

    @Test
    void adminRefusesReportWithReason() throws Exception {
        ConsultationEntity o = order(40, 5);
        // Inspecting an order with no report is refused first.
        send(R + "consultationReportInspect", "orderViewId", o.getViewId(), "status", "2", "reason", "x")
                .andExpect(jsonPath("$.msg").value("该订单的会诊报告不存在"));
        saveReport("", o, "plan");
        // Without a reason the request is refused, naming the reason parameter, even though the
        // status is 1.
        send(R + "consultationReportInspect", "orderViewId", o.getViewId(), "status", "1")
                .andExpect(jsonPath("$.msg").value("参数错误:reason"));

        // The viewId in the reason lets the SMS check below match only this test's message.
        String reason = "签名不清 " + o.getViewId();
        send(R + "consultationReportInspect", "orderViewId", o.getViewId(), "status", "2", "reason", reason)
                .andExpect(jsonPath("$.code").value(200));
        assertEquals(2, report(o).getStatus());
        assertEquals(reason, report(o).getReason());
        await(() -> stubData.getSmsList().stream().anyMatch(s -> s.mobileNumber().equals("13900002001")
                && s.template().equals("expertConsultationReportRefused") && s.params().contains(reason)));
    }

    @Test
    void reportsAreReadByOrderPatientAndDoctor() throws Exception {
        ConsultationEntity o = order(40, 5);
        saveReport("", o, "读取");
        // A JsonPath filter yields a list, so the patient query is matched with contains rather
        // than value.
        String mine = "$.result[?(@.orderViewId == '" + o.getViewId() + "')].";
        mockMvc.perform(get(R + "query_consultationReport_byOrder").param("orderViewId", o.getViewId()))
                .andExpect(jsonPath("$.result.treatPlan").value("读取"))
                .andExpect(jsonPath("$.result.patientTel").value("13800005001"))
                .andExpect(jsonPath("$.result.isWrite").value(1));
        mockMvc.perform(get(R + "query_consultationReport_byPatientId").param("patientId", "3001"))
                .andExpect(jsonPath(mine + "treatPlan").value(contains("读取")));
        // Searching by the viewId narrows the expert's list so that this order is at index 0.
        mockMvc.perform(get(R + "query_consultationReport_byDoctorId").param("doctorId", "2001").param("type", "2")
                        .param("search", o.getViewId()))
                .andExpect(jsonPath("$.result[0].orderViewId").value(o.getViewId()))
                .andExpect(jsonPath("$.result[0].treatPlan").value("读取"))
                .andExpect(jsonPath("$.result[0].patIdCard").value("330102199001011228"));
    }

    @Test
    void incompleteOrderIsFlaggedAndNotBilled() throws Exception {
        ConsultationEntity o = order(40, 5);
        // Case 4002 and a null signature make the case check and the consent check fail, so the
        // final result is false.
        o.setCaseId(4002L);
        o.setPatientSignature(null);
        consultationService.updateConsultationEntity(o);
        mockMvc.perform(get(B + "checkConsultation").param("orderViewId", o.getViewId()))
                .andExpect(jsonPath("$.result.patientInfo").value("true"))
                .andExpect(jsonPath("$.result.patientCaseInfo").value("false"))
                .andExpect(jsonPath("$.result.doctorInfo").value("true"))
                .andExpect(jsonPath("$.result.agree").value("false"))
                .andExpect(jsonPath("$.result.finalResult").value("false"));
        // The report still saves, but direct entry records no bill for an order that fails the
        // checks.
        saveReport("", o, "plan").andExpect(jsonPath("$.code").value(200));
        send(B + "directAccountEntry", "orderIds", o.getViewId()).andExpect(jsonPath("$.code").value(200));
        assertEquals(List.of(), bills(o));

        // a patient the patient service does not know fails the checks as well
        o.setPatientId(9999L);
        // The row is altered again, so the finally block sets status -1 even if an assertion
        // fails.
        consultationService.updateConsultationEntity(o);
        try {
            mockMvc.perform(get(B + "checkConsultation").param("orderViewId", o.getViewId()))
                    .andExpect(jsonPath("$.result.patientInfo").value("false"));
            saveReport("", o, "plan").andExpect(jsonPath("$.code").value(200));
            send(B + "directAccountEntry", "orderIds", o.getViewId()).andExpect(jsonPath("$.code").value(200));
            assertEquals(List.of(), bills(o));
        } finally {
            consultationService.updateOrderStatusByOrderId(o.getId(), -1);
        }
    }

    @Test
    void directEntryBillsEachQualifiedOrder() throws Exception {
        ConsultationEntity a = order(40, 5);
        ConsultationEntity b = order(40, 5);
        mockMvc.perform(get(B + "checkConsultation").param("orderViewId", a.getViewId()))
                .andExpect(jsonPath("$.result.finalResult").value("true"));
        // The ids are joined with a comma and a space, and both orders are billed, so the entry
        // accepts the space.
        send(B + "directAccountEntry", "orderIds", a.getViewId() + ", " + b.getViewId())
                .andExpect(jsonPath("$.msg").value("入账成功"));
        assertEquals(List.of("1001:8:30", "2001:7:100"), bills(a));
        assertEquals(List.of("1001:8:30", "2001:7:100"), bills(b));

        // the doctor stand-in refuses a bill for a doctor it does not know
        ConsultationEntity c = order(40, 5);
        c.setDoctorId(1999L);
        consultationService.updateConsultationEntity(c);
        ResultActions refused = send(B + "directAccountEntry", "orderIds", c.getViewId());
        // Status -1 is set before the result is checked, so the order is set aside even when the
        // assertion fails.
        consultationService.updateOrderStatusByOrderId(c.getId(), -1);
        refused.andExpect(jsonPath("$.code").value(201));
    }

    @Test
    void spreadsheetImportBillsRowsAndFinishesOrders() throws Exception {
        ConsultationEntity a = order(40, 5);
        ConsultationEntity b = order(30, 4);
        // the import reads three sheets, each with the header row
        Workbook workbook = new HSSFWorkbook();
        for (int n = 0; n < 3; n++) {
            Row header = workbook.createSheet("sheet" + n).createRow(0);
            header.createCell(0).setCellValue("id");
            header.createCell(1).setCellValue("医生收入");
            header.createCell(2).setCellValue("专家收入");
        }
        Sheet sheet = workbook.getSheetAt(0);
        // Row 1 is a finished picture-text order, and row 2 a video order at status 30 that the
        // import must finish.
        Object[][] rows = {{a.getViewId(), 12.5, 88.0}, {b.getViewId(), 7.0, 66.6}};
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r + 1);
            row.createCell(0).setCellValue((String) rows[r][0]);
            row.createCell(1).setCellValue((Double) rows[r][1]);
            row.createCell(2).setCellValue((Double) rows[r][2]);
        }
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        // HSSFWorkbook writes the binary .xls format, which matches the bills.xls file name given
        // in importSheet.
        workbook.write(xls);

        importSheet(xls.toByteArray()).andExpect(jsonPath("$.result").value("success"));

        assertEquals(List.of("1001:8:12.5", "2001:7:88"), bills(a));
        // Amounts come from the sheet rather than the order fees; video order b gets business
        // types 2 and 1.
        assertEquals(List.of("1001:2:7", "2001:1:66.6"), bills(b));
        assertEquals(40, consultationService.selectByViewId(b.getViewId()).getStatus());

        // Bytes that are not a workbook are refused with code 201.
        importSheet("not a spreadsheet".getBytes()).andExpect(jsonPath("$.code").value(201));
    }

    private ResultActions importSheet(byte[] file) throws Exception {
        // a raw multipart body, so the app's CommonsMultipartResolver parses it
        LinkedMultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name, and FormHttpMessageConverter writes a part as a file
        // only when a file name is given.
        parts.add("file", new ByteArrayResource(file) {
            @Override
            public String getFilename() {
                return "bills.xls";
            }
        });
        MockHttpOutputMessage body = new MockHttpOutputMessage();
        new FormHttpMessageConverter().write(parts, MediaType.MULTIPART_FORM_DATA, body);
        // The content type taken from the written headers carries the multipart boundary used in
        // the body.
        return mockMvc.perform(post(B + "history_import_excel").contentType(body.getHeaders().getContentType())
                .content(body.getBodyAsBytes()));
    }
}
