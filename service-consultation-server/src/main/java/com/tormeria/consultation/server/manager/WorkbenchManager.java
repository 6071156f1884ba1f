/*
 * Builds the doctor workbench views from ConsultationService results: a summary of new-application
 * count, in-progress count and this month's income, a histogram list, and a time-axis list of
 * consultations. Null results from the service are replaced with zero or an empty list, so callers
 * always receive a value. Every response is wrapped with returnSucceed inherited from
 * BaseController.
 */
package com.tormeria.consultation.server.manager;

import com.tormeria.consultation.common.dto.DoctorWorkbenchDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchHistogramDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchTimeAxisDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkbenchManager extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(WorkbenchManager.class);

    @Autowired
    private ConsultationService consultationService;
    /**
     * 查询医生工作台数据
     * 1.查询出来新申请的订单数量
     * 2.查询会诊进行的订单的数量
     * 3.查询出当前用户本月的会诊费用总和
     */
    public ResultInfo<DoctorWorkbenchDto> queryDoctorWorkbench(Integer doctorId) {
        DoctorWorkbenchDto doctorWorkbenchDto = new DoctorWorkbenchDto();
        //查询新申请的订单
        Integer applyNum = consultationService.getCountApplyNumConsultation(doctorId);
        // The service yields null when nothing matches, so null is treated as a count of zero.
        if(applyNum == null){
            log.info("新申请的订单数量为零=========");
            applyNum = 0;
        }
        doctorWorkbenchDto.setApplyNum(applyNum);

        //查询会诊进行中的订单
        Integer progressNum = consultationService.getCountProgressNumConsultation(doctorId);
        if(progressNum == null){
            log.info("进行中会诊的订单数量为零=========");
            progressNum = 0;
        }
        doctorWorkbenchDto.setProgressNum(progressNum);

        //查询当前用户本月的费用, 没有收入时按零处理
        BigDecimal moneyMonth = consultationService.getMoneyMonthConsultation(doctorId);
        // Null income becomes BigDecimal.ZERO so the DTO always holds a number.
        if(moneyMonth == null) {
            log.info("医生本月收入为零=========");
            moneyMonth = BigDecimal.ZERO;
        }
        doctorWorkbenchDto.setMoneyMonth(moneyMonth);
        return returnSucceed(doctorWorkbenchDto,"成功");
   }

    /**
     * 查询医生工作台图形数据
     */
    public ResultInfo<DoctorWorkbenchHistogramDto> queryDoctorWorkbenchHistogram(Long doctorId) {
        List<DoctorWorkbenchHistogramDto> list = consultationService.queryDoctorWorkbenchHistogram(doctorId);
        // A null list becomes empty so the response never carries a null result.
        if(list == null){
            list = new ArrayList<>();
        }
        return returnSucceed(list,"成功");
    }

    /**
     * 查询医生工作台时间轴数据
     */
    public ResultInfo<List<DoctorWorkbenchTimeAxisDto>> queryDoctorWorkbenchTimeAxis(Long doctorId) {
        List<DoctorWorkbenchTimeAxisDto> list = new ArrayList<>();
        List<ConsultationEntity> consultationEntityList = consultationService.queryConsultationEntityByDocId(doctorId);
        // A null list returns early with the message "空" instead of "成功", still as a success.
        if(consultationEntityList == null){
            return returnSucceed(list,"空");
        }
        for (ConsultationEntity consultationEntity : consultationEntityList) {
            DoctorWorkbenchTimeAxisDto doctorWorkbenchTimeAxisDto = new DoctorWorkbenchTimeAxisDto();
            doctorWorkbenchTimeAxisDto.setPatientName(consultationEntity.getPatientName());
            doctorWorkbenchTimeAxisDto.setCreateTimes(consultationEntity.getCreateTime());
            doctorWorkbenchTimeAxisDto.setType(consultationEntity.getType());
            // Joins date and time with one space; a null part appears as the text "null" in the
            // string.
            doctorWorkbenchTimeAxisDto.setBegainTime(consultationEntity.getConsultationDate() + " "  + consultationEntity.getConsultationTime());
            list.add(doctorWorkbenchTimeAxisDto);
        }
        return returnSucceed(list,"成功");
    }

}
