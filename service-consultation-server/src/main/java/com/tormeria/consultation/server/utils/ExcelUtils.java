/*
 * Builds .xls workbooks from string arrays and streams them to an HTTP response as a download.
 * getHSSFWorkbook can be called repeatedly on one workbook to add sheets. A single downLoadExcel
 * call then writes the workbook and closes it.
 */
package com.tormeria.consultation.server.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel（.xls）导出
 */
public class ExcelUtils {

    private static final Logger log = LoggerFactory.getLogger(ExcelUtils.class);

    private ExcelUtils() {
    }

    /**
     * Adds a sheet with a title row and one row per content line to wb (a new workbook when wb is
     * null) and returns the workbook. Null cells stay empty.
     */
    public static HSSFWorkbook getHSSFWorkbook(String sheetName, String[] title, String[][] content, HSSFWorkbook wb) {
        if (wb == null) {
            wb = new HSSFWorkbook();
        }
        // POI rejects a sheet name already used in wb, so each call on a shared workbook needs its
        // own sheet name.
        HSSFSheet sheet = wb.createSheet(sheetName);
        HSSFCellStyle style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        // Row 0 holds the titles and content line i goes to row i + 1. The centred style is
        // applied to title cells only.
        HSSFRow row = sheet.createRow(0);
        for (int i = 0; i < title.length; i++) {
            row.createCell(i).setCellValue(title[i]);
            row.getCell(i).setCellStyle(style);
        }
        for (int i = 0; i < content.length; i++) {
            row = sheet.createRow(i + 1);
            // Rows may differ in length; each row gets only as many cells as its own array has.
            for (int j = 0; j < content[i].length; j++) {
                if (content[i][j] != null) {
                    row.createCell(j).setCellValue(content[i][j]);
                }
            }
        }
        return wb;
    }

    /**
     * Writes wb to the response as an attachment named fileName (URL-encoded, UTF-8); a write
     * failure is logged.
     */
    public static void downLoadExcel(String fileName, HttpServletResponse response, HSSFWorkbook wb) {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/vnd.ms-excel");
        response.setHeader("Content-Disposition", "attachment;filename="
                + URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20"));
        try (OutputStream os = response.getOutputStream()) {
            wb.write(os);
            os.flush();
        } catch (IOException e) {
            // The error is only logged and the caller is not told. Whatever was written before the
            // error stays in the response.
            log.error("导出Excel失败: " + e.getMessage());
        } finally {
            try {
                // The workbook is closed on every path, so it cannot be written again after this
                // call.
                wb.close();
            } catch (IOException e) {
                log.error("关闭Excel失败: " + e.getMessage());
            }
        }
    }
}
