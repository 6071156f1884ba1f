/*
 * Counts a user's effective consultation orders for a patient and doctor-hospital. The count comes
 * from ConsultationService, and the inherited BaseController helper wraps it in a success
 * ResultInfo.
 */
package com.tormeria.consultation.server.manager;

import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 有效订单
 *
 */
@Service
public class EffectiveOrderCountManager extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(EffectiveOrderCountManager.class);


    @Autowired
    private ConsultationService consultationService;

    public ResultInfo<Integer> getCount(Long userId, Long patientId, Long doctorHospitalId) {

        // The int result is autoboxed into the Integer payload, and the ids are passed on
        // unchanged, with no checks here.
        int consultationNum = consultationService.getCount(userId, patientId, doctorHospitalId);
        return returnSucceed(consultationNum,"查询成功");
    }
}
