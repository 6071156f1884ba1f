/*
 * Holds one Excel export row per order, with the order's view id, the doctor's income and the
 * expert's income. The orderNum values fix the column order at 0, 1 and 2. Lombok generates the
 * accessors.
 */
package com.tormeria.consultation.server.business;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class AccountEntryEntity implements Serializable {

    @Excel(name = "id", orderNum = "0")
    private String orderViewId;

    @Excel(name = "医生收入", orderNum = "1")
    private BigDecimal doctorAccount;

    @Excel(name = "专家收入", orderNum = "2")
    private BigDecimal expertAccount;

    @Override
    public String toString() {
        // This toString replaces the Lombok-generated one and labels the first field
        // "OrderViewId".
        return "AccountEntryEntity{" +
                "OrderViewId='" + orderViewId + '\'' +
                ", doctorAccount=" + doctorAccount +
                ", expertAccount=" + expertAccount +
                '}';
    }
}
