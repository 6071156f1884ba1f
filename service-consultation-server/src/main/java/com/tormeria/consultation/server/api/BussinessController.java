/*
 * REST endpoints under /api/bussiness/v1 that post doctor income bills for consultation orders and
 * check whether an order qualifies. Both billing paths look up an order by its view id. They pick
 * a pair of bill business types from the order's service code display text and its type, then send
 * a doctor bill and an expert bill through the remote bill client. The Excel import takes the
 * amounts from the spreadsheet and marks each billed order finished. The manual entry takes the
 * amounts from the order itself after a qualification check and leaves the status unchanged.
 */
package com.tormeria.consultation.server.api;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.server.business.AccountEntryEntity;
import com.tormeria.consultation.server.constants.BillConstant;
import com.tormeria.consultation.server.constants.ConsultationConstant;
import com.tormeria.consultation.server.enums.DoctorServiceEnum;
import com.tormeria.consultation.server.enums.OrderStatusEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.manager.ConsultationManager;
import com.tormeria.consultation.server.manager.ConsultationReportManager;
import com.tormeria.consultation.server.utils.StringUtil;
import com.tormeria.doctor.client.DoctorBillInfoClient;
import com.tormeria.doctor.common.DoctorBillInfoEntity;
import com.tormeria.doctor.common.vo.DoctorBillVo;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.enums.BillBusinessTypeEnum;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * @Description 跟业务相关的api
 */
@RestController
@RequestMapping(value = "/api/bussiness/v1")
public class BussinessController extends BaseController {

    private final static Logger log = LoggerFactory.getLogger(BussinessController.class);

    /**
     * Looks up orders by view id and writes back the status change after import billing.
     */
    @Autowired
    private ConsultationManager consultationManager;

    /**
     * Remote client that creates the bill records; its result code is compared with the success
     * value after every call.
     */
    @Autowired
    private DoctorBillInfoClient doctorBillInfoClient;

    /**
     * Supplies the qualification checks used by the check endpoint and by manual entry.
     */
    @Autowired
    private ConsultationReportManager consultationReportManager;

    /**
     * 入账导入excel表
     */
    @PostMapping("/history_import_excel")
    public ResultInfo<String> historyImportExcel(@RequestParam("file")CommonsMultipartFile commonsMultipartFile){

        // With no title rows and one header row, the first row of each sheet names the columns
        // mapped onto AccountEntryEntity; reading starts at sheet 0 and covers three sheets, whose
        // rows come back as one list.
        ImportParams importParams = new ImportParams();
        importParams.setTitleRows(0);
        importParams.setHeadRows(1);
        importParams.setStartSheetIndex(0);
        importParams.setSheetNum(3);

        // Start time for the elapsed-time line printed after the loop.
        long startTime = System.currentTimeMillis();

        List<AccountEntryEntity> accountEntityList = null;
        // try-with-resources closes the upload stream whether or not parsing succeeds; any read or
        // parse error ends the request with a failure result before anything is billed.
        try (InputStream inputStream = commonsMultipartFile.getInputStream()) {
            accountEntityList = ExcelImportUtil.importExcel(
                    inputStream,
                    AccountEntryEntity.class, importParams);
        } catch (Exception e) {
            log.error("出现了异常...");
            e.printStackTrace();
            return returnFailure("导入excel失败");
        }

        // Rows are billed one at a time in sheet order; a row for which getByViewId returns null
        // is skipped without a message or bill.
        for (AccountEntryEntity accountEntryEntity:accountEntityList){
            log.info("=====订单view_id是:"+accountEntryEntity.getOrderViewId());
            ConsultationEntity consultationEntity = consultationManager.getByViewId(accountEntryEntity.getOrderViewId());

            if(consultationEntity != null){

                // Both start at 0 but each branch below overwrites both, so a bill never carries 0
                // as its business type.
                Integer accompanyType = new Integer(0);
                Integer receiveType = new Integer(0);
                // 查出是平台还是医院，生成相应的账单
                String serviceCodeName = DoctorServiceEnum.getByValue(consultationEntity.getServiceCode()).getDisplay();
                if(StringUtil.isNotEmpty(serviceCodeName)){
                    if(serviceCodeName.contains("医院")){
                        // An order type equal to TYPE_ORDER_VIDEO takes the VIDEO variant and any
                        // other type the TUWEN one; COMP goes to the doctor bill and RECV to the
                        // expert bill, e.g. a hospital video order gets HOS_UNION_VIDEO_COMP and
                        // HOS_UNION_VIDEO_RECV.
                        accompanyType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)? BillBusinessTypeEnum.HOS_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.HOS_UNION_TUWEN_COMP.getValue();
                        receiveType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?BillBusinessTypeEnum.HOS_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.HOS_UNION_TUWEN_RECV.getValue();
                    }else{
                        accompanyType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)? BillBusinessTypeEnum.PER_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_COMP.getValue();
                        receiveType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?BillBusinessTypeEnum.PER_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_RECV.getValue();
                    }
                }else{
                    accompanyType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)? BillBusinessTypeEnum.PER_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_COMP.getValue();
                    receiveType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?BillBusinessTypeEnum.PER_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_RECV.getValue();
                }

