package com.tormeria.consultation.server.utils.tencent;

import com.tormeria.consultation.server.exception.ImgException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下载网络图片（报告照片、知情同意书）
 */
public class DownloadImg {

    private static final Logger log = LoggerFactory.getLogger(DownloadImg.class);

    private static final int TIMEOUT_MILLIS = 10000;

    private DownloadImg() {
    }

    /**
     * Streams the image at imgUrl to the response body (headers are the caller's); a missing
     * image throws ImgException.
     */
    public static void download(String imgUrl, HttpServletResponse response) throws IOException {
        // open has already checked the status, so a non-200 answer never reaches the response.
        HttpURLConnection conn = open(imgUrl);
        try (InputStream in = conn.getInputStream()) {
            // The response stream is left open for the servlet container to close.
            OutputStream out = response.getOutputStream();
            in.transferTo(out);
            out.flush();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Saves the image at imgUrl as basePath/fileName plus an extension from its content type
     * (.jpg, .gif, else .png), creating basePath when missing. A failure is logged and no file is
     * written, so one bad image does not stop a batch export.
     */
    public static void downloadImgByNet(String imgUrl, String basePath, String fileName) {
        HttpURLConnection conn = null;
        try {
            conn = open(imgUrl);
            // A missing content type ends up as .png. For example, image/jpeg gives .jpg and
            // image/webp gives .png.
            String contentType = conn.getContentType() == null ? "" : conn.getContentType().toLowerCase();
            String ext = contentType.contains("jpeg") || contentType.contains("jpg") ? ".jpg"
                    : contentType.contains("gif") ? ".gif" : ".png";
            File dir = new File(basePath);
            if (!dir.exists()) {
                // If the directory cannot be created, Files.copy below throws and the failure is
                // logged like any other.
                dir.mkdirs();
            }
            try (InputStream in = conn.getInputStream()) {
                // An existing file of the same name is overwritten, so running an export again
                // does not fail.
                Files.copy(in, new File(dir, fileName + ext).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            log.error("下载图片失败: " + imgUrl + " " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String imgUrl) throws IOException {
        // A null URL is refused like any address that is not http or https.
        String lower = imgUrl == null ? "" : imgUrl.toLowerCase();
        if (!(lower.startsWith("http://") || lower.startsWith("https://"))) {
            throw new ImgException("图片地址无效: " + imgUrl);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        // getResponseCode sends the request, so both timeouts already apply here.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // The connection is disconnected here because the caller never receives it and so
            // cannot close it.
            conn.disconnect();
            throw new ImgException("图片不存在 " + code + ": " + imgUrl);
        }
        return conn;
    }
}
