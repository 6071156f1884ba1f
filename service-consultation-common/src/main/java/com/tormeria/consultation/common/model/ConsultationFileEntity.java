/*
 * Entity on BaseEntity, marked Serializable, holding a file's ossId, ossUrl and viewId.
 */
package com.tormeria.consultation.common.model;

import com.tormeria.framework.model.BaseEntity;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.io.Serializable;

@Data
@ApiModel
public class ConsultationFileEntity extends BaseEntity implements Serializable {

    private Long ossId;

    private String ossUrl;

    private String viewId;
}
