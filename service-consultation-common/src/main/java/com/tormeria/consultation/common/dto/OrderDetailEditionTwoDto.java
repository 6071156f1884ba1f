/*
 * Bundles the records for one consultation order detail view: the consultation and its report, the
 * patient and case, a doctor and an expert (each as a detail record plus a registration record),
 * and case attachment images. Lombok generates the accessors and an all-arguments constructor. The
 * hand-written no-argument constructor fills every field with an empty object, so callers can set
 * nested values without null checks.
 */
package com.tormeria.consultation.common.dto;

import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationReportEntity;
import com.tormeria.doctor.common.DoctorDetailInfoEntity;
import com.tormeria.doctor.common.DoctorRegisterInfoEntity;
import com.tormeria.patient.common.dto.PatientCaseInfoDTO;
import com.tormeria.patient.common.dto.PatientInfoDTO;

import io.swagger.annotations.ApiModel;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@ApiModel
@Data
@AllArgsConstructor
public class OrderDetailEditionTwoDto {
    private ConsultationEntity consultationEntity;
    private ConsultationReportEntity consultationReportEntity;
    private PatientInfoDTO patientInfoDTO;
    private PatientCaseInfoDTO patientCaseInfoDTO;
    private DoctorDetailInfoEntity doctorDetailInfoEntity;
    private DoctorRegisterInfoEntity doctorRegisterInfoEntity;
    private DoctorDetailInfoEntity expertDetailInfoEntity;
    private DoctorRegisterInfoEntity expertRegisterInfoEntity;
    private List<NormalImagesDto> caseAttachmentList;

    /**
     * Unlike the all-arguments constructor, which stores whatever it is given, including nulls,
     * this one leaves no field null, and the attachment list starts empty rather than absent.
     */
    public OrderDetailEditionTwoDto(){
        consultationEntity = new ConsultationEntity();
        consultationReportEntity = new ConsultationReportEntity();
        patientInfoDTO = new PatientInfoDTO();
        patientCaseInfoDTO = new PatientCaseInfoDTO();
        doctorDetailInfoEntity = new DoctorDetailInfoEntity();
        doctorRegisterInfoEntity = new DoctorRegisterInfoEntity();
        expertDetailInfoEntity = new DoctorDetailInfoEntity();
        expertRegisterInfoEntity = new DoctorRegisterInfoEntity();
        caseAttachmentList = new ArrayList<>();
    }
}
