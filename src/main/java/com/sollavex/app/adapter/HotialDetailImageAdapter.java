/*
 * Adds nothing to HotelDetailImageAdapter; the constructor passes the context and image list
 * straight to it, so all behaviour is inherited.
 */
package com.sollavex.app.adapter;

import android.content.Context;

import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.product.view.adapter.HotelDetailImageAdapter;

import java.util.List;

/**
 * 酒店详情图片轮播，与 HotelDetailImageAdapter 相同
 */
public class HotialDetailImageAdapter extends HotelDetailImageAdapter {

	public HotialDetailImageAdapter(Context ctx, List<HotelInfoDetail_V42.ImageList> images) {
		super(ctx, images);
	}

}
