/*
 * Fills .docx templates in three steps. changWord loads a classpath template into a
 * CustomXWPFDocument. It replaces ${key} placeholders in body paragraphs and in table cells at any
 * nesting depth, then appends data rows to top-level tables. For each match, replacement joins the
 * runs' text, merges the runs the match spans into the first one, and writes text or a picture
 * there. readBytes fetches picture bytes from a local file or an http(s) address for callers to
 * put into the data map.
 */
package com.tormeria.consultation.server.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.xwpf.usermodel.IBody;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText;

/**
 * 按 Word 模板生成文档：模板中的 ${key} 替换为 data 中的值
 */
public class WorderToNewWordUtils {

    /**
     * The key is everything up to the first "}", so "${a.b}" looks up the key "a.b".
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)}");

    private static final int TIMEOUT_MILLIS = 10000;

    private WorderToNewWordUtils() {
    }

    /**
     * Loads the .docx template at the classpath path templatePath (e.g. "/wordtemplate/x.docx")
     * and replaces each ${key} in its paragraphs and table cells: a Map value is a picture
     * ("content" byte[], "width"/"height" in pixels, "type" such as "png"), anything else is
     * written as text, and a key with no value becomes "". mapList maps "listNN" to a List of
     * String[] rows appended to the NN-th table (1-based). A missing or unreadable template throws
     * an unchecked exception.
     */
    public static CustomXWPFDocument changWord(String templatePath, HashMap data, HashMap mapList) {
        // A path without a leading "/" is resolved against this class's package rather than the
        // classpath root.
        try (InputStream in = WorderToNewWordUtils.class.getResourceAsStream(templatePath)) {
            if (in == null) {
                throw new IllegalArgumentException("模板不存在: " + templatePath);
            }
            CustomXWPFDocument doc = new CustomXWPFDocument(in);
            // Placeholders are replaced before rows are appended, so ${...} text inside appended
            // row cells is left as it is.
            replaceInBody(doc, doc, data == null ? new HashMap() : data);
            List<XWPFTable> tables = doc.getTables();
            // Only top-level body tables are counted; a table nested in a cell has no listNN key.
            for (int i = 0; mapList != null && i < tables.size(); i++) {
                // The table number uses two digits, so the first table reads "list01" and the
                // twelfth "list12". A value that is not a List is ignored.
                Object rows = mapList.get(String.format("list%02d", i + 1));
                if (rows instanceof List) {
                    for (Object row : (List) rows) {
                        XWPFTableRow tableRow = tables.get(i).createRow();
                        // Each row element must be a String[]; any other type ends the call with a
                        // ClassCastException.
                        String[] cells = (String[]) row;
                        // Values beyond the new row's cell count are dropped, cells without a
                        // value stay empty, and null values become "".
                        for (int j = 0; j < cells.length && j < tableRow.getTableCells().size(); j++) {
                            tableRow.getCell(j).setText(cells[j] == null ? "" : cells[j]);
                        }
                    }
                }
            }
            return doc;
        } catch (IOException e) {
            throw new UncheckedIOException("读取模板失败: " + templatePath, e);
        }
    }

