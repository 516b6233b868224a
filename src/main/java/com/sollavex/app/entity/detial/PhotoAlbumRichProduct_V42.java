/*
 * Holds an album's total count and its image items. It also offers two static converters between
 * PhotoAlbumRichProduct.ImageItem and HotelInfoDetail_V42.ImageList, which copy description,
 * title, url and the fade flag field by field.
 */
package com.sollavex.app.entity.detial;

import com.sollavex.app.entity.PhotoAlbumRichProduct;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumRichProduct_V42 {

	/** 总数 */
	private int count;
	/** 图片列表 */
	private List<PhotoAlbumRichProduct.ImageItem> items;

	/**
	 * Returns the stored total, which is set on its own and is never recomputed from items.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<PhotoAlbumRichProduct.ImageItem> getItems() {
		return items;
	}

	public void setItems(List<PhotoAlbumRichProduct.ImageItem> items) {
		this.items = items;
	}

	/**
	 * ImageItem into ImageList entity class
	 * 
	 * @param items
	 *            需要转换的ImageItem
	 */
	public static List<HotelInfoDetail_V42.ImageList> toImageInfo(
			List<PhotoAlbumRichProduct.ImageItem> items) {
		// Null or empty input both give null rather than an empty list, so callers must check for
		// null. Otherwise each item maps to a new ImageList in the same order.
		List<HotelInfoDetail_V42.ImageList> imgInfos = null;
		if (items != null && items.size() > 0) {
			imgInfos = new ArrayList<HotelInfoDetail_V42.ImageList>();
			for (PhotoAlbumRichProduct.ImageItem img : items) {
				HotelInfoDetail_V42.ImageList infoItem = new HotelInfoDetail_V42.ImageList();
				infoItem.setDescription(img.getImageDescription());
				infoItem.setTitle(img.getTitle());
				infoItem.setUrl(img.getUrl());
				infoItem.setFade(img.isFade());
				imgInfos.add(infoItem);
			}
		}
		return imgInfos;
	}
	
	
	/**
	 * ImageList into ImageItem entity class
	 * 
	 * @param imgs
	 *            需要转换的ImageList
	 */
	public static List<PhotoAlbumRichProduct.ImageItem> toImageItem(
			List<HotelInfoDetail_V42.ImageList> imgs) {
		// Mirror of toImageInfo with the same null-for-empty rule; here description maps to
		// imageDescription.
		List<PhotoAlbumRichProduct.ImageItem> imageList = null;
		if (imgs != null && imgs.size() > 0) {
			imageList = new ArrayList<PhotoAlbumRichProduct.ImageItem>();
			for (HotelInfoDetail_V42.ImageList img : imgs) {
				PhotoAlbumRichProduct.ImageItem imageItem = new PhotoAlbumRichProduct.ImageItem();
				imageItem.setImageDescription(img.getDescription());
				imageItem.setTitle(img.getTitle());
				imageItem.setUrl(img.getUrl());
				imageItem.setFade(img.isFade());
				imageList.add(imageItem);
			}
		}
		return imageList;
	}
}
