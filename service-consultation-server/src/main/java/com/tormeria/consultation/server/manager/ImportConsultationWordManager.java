/*
 * Builds Word (.docx) documents for a consultation order (the remote consultation report, the
 * consultation application and the informed-consent form) by filling a template's placeholders
 * from the order, patient, case and report records, and sends them to the HTTP client one at a
 * time or as a zip of many. Each public export first resets the per-request fields with initData.
 * It then walks a fixed chain of lookups (order, then patient, then report or case); each lookup
 * stores its result in a field that later steps read, and the first missing record picks a
 * fallback fill method. Single exports stream the filled template, or a stored picture, straight
 * to the response. Batch exports write one file per id into the basePath folder, after which
 * respClient zips that folder, streams the archive and deletes the folder. The lookups, the data
 * map and basePath all live in fields, so the bean is request-scoped and the lookups must run in
 * the order the export methods use.
 */
package com.tormeria.consultation.server.manager;

import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationReportEntity;
import com.tormeria.consultation.server.constants.ConsultationConstant;
import com.tormeria.consultation.server.constants.ReportConstant;
import com.tormeria.consultation.server.enums.OrderStatusEnum;
import com.tormeria.consultation.server.enums.OrderTypeEnum;
import com.tormeria.consultation.server.enums.PatientSignerRelationshipEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.service.ConsultationReportService;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.consultation.server.utils.CustomXWPFDocument;
import com.tormeria.consultation.server.utils.StringUtil;
import com.tormeria.consultation.server.utils.WorderToNewWordUtils;
import com.tormeria.consultation.server.utils.tencent.DownloadImg;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.utils.UuidUtils;
import com.tormeria.patient.client.PatientCaseInfoClient;
import com.tormeria.patient.client.PatientInfoClient;
import com.tormeria.patient.common.dto.PatientCaseInfoDTO;
import com.tormeria.patient.common.dto.PatientInfoDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.annotation.RequestScope;

/**
 * @Description: 导出模板填充类；字段保存本次请求的数据，所以每个请求一个实例
 */
@Service
@RequestScope
public class ImportConsultationWordManager {

    private Logger log = LoggerFactory.getLogger(ImportConsultationWordManager.class);

    /**
     * Loads the consultation order by id; only isExistConsultationEntity uses it.
     */
    @Autowired
    private ConsultationManager consultationManager ;

    /**
     * Patient lookup client; only isExistPatient calls it.
     */
    @Autowired
    private PatientInfoClient patientInfoClient;

    /**
     * Used both by the export path (isExistConsultationReport) and by the search in
     * mutiImportConsultationReportWordSearch to fetch a report by the order's view id.
     */
    @Autowired
    private ConsultationReportService consultationReportService;

    /**
     * Case lookup client; only isExistPatientCase calls it.
     */
    @Autowired
    private PatientCaseInfoClient patientCaseInfoClient;

    /**
     * Used only by the search export to list finished orders that match the filters.
     */
    @Autowired
    private ConsultationService consultationService;

    /**
     * Order loaded by isExistConsultationEntity. Every fill method except
     * putDataWhenNoConsultationEntity dereferences it, so it must be non-null before they run; the
     * batch writers check it for null to choose a file name.
     */
    private ConsultationEntity consultationEntity;

    /**
     * Raw result of the last patient lookup, cleared before each call so a failed call leaves no
     * stale wrapper.
     */
    private ResultInfo<PatientInfoDTO> patientInfoDTOResultInfo;

    /**
     * Set only when the patient lookup returned SUCCEED with a non-null result; the report, case
     * and consent fill paths read it, and mutiWriteWord checks it for null to pick a file name.
     */
    private PatientInfoDTO patientInfoDTO;

    private ResultInfo<PatientCaseInfoDTO> patientCaseInfoDTOResultInfo;

    /**
     * Case from the most recent isExistPatientCase call. Several fill methods call that lookup
     * themselves, which overwrites this field.
     */
    private PatientCaseInfoDTO patientCaseInfoDTO;

    /**
     * Report from isExistConsultationReport. It is assigned whatever its status, even when that
     * method then returns false.
     */
    private ConsultationReportEntity consultationReportEntity;

    /**
     * initData resets it to the empty string, so every placeholder filled with message comes out
     * blank in the document.
     */
    private String message = "";// 模板中各字段默认输出内容

    /**
     * Maps template placeholder names such as name, sex and date to their values. Most values are
     * strings, but patient_signature may hold the image map below. It is null until initData runs,
     * so a put before that throws NullPointerException.
     */
    private HashMap data = null;// 导出模板文件的各变量参数

    /**
     * Handed to WorderToNewWordUtils.changWord together with data. initData fills it with the keys
     * list01 and list02, each mapped to an empty list.
     */
    private HashMap mapList = null;// 用于存放List类型的替换变量

    /**
     * Registered in mapList under list01 by initData; list02 goes under list02 the same way.
     */
    private List list01 = null;

    private List list02 = null;

    /**
     * Image descriptor for the signature placeholder. initData sets width 180, height 150 and type
     * png, and the export methods add the bytes under content; it is put into data only when
     * content is non-null.
     */
    HashMap patient_signature = null;// 患者签名

    /**
     * Evaluated once per bean instance, so with request scope each request gets its own folder: a
     * fixed temp root plus the value of UuidUtils.generateUUID(). Batch documents, downloaded
     * pictures and the zip are written here, and isInsideBaseDir uses it as the boundary.
     */
    String basePath = "/opt/byh-service_dev/byh-service-consultation/temp/" + UuidUtils.generateUUID();// 本次批量导出的临时文件夹

    /**
     * 是否存在咨询
     * @param id
     * @return
     */
    boolean isExistConsultationEntity(Long id){
        // Stores the order in consultationEntity for the later steps. The field is cleared first,
        // so if the query throws it ends up null rather than keeping the previous order.
        log.info("id:   "+id);
        consultationEntity = null;
        consultationEntity = consultationManager.queryConsultationEntityById(id);
        if(consultationEntity != null){
            return true;
        }
        return false;
    }

    /**
     * 是否存在患者
     * @param id
     * @return
     */
    boolean isExistPatient(Long id){
        // Success needs both the SUCCEED return code and a non-null result. Only then is
        // patientInfoDTO set; otherwise it stays null after the reset, and mutiWriteWord relies on
        // that to choose a file name.
        patientInfoDTOResultInfo = null;
        patientInfoDTO = null;
        patientInfoDTOResultInfo = patientInfoClient.getPatientInfoById(id);
        if(patientInfoDTOResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && patientInfoDTOResultInfo.getResult() != null){
            patientInfoDTO = patientInfoDTOResultInfo.getResult();
            return true;
        }
        return false ;
    }

    /**
     * 是否存在病历
     * @return
     */
    boolean isExistPatientCase(Long id){
        // Same pattern as isExistPatient, applied to the case: both fields are cleared first, so a
        // failed lookup leaves patientCaseInfoDTO null even if an earlier call in this request had
        // found a case.
        patientCaseInfoDTOResultInfo = null;
        patientCaseInfoDTO = null;
        patientCaseInfoDTOResultInfo = patientCaseInfoClient.getPatientCaseInfoById(id);
        if(patientCaseInfoDTOResultInfo.getCode() == ReturnCodeEnum.SUCCEED.getValue() && patientCaseInfoDTOResultInfo.getResult() != null){
            patientCaseInfoDTO = patientCaseInfoDTOResultInfo.getResult();
            return true;
        }
        return false;
    }

    /**
     * 是否存在远程会诊报告
     * @param viewId
     * @return
     */
    boolean isExistConsultationReport(String viewId){
        // Looks the report up by the order's view id, not its numeric id. The method answers true
        // only when the status equals ReportConstant.STATUS_REPORT_ONLINE, so a report with any
        // other status is handled exactly like a missing one.
        consultationReportEntity = null;
        consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId1(viewId);
        if(consultationReportEntity != null && consultationReportEntity.getStatus().intValue() == ReportConstant.STATUS_REPORT_ONLINE){
            return true;
        }
        return false;
    }