    /**
     * Reads the picture at path: with isUrl true path is an http(s) URL (the OSS address stored on
     * the order), otherwise a local file path.
     */
    public static byte[] readBytes(String path, boolean isUrl) throws IOException {
        if (!isUrl) {
            return Files.readAllBytes(Paths.get(path));
        }
        URL url = new URL(path);
        // Only http and https are fetched, so a file: or ftp: URL fails here instead of being read
        // through URLConnection.
        if (!"http".equalsIgnoreCase(url.getProtocol()) && !"https".equalsIgnoreCase(url.getProtocol())) {
            throw new IOException("不支持的地址: " + path);
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        try {
            // Any status other than 200, including a redirect the connection does not follow,
            // raises an error that carries the code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败 " + conn.getResponseCode() + ": " + path);
            }
            try (InputStream in = conn.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Table cells are bodies themselves, so the recursion also reaches paragraphs of tables nested
     * inside cells.
     */
    private static void replaceInBody(CustomXWPFDocument doc, IBody body, Map data) {
        for (XWPFParagraph paragraph : body.getParagraphs()) {
            replaceInParagraph(doc, paragraph, data);
        }
        for (XWPFTable table : body.getTables()) {
            for (XWPFTableRow row : table.getRows()) {
                for (XWPFTableCell cell : row.getTableCells()) {
                    replaceInBody(doc, cell, data);
                }
            }
        }
    }

    /**
     * Placeholders may be split over several runs: the runs holding one are merged into the first
     * of them (keeping its format) before it is replaced. Inserted values are not searched again.
     */
    private static void replaceInParagraph(CustomXWPFDocument doc, XWPFParagraph paragraph, Map data) {
        // Offset in the joined text where the next search starts. It moves past each inserted
        // value, so replacement text is never scanned again.
        int from = 0;
        while (true) {
            // Runs are re-read on every pass because the previous pass removed or inserted runs.
            List<XWPFRun> runs = paragraph.getRuns();
            StringBuilder all = new StringBuilder();
            // starts[i] is where run i begins in the joined text, with one extra entry for the
            // total length. For example, runs "a${", "na" and "me}b" give starts [0, 3, 5, 9].
            int[] starts = new int[runs.size() + 1];
            for (int i = 0; i < runs.size(); i++) {
                starts[i] = all.length();
                all.append(runText(runs.get(i)));
            }
            starts[runs.size()] = all.length();
            Matcher m = PLACEHOLDER.matcher(all);
            if (!m.find(from)) {
                return;
            }
            int first = runIndex(starts, m.start());
            // Uses the last matched character, so a placeholder ending exactly at a run boundary
            // does not pull in the next run. In the example, "${name}" spans 1 to 8, so first is 0
            // and last is 2.
            int last = runIndex(starts, m.end() - 1);
            XWPFRun run = runs.get(first);
            StringBuilder merged = new StringBuilder();
            for (int i = first; i <= last; i++) {
                merged.append(runText(runs.get(i)));
            }
            // Runs are removed from the end so that lower indices stay valid during the loop.
            for (int i = last; i > first; i--) {
                paragraph.removeRun(i);
            }
            // Offsets are relative to the first run's start. In the example, merged is
            // "a${name}b", before is "a" and after is "b".
            String before = merged.substring(0, m.start() - starts[first]);
            String after = merged.substring(m.end() - starts[first]);
            Object value = data.get(m.group(1));
            // A Map counts as a picture only when its "content" entry is a byte[]; its width and
            // height entries must then be Numbers. A Map without such content is written as "".
            if (value instanceof Map && ((Map) value).get("content") instanceof byte[]) {
                Map picture = (Map) value;
                setRunText(run, before);
                // The picture gets its own run after the first one, and the text after the
                // placeholder goes into another run behind it. Both new runs take the first run's
                // formatting.
                XWPFRun pictureRun = paragraph.insertNewRun(first + 1);
                copyFormat(run, pictureRun);
                doc.createPicture(pictureRun, (byte[]) picture.get("content"), (String) picture.get("type"),
                        ((Number) picture.get("width")).intValue(), ((Number) picture.get("height")).intValue());
                XWPFRun afterRun = paragraph.insertNewRun(first + 2);
                copyFormat(run, afterRun);
                setRunText(afterRun, after);
                // The picture run adds no text, so the after-text now begins at m.start() and is
                // searched on the next pass.
                from = m.start();
            } else {
                String text = value == null || value instanceof Map ? "" : value.toString();
                setRunText(run, before + text + after);
                // Skips the inserted text, so a value such as "${x}" stays literal.
                from = m.start() + text.length();
            }
        }
    }

    private static int runIndex(int[] starts, int pos) {
        int i = 0;
        while (pos >= starts[i + 1]) {
            i++;
        }
        return i;
    }

    private static String runText(XWPFRun run) {
        StringBuilder sb = new StringBuilder();
        // Only text elements are read, so tabs, breaks and pictures in a run add nothing to the
        // joined text.
        for (CTText t : run.getCTR().getTList()) {
            sb.append(t.getStringValue());
        }
        return sb.toString();
    }

    private static void setRunText(XWPFRun run, String text) {
        // Clears only the text elements and keeps any other run content. The new text is then
        // written as one element; empty text leaves no element.
        while (run.getCTR().sizeOfTArray() > 0) {
            run.getCTR().removeT(0);
        }
        if (!text.isEmpty()) {
            run.setText(text);
        }
    }

    private static void copyFormat(XWPFRun from, XWPFRun to) {
        if (from.getCTR().isSetRPr()) {
            // Uses a copy of the properties, so the new run shares no XML with the source run.
            to.getCTR().setRPr((CTRPr) from.getCTR().getRPr().copy());
        }
    }
}
