/*
 * Report status codes: -1 deleted, 1 online, 2 draft not yet copied.
 */
package com.tormeria.consultation.server.constants;

public class ReportConstant {

    public static Integer STATUS_REPORT_DELETE = -1;
    //在线
    public static Integer STATUS_REPORT_ONLINE = 1;
    //离线暂时未抄送
    public static Integer STATUS_REPORT_DRAFT = 2;
}
