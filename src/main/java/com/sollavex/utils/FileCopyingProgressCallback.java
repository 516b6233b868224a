/*
 * Begin, per-chunk byte count and end notices for a file copy.
 */
package com.sollavex.utils;

public interface FileCopyingProgressCallback {
	
	public void onCopyBegin();
	
	public void onCopyProgress(long bytesCompleted);
	
	public void onCopyEnd();

}
