/*
 * Saves and restores order-evaluation drafts and uploaded image ids as strings and ints in a
 * TinyDB store named by TAG. Each draft field has its own key, made from the user, product,
 * package and order ids plus a field suffix. Image ids are saved as one comma-joined string and
 * split again when read.
 */
package com.sollavex.app.orderEvaluation.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sollavex.app.db.TinyDB;

import java.util.ArrayList;
import java.util.HashSet;

public final class OrderEvaluationDraft {
	public static class DraftInfo {
		public HashSet<String> imgIdSet;
		public ArrayList<String> imgIdList;
		public String content;
		public int rate;
	}

	private static final String TAG = "OrderEvaluationDraft";
	private final TinyDB db;
	public OrderEvaluationDraft(Context ctx) {
		db = new TinyDB(ctx.getApplicationContext(), TAG);
	}
	public final void putString(String key, String val) {
		db.putString(key, val);
	}
	public final String getString(String key) {
		return db.getString(key);
	}
	public final void remove(String key) {
		db.remove(key);
	}
	public static String getUploadedImgIdKey(long commentId, int no) {
		// Example: commentId 7 and no 2 give the key "7_2_uploaded".
		return String.valueOf(commentId) + "_" + String.valueOf(no) + "_uploaded";
	}
	public String getCommentUploadedImgFilePath(long commentId, int no) {
		return "";
	}
	public String getCommentUploadedImgId(long commentId, int no) {
		return db.getString(getUploadedImgIdKey(commentId, no));
	}
	public void removeCommentUploadImgId(long commentId, int no) {
		db.remove(getUploadedImgIdKey(commentId, no));
	}
	public void setCommentUploadedImgId(long commentId, int no, String imgId) {
		db.putString(getUploadedImgIdKey(commentId, no), imgId);
	}
	/**
	 * Example: ids 1, 2, 3, 4 give "1_2_3_4_", to which getContentKey, getRateKey and getImgIdsKey
	 * append their suffix.
	 */
	private static String formatCommentKeyPrefix(long usrId, long productId, long pkgId, long orderId) {
		StringBuilder sb = new StringBuilder();
		sb.append(usrId);
		sb.append("_").append(productId);
		sb.append("_").append(pkgId);
		sb.append("_").append(orderId);
		sb.append("_");
		return sb.toString();
	}
	private static String getContentKey(long usrId, long productId, long pkgId, long orderId) {
		return formatCommentKeyPrefix(usrId, productId, pkgId, orderId) + "content";
	}
	private static String getRateKey(long usrId, long productId, long pkgId, long orderId) {
		return formatCommentKeyPrefix(usrId, productId, pkgId, orderId) + "rate";
	}
	private static String getImgIdsKey(long usrId, long productId, long pkgId, long orderId) {
		return formatCommentKeyPrefix(usrId, productId, pkgId, orderId) + "imgIds";
	}
	public DraftInfo getDraft(long usrId, long productId, long pkgId, long orderId) {
		final DraftInfo info = new DraftInfo();
		info.content = db.getString(getContentKey(usrId, productId, pkgId, orderId));
		// A draft with no saved rate reads as 5.
		info.rate = db.getInt(getRateKey(usrId, productId, pkgId, orderId), 5);
		info.imgIdList = new ArrayList<>(9);
		// The set is rebuilt from the same saved string as the list, so both hold the same ids;
		// the list keeps their order.
		info.imgIdSet = new HashSet<>();
		final String imgIds = db.getString(getImgIdsKey(usrId, productId, pkgId, orderId));
		if (!TextUtils.isEmpty(imgIds)) {
			final String[] idAry = imgIds.split(",");
			if (idAry != null && idAry.length > 0) {
				for (String id : idAry) {
					info.imgIdList.add(id);
					info.imgIdSet.add(id);
				}
			}
		}
		return info;
	}
	public void setDraftInfo(long usrId, long productId, long pkgId, long orderId, DraftInfo info) {
		final String contentKey = getContentKey(usrId, productId, pkgId, orderId);
		// An empty or null content is stored as an empty string.
		if (TextUtils.isEmpty(info.content))
			db.putString(contentKey, "");
		else
			db.putString(contentKey, info.content);
		db.putInt(getRateKey(usrId, productId, pkgId, orderId), info.rate);
		final String imgIdsKey = getImgIdsKey(usrId, productId, pkgId, orderId);
		// Example: the list ["a", "b"] is stored as "a,b"; the set is not saved, because getDraft
		// rebuilds it from this string.
		if (info.imgIdList != null && !info.imgIdList.isEmpty()) {
			final StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (String id : info.imgIdList) {
				if (first) {
					first = false;
				} else {
					sb.append(",");
				}
				sb.append(id);
			}
			db.putString(imgIdsKey, sb.toString());
		} else {
			db.putString(imgIdsKey, "");
		}
	}
	/**
	 * Removes all three draft keys; a later getDraft then returns the default rate of 5 and empty
	 * image lists.
	 */
	public void clearDraft(long usrId, long productId, long pkgId, long orderId) {
		db.remove(getContentKey(usrId, productId, pkgId, orderId));
		db.remove(getRateKey(usrId, productId, pkgId, orderId));
		db.remove(getImgIdsKey(usrId, productId, pkgId, orderId));
	}
}
