/*
 * Lets a presenter show an advertisement dialog with its image, link, title and id.
 */
package com.sollavex.app.maintab.view;

import android.graphics.Bitmap;

public interface IMainTabView {

    void showAdDialog(Bitmap adBitmap, String appurl, String titlle, long adId);

}
