/*
 * One status change of a consultation, stored as from and to codes with the expert, price and
 * payType; the primitive fields start at 0.
 */
package com.tormeria.consultation.common.model;

import com.tormeria.framework.model.BaseEntity;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ConsultationStatusLogEntity extends BaseEntity {
    private long consultationId;
    private String viewId;
    private int fromStatus;
    private int toStatus;
    private long expertId;
    private BigDecimal price;
    private int payType;
}
