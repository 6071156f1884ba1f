/*
 * Bill codes: status is posted 1 or awaiting -1, and entry type is income 1, expenditure 2 or
 * commission 3. Status and type both use 1.
 */
package com.tormeria.consultation.server.constants;

public class BillConstant {

    /**
     * 出帐
     */
    public static int STATUS_ACCOUNTENTRY = 1;
    /**
     * 等待出帐
     */
    public static int STATUS_WAITTING_DEAL_ACCOUNTENTRY = -1;

    /**
     * 收入
     */
    public static int TYPE_ACCOUNT_INCOME = 1;
    /**
     * 支出
     */
    public static int TYPE_ACCOUNT_EXPENDITURE = 2;
    /**
     * 佣金
     */
    public static int TYPE_ACCOUNT_COMMISSION = 3;

}
