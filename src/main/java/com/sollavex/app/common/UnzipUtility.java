/*
 * Extracts every entry of a zip archive into a destination directory, creating that directory and
 * any missing parent folders first. unzip reads entries in stream order, refuses any entry whose
 * canonical path lands outside the destination, and makes folders for directory entries. It passes
 * each file entry to extractFile, which copies the bytes of the entry the stream is currently
 * positioned on.
 */
package com.sollavex.app.common;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件到指定目录
 */
public class UnzipUtility {
    private static final int BUFFER_SIZE = 4096;

    public void unzip(String zipFilePath, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry entry = zipIn.getNextEntry();
            while (entry != null) {
                File target = new File(destDir, entry.getName());
                // The separator added to both sides keeps a sibling folder such as out-x from
                // passing as inside out. An entry like ../a ends the extraction with an
                // IOException, and files already written stay in place.
                if (!(target.getCanonicalPath() + File.separator).startsWith(destDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("zip entry outside " + destDirectory + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    extractFile(zipIn, target);
                }
                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
        } finally {
            zipIn.close();
        }
    }

    private void extractFile(ZipInputStream zipIn, File target) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
        try {
            byte[] bytesIn = new byte[BUFFER_SIZE];
            int read;
            while ((read = zipIn.read(bytesIn)) != -1) {
                bos.write(bytesIn, 0, read);
            }
        } finally {
            bos.close();
        }
    }
}