    /**
     * 没有患者，各字段填充默认值
     */
    void putDataWhenNoPatient(){
        // Used when the order exists but its patient does not. Patient placeholders get message
        // (blank), while the order's doctor, expert, type, times and view id are still filled, so
        // consultationEntity must be non-null.
        data.put("name",message);
        data.put("sex",message);
        data.put("age",message);
        data.put("mobile_number",message);
        data.put("id_card",message);
        data.put("from_hospital",consultationEntity.getDoctorHosName());
        data.put("from_dept",consultationEntity.getDoctorDepName());
        data.put("from_doctor",consultationEntity.getDoctorName());
        data.put("to_hospital",consultationEntity.getExpertHosName());
        data.put("to_doctor",consultationEntity.getExpertName());
        data.put("to_dept",consultationEntity.getExpertDeptName());
        data.put("opinion",message);
        data.put("date",message);
        data.put("patient_signature",message);
        data.put("relation_ship",message);
        // TYPE_VEDIO is labelled 视频会诊 (video consultation) and any other type 图文会诊
        // (picture-and-text consultation). equals is called on getType(), so the order type must
        // be non-null.
        if(consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
            data.put("type","视频会诊");
        }
        else{
            data.put("type","图文会诊");
        }
        // When StringUtil.isNotEmpty is false, the time becomes the empty string, so the template
        // shows nothing instead of a null.
        data.put("begin_time",StringUtil.isNotEmpty(consultationEntity.getBeginTime())?consultationEntity.getBeginTime():"");// 开始时间
        data.put("finish_time",StringUtil.isNotEmpty(consultationEntity.getFinishTime())?consultationEntity.getFinishTime():"");// 结束时间
        data.put("order_view_id",consultationEntity.getViewId());// 订单号
        // This lookup overwrites patientCaseInfoDTO. When no case is found, main_suit is left out
        // of data entirely.
        if(isExistPatientCase(consultationEntity.getCaseId())){
            data.put("main_suit",patientCaseInfoDTO.getMainSuit());
        }

    }

    /**
     * 没有订单，字段填充默认值
     */
    void putDataWhenNoConsultationEntity(){
        // Used when the order id matches nothing. Every placeholder is set to message, and this is
        // the one fill method that does not touch consultationEntity, so it works while that field
        // is null. order_view_id and main_suit are not put at all.
        data.put("name",message);
        data.put("sex",message);
        data.put("age",message);
        data.put("mobile_number",message);
        data.put("id_card",message);
        data.put("from_hospital",message);
        data.put("from_dept",message);
        data.put("from_doctor",message);
        data.put("to_hospital",message);
        data.put("to_doctor",message);
        data.put("to_dept",message);
        data.put("opinion",message);
        data.put("date",message);
        data.put("type",message);
        data.put("begin_time",message);// 开始时间
        data.put("finish_time",message);// 结束时间
        data.put("patient_signature",message);// 患者签名
        data.put("relation_ship",message);

    }

    /**
     * 没有远程会诊报告
     */
    void putDataWhenNoReport(){
        // Used when the order and patient exist but there is no online report. Patient and order
        // fields are filled, and the report-only fields opinion, date and patient_signature stay
        // blank. Requires patientInfoDTO to be non-null.
        data.put("name",patientInfoDTO.getName());
        // Gender 1 gives 男 (male); every other value gives 女 (female).
        if(patientInfoDTO.getGender() == 1){
            data.put("sex","男" );
        }
        else{
            data.put("sex","女" );
        }
        // A null age becomes an empty string; otherwise the number is printed as text, e.g. 35
        // becomes "35".
        data.put("age",patientInfoDTO.getAge() != null?patientInfoDTO.getAge().toString():"");
        data.put("mobile_number",patientInfoDTO.getMobileNumber());
        data.put("id_card",patientInfoDTO.getIdCard());
        data.put("from_hospital",consultationEntity.getDoctorHosName());
        data.put("from_dept",consultationEntity.getDoctorDepName());
        data.put("from_doctor",consultationEntity.getDoctorName());
        data.put("to_hospital",consultationEntity.getExpertHosName());
        data.put("to_doctor",consultationEntity.getExpertName());
        data.put("to_dept",consultationEntity.getExpertDeptName());
        data.put("opinion",message);
        data.put("date",message);
        data.put("patient_signature",message);// 患者签名
        if(consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
            data.put("type","视频会诊");
        }
        else {
            data.put("type","图文会诊");
        }
        data.put("begin_time",StringUtil.isNotEmpty(consultationEntity.getBeginTime())?consultationEntity.getBeginTime():"");// 开始时间
        data.put("finish_time",StringUtil.isNotEmpty(consultationEntity.getFinishTime())?consultationEntity.getFinishTime():"");// 结束时间
        data.put("order_view_id",consultationEntity.getViewId());// 订单号
        if(isExistPatientCase(consultationEntity.getCaseId())){
            data.put("main_suit",patientCaseInfoDTO.getMainSuit());
        }

    }

    /**
     * 没有病历
     */
    void putDataWhenNoPatientCase(){
        // Used by the application and consent exports when the order and patient exist but the
        // case does not. Patient and order fields are filled, while the case-history placeholders
        // from mainsuit through treat_advice, the date and the signature are blank.
        if(consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
            data.put("type","视频会诊");
        }
        else{
            data.put("type","图文会诊");
        }

        data.put("name",patientInfoDTO.getName());
        if(patientInfoDTO.getGender() == 1){
            data.put("sex","男" );
        }
        else{
            data.put("sex","女" );
        }
        data.put("age",patientInfoDTO.getAge() != null?patientInfoDTO.getAge().toString():"");
        data.put("mobile_number",patientInfoDTO.getMobileNumber());
        data.put("id_card",patientInfoDTO.getIdCard());
        data.put("from_hospital",consultationEntity.getDoctorHosName());
        data.put("from_dept",consultationEntity.getDoctorDepName());
        data.put("from_doctor",consultationEntity.getDoctorName());
        data.put("to_hospital",consultationEntity.getExpertHosName());
        data.put("to_doctor",consultationEntity.getExpertName());
        data.put("to_dept",consultationEntity.getExpertDeptName());
        data.put("order_view_id",consultationEntity.getViewId());// 订单号
        data.put("mainsuit",message);
        data.put("past_history",message);
        data.put("present_history",message);
        data.put("family_history",message);
        data.put("medication_history",message);
        data.put("primary_diagno",message);
        data.put("consult_aim",message);
        data.put("treat_advice",message);
        data.put("date",message);
        data.put("patient_signature",message);// 患者签名


    }

    /**
     * 执行导出
     * @param response
     * @param path
     */
    void writeWord(HttpServletResponse response,String path){
        // changWord fills the template at path from data and mapList. It runs before the try, so
        // an exception there reaches the caller's catch instead of being logged here.
        CustomXWPFDocument doc = WorderToNewWordUtils.changWord(path,data,mapList);
        try
        {
            // Streams the .docx straight to the client, so the content type and
            // Content-Disposition headers must be set before this call. Write errors are logged
            // and not rethrown, so the export still returns normally.
            doc.write(response.getOutputStream());

        } catch (IOException e) {
            log.error("IOException:      "+e.getMessage());
        }
        finally {
            try{
                // Closing in finally ends the response whether or not the write succeeded.
                // getOutputStream returns the same stream on each call, so this closes the stream
                // that was written to.
                response.getOutputStream().close();
            }
            catch (IOException e){
                log.error("IOException:      "+e.getMessage());
            }

        }
    }


