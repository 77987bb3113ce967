/*
 * Reads a read-record file whole into a trimmed UTF-8 string, or deletes such a file; both methods
 * take a path, and every failure (a missing file, a directory or an I/O error) ends quietly with
 * an empty string or no action.
 */
package com.lanrezo.ppread.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取和删除存放在存储卡上的已阅读记录文件（内容形如 ",12,34,"）。
 */
public class ReadRecordFiles {

    /**
     * The whole file as UTF-8 text, or "" when it is missing or cannot be read.
     */
    public static String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The bytes are gathered first and decoded once, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly; trim drops the surrounding
            // whitespace and line breaks.
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static void delete(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
