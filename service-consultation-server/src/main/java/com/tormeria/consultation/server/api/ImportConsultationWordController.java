/*
 * Exports Word documents for consultations (reports, application forms and consent forms), either
 * one by id or several in a batch. Each endpoint hands its parameters and the HTTP response to
 * ImportConsultationWordManager. The methods return void, so the client receives only what the
 * manager writes to the response. This controller does no validation or id parsing of its own.
 */
package com.tormeria.consultation.server.api;

import com.tormeria.consultation.server.manager.ImportConsultationWordManager;
import com.tormeria.framework.api.BaseController;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 导出word
 */

@Api(description = "导出Word")
@RestController
@RequestMapping("/api/v1/ImportWord")
public class ImportConsultationWordController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(ImportConsultationWordController.class);

    @Autowired
    private ImportConsultationWordManager importConsultationWordManager;

    /**
     * 导出报告
     */
    @ApiOperation("导出远程会诊报告单")
    @GetMapping("/importConsultationReportWord")
    public void importConsultationWord(@RequestParam("id") Long id,HttpServletResponse response){

        // Single report export; the id is required with no default, so a request without it fails
        // Spring binding before the manager is called.
        importConsultationWordManager.expConReport(id ,response);


    }


    /**
     * Application form export for one consultation, following the same pattern as the report
     * export.
     */
    @ApiOperation("导出会诊申请单")
    @GetMapping("/imp/importConsultationApplyWord")
    public void importConsultationApplyWord(@RequestParam("id") Long id,HttpServletResponse response){

        importConsultationWordManager.expConApply(id , response);

    }


    /**
     * Consent form export for one consultation, again written by the manager directly into the
     * response.
     */
    @ApiOperation("导出知情同意书")
    @GetMapping("/exp/exportAgreeWord")
    public void exportAgreeWord(@RequestParam("id") Long id, HttpServletResponse response) {
        importConsultationWordManager.exportAgreeWord(id, response);
    }

    /**
     * Batch endpoints receive the ids as one unparsed string; splitting and lookup are left to the
     * manager.
     */
    @ApiOperation("批量导出会诊报告单")
    @GetMapping("/impsReport/mutiImportConsultationReportWord")
    public void mutiImportConsultationReportWord(@RequestParam("ids") String ids,HttpServletResponse response){

        importConsultationWordManager.expConReports(ids ,response);

    }

    @ApiOperation("批量导出会诊申请单")
    @GetMapping("/impsConsultation/mutiImportConsultationWord")
    public void mutiImportConsultationWord(@RequestParam("ids") String ids,HttpServletResponse response){

        importConsultationWordManager.expConApplys(ids ,response);

    }


    @ApiOperation("批量导出知情同意书")
    @GetMapping("/expsAgreeWords/expsAgreeWord")
    public void expsAgreeWord(@RequestParam("ids") String ids, HttpServletResponse response) {
        importConsultationWordManager.expAgreeWords(ids, response);
    }


    /**
     * Search-driven batch export: every filter is optional, and an absent value becomes 0 or the
     * empty string.
     */
    @ApiOperation("批量导出会诊订单,无会诊报告")
    @GetMapping("/impsReport/mutiImportConsultationReportWordSearch")
    public void mutiImportConsultationReportWordSearch(@RequestParam(value = "docId",required = false,defaultValue = "0") Long docId,
                                                 @RequestParam(value = "search",required = false,defaultValue = "") String search,
                                                 @RequestParam(value = "type",required = false,defaultValue = "0") Integer type,
                                                 @RequestParam(value = "beginTime",required = false,defaultValue = "") String beginTime,
                                                 @RequestParam(value = "endTime",required = false,defaultValue = "") String endTime,
                                                 @RequestParam(value = "isSponsor",required = false,defaultValue = "0") Integer isSponsor,
                                                 @RequestParam(value = "ids",required = false,defaultValue = "") String ids,
                                                 HttpServletResponse response
                                                 ){
        // All filters, plus any explicit ids, are passed to the manager in this order, so the
        // argument positions must match its signature.
        importConsultationWordManager.mutiImportConsultationReportWordSearch(docId ,search,type,beginTime,endTime,isSponsor,ids,response);
    }
}
