/*
 * Roots FileHelper paths at the app's private files directory, read once from the Context.
 */
package com.sollavex.utils;

import android.content.Context;

public final class AppFileHelper extends FileHelper {

    private final String mAppFilesRootDirPath;

    public AppFileHelper(Context appContext) {
        mAppFilesRootDirPath = appContext.getFilesDir().getAbsolutePath();
    }

    @Override
    public final String getRootDir() {
        return mAppFilesRootDirPath;
    }

}