                 // An empty doctor amount cell means no doctor bill for this row; the expert bill
                 // and the status update still run.
                 if(accountEntryEntity.getDoctorAccount() != null){

                     log.info("====入账陪诊医生====:"+consultationEntity.getDoctorId());
                     DoctorBillVo doctorBillVo = new DoctorBillVo();
                     doctorBillVo.setBillStatus(BillConstant.STATUS_WAITTING_DEAL_ACCOUNTENTRY);
                     doctorBillVo.setBusinessId(accountEntryEntity.getOrderViewId());
                     doctorBillVo.setBusinessType(accompanyType);
                     doctorBillVo.setDoctorId(consultationEntity.getDoctorId());
                     doctorBillVo.setOriginalMoney(accountEntryEntity.getDoctorAccount());
                     // Subsidy is always zero on imported bills, so the whole amount is the
                     // original money from the sheet.
                     doctorBillVo.setSubsidyMoney(new BigDecimal(0));
                     doctorBillVo.setSponsor(consultationEntity.getInitiatorType());
                     // The bill's source text is the display name of the business type chosen
                     // above.
                     doctorBillVo.setSource(BillBusinessTypeEnum.getByValue(accompanyType).getDisplay());
                     doctorBillVo.setType(BillConstant.TYPE_ACCOUNT_INCOME);


                     // Any code other than success aborts the whole import with an exception
                     // instead of a failure result: later rows are not processed, this row's
                     // status stays unchanged, and bills from earlier calls are not undone here.
                     ResultInfo<DoctorBillInfoEntity> doctorBillInfoEntityResultInfo = doctorBillInfoClient.addOne(doctorBillVo);
                     // 生成账单有问题
                     if(doctorBillInfoEntityResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue()){
                         throw  new RuntimeException("====入账陪诊医生账单错误=====");
                     }
                 }

                // Same bill for the expert, keyed by getExpertId and the RECV type, and skipped
                // when the expert amount cell is empty.
                if(accountEntryEntity.getExpertAccount() != null){
                    log.info("======入账接诊医生===="+":"+consultationEntity.getExpertId());
                    DoctorBillVo expertBillVo = new DoctorBillVo();
                    expertBillVo.setBillStatus(BillConstant.STATUS_WAITTING_DEAL_ACCOUNTENTRY);
                    expertBillVo.setBusinessId(accountEntryEntity.getOrderViewId());
                    expertBillVo.setBusinessType(receiveType);
                    expertBillVo.setDoctorId(consultationEntity.getExpertId());
                    expertBillVo.setOriginalMoney(accountEntryEntity.getExpertAccount());
                    expertBillVo.setSubsidyMoney(new BigDecimal(0));
                    expertBillVo.setSponsor(consultationEntity.getInitiatorType());
                    expertBillVo.setSource(BillBusinessTypeEnum.getByValue(receiveType).getDisplay());
                    expertBillVo.setType(BillConstant.TYPE_ACCOUNT_INCOME);

                    ResultInfo<DoctorBillInfoEntity> expertBillInfoEntityResultInfo= doctorBillInfoClient.addOne(expertBillVo);

                    if(expertBillInfoEntityResultInfo.getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue()){
                        throw new RuntimeException("=====入账专家接诊费异常=====");
                    }
                }