    /**
     * Batch writer for application, consent and fallback documents. It fills the template at url
     * and saves the result as a file under basePath, creating the folder on first use.
     */
    void mutiWriteWord(String url) {
        CustomXWPFDocument doc = WorderToNewWordUtils.changWord(url,data,mapList);
        File fileDir =  new File(basePath);
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }

        File file = null;
        // The name starts with the current millisecond and depends on what was found: no order
        // gives <millis>_无订单.docx (no order), no patient gives <millis>_<orderId>.docx, and
        // otherwise <millis>_<orderId>_<patientName>.docx.
        if(consultationEntity == null){
            file = new File(fileDir.getPath() + "/" +System.currentTimeMillis()+ "_" + "无订单" + ".docx");
        }
        else if(patientInfoDTO == null){
            file = new File(fileDir.getPath() + "/" +System.currentTimeMillis()+ "_" + consultationEntity.getId() + ".docx");
        }
        else{
            file = new File(fileDir.getPath() + "/" +System.currentTimeMillis()+ "_" + consultationEntity.getId() +"_" + patientInfoDTO.getName() +".docx");
        }
        FileOutputStream fos=null;
        try {
            // The name can contain the patient's name, so the resolved path is checked against
            // basePath first. A path that lands elsewhere is logged and nothing is written.
            if(!isInsideBaseDir(file)){
                log.error("file path is outside temp directory:  ------------"+file.getPath());
                return;
            }
            // createNewFile returns false without error when the file already exists;
            // FileOutputStream then truncates it, so an identical name replaces the earlier file.
            file.createNewFile();
            fos = new FileOutputStream(file);
            doc.write(fos);
            fos.close();

        } catch (FileNotFoundException e){
            e.printStackTrace();
            log.error("FileNotFoundException:  ------------"+e.getMessage());
        } catch (IOException e) {
            log.error("IOException:  ------------"+e.getMessage());
        }
    }


    /**
     * Batch writer used by the report export. It follows the same steps as mutiWriteWord but names
     * files after the patient and the order's view id.
     */
    void mutiWriteReportWord(String url) {
        CustomXWPFDocument doc = WorderToNewWordUtils.changWord(url,data,mapList);
        File fileDir =  new File(basePath);
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }

        File file = null;
        if(consultationEntity == null){
            file = new File(fileDir.getPath() + "/" + System.currentTimeMillis()+ "_" + "无订单" + ".docx");
        }
        else if(patientInfoDTO == null){
            file = new File(fileDir.getPath() + "/" + patientInfoDTO.getName() +"_" + consultationEntity.getViewId() + ".docx");
        }
        else{
            // With an order and a patient, the report file is named <patientName>_<viewId>.docx
            // without a timestamp. A repeated id in one batch therefore produces the same name,
            // and the later document replaces the earlier one.
            file = new File(fileDir.getPath() + "/" + patientInfoDTO.getName() +"_" + consultationEntity.getViewId() + ".docx");
        }
        FileOutputStream fos=null;
        try {
            // Same containment check as in mutiWriteWord, needed because the patient name is part
            // of the path.
            if(!isInsideBaseDir(file)){
                log.error("file path is outside temp directory:  ------------"+file.getPath());
                return;
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            doc.write(fos);
            fos.close();

        } catch (FileNotFoundException e){
            e.printStackTrace();
            log.error("FileNotFoundException:  ------------"+e.getMessage());
        } catch (IOException e) {
            log.error("IOException:  ------------"+e.getMessage());
        }
    }

    private boolean isInsideBaseDir(File file) throws IOException {
        // Both sides are made canonical, which resolves .. segments and symbolic links.
        // Path.startsWith compares whole name elements, so base/x.docx is inside while
        // base2/x.docx is not, even though its string starts the same way. getCanonicalFile may
        // throw IOException, which each caller's catch block handles.
        return file.getCanonicalFile().toPath().startsWith(new File(basePath).getCanonicalFile().toPath());
    }

    /**
     * Resets all per-document state. Each single export calls it first, and the batch loops call
     * it once per id, so one order's values, case or signature do not carry into the next
     * document.
     */
    void initData(){
        consultationEntity = null;
        patientInfoDTOResultInfo = null;
        patientInfoDTO = null;
        patientCaseInfoDTOResultInfo = null;
        patientCaseInfoDTO = null;
        consultationReportEntity = null;

        message = "";
        // New maps and lists are created on every call, so keys set for a previous document, such
        // as main_suit or relation_ship, do not remain.
        data = new HashMap();
        mapList = new HashMap();
        list01 = new ArrayList();
        list02 = new ArrayList();
        patient_signature = new HashMap();

        mapList.put("list01",list01);
        mapList.put("list02",list02);
        // Signature image size and format for the template tool. The content bytes are added
        // later, and only when the signature can be read.
        patient_signature.put("width",180);
        patient_signature.put("height",150);
        patient_signature.put("type","png");
    }

    /**
     * Finishes a batch: zips basePath, sends the archive as the response body and then deletes the
     * folder.
     */
    void respClient(HttpServletResponse response){
        // The current millisecond becomes the archive name, giving <millis>.zip.
        String zipName = String.valueOf(System.currentTimeMillis());// 压缩包文件名
        // The archive is read back from basePath/<zipName>.zip below, and fileToZip is given
        // basePath as both its source and output folder.
        CustomXWPFDocument.fileToZip(basePath,basePath,zipName);
        // 通告客户端准备下载
        response.setCharacterEncoding("utf-8");
        response.setContentType("application/zip");
        // The name is plain digits, so unlike the single exports it needs no URL encoding.
        response.addHeader("Content-Disposition", "attachment;filename="
                + zipName + ".zip");
        // Copies in 1024-byte chunks. read returns -1 at end of file and otherwise the number of
        // bytes read, so a last partial chunk is written with its real length, e.g. 300 bytes
        // rather than 1024.
        byte[] bf = new byte[1024]; // 存放读取出来的数据
        int numberRead = 0; // 实际存放了的数据
        // try-with-resources closes only the zip input stream; the servlet output stream is not
        // closed here.
        try (FileInputStream fis = new FileInputStream(basePath +  "/" + zipName + ".zip")) { // 读取文件的输入流
            ServletOutputStream sos = response.getOutputStream();
            while ((numberRead = fis.read(bf)) != -1) { // 若读取的有数据
                sos.write(bf, 0, numberRead);
            }
        }
        catch (IOException e){
            log.error("IOException:-----写出-----"+e.getMessage());
        }
        // Runs whether or not the copy failed, because read errors are only logged, so the temp
        // folder and the zip in it are removed at the end of every batch that reaches this point.
        CustomXWPFDocument.deleteAllFilesOfDir(new File(basePath));

    }


    /**
     * Single report export. A missing order, patient or online report each sends the report
     * template with blanks under a fixed no_ file name. When a report exists, a stored photo
     * report is streamed as a picture; otherwise the template is filled from the report.
     */
    public void expConReport(Long id,HttpServletResponse response) {
        initData();
        try{
            if(isExistConsultationEntity(id)){
                if(isExistPatient(consultationEntity.getPatientId())){
                    if(isExistConsultationReport(consultationEntity.getViewId())){// 远程会诊报告存在
                        // A non-empty photo report url takes precedence over the template.
                        // DownloadImg.download fetches the picture and writes it to the response,
                        // and data is not used.
                        if(StringUtil.isNotEmpty(consultationReportEntity.getPhotoReport())){// 照片报告存在，直接导出图片
                            response.setCharacterEncoding("utf-8");
                            response.setContentType("application/msword");
                            try {
                                // The download name is <millis>_<patientId><patientName>.png with
                                // no separator between id and name, e.g. id 42 gives
                                // <millis>_42<name>.png. URLEncoder percent-encodes non-ASCII
                                // characters in the name and turns spaces into +. UTF-8 is always
                                // supported, but the checked exception must still be caught.
                                response.addHeader("Content-Disposition", "attachment;filename="
                                        + URLEncoder.encode(new Date().getTime()+ "_" +patientInfoDTO.getId()+new String(patientInfoDTO.getName()) + ".png", "UTF-8"));
                            }
                            catch (UnsupportedEncodingException e){
                                log.error("error convert UnsupportedEncodingException:"+e.getMessage());
                            }

                            DownloadImg.download(consultationReportEntity.getPhotoReport(),response);

                        }
                        else{
                            // Template path: each text field falls back to the empty string when
                            // empty, and opinion comes from the report's treatment plan.
                            data.put("name",patientInfoDTO.getName());
                            if(patientInfoDTO.getGender() == 1){
                                data.put("sex","男" );
                            }
                            else{
                                data.put("sex","女" );
                            }
                            data.put("age",patientInfoDTO.getAge() != null?patientInfoDTO.getAge().toString():"");
                            data.put("mobile_number",StringUtil.isNotEmpty(patientInfoDTO.getMobileNumber())?patientInfoDTO.getMobileNumber():"");
                            data.put("id_card",StringUtil.isNotEmpty(patientInfoDTO.getIdCard())?patientInfoDTO.getIdCard():"");
                            data.put("from_hospital",StringUtil.isNotEmpty(consultationEntity.getDoctorHosName())?consultationEntity.getDoctorHosName():"");
                            data.put("from_dept",StringUtil.isNotEmpty(consultationEntity.getDoctorDepName())?consultationEntity.getDoctorDepName():"");
                            data.put("from_doctor",StringUtil.isNotEmpty(consultationEntity.getDoctorName())?consultationEntity.getDoctorName():"");
                            data.put("to_hospital",StringUtil.isNotEmpty(consultationEntity.getExpertHosName())?consultationEntity.getExpertHosName():"");
                            data.put("to_doctor",StringUtil.isNotEmpty(consultationEntity.getExpertName())?consultationEntity.getExpertName():"");
                            data.put("to_dept",StringUtil.isNotEmpty(consultationEntity.getExpertDeptName())?consultationEntity.getExpertDeptName():"");
                            data.put("opinion",StringUtil.isNotEmpty(consultationReportEntity.getTreatPlan())?consultationReportEntity.getTreatPlan():"");
                            // The report date is its creation time, formatted as year-month-day
                            // only.
                            data.put("date",new SimpleDateFormat("yyyy-MM-dd")
                                    .format(consultationReportEntity.getCreateTime()));
                            if(consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
                                data.put("type","视频会诊");
                            }
                            else{
                                data.put("type","图文会诊");
                            }
                            data.put("begin_time",StringUtil.isNotEmpty(consultationEntity.getBeginTime())?consultationEntity.getBeginTime():"");// 开始时间
                            data.put("finish_time",StringUtil.isNotEmpty(consultationEntity.getFinishTime())?consultationEntity.getFinishTime():"");// 结束时间
                            data.put("order_view_id",consultationEntity.getViewId());// 订单号
                            // Fills main_suit only when a case exists; the lookup also overwrites
                            // patientCaseInfoDTO.
                            if(isExistPatientCase(consultationEntity.getCaseId())){
                                data.put("main_suit",patientCaseInfoDTO.getMainSuit());
                            }
                            try{
                                // Here the signature path comes from the report, not the order.
                                // Any failure to read it is logged and leaves content unset.
                                patient_signature.put("content",WorderToNewWordUtils.readBytes(consultationReportEntity.getSignature(),true));
                            }
                            catch (Exception e){
                                log.error("error input PatientSignature path:     "+e.getMessage());
                            }
                            // Without bytes, the placeholder gets an empty string instead of the
                            // image map, so the template is not handed an image with no content.
                            if(patient_signature.get("content") == null){
                                data.put("patient_signature","");
                            }
                            else{
                                data.put("patient_signature",patient_signature);// 患者签名
                            }

                            response.setCharacterEncoding("utf-8");
                            response.setContentType("application/msword");
                            try {
                                response.addHeader("Content-Disposition", "attachment;filename="
                                        + URLEncoder.encode(new Date().getTime()+ "_" +patientInfoDTO.getId()+new String(patientInfoDTO.getName()) + ".docx", "UTF-8"));
                            }
                            catch (UnsupportedEncodingException e){
                                log.error("error convert UnsupportedEncodingException:"+e.getMessage());
                            }

                            // writeWord closes the response stream, so this is the last output of
                            // the request.
                            writeWord(response,ConsultationConstant.CONSULATION_TEMPLATE_URL);
                        }
                    }
                    else{
                        // No online report: patient and order fields are filled and the report
                        // template is sent as no_Report.docx.
                        log.error("报告不存在");
                        putDataWhenNoReport();
                        response.setCharacterEncoding("utf-8");
                        response.setContentType("application/msword");
                        response.addHeader("Content-Disposition", "attachment;filename="
                                + "no_Report.docx");
                        writeWord(response,ConsultationConstant.CONSULATION_TEMPLATE_URL);
                    }

                }
                else{// 该订单关联的用户不存在
                    // The order exists but the patient lookup failed, so patient fields are blank
                    // and the file is sent as no_Patient.docx.
                    log.error("患者不存在");
                    putDataWhenNoPatient();
                    response.setCharacterEncoding("utf-8");
                    response.setContentType("application/msword");
                    response.addHeader("Content-Disposition", "attachment;filename="
                            + "no_Patient.docx");
                    writeWord(response,ConsultationConstant.CONSULATION_TEMPLATE_URL);
                }

            }
            else{
                // No order for this id: every field is blank and the file is sent as
                // no_orderId.docx.
                log.error("订单不存在");
                putDataWhenNoConsultationEntity();
                response.setCharacterEncoding("utf-8");
                response.setContentType("application/msword");
                response.addHeader("Content-Disposition", "attachment;filename="
                        + "no_orderId.docx");
                writeWord(response,ConsultationConstant.CONSULATION_TEMPLATE_URL);
            }
        }
        catch (Exception e ){
            // Any exception from the lookups, changWord or the response is logged and rethrown
            // unchecked to the caller.
            log.error("================导出远程会诊报告单出现异常==============="+e.getMessage()+"     "+e.getCause());
            throw new RuntimeException(e);
        }
    }


    /**
     * 会诊申请单导出
     * @param id
     * @param response
     */
    public void expConApply(Long id, HttpServletResponse response) {
        // Single application export. Order, patient and case are all needed for a full document;
        // if any is missing, the application template is sent with blanks under a fixed no_ file
        // name.
        initData();
        try{
            if(isExistConsultationEntity(id)){
                if(isExistPatient(consultationEntity.getPatientId())){
                    // This call also sets patientCaseInfoDTO, which the case-history fields below
                    // read.
                    if(isExistPatientCase(consultationEntity.getCaseId())){// 数据完整
                        if(consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
                            data.put("type","视频会诊");
                        }
                        else{
                            data.put("type","图文会诊");
                        }
                        data.put("name",patientInfoDTO.getName());
                        if(patientInfoDTO.getGender() == 1){
                            data.put("sex","男" );
                        }
                        else{
                            data.put("sex","女" );
                        }
                        data.put("age",patientInfoDTO.getAge() != null?patientInfoDTO.getAge().toString():"");
                        data.put("mobile_number",patientInfoDTO.getMobileNumber());
                        data.put("id_card",patientInfoDTO.getIdCard());
                        data.put("from_hospital",StringUtil.isNotEmpty(consultationEntity.getDoctorHosName())?consultationEntity.getDoctorHosName():"");
                        data.put("from_dept",StringUtil.isNotEmpty(consultationEntity.getDoctorDepName())?consultationEntity.getDoctorDepName():"");
                        data.put("from_doctor",StringUtil.isNotEmpty(consultationEntity.getDoctorName())?consultationEntity.getDoctorName():"");
                        data.put("to_hospital",StringUtil.isNotEmpty(consultationEntity.getExpertHosName())?consultationEntity.getExpertHosName():"");
                        data.put("to_doctor",StringUtil.isNotEmpty(consultationEntity.getExpertName())?consultationEntity.getExpertName():"");
                        data.put("to_dept",StringUtil.isNotEmpty(consultationEntity.getExpertDeptName())?consultationEntity.getExpertDeptName():"");
                        // Case-history fields use the keys the application template expects
                        // (mainsuit, past_history and so on), each blank when empty.
                        data.put("mainsuit",StringUtil.isNotEmpty(patientCaseInfoDTO.getMainSuit())?patientCaseInfoDTO.getMainSuit():"");
                        data.put("past_history",StringUtil.isNotEmpty(patientCaseInfoDTO.getPastHistory())?patientCaseInfoDTO.getPastHistory():"");
                        data.put("present_history",StringUtil.isNotEmpty(patientCaseInfoDTO.getPresentHistory())?patientCaseInfoDTO.getPresentHistory():"");
                        data.put("medication_history",StringUtil.isNotEmpty(patientCaseInfoDTO.getMedicationHistory())?patientCaseInfoDTO.getMedicationHistory():"");
                        data.put("family_history",StringUtil.isNotEmpty(patientCaseInfoDTO.getFamilyHistory())?patientCaseInfoDTO.getFamilyHistory():"");
                        data.put("primary_diagno",StringUtil.isNotEmpty(patientCaseInfoDTO.getPrimaryDiagno())?patientCaseInfoDTO.getPrimaryDiagno():"");
                        data.put("consult_aim",StringUtil.isNotEmpty(patientCaseInfoDTO.getConsultAim())?patientCaseInfoDTO.getConsultAim():"");
                        data.put("treat_advice",StringUtil.isNotEmpty(patientCaseInfoDTO.getTreatAdvice())?patientCaseInfoDTO.getTreatAdvice():"");
                        // The application date is the case's creation time, including hours,
                        // minutes and seconds.
                        data.put("date",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(patientCaseInfoDTO.getCreateTime()));
                        try{
                            // Here the signature path comes from the order, not from a report.
                            patient_signature.put("content",WorderToNewWordUtils.readBytes(consultationEntity.getPatientSignature(),true));
                        }
                        catch (Exception e){
                            log.error("error input PatientSignature path:     "+e.getMessage());
                        }
                        if(patient_signature.get("content") == null){
                            data.put("patient_signature","");
                        }
                        else{
                            data.put("patient_signature",patient_signature);// 患者签名
                        }
                        response.setCharacterEncoding("utf-8");
                        response.setContentType("application/msword");
                        try {
                            // Same encoded <millis>_<patientId><patientName> name as the report
                            // export, with a .docx extension.
                            response.addHeader("Content-Disposition", "attachment;filename="
                                    + URLEncoder.encode(new Date().getTime()+ "_" +patientInfoDTO.getId()+new String(patientInfoDTO.getName()) + ".docx", "UTF-8"));
                        }
                        catch (UnsupportedEncodingException e){
                            log.error("error convert UnsupportedEncodingException:"+e.getMessage());
                        }

                        writeWord(response,ConsultationConstant.CONSULATIONAPPLY_TEMPLATE_URL);
                    }
                    else{// 病例不存在
                        // Case missing: putDataWhenNoPatientCase fills patient and order data and
                        // blanks the case fields.
                        log.error("病例不存在");
                        putDataWhenNoPatientCase();
                        // 返回给客户端
                        response.setCharacterEncoding("utf-8");
                        response.setContentType("application/msword");
                        response.addHeader("Content-Disposition", "attachment;filename="
                                + "no_PatientCase.docx");
                        writeWord(response,ConsultationConstant.CONSULATIONAPPLY_TEMPLATE_URL);

                    }
                }
                else{// 该订单关联的用户不存在
                    // Patient missing: only the order side is filled.
                    log.error("患者不存在");
                    putDataWhenNoPatient();
                    response.setCharacterEncoding("utf-8");
                    response.setContentType("application/msword");
                    response.addHeader("Content-Disposition", "attachment;filename="
                            + "no_Patient.docx");
                    writeWord(response,ConsultationConstant.CONSULATIONAPPLY_TEMPLATE_URL);
                }

            }
            else{// 该订单号不存在
                // Order missing: every field is blank.
                log.error("订单不存在");
                putDataWhenNoConsultationEntity();
                response.setCharacterEncoding("utf-8");
                response.setContentType("application/msword");
                response.addHeader("Content-Disposition", "attachment;filename="
                        + "no_orderId.docx");
                writeWord(response,ConsultationConstant.CONSULATIONAPPLY_TEMPLATE_URL);
            }

        }
        catch (Exception e){
            log.error("================导出会诊申请出现异常==============="+e.getMessage()+"     "+e.getCause());
            throw new RuntimeException(e);
        }

    }

    /**
     * 知情同意书导出
     * @param id
     * @param response
     */
    public void exportAgreeWord(Long id, HttpServletResponse response) {

        // Consent export, using the same order, patient and case chain as the application. With
        // all three present, a stored consent picture is streamed when its url is set; otherwise
        // the consent template is filled.
        initData();
        try{
            if(isExistConsultationEntity(id)){
                if(isExistPatient(consultationEntity.getPatientId())){
                    if(isExistPatientCase(consultationEntity.getCaseId())){// 数据完整
                        // With a non-empty consent image url, that image is fetched and streamed
                        // under a .png name instead of building a document.
                        if(StringUtil.isNotEmpty(consultationEntity.getPatientInformedConsentUrl())){// 知情同意书图片存在，直接导出图片
                            response.setCharacterEncoding("utf-8");
                            response.setContentType("application/msword");
                            try {
                                response.addHeader("Content-Disposition", "attachment;filename="
                                        + URLEncoder.encode(new Date().getTime()+ "_" +patientInfoDTO.getId()+new String(patientInfoDTO.getName()) + ".png", "UTF-8"));
                            }
                            catch (UnsupportedEncodingException e){
                                log.error("error convert UnsupportedEncodingException:"+e.getMessage());
                            }
                            DownloadImg.download(consultationEntity.getPatientInformedConsentUrl(),response);
                        }
                        else{
                            // Only the fields the consent template needs are filled; id_card and
                            // the expert fields are not set on this path.
                            data.put("name",patientInfoDTO.getName());
                            if(patientInfoDTO.getGender() == 1){
                                data.put("sex","男" );
                            }
                            else{
                                data.put("sex","女" );
                            }
                            data.put("age",patientInfoDTO.getAge() != null?patientInfoDTO.getAge().toString():"");
                            data.put("mobile_number",patientInfoDTO.getMobileNumber());
                            data.put("from_hospital",consultationEntity.getDoctorHosName());
                            data.put("from_dept",consultationEntity.getDoctorDepName());
                            data.put("primary_diagno",patientCaseInfoDTO.getPrimaryDiagno());
                            // The consent date is the order's creation day, not the case's.
                            data.put("date",new SimpleDateFormat("yyyy-MM-dd").format(consultationEntity.getCreateTime()));
                            // from_hosp and f_hosp are consent paragraphs with the requesting
                            // hospital's name inserted, once in from_hosp and twice in f_hosp.
                            data.put("from_hosp","我们将应您（患者）的要求，向"+consultationEntity.getDoctorHosName()+"远程医学中心申请远程会诊服务，对方将尽快联系、协调相应科室的专家对您的病情进行会诊，给予专业、精准的治疗建议，以节省您宝贵的时间和费用。依据国家相关规定，会诊申请方（医疗机构）需向患者及其家属详细告知并签署知情同意书。");
                            data.put("f_hosp",consultationEntity.getDoctorHosName()+"远程医学中心在接受会诊请求后，如非点名专家，一般于48小时内为您确定专家和会诊时间。患者或家属尽量不要在会诊前随意更换专家。如患者要求点名专家会诊，预约时间可能超过48小时。若点名会诊专家因临时出差、出国、会议或其他原因无法按期会诊，远程中心将及时告知医生询问患者及家属是否需要更换其他专家。若患者及家属仍要坚持等待点名的专家时，在等待期间，患者出现病情加重、死亡等不可预见的意外情况，院方及"+consultationEntity.getDoctorHosName()+"远程医学中心将不承担责任。");

                            try{
                                // The relationship code is compared with ONESELF, SPOUSE, PARENT
                                // and CHILDREN in turn, giving 本人 (self), 夫妻 (spouse), 父母
                                // (parents) or 子女 (children); any other code gives 其他 (other).
                                if(consultationEntity.getPatientSignerRelationship() == PatientSignerRelationshipEnum.ONESELF.getValue().intValue()){
                                    data.put("relation_ship","本人" );
                                }
                                else if(consultationEntity.getPatientSignerRelationship() == PatientSignerRelationshipEnum.SPOUSE.getValue().intValue()){
                                    data.put("relation_ship","夫妻");
                                }
                                else if(consultationEntity.getPatientSignerRelationship() == PatientSignerRelationshipEnum.PARENT.getValue().intValue()){
                                    data.put("relation_ship","父母");
                                }
                                else if(consultationEntity.getPatientSignerRelationship() == PatientSignerRelationshipEnum.CHILDREN.getValue().intValue()){
                                    data.put("relation_ship","子女");
                                }
                                else{
                                    data.put("relation_ship","其他");
                                }
                            }
                            catch(Exception e){
                                // Any exception thrown while reading or comparing the code, which
                                // the log text ties to an empty relationship, also falls back to
                                // 其他 (other).
                                log.info("==========亲属关系为空===============默认添加为其他: "+e.getMessage());
                                data.put("relation_ship","其他");
                            }

                            try{
                                // As in the application export, the signature is read from the
                                // order.
                                patient_signature.put("content",WorderToNewWordUtils.readBytes(consultationEntity.getPatientSignature(),true));
                            }
                            catch (Exception e){
                                log.error("error input PatientSignature path:     "+e.getMessage());
                            }
                            if(patient_signature.get("content") == null){
                                data.put("patient_signature","");
                            }
                            else{
                                data.put("patient_signature",patient_signature);// 患者签名
                            }
                            response.setCharacterEncoding("utf-8");
                            response.setContentType("application/msword");
                            try {
                                response.addHeader("Content-Disposition", "attachment;filename="
                                        + URLEncoder.encode(new Date().getTime()+ "_" +patientInfoDTO.getId()+new String(patientInfoDTO.getName()) + ".docx", "UTF-8"));
                            }
                            catch (UnsupportedEncodingException e){
                                log.error("error convert UnsupportedEncodingException:"+e.getMessage());
                            }
                            writeWord(response,ConsultationConstant.CONAGREE_TEMPLATE_URL);

                        }

                    }
                    else{// 病例不存在
                        log.error("病历不存在");
                        // Case missing: case fields are blank and the file is sent as
                        // no_Patient.docx, the same name the missing-patient branch uses.
                        putDataWhenNoPatientCase();
                        // 返回给客户端
                        response.setCharacterEncoding("utf-8");
                        response.setContentType("application/msword");
                        response.addHeader("Content-Disposition", "attachment;filename="
                                + "no_Patient.docx");
                        writeWord(response,ConsultationConstant.CONAGREE_TEMPLATE_URL);

                    }
                }
                else{// 该订单关联的用户不存在
                    // Patient missing: only the order side is filled.
                    log.error("患者不存在");
                    putDataWhenNoPatient();
                    response.setCharacterEncoding("utf-8");
                    response.setContentType("application/msword");
                    response.addHeader("Content-Disposition", "attachment;filename="
                            + "no_Patient.docx");
                    writeWord(response,ConsultationConstant.CONAGREE_TEMPLATE_URL);
                }

            }
            else{// 该订单号不存在
                // Order missing: every field is blank.
                log.error("订单不存在");
                putDataWhenNoConsultationEntity();
                response.setCharacterEncoding("utf-8");
                response.setContentType("application/msword");
                response.addHeader("Content-Disposition", "attachment;filename="
                        + "no_orderId.docx");
                writeWord(response,ConsultationConstant.CONAGREE_TEMPLATE_URL);
            }

        }
        catch (Exception e){
            log.error("================导出知情同意书出现异常==============="+e.getMessage()+"     "+e.getCause());
            throw new RuntimeException(e);
        }

    }

    /**
     * 批量远程会诊报告单导出
     * @param ids
     * @param response
     */
    public void expConReports(String ids,HttpServletResponse response){

        // Batch report export. ids must be non-null. It is split on commas, so "5,9" gives 5 and
        // 9, and String.split drops trailing empty pieces, so "5,9," gives the same two ids. An
        // empty piece in the middle or a non-numeric piece makes Long.valueOf throw, and that
        // exception reaches the catch below.
        try{
            List<String> idList =
                    Arrays.asList(ids.split(","));
            for(int i = 0;i < idList.size();i++){
                Long id = Long.valueOf(idList.get(i));
                // Reset per id, so each document starts from empty data and null lookups.
                initData();
                if(isExistConsultationEntity(id)){
                    if(isExistPatient(consultationEntity.getPatientId())){
                        // Each id follows the same chain as expConReport, but each result goes to
                        // a file under basePath instead of the response.
                        if(isExistConsultationReport(consultationEntity.getViewId())){// 远程会诊报告存在
                            log.info("picUrl:     "+consultationReportEntity.getPhotoReport());
                            if(StringUtil.isNotEmpty(consultationReportEntity.getPhotoReport())){// 照片报告存在，直接导出图片
                                // The picture file name is <millis>_<patientId><patientName> with
                                // no extension, handed to downloadImgByNet as is.
                                String fileName = new Date().getTime()+"_"+ patientInfoDTO.getId()+ new String(patientInfoDTO.getName());
                                // The patient name is part of the path, so the target is checked
                                // against basePath before downloading; a path outside it is only
                                // logged, and no picture is saved for this id.
                                if(isInsideBaseDir(new File(basePath, fileName))){
                                    DownloadImg.downloadImgByNet(consultationReportEntity.getPhotoReport(),basePath,fileName);
                                }
                                else{
                                    log.error("file path is outside temp directory:     "+fileName);
                                }
                            }
                            else{
                                // Unlike the single export, these values are put exactly as
                                // returned, without empty-string fallbacks.
                                data.put("name",patientInfoDTO.getName());
                                if(patientInfoDTO.getGender() == 1){
                                    data.put("sex","男" );
                                }
                                else{
                                    data.put("sex","女" );
                                }
                                data.put("age",patientInfoDTO.getAge() != null?patientInfoDTO.getAge().toString():"");
                                data.put("mobile_number",patientInfoDTO.getMobileNumber());
                                data.put("id_card",patientInfoDTO.getIdCard());
                                data.put("from_hospital",consultationEntity.getDoctorHosName());
                                data.put("from_dept",consultationEntity.getDoctorDepName());
                                data.put("from_doctor",consultationEntity.getDoctorName());
                                data.put("to_hospital",consultationEntity.getExpertHosName());
                                data.put("to_doctor",consultationEntity.getExpertName());
                                data.put("to_dept",consultationEntity.getExpertDeptName());
                                data.put("opinion",consultationReportEntity.getTreatPlan());
                                data.put("date",new SimpleDateFormat("yyyy-MM-dd")
                                        .format(consultationReportEntity.getCreateTime()));
                                if(consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
                                    data.put("type","视频会诊");
                                }
                                else{
                                    data.put("type","图文会诊");
                                }
                                data.put("begin_time",StringUtil.isNotEmpty(consultationEntity.getBeginTime())?consultationEntity.getBeginTime():"");// 开始时间
                                data.put("finish_time",StringUtil.isNotEmpty(consultationEntity.getFinishTime())?consultationEntity.getFinishTime():"");// 结束时间
                                data.put("order_view_id",consultationEntity.getViewId());// 订单号
                                if(isExistPatientCase(consultationEntity.getCaseId())){
                                    data.put("main_suit",patientCaseInfoDTO.getMainSuit());
                                }
                                try{
                                    // The signature comes from the report, as in expConReport.
                                    patient_signature.put("content",WorderToNewWordUtils.readBytes(consultationReportEntity.getSignature(),true));
                                }
                                catch (Exception e){
                                    log.error("error input PatientSignature path:     "+e.getMessage());
                                }
                                if(patient_signature.get("content") == null){
                                    data.put("patient_signature","");
                                }
                                else{
                                    data.put("patient_signature",patient_signature);// 患者签名
                                }
                                // Saved under report naming, <patientName>_<viewId>.docx.
                                mutiWriteReportWord(ConsultationConstant.CONSULATION_TEMPLATE_URL);
                            }
                        }
                        else{
                            log.error("报告不存在");
                            // Report missing: still saved under report naming by
                            // mutiWriteReportWord.
                            putDataWhenNoReport();

                            mutiWriteReportWord(ConsultationConstant.CONSULATION_TEMPLATE_URL);
                        }

                    }
                    else{// 该订单关联的用户不存在
                        log.error("患者不存在");
                        // Missing patient or order files go through mutiWriteWord, whose naming
                        // handles a null patient or order.
                        putDataWhenNoPatient();
                        mutiWriteWord(ConsultationConstant.CONSULATION_TEMPLATE_URL);
                    }

                }else{
                    log.error("订单不存在");
                    putDataWhenNoConsultationEntity();
                    mutiWriteWord(ConsultationConstant.CONSULATION_TEMPLATE_URL);
                }
            }

            // Called once after the loop, so a single zip holds the files written for all ids.
            respClient(response);

        }
        catch (Exception e ){
            // On any failure, the temp folder is deleted before rethrowing, so partial files are
            // not left on disk.
            log.error("================批量导出会诊报告单出现异常==============="+e.getMessage()+"     "+e.getCause());
            CustomXWPFDocument.deleteAllFilesOfDir(new File(basePath));
            throw new RuntimeException(e);
        }

    }

    /**
     * 会诊申请单批量导出
     * @param ids
     * @param response
     */
    public void expConApplys(String ids,HttpServletResponse response){

        // Batch application export; ids are parsed as in expConReports, and each id follows
        // expConApply's chain.
        try{
            List<String> idList =
                    Arrays.asList(ids.split(","));
            for(int i = 0;i < idList.size();i++){
                Long id = Long.valueOf(idList.get(i));
                // Reset per id, so no case or signature from the previous order carries over.
                initData();
                if(isExistConsultationEntity(id)){
                    if(isExistPatient(consultationEntity.getPatientId())){
                        if(isExistPatientCase(consultationEntity.getCaseId())){// 数据完整
                            if(consultationEntity.getType().equals(OrderTypeEnum.TYPE_VEDIO.getValue())){
                                data.put("type","视频会诊");
                            }
                            else{
                                data.put("type","图文会诊");
                            }
                            data.put("name",patientInfoDTO.getName());
                            if(patientInfoDTO.getGender() == 1){
                                data.put("sex","男" );
                            }
                            else{
                                data.put("sex","女" );
                            }
                            data.put("age",patientInfoDTO.getAge() != null?patientInfoDTO.getAge().toString():"");
                            data.put("mobile_number",patientInfoDTO.getMobileNumber());
                            data.put("id_card",patientInfoDTO.getIdCard());
                            data.put("from_hospital",consultationEntity.getDoctorHosName());
                            data.put("from_dept",consultationEntity.getDoctorDepName());
                            data.put("from_doctor",consultationEntity.getDoctorName());
                            data.put("to_hospital",consultationEntity.getExpertHosName());
                            data.put("to_doctor",consultationEntity.getExpertName());
                            data.put("to_dept",consultationEntity.getExpertDeptName());
                            // Case fields are copied as returned, without the empty-string
                            // fallbacks used by expConApply.
                            data.put("mainsuit",patientCaseInfoDTO.getMainSuit());
                            data.put("past_history",patientCaseInfoDTO.getPastHistory());
                            data.put("present_history",patientCaseInfoDTO.getPresentHistory());
                            data.put("medication_history",patientCaseInfoDTO.getMedicationHistory());
                            data.put("family_history",patientCaseInfoDTO.getFamilyHistory());
                            data.put("primary_diagno",patientCaseInfoDTO.getPrimaryDiagno());
                            data.put("consult_aim",patientCaseInfoDTO.getConsultAim());
                            data.put("treat_advice",patientCaseInfoDTO.getTreatAdvice());
                            data.put("date",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(patientCaseInfoDTO.getCreateTime()));
                            try{
                                patient_signature.put("content",WorderToNewWordUtils.readBytes(consultationEntity.getPatientSignature(),true));
                            }
                            catch (Exception e){
                                log.error("error input PatientSignature path:     "+e.getMessage());
                            }
                            if(patient_signature.get("content") == null){
                                data.put("patient_signature","");
                            }
                            else{
                                data.put("patient_signature",patient_signature);// 患者签名
                            }
                            // Saved as <millis>_<orderId>_<patientName>.docx by mutiWriteWord.
                            mutiWriteWord(ConsultationConstant.CONSULATIONAPPLY_TEMPLATE_URL);

                        }
                        else{// 病例不存在
                            log.error("病例不存在");
                            putDataWhenNoPatientCase();
                            mutiWriteWord(ConsultationConstant.CONSULATIONAPPLY_TEMPLATE_URL);

                        }
                    }
                    else{// 该订单关联的用户不存在
                        log.error("患者不存在");
                        putDataWhenNoPatient();
                        mutiWriteWord(ConsultationConstant.CONSULATIONAPPLY_TEMPLATE_URL);
                    }

                }
                else{// 该订单号不存在
                    log.error("订单不存在");
                    putDataWhenNoConsultationEntity();
                    mutiWriteWord(ConsultationConstant.CONSULATIONAPPLY_TEMPLATE_URL);
                }
            }
            // Zips, streams and deletes the batch folder.
            respClient(response);

        }
        catch (Exception e){
            // The folder is removed before rethrowing, as in the report batch.
            log.error("================批量导出会诊申请单出现异常==============="+e.getMessage()+"     "+e.getCause());
            CustomXWPFDocument.deleteAllFilesOfDir(new File(basePath));
            throw new RuntimeException(e);
        }

    }

    /**
     * 知情同意批量导出
     * @param ids
     * @param response
     */
    public void expAgreeWords(String ids,HttpServletResponse response) {

        // Batch consent export; ids are parsed as in expConReports, and each id follows
        // exportAgreeWord's chain, with a consent picture downloaded into basePath when its url is
        // set.
        try{
            List<String> idList =
                    Arrays.asList(ids.split(","));
            for(int i = 0;i < idList.size();i++){
                Long id = Long.valueOf(idList.get(i));
                initData();
                if(isExistConsultationEntity(id)){
                    if(isExistPatient(consultationEntity.getPatientId())){
                        if(isExistPatientCase(consultationEntity.getCaseId())){// 数据完整
                            if(StringUtil.isNotEmpty(consultationEntity.getPatientInformedConsentUrl())){// 知情同意书图片存在，直接导出图片
                                // Same extensionless name pattern and containment check as the
                                // report batch.
                                String fileName = new Date().getTime()+"_"+ patientInfoDTO.getId()+ new String(patientInfoDTO.getName());
                                if(isInsideBaseDir(new File(basePath, fileName))){
                                    DownloadImg.downloadImgByNet(consultationEntity.getPatientInformedConsentUrl(),basePath,fileName);
                                }
                                else{
                                    log.error("file path is outside temp directory:     "+fileName);
                                }
                            }
                            else{
                                // Same consent fields, paragraphs and relationship mapping as
                                // exportAgreeWord.
                                data.put("name",patientInfoDTO.getName());
                                if(patientInfoDTO.getGender() == 1){
                                    data.put("sex","男" );
                                }
                                else{
                                    data.put("sex","女" );
                                }
                                data.put("age",patientInfoDTO.getAge() != null?patientInfoDTO.getAge().toString():"");
                                data.put("mobile_number",patientInfoDTO.getMobileNumber());
                                data.put("from_hospital",consultationEntity.getDoctorHosName());
                                data.put("from_dept",consultationEntity.getDoctorDepName());
                                data.put("primary_diagno",patientCaseInfoDTO.getPrimaryDiagno());
                                data.put("date",new SimpleDateFormat("yyyy-MM-dd").format(consultationEntity.getCreateTime()));
                                data.put("from_hosp","我们将应您（患者）的要求，向"+consultationEntity.getDoctorHosName()+"远程医学中心申请远程会诊服务，对方将尽快联系、协调相应科室的专家对您的病情进行会诊，给予专业、精准的治疗建议，以节省您宝贵的时间和费用。依据国家相关规定，会诊申请方（医疗机构）需向患者及其家属详细告知并签署知情同意书。");
                                data.put("f_hosp",consultationEntity.getDoctorHosName()+"远程医学中心在接受会诊请求后，如非点名专家，一般于48小时内为您确定专家和会诊时间。患者或家属尽量不要在会诊前随意更换专家。如患者要求点名专家会诊，预约时间可能超过48小时。若点名会诊专家因临时出差、出国、会议或其他原因无法按期会诊，远程中心将及时告知医生询问患者及家属是否需要更换其他专家。若患者及家属仍要坚持等待点名的专家时，在等待期间，患者出现病情加重、死亡等不可预见的意外情况，院方及"+consultationEntity.getDoctorHosName()+"远程医学中心将不承担责任。");

                                try{
                                    if(consultationEntity.getPatientSignerRelationship() == PatientSignerRelationshipEnum.ONESELF.getValue().intValue()){
                                        data.put("relation_ship","本人" );
                                    }
                                    else if(consultationEntity.getPatientSignerRelationship() == PatientSignerRelationshipEnum.SPOUSE.getValue().intValue()){
                                        data.put("relation_ship","夫妻");
                                    }
                                    else if(consultationEntity.getPatientSignerRelationship() == PatientSignerRelationshipEnum.PARENT.getValue().intValue()){
                                        data.put("relation_ship","父母");
                                    }
                                    else if(consultationEntity.getPatientSignerRelationship() == PatientSignerRelationshipEnum.CHILDREN.getValue().intValue()){
                                        data.put("relation_ship","子女");
                                    }
                                    else{
                                        data.put("relation_ship","其他");
                                    }
                                }
                                catch(Exception e){
                                    log.info("==========亲属关系为空===============默认添加为其他: "+e.getMessage());
                                    data.put("relation_ship","其他");
                                }

                                try{
                                    patient_signature.put("content",WorderToNewWordUtils.readBytes(consultationEntity.getPatientSignature(),true));
                                }
                                catch (Exception e){
                                    log.error("error input PatientSignature path:     "+e.getMessage());
                                }
                                if(patient_signature.get("content") == null){
                                    data.put("patient_signature","");
                                }
                                else{
                                    data.put("patient_signature",patient_signature);// 患者签名
                                }

                                // Saved as <millis>_<orderId>_<patientName>.docx.
                                mutiWriteWord(ConsultationConstant.CONAGREE_TEMPLATE_URL);

                            }

                        }
                        else{// 病例不存在
                            log.error("病历不存在");
                            putDataWhenNoPatientCase();

                            mutiWriteWord(ConsultationConstant.CONAGREE_TEMPLATE_URL);

                        }
                    }
                    else{// 该订单关联的用户不存在
                        log.error("患者不存在");
                        putDataWhenNoPatient();

                        mutiWriteWord(ConsultationConstant.CONAGREE_TEMPLATE_URL);
                    }

                }
                else{// 该订单号不存在
                    log.error("订单不存在");
                    putDataWhenNoConsultationEntity();

                    mutiWriteWord(ConsultationConstant.CONAGREE_TEMPLATE_URL);
                }
            }
            // Zips, streams and deletes the batch folder.
            respClient(response);

        }
        catch (Exception e){
            log.error("================批量导出知情同意书出现异常==============="+e.getMessage()+"     "+e.getCause());
            // The folder is removed before rethrowing, as in the other batches.
            CustomXWPFDocument.deleteAllFilesOfDir(new File(basePath));
            throw new RuntimeException(e);
        }

    }

    /**
     * 根据条件批量导出远程会诊报告
     * @param docId 医生id
     * @param search 模糊查询字段
     * @param type 订单类型
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param isSponsor
     * @param ids 序号 id1,id2,id3···
     * @param response
     */
    public void mutiImportConsultationReportWordSearch(Long docId,String search,Integer type,String beginTime,String endTime,Integer isSponsor,String ids,HttpServletResponse response) {
        // Explicit ids take priority and skip the search. ids, beginTime and endTime must be
        // non-null, since equals is called on them.
        if(!ids.equals("")){
            expConReports(ids,response);
        }
        else{
            // Date-only bounds are widened to whole days: a begin day gets 00:00:00 and an end day
            // 23:59:59, so both ends of the range include the full day. Empty strings are left
            // empty.
            if(!beginTime.equals("")){// 补全时间
                beginTime = beginTime+" 00:00:00";
            }
            if(!endTime.equals("")){
                endTime = endTime+" 23:59:59";
            }

            // If this is still empty at the end, no export runs and nothing is written to the
            // response.
            String unreportedIds = "";
            // Only isSponsor equal to 2 runs the search; any other value leaves the list empty.
            // The comparison unboxes isSponsor, so it must be non-null here.
            if(isSponsor == 2){// 收集已完成且没有已提交报告的订单
                // Searches finished orders (OrderStatusEnum.FINISH) that match the doctor, search
                // text, type and time range.
                List<ConsultationEntity> consultationEntityList = consultationService.queryConsultationEntityList(docId,search,type,beginTime,endTime, OrderStatusEnum.FINISH.getValue());
                if(consultationEntityList != null){
                    for(ConsultationEntity consultationEntity: consultationEntityList){
                        ConsultationReportEntity consultationReportEntity = consultationReportService.queryConsultationReportEntityByViewId(consultationEntity.getViewId());
                        // An order is skipped only when its report exists and is online; orders
                        // with no report, or with a report in another status, are collected.
                        if(consultationReportEntity != null && consultationReportEntity.getStatus().intValue() == ReportConstant.STATUS_REPORT_ONLINE){// 存在报告
                            continue;
                        }
                        else{
                            // ids is known to be empty at this point, so it becomes a list with a
                            // trailing comma, e.g. orders 3 and 7 give "3,7,".
                            ids = ids + consultationEntity.getId() + ",";
                        }
                    }
                    // Strips the trailing comma, so "3,7," becomes "3,7"; with no orders
                    // collected, ids stays empty and this is skipped.
                    if(ids.length() > 0){
                        unreportedIds = ids.substring(0,ids.length()-1);// "id1,id2,id3" 除去最后一个逗号
                    }
                }
            }
            // Exports the collected orders as one zip through the batch report path.
            if(!StringUtil.isEmpty(unreportedIds)){
                expConReports(unreportedIds,response);
            }

        }

    }

}
