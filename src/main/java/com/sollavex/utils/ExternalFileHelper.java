package com.sollavex.utils;

import android.os.Environment;

import java.io.File;

public final class ExternalFileHelper extends FileHelper {

	@Override
	public final String getRootDir() {
		return getRootDirInner();
	}

	/**
	 * SDCard is inserted
	 */
	public final static boolean isSDCardInserted() {
		return null != getRootDirInner();
	}

	/**
	 * Get root dir of external file system;<br>
	 * return null if not available;
	 */
	private final static String getRootDirInner() {
		// Returns null unless storage is mounted writable; read-only counts as unavailable.
		// FileHelper methods treat a null root as failure.
		if( ! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) return null;
		final File externalRootDirPlaceholder = Environment.getExternalStorageDirectory();
		if(null == externalRootDirPlaceholder) return null;
		return externalRootDirPlaceholder.getPath();
	}

}
