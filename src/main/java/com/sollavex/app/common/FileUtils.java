/*
 * Builds and writes paths under a sollavex folder at the root of external storage: the image copy
 * and mkDir create subfolders there, and the cache path helpers return string paths into the same
 * folder.
 */
package com.sollavex.app.common;

import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * 保存图片文件到图片目录
     */
    public static boolean writeImage(File srcfile, String filename) {
        File rootfile = new File(Environment.getExternalStorageDirectory(),
                "sollavex");
        if (!rootfile.exists()) {
            rootfile.mkdir();
        } else if (rootfile.isFile()) {
            rootfile.delete();
        }
        File imgfile = new File(rootfile, "imgs_pic");
        if (!imgfile.exists()) {
            imgfile.mkdir();
        }
        try {
            FileInputStream fis = new FileInputStream(srcfile);
            FileOutputStream fos = new FileOutputStream(new File(imgfile,
                    filename));
            // Copies in 10240-byte chunks; any exception, such as a missing source, returns false.
            byte[] datas = new byte[10240];
            int len = -1;
            while ((len = fis.read(datas)) != -1) {
                fos.write(datas, 0, len);
                fos.flush();
            }
            fos.flush();
            fos.close();
            fis.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建文件夹使用的文件存放路径
     */
    public static String mkDir(String dir) {
        File rootfile = new File(Environment.getExternalStorageDirectory(),
                "sollavex");
        if (!rootfile.exists()) {
            rootfile.mkdir();
        } else if (rootfile.isFile()) {
            rootfile.delete();
        }
        File imgfile = new File(rootfile, dir);
        if (!imgfile.exists()) {
            imgfile.mkdir();
        }
        // The path is returned whether or not mkdir succeeded.
        return imgfile.getAbsolutePath();
    }

    public static String getFilePath(String url) {
        Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
        // The file name is the MD5-based name that the image loader's generator makes from the
        // URL.
        return FileUtils.getCachePath() + md5FileNameGenerator.generate(url);
    }

    public static String getCachePath() {
        // Ends in a separator, so callers can append a file name directly.
        return Environment.getExternalStorageDirectory() + File.separator + "sollavex" + File.separator;
    }

}
