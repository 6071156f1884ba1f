/*
 * Checks the admin Excel export and the Word exports of consultation orders. It calls the
 * endpoints through MockMvc and opens the returned bytes with POI. A loopback HttpServer, started
 * once for the class, answers every path with the same small PNG. So every signature, consent and
 * photo URL stored on a test order resolves to those bytes, and a raw-image answer can be compared
 * with png byte for byte. Each test builds its orders with order(), whose view ids carry a
 * nanoTime tag so that a search for the tag finds only that test's orders. Orders whose patient is
 * neither 3001 nor 3002 are recorded and set to status -1 after each test.
 */
package com.tormeria.consultation.server;

import com.sun.net.httpserver.HttpServer;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationReportEntity;
import com.tormeria.consultation.server.service.ConsultationReportService;
import com.tormeria.consultation.server.service.ConsultationService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * The Excel order list and the Word exports, opened with POI. Signatures, photo
 * reports and consent images are served by a loopback HTTP server the test starts.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ExportTest {

    /**
     * Base path shared by all Word export endpoints; the Excel export lives under a different
     * path.
     */
    private static final String W = "/api/v1/ImportWord";

    /**
     * Started in serveImages and stopped in stopImages; static because JUnit runs both once per
     * class.
     */
    private static HttpServer images;

    /**
     * The PNG that every request to the image server receives, kept so tests can compare raw image
     * answers with it.
     */
    private static byte[] png;

    /**
     * Root URL of the image server, ending in a slash so file names can be appended; order() reads
     * it, so it must be set before any test runs.
     */
    private static String imageBase;

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ConsultationService consultationService;

    @Autowired
    private ConsultationReportService consultationReportService;

    @BeforeAll
    static void serveImages() throws IOException {
        // A blank 30x20 RGB image is encoded once; its content does not matter, only that it is a
        // valid PNG with known bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", out);
        png = out.toByteArray();
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server off
        // other interfaces; backlog 0 takes the system default.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context on the root path matches every request path, so sign.png, consent.png,
        // expert.png and photo.png all get the same image.
        images.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            // The declared fixed length equals the body written next; close() then ends the
            // exchange.
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        images.start();
        // The port is read from the bound address after start, since the requested port was 0.
        imageBase = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stopImages() {
        // Delay 0 stops the server at once without waiting for open exchanges.
        images.stop(0);
    }

    /**
     * A finished order by doctor 1001 for expert 2001. Patient 3001 (case 4001) gets a signed text
     * report; patient 3002 (case 4002) gets a consent image and a photo report; any other patient
     * gets no report.
     */
    /** orders of a missing patient fail other tests' lists, which look every patient up: deleted after each test */
    private final List<Long> missingPatientOrders = new ArrayList<>();

    /**
     * Runs after every test, so orders made by a failing test are also set to status -1; JUnit
     * makes a new instance per test method by default, so the list never carries ids from one test
     * into the next.
     */
    @AfterEach
    void deleteMissingPatientOrders() {
        missingPatientOrders.forEach(id -> consultationService.updateOrderStatusByOrderId(id, -1));
    }

    /**
     * Patient 3001 gets type 4, case 4001 and user 5001; any other id gets type 1, case 4002 and
     * user 5002. Example: order(tag + "B", 3002) saves a type 1 order with a consent image URL and
     * then a photo report, while order(tag + "N", 9999) saves the order alone and records its id
     * for clean-up.
     */
    private ConsultationEntity order(String viewId, long patientId) {
        boolean first = patientId == 3001;
        ConsultationEntity c = new ConsultationEntity();
        c.setStatus(40);
        c.setViewId(viewId);
        c.setType(first ? 4 : 1);
        c.setPatientId(patientId);
        c.setCaseId(first ? 4001L : 4002L);
        c.setUserId(first ? 5001L : 5002L);
        c.setDoctorId(1001L);
        c.setDoctorHospitalId(1L);
        c.setDoctorName("医生1001");
        c.setDoctorHosName("临江市第一人民医院");
        c.setDoctorDepName("皮肤科");
        c.setExpertId(2001L);
        c.setExpertHospitalId(2L);
        c.setExpertName("专家2001");
        c.setExpertHosName("省立中心医院");
        c.setExpertDeptName("皮肤性病科");
        // Every signature and image field points at the image server, so the exports can download
        // the images during the test.
        c.setPatientSignature(imageBase + "sign.png");
        c.setPatientSignerRelationship(302);
        c.setBeginTime("2026-01-05 09:00:00");
        c.setFinishTime("2026-01-05 09:40:00");
        if (patientId == 3002) {
            c.setPatientInformedConsentUrl(imageBase + "consent.png");
        }
        // saveConsultation is expected to fill in c's id, which the clean-up list and every
        // endpoint call below use.
        consultationService.saveConsultation(c);
        // Only orders for unknown patients are recorded; orders for 3001 and 3002 stay in the
        // database.
        if (patientId != 3001 && patientId != 3002) {
            missingPatientOrders.add(c.getId());
        }
        if (patientId == 3001 || patientId == 3002) {
            ConsultationReportEntity r = new ConsultationReportEntity();
            // The report's own view id is the order's view id with a leading r, and the report is
            // tied to the order by orderViewId and the same type.
            r.setViewId("r" + viewId);
            r.setOrderViewId(viewId);
            r.setOrderType(c.getType());
            if (first) {
                // The view id is written into the treatment plan so a test can find this exact
                // report text inside a batch archive.
                r.setTreatPlan("外用软膏两周 " + viewId);
                r.setSignature(imageBase + "expert.png");
                consultationReportService.savaConsultationReportEntity1(r);
            } else {
                r.setPhotoReport(imageBase + "photo.png");
                consultationReportService.savaConsultationReportEntity2(r);
            }
        }
        return c;
    }

    private static String tag() {
        // nanoTime gives a tag that differs per call, so a search with it matches only orders made
        // with it in the same test.
        return "EXP" + System.nanoTime();
    }

    private MockHttpServletResponse call(String url) throws Exception {
        // The status is asserted here, so every caller either gets a 200 response or fails at this
        // point.
        MockHttpServletResponse response = mockMvc.perform(get(url)).andReturn().getResponse();
        assertThat(response.getStatus()).isEqualTo(200);
        return response;
    }

    private static XWPFDocument docx(byte[] bytes) throws IOException {
        return new XWPFDocument(new ByteArrayInputStream(bytes));
    }

    private static String text(byte[] bytes) throws IOException {
        // Any unreplaced ${...} placeholder left in a template fails the test wherever text() is
        // used, including inside entryWith.
        String text = new XWPFWordExtractor(docx(bytes)).getText();
        assertThat(text).doesNotContain("${");
        return text;
    }

    private static Map<String, byte[]> unzip(byte[] bytes) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            // readAllBytes reads only up to the end of the current entry; if an entry name appears
            // twice, the map keeps the later bytes.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.put(e.getName(), zip.readAllBytes());
            }
        }
        return entries;
    }

    /** The text of the one .docx entry that contains marker; fails when there is none. */
    private static String entryWith(Map<String, byte[]> entries, String marker) throws IOException {
        // HashMap iteration order is unspecified, so every .docx entry checked before the match
        // also goes through text() and its placeholder check; the matching text is extracted a
        // second time for the return.
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            if (e.getKey().endsWith(".docx") && text(e.getValue()).contains(marker)) {
                return text(e.getValue());
            }
        }
        throw new AssertionError("no entry with " + marker + " in " + entries.keySet());
    }

    @Test
    void excelListsTheFilteredOrdersOrTheGivenIds() throws Exception {
        String tag = tag();
        ConsultationEntity a = order(tag + "A", 3001);
        ConsultationEntity b = order(tag + "B", 3002);
        // The video time is set after saving and written back with an update, so the export must
        // read the stored value.
        a.setVideoTime("1260");
        consultationService.updateConsultationEntity(a);

        MockHttpServletResponse response = call("/api/v1/consultation/Admin/exportExcel?search=" + tag);
        assertThat(response.getHeader("Content-Disposition")).contains(".xls");
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        // Row indexes start at 0, so a last row of 2 means the header plus the two tagged orders.
        assertThat(sheet.getLastRowNum()).isEqualTo(2);
        // getLastCellNum is one past the last cell index, so 31 means header cells 0 to 30.
        assertThat(sheet.getRow(0).getLastCellNum()).isEqualTo((short) 31);
        // The export's row order is not asserted, so rowA is 1 or 2 depending on which row holds
        // A's view id; 3 - rowA then picks the other row (1 gives 2, 2 gives 1).
        int rowA = sheet.getRow(1).getCell(0).getStringCellValue().equals(a.getViewId()) ? 1 : 2;
        assertThat(sheet.getRow(rowA).getCell(1).getStringCellValue()).isEqualTo("视频会诊");
        assertThat(sheet.getRow(rowA).getCell(3).getStringCellValue()).isEqualTo("小晓");
        assertThat(sheet.getRow(rowA).getCell(5).getStringCellValue()).isEqualTo("陈晓");
        assertThat(sheet.getRow(rowA).getCell(14).getStringCellValue()).isEqualTo("13900002001");
        assertThat(sheet.getRow(rowA).getCell(29).getStringCellValue()).isEqualTo("有");
        assertThat(sheet.getRow(rowA).getCell(30).getStringCellValue()).isEqualTo("1260");
        assertThat(sheet.getRow(3 - rowA).getCell(0).getStringCellValue()).isEqualTo(b.getViewId());

        // Filtering by ids picks only order B, with no search term.
        response = call("/api/v1/consultation/Admin/exportExcel?ids=" + b.getId());
        sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        assertThat(sheet.getLastRowNum()).isEqualTo(1);
        assertThat(sheet.getRow(1).getCell(5).getStringCellValue()).isEqualTo("周强");
        assertThat(sheet.getRow(1).getCell(27).getStringCellValue()).isEqualTo("有");

        // A search that matches nothing still yields the header row with all 31 cells and no data
        // rows.
        response = call("/api/v1/consultation/Admin/exportExcel?search=" + tag + "none");
        sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        assertThat(sheet.getLastRowNum()).isZero();
        assertThat(sheet.getRow(0).getLastCellNum()).isEqualTo((short) 31);
    }

    @Test
    void reportWordIsFilledOrIsThePhotoReport() throws Exception {
        String tag = tag();
        ConsultationEntity a = order(tag + "A", 3001);
        ConsultationEntity b = order(tag + "B", 3002);

        // A's report has a treatment plan, so its answer is a filled .docx; B's report has only a
        // photo, so its answer is that photo.
        byte[] word = call(W + "/importConsultationReportWord?id=" + a.getId()).getContentAsByteArray();
        assertThat(text(word)).contains(a.getViewId(), "陈晓", "视频会诊", "面部红斑伴瘙痒两周", "外用软膏两周 " + a.getViewId());
        assertThat(docx(word).getAllPictures()).hasSize(1);
        // B's answer must be exactly the bytes the image server served for the photo report.
        assertThat(call(W + "/importConsultationReportWord?id=" + b.getId()).getContentAsByteArray()).isEqualTo(png);
    }

    @Test
    void applyWordHoldsPatientAndCase() throws Exception {
        ConsultationEntity a = order(tag() + "A", 3001);

        byte[] word = call(W + "/imp/importConsultationApplyWord?id=" + a.getId()).getContentAsByteArray();
        assertThat(text(word)).contains("陈晓", "330102199001011228", "面部红斑伴瘙痒两周", "外用激素软膏", "湿疹", "专家2001");
        assertThat(docx(word).getAllPictures()).hasSize(1);
    }

    @Test
    void agreeWordIsFilledOrIsTheConsentImage() throws Exception {
        String tag = tag();
        ConsultationEntity a = order(tag + "A", 3001);
        ConsultationEntity b = order(tag + "B", 3002);

        // A has no consent image, so the agree document is filled from the template; B's answer is
        // the consent image as downloaded.
        byte[] word = call(W + "/exp/exportAgreeWord?id=" + a.getId()).getContentAsByteArray();
        assertThat(text(word)).contains("陈晓", "夫妻", "湿疹", "向临江市第一人民医院远程医学中心申请远程会诊服务");
        assertThat(docx(word).getAllPictures()).hasSize(1);
        assertThat(call(W + "/exp/exportAgreeWord?id=" + b.getId()).getContentAsByteArray()).isEqualTo(png);
    }

    @Test
    void reportBatchZipsOneFilePerId() throws Exception {
        String tag = tag();
        ConsultationEntity a = order(tag + "A", 3001);
        ConsultationEntity b = order(tag + "B", 3002);

        // The trailing id -1 matches no order and must still yield an entry rather than failing
        // the batch.
        MockHttpServletResponse response = call(W + "/impsReport/mutiImportConsultationReportWord?ids="
                + a.getId() + "," + b.getId() + ",-1");
        assertThat(response.getHeader("Content-Disposition")).endsWith(".zip");
        Map<String, byte[]> entries = unzip(response.getContentAsByteArray());
        assertThat(entryWith(entries, a.getViewId())).contains("外用软膏两周");
        // B's photo report goes into the archive as a PNG named by its patient id followed by the
        // patient name.
        assertThat(entries).anySatisfy((name, bytes) -> assertThat(name).endsWith(b.getPatientId() + "周强.png"));
        // The unknown id -1 gives a .docx entry whose name ends with a marker for a missing order.
        assertThat(entries).anySatisfy((name, bytes) -> assertThat(name).endsWith("无订单.docx"));
    }

    @Test
    void applyBatchZipsOneDocumentPerId() throws Exception {
        String tag = tag();
        ConsultationEntity a = order(tag + "A", 3001);
        ConsultationEntity b = order(tag + "B", 3002);

        Map<String, byte[]> entries = unzip(call(W + "/impsConsultation/mutiImportConsultationWord?ids="
                + a.getId() + "," + b.getId()).getContentAsByteArray());
        // A's entry name is expected to end with an underscore, the order id, another underscore
        // and the patient name.
        assertThat(entries.keySet()).anyMatch(name -> name.endsWith("_" + a.getId() + "_陈晓.docx"));
        // B's entry is found by an id-card number expected in its text, then checked for the
        // patient's name and case description.
        assertThat(entryWith(entries, "330102196602021015")).contains("周强", "背部黑色斑块增大");
    }

    @Test
    void agreeBatchZipsDocumentsAndConsentImages() throws Exception {
        String tag = tag();
        ConsultationEntity a = order(tag + "A", 3001);
        ConsultationEntity b = order(tag + "B", 3002);

        Map<String, byte[]> entries = unzip(call(W + "/expsAgreeWords/expsAgreeWord?ids="
                + a.getId() + "," + b.getId()).getContentAsByteArray());
        // A's filled agreement is found by the relationship text expected for its signer and must
        // also hold the patient name.
        assertThat(entryWith(entries, "夫妻")).contains("陈晓");
        // B has a consent image, so its entry is that image, named by patient id and name, with
        // exactly the served bytes.
        assertThat(entries).anySatisfy((name, bytes) -> {
            assertThat(name).endsWith("3002周强.png");
            assertThat(bytes).isEqualTo(png);
        });
    }

    @Test
    void failedBatchLeavesNoFilesForTheNextBatch() throws Exception {
        // Each call to tag() gives a fresh tag; this test never searches, so the two tags only
        // keep the view ids unique.
        ConsultationEntity a = order(tag() + "A", 3001);
        ConsultationEntity b = order(tag() + "B", 3002);
        String batch = W + "/impsConsultation/mutiImportConsultationWord?ids=";

        // The id x cannot be parsed, so the request fails, and the failure reaches the test as an
        // exception whose root cause is NumberFormatException.
        assertThatThrownBy(() -> mockMvc.perform(get(batch + a.getId() + ",x")))
                .hasRootCauseInstanceOf(NumberFormatException.class);
        // The next batch for B alone must hold exactly one entry, so nothing written for A in the
        // failed batch may end up in it.
        assertThat(unzip(call(batch + b.getId()).getContentAsByteArray())).hasSize(1);
    }

    @Test
    void reportSearchBatchTakesFinishedOrdersWithoutReport() throws Exception {
        String tag = tag();
        order(tag + "A", 3001);
        // Patient 9999 gets no report, and order() queues this order to be set to status -1 after
        // the test.
        ConsultationEntity none = order(tag + "N", 9999);

        // docId 2001 with isSponsor 2 runs the search for expert 2001; order A already has a
        // report, so only order N is expected in the archive.
        Map<String, byte[]> entries = unzip(call(W + "/impsReport/mutiImportConsultationReportWordSearch?docId=2001&isSponsor=2&search="
                + tag).getContentAsByteArray());
        assertThat(entries).hasSize(1);
        // N's document still holds the doctor's hospital, even though its patient is missing.
        assertThat(entryWith(entries, none.getViewId())).contains("临江市第一人民医院");
    }

    @Test
    void unknownOrderAndMissingPatientGiveNoDocuments() throws Exception {
        ConsultationEntity none = order(tag() + "N", 9999);
        // The same two cases are checked on the report, apply and agree endpoints.
        for (String path : new String[]{"/importConsultationReportWord", "/imp/importConsultationApplyWord", "/exp/exportAgreeWord"}) {
            // Id -1 matches no order; the answer is still 200, with a .docx named for a missing
            // order and holding no order data.
            MockHttpServletResponse response = call(W + path + "?id=-1");
            assertThat(response.getHeader("Content-Disposition")).endsWith("no_orderId.docx");
            assertThat(text(response.getContentAsByteArray())).doesNotContain("临江市第一人民医院");

            // An order whose patient is missing gives a document with order data, such as the
            // hospital, but no patient name.
            response = call(W + path + "?id=" + none.getId());
            assertThat(response.getHeader("Content-Disposition")).endsWith("no_Patient.docx");
            assertThat(text(response.getContentAsByteArray())).contains("临江市第一人民医院").doesNotContain("陈晓");
        }
    }
}
