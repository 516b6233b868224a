package com.sollavex.utils;

import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base for file utilities. Instance methods resolve paths under getRootDir(); static methods take
 * full paths.
 */
public abstract class FileHelper
{
    private static final String TAG = "FileHelper";

    protected FileHelper()
    {
    }

    /**
     * Get the root dir path of this FileHelper. eg. "/sdcard"
     */
    public abstract String getRootDir();

    /**
     * make dir
     * 
     * @return true if success; false if fail
     */
    public final boolean makeDir(String dirPath)
    {
        if (isEmptyString(dirPath))
            return false;

        final String rootDir = getRootDir();
        if (isEmptyString(rootDir))
            return false;

        // The path is relative to the root. Only the last segment is created, since mkdir does not
        // create parents. An existing directory returns false.
        dirPath = rootDir + File.separator + dirPath;
        File file = new File(dirPath);
        if (!file.exists())
            return file.mkdir();
        return false;
    }

    @SuppressWarnings("deprecation")
    private final static void chmod(String filePath)
    {
        String cmd = "chmod" + filePath + " 777 && busybox chmod " + filePath + " 777";
        try
        {
            Runtime.getRuntime().exec(cmd);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * delete file
     * 
     * @return true if success; false if fail
     */
    public final static boolean deleteFile(String filePath)
    {
        if (isEmptyString(filePath))
            return false;

        final File file = new File(filePath);
        // Directories and missing paths return false.
        if (file.exists() && file.isFile())
            return file.delete();
        else
            return false;
    }

    /**
     * new empty file
     * 
     * @param filePath
     * @return true if success; false if fail
     */
    public final static boolean newFile(String filePath)
    {
        if (isEmptyString(filePath))
            return false;

        final File file = new File(filePath);

        boolean createFileResult = false;
        try
        {
            // createNewFile returns false when the file already exists.
            createFileResult = file.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        return createFileResult;
    }

    /**
     * copy file;<br>
     * this method is just a let-off convenient;<br>
     * it calls {@link #copyFile(String, String, int, FileCopyingProgressCallback)} as
     * copyFile(srcFilePath, destFilePath, 4096, null);
     */
    public final static boolean copyFile(String srcFilePath, String destFilePath)
    {
        return copyFile(srcFilePath, destFilePath, 4096, null);
    }

    /**
     * copy file
     * 
     * @param srcFilePath
     * @param destFilePath
     * @param bufferSize
     *            how much bytes is read from file and flushed to file once
     * @param callback
     *            CopyingProgressCallback for copying progress, can be <b>null</b>
     * @return true if success; false if fail
     */
    public final static boolean copyFile(String srcFilePath, String destFilePath, int bufferSize, FileCopyingProgressCallback callback)
    {
        boolean copyResult = false;

        // An empty path or a non-positive bufferSize returns false without touching any file.
        if (!isEmptyString(srcFilePath) && !isEmptyString(destFilePath) && bufferSize > 0)
        {
            FileInputStream srcFis = null;
            FileOutputStream destFos = null;

            try
            {
                srcFis = new FileInputStream(srcFilePath);
                final File destFile = new File(destFilePath);
                if (!destFile.exists())
                {
                    if (!destFile.createNewFile()) return false;
                }

                // An existing destination is truncated, not appended to.
                destFos = new FileOutputStream(destFile);

                byte[] buffer = new byte[bufferSize];
                int readLen = 0;
                if (null != callback) callback.onCopyBegin();
                while ((readLen = srcFis.read(buffer)) != -1)
                {
                    destFos.write(buffer, 0, readLen);
                    // Reports each chunk's length. For example, a 10000-byte file with buffer 4096
                    // reports 4096, 4096, then 1808.
                    if (null != callback) callback.onCopyProgress(readLen);
                }
                destFos.flush();
                // After an exception onCopyEnd is not called and false is returned.
                if (null != callback) callback.onCopyEnd();
                copyResult = true;
            }
            catch (FileNotFoundException ex)
            {
                ex.printStackTrace();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                try
                {
                    if (null != srcFis) srcFis.close();
                    if (null != destFos) destFos.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return copyResult;
    }

    /**
     * get absolute path of file. eg. /storage/sdcard/abc/abc.txt
     */
    public final String getFileAbsPath(String fileName)
    {
        return getFileAbsPath(null, fileName);
    }

    /**
     * get absolute path of file. eg. /storage/sdcard/abc/abc.txt
     * 
     * @param dirPath
     *            relative path of dir which includes the file. eg. "abc"
     * @param fileName
     *            eg. "abc.txt"
     */
    public final String getFileAbsPath(String dirPath, String fileName)
    {
        // Returns null when the root is unavailable. Empty dirPath or fileName segments are
        // skipped. For example, root "/sdcard", dir "abc" and file "x.txt" give
        // "/sdcard/abc/x.txt".
        String filePath = getRootDir();
        if (isEmptyString(filePath))
            return null;
        else
        {
            if (!isEmptyString(dirPath))
            {
                filePath += File.separator;
                filePath += dirPath;
            }
            if (!isEmptyString(fileName))
            {
                filePath += File.separator;
                filePath += fileName;
            }
        }
        return filePath;
    }

    /**
     * get available space size. unit is byte
     */
    public final long getAvailableSpace()
    {
        String rootDir = getRootDir();
        // -1 means no root dir. Otherwise the result is free blocks times block size; for example,
        // 1000 blocks of 4096 bytes give 4096000.
        if (isEmptyString(rootDir))
            return -1;
        else
        {
            final StatFs sf = new StatFs(rootDir);
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            return availCount * blockSize;
        }
    }

    /**
     * append data to the end of file
     * 
     * @param bytes
     *            buffer for target data
     * @param bufferSize
     *            how many bytes to be appended to the end of file
     * @return true if succeed in writing to file
     */
    public final static boolean appendFile(String filePath, byte[] bytes, int bufferSize)
    {
        // bufferSize counts bytes from the start of bytes and must not exceed bytes.length, or
        // write throws. Zero appends nothing and still returns true. A missing file is created.
        if (isEmptyString(filePath) || null == bytes || bufferSize < 0) return false;

        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(filePath, true);
            fos.write(bytes, 0, bufferSize);
            fos.flush();
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
            return false;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return false;
        }
        finally
        {
            if (null != fos)
                try
                {
                    fos.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
        }
        return true;
    }

    /**
     * return true if a file or directory exists at the path;<br>
     * or return false;
     */
    public final static boolean isFileExists(String filePath)
    {
        if (isEmptyString(filePath)) return false;

        final File file = new File(filePath);
        return file.exists();
    }

    /**
     * helper for loading file to memory
     * 
     * @param filePathFullPath
     *            absolute path to file
     * @return null when failed
     */
    public final static byte[] readFile(String filePathFullPath)
    {
        if (isFileExists(filePathFullPath) == false) return null;

        FileInputStream fis = null;
        long readCount = 0;
        try
        {
            final File file = new File(filePathFullPath);
            if (file.isDirectory()) return null;
            long len = file.length();
            // An empty file returns null, the same as a failed read.
            if (len <= 0) return null;
            byte[] fileBytes = new byte[(int) len];
            fis = new FileInputStream(filePathFullPath);
            // A single read must fill the whole array; a short read returns null rather than
            // reading again.
            readCount = fis.read(fileBytes);
            if (readCount != file.length()) return null;
            return fileBytes;
        }
        catch (FileNotFoundException ex)
        {
            ex.printStackTrace();
            return null;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            if (null != fis)
            {
                try
                {
                    fis.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    public final static boolean writeFile(String filePath, byte[] bytes)
    {
        // Null or empty bytes return false and leave any existing file as it is. Delete, create,
        // then append ensures the file holds only the new bytes.
        if (null == bytes || 0 >= bytes.length) return false;

        deleteFile(filePath);
        if (!newFile(filePath)) return false;
        return appendFile(filePath, bytes, bytes.length);
    }

    public static String loadString(FileHelper fh, String relativePath)
    {
        String ret = null;
        String fullPath = fh.getFileAbsPath(relativePath);
        if (null != fullPath)
        {
            byte[] fileContent = readFile(fullPath);
            if (null != fileContent)
            {
                // Decodes with the platform default charset, matching the getBytes() call in
                // saveString.
                ret = new String(fileContent);
            }
        }
        return ret;
    }

    /**
     * store a string to file
     * 
     * @param fh
     *            fh.getFileAbsPath(relativePath) must not be null
     */
    public static void saveString(FileHelper fh, String relativePath, String string)
    {
        try
        {
            // A null full path does nothing. string must not be null. The file is truncated even
            // if createNewFile returns false.
            String fullPath = fh.getFileAbsPath(relativePath);
            if (null != fullPath)
            {
                AppFileHelper.deleteFile(fullPath);
                File file = new File(fullPath);
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                byte[] bytes = string.getBytes();
                bos.write(bytes);
                bos.flush();
                bos.close();
                fos.flush();
                fos.close();
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    private final static boolean isEmptyString(String str)
    {
        // Null and "" are both treated as empty.
        return (null == str) || (str.length() <= 0);
    }

}