                // 最后将订单状态改为已完成
                consultationEntity.setStatus(OrderStatusEnum.FINISH.getValue());
                // The order is marked FINISH only after its bills were accepted, so an aborted row
                // keeps its old status; exactly one updated row is required, and any other count
                // aborts with the order id in the message.
                int updateValue = consultationManager.updateConsultation(consultationEntity);
                if(updateValue != 1){
                    throw new RuntimeException("更新订单异常，订单id是:"+consultationEntity.getId());
                }
            }
        }

        long endTime = System.currentTimeMillis();

        // Integer division gives whole seconds, so 2500 ms prints as 2s.
        System.out.println("====一共使用了:"+(endTime-startTime)/1000+"s");
        return returnSucceed("success",ReturnCodeEnum.SUCCEED.getDisplay());
    }


    @GetMapping("/checkConsultation")
    public ResultInfo<Map<String,String>> checkReport(@RequestParam(value = "orderViewId",defaultValue = "")String orderViewId){

        // A missing orderViewId defaults to the empty string, which is looked up like any other
        // view id.
        ConsultationEntity consultationEntity = consultationManager.getByViewId(orderViewId);

        // The order and the success code value go to the local check, and its map is returned
        // unchanged with the success message.
        Map<String,String> map = consultationReportManager.localCheckConsultationQualified(consultationEntity,ReturnCodeEnum.SUCCEED.getValue());

        return returnSucceed(map,ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 手动入账
     */

    @PostMapping("/directAccountEntry")
    public ResultInfo<String> directAccountEntry(@RequestParam("orderIds")String ids){

        // Comma-separated view ids are split and trimmed, so "A1, B2" becomes [A1, B2]; an empty
        // parameter yields one empty id, so the loop still runs once.
        List<String> list = Stream.of(ids.split(",")).map(String::trim).collect(Collectors.toList());


        //当list不为空时再进行入账
        if (CollectionUtils.isNotEmpty(list)) {

            for (String orderViewId :list){

                ConsultationEntity consultationEntity = consultationManager.getByViewId(orderViewId.trim());

                // Only orders that pass checkConsultationQualifiedNoPatientInfo are billed;
                // failing orders are skipped silently and the request still reports success.
                boolean checkSevenElements = consultationReportManager.checkConsultationQualifiedNoPatientInfo(consultationEntity,returnSucceed(ReturnCodeEnum.SUCCEED.getDisplay()));

                if (checkSevenElements) {

                    Integer accompanyType = new Integer(0);
                    Integer receiveType = new Integer(0);
                    // 查出是平台还是医院，生成相应的账单
                    String serviceCodeName = DoctorServiceEnum.getByValue(consultationEntity.getServiceCode()).getDisplay();
                    if(StringUtil.isNotEmpty(serviceCodeName)){
                        if(serviceCodeName.contains("医院")){
                            accompanyType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)? BillBusinessTypeEnum.HOS_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.HOS_UNION_TUWEN_COMP.getValue();
                            receiveType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?BillBusinessTypeEnum.HOS_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.HOS_UNION_TUWEN_RECV.getValue();
                        }else{
                            accompanyType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)? BillBusinessTypeEnum.PER_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_COMP.getValue();
                            receiveType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?BillBusinessTypeEnum.PER_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_RECV.getValue();
                        }
                    }else{
                        accompanyType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)? BillBusinessTypeEnum.PER_UNION_VIDEO_COMP.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_COMP.getValue();
                        receiveType = consultationEntity.getType().equals(ConsultationConstant.TYPE_ORDER_VIDEO)?BillBusinessTypeEnum.PER_UNION_VIDEO_RECV.getValue():BillBusinessTypeEnum.PER_UNION_TUWEN_RECV.getValue();
                    }

                    // 陪诊医生入账
                    DoctorBillVo doctorBillVo = new DoctorBillVo();
                    // Unlike the import, both bills are always sent, with amounts from the order's
                    // getAccompanyFee and getAmissionFee instead of a spreadsheet.
                    doctorBillVo.setBillStatus(BillConstant.STATUS_WAITTING_DEAL_ACCOUNTENTRY);
                    doctorBillVo.setBusinessId(orderViewId);
                    doctorBillVo.setBusinessType(accompanyType);
                    doctorBillVo.setDoctorId(consultationEntity.getDoctorId());
                    doctorBillVo.setOriginalMoney(consultationEntity.getAccompanyFee());
                    doctorBillVo.setSubsidyMoney(new BigDecimal(0));
                    doctorBillVo.setSponsor(consultationEntity.getInitiatorType());
                    doctorBillVo.setSource(BillBusinessTypeEnum.getByValue(accompanyType).getDisplay());
                    doctorBillVo.setType(BillConstant.TYPE_ACCOUNT_INCOME);

                    // The first rejected bill ends the request with a failure naming the order;
                    // bills already created for earlier orders, or for this order's doctor, are
                    // not undone here.
                    if(doctorBillInfoClient.addOne(doctorBillVo).getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue()){
                        return returnFailure("入账陪诊医生账单错误，订单viewId是:"+orderViewId);
                    }

                    // 专家接诊入账
                    DoctorBillVo expertBillVo = new DoctorBillVo();
                    // Expert bill for the same order, using the RECV type and the expert id.
                    expertBillVo.setBillStatus(BillConstant.STATUS_WAITTING_DEAL_ACCOUNTENTRY);
                    expertBillVo.setBusinessId(orderViewId);
                    expertBillVo.setBusinessType(receiveType);
                    expertBillVo.setDoctorId(consultationEntity.getExpertId());
                    expertBillVo.setOriginalMoney(consultationEntity.getAmissionFee());
                    expertBillVo.setSubsidyMoney(new BigDecimal(0));
                    expertBillVo.setSponsor(consultationEntity.getInitiatorType());
                    expertBillVo.setSource(BillBusinessTypeEnum.getByValue(receiveType).getDisplay());
                    expertBillVo.setType(BillConstant.TYPE_ACCOUNT_INCOME);

                    if(doctorBillInfoClient.addOne(expertBillVo).getCode() != ReturnCodeEnum.SUCCEED.getValue().intValue()){
                        return returnFailure("入账专家接诊费错误，订单viewId是:"+orderViewId);
                    }

                }
            }
        }
        // Reached when every qualified order got both bills; this path never changes the order
        // status, unlike the import.
        return returnSucceed("入账成功");
    }
}
