/*
 * Reads the distribution channel from the app's own installed package. It scans the package file
 * as a zip for the first entry whose name starts with the META-INF/ycfchannel prefix and returns
 * the text after that name's first underscore. It returns an empty string when there is no
 * context, no such entry, no underscore or an IO error.
 */
package com.sollavex.app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.sollavex.app.AppContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取APP发行渠道
 *
 */

public class ChannelReader {

    public static String getChannel() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return "";
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/ycfchannel")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            // For an entry named META-INF/ycfchannel_ab_c this gives ab_c. A name ending in a bare
            // underscore splits into one part and returns empty.
            return ret.substring(split[0].length() + 1);
        } else {
            return "";
        }
    }
}
