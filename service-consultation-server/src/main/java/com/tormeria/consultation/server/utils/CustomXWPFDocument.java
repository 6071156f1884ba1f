/*
 * Word document subclass that adds inline pictures to runs, plus two static file helpers used for
 * batch exports. One helper zips the regular files of a folder and the other deletes a folder
 * tree. createPicture maps a file-type name to a POI picture type and converts pixel sizes to EMU.
 * The static methods touch no document state.
 */
package com.tormeria.consultation.server.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Word（.docx）文档：在 run 中插入图片，以及批量导出时的打包与清理
 */
public class CustomXWPFDocument extends XWPFDocument {

    private static final Logger log = LoggerFactory.getLogger(CustomXWPFDocument.class);

    /**
     * Parses the .docx package from the stream; input that is not a valid package fails here with
     * an exception.
     */
    public CustomXWPFDocument(InputStream in) throws IOException {
        super(in);
    }

    /**
     * Puts an inline picture into run; width and height are in pixels, type is the file type
     * ("png", "jpg"/"jpeg", "gif", "bmp"; anything else is taken as png).
     */
    public void createPicture(XWPFRun run, byte[] content, String type, int width, int height) {
        int pictureType;
        String t = type == null ? "png" : type.toLowerCase();
        switch (t) {
            case "jpg":
            case "jpeg":
                pictureType = Document.PICTURE_TYPE_JPEG;
                break;
            case "gif":
                pictureType = Document.PICTURE_TYPE_GIF;
                break;
            case "bmp":
                pictureType = Document.PICTURE_TYPE_BMP;
                break;
            // Any other type, such as "webp", falls back to PNG and t is reset as well, so the
            // part name becomes "picture.png" and matches the declared type.
            default:
                pictureType = Document.PICTURE_TYPE_PNG;
                t = "png";
        }
        try {
            // Sizes are converted with Units.pixelToEMU at 9525 EMU per pixel; for example, 100 px
            // becomes 952500 EMU.
            run.addPicture(new ByteArrayInputStream(content), pictureType, "picture." + t,
                    Units.pixelToEMU(width), Units.pixelToEMU(height));
        } catch (InvalidFormatException | IOException e) {
            // Checked POI and IO failures are rethrown unchecked, so template filling can call
            // this without declaring them.
            throw new IllegalStateException("插入图片失败: " + e.getMessage(), e);
        }
    }

    /**
     * 将 sourceFilePath 目录下的文件（不含子目录与生成的 zip 本身）打包为 zipFilePath/fileName.zip
     */
    public static void fileToZip(String sourceFilePath, String zipFilePath, String fileName) {
        File zipFile = new File(zipFilePath, fileName + ".zip");
        // Only regular files are kept, so subfolders are not zipped. listFiles returns null when
        // the path is missing or is not a folder.
        File[] files = new File(sourceFilePath).listFiles(File::isFile);
        if (files == null) {
            log.error("待压缩的目录不存在: " + sourceFilePath);
            return;
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                // Skips any file that has the target zip's name, such as one left from an earlier
                // run when the source and target folders are the same. The check compares names
                // only.
                if (file.getName().equals(zipFile.getName())) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zos);
                zos.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException("压缩文件失败: " + zipFile.getPath(), e);
        }
    }

    /**
     * 删除目录及其下全部文件（也可传入单个文件）；符号链接只删除链接本身
     */
    public static void deleteAllFilesOfDir(File path) {
        if (path == null || !path.exists()) {
            return;
        }
        // A symbolic link is not listed, so the files behind a linked folder survive and only the
        // link itself is deleted.
        File[] children = Files.isSymbolicLink(path.toPath()) ? null : path.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed first because File.delete fails on a non-empty folder.
                deleteAllFilesOfDir(child);
            }
        }
        // A failed delete is only logged and the walk goes on, so the caller gets no signal that
        // something remains.
        if (!path.delete()) {
            log.error("删除失败: " + path.getPath());
        }
    }
}
