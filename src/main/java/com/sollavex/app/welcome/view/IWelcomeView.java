/*
 * Contract through which the welcome screen receives the results of its launch-image requests.
 */
package com.sollavex.app.welcome.view;

import android.graphics.Bitmap;

public interface IWelcomeView {
	public void setBackgroundBitmap(boolean isSuccess, Bitmap bg);

	public void setAdBitmap(boolean isSuccess, Bitmap bg);
}
