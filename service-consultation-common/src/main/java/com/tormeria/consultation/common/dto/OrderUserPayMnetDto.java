/*
 * Carries what an order payment view needs: the consultation, the detail record, hospital record
 * and department name for both the doctor and the expert, and the patient information.
 */
package com.tormeria.consultation.common.dto;

import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.doctor.common.DoctorDetailInfoEntity;
import com.tormeria.hospital.common.model.HospitalInfoEntity;
import com.tormeria.patient.common.dto.PatientInfoDTO;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@ApiModel
@Data
public class OrderUserPayMnetDto {

    /**
     * Only Lombok's default constructor exists here, so every field starts null until it is set.
     */
    private ConsultationEntity consultationEntity;
    private DoctorDetailInfoEntity doctorDetailInfo;
    private HospitalInfoEntity doctorHospitalInfo;
    private String doctorDeptName;
    private DoctorDetailInfoEntity expertDetailInfo;
    private HospitalInfoEntity expertHospitalInfo;
    private String expertDeptName;


    /**
     * 患者信息
     */
    private PatientInfoDTO patientInfoDTO;
}
