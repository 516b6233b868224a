/*
 * Holds configuration values: three protocol strings, a dialog protocol object, comment tip rules,
 * a list of photo strings and a text string. Only CommentTipsLevel computes anything: it turns its
 * numeric string limits into ints and uses -1 for an unset limit. CommentTipsInfo groups those
 * levels into a content list and a photo list, plus a type that selects which of them to show.
 */
package com.sollavex.model.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 获取配置文件接口
 */
public class GetConfigListEntity {

	/**
	 * config_ihe_listTopProtocol
	 */
	private String listTopPro;
	/**
	 * config_ihe_editFootProtocol
	 */
	private String editFootPro;
	/**
	 * config_ihe_myCommentProtocol
	 */
	private String myCommentPro;
	/**
	 * config_diagCommentProtocol
	 */
	private DiagCommentProEntity diagCommentPro;

	/** 评论提示 **/
	private CommentTipsInfo len;

	/**
	 * 协议用户·照片
	 */
	private List<String> photoPro;

	/**
	 * Plain stored text; nothing in this class derives it or reads it.
	 */
	private String textPro;

	public void setListTopPro(String listTopPro) {
		this.listTopPro = listTopPro;
	}

	public void setEditFootPro(String editFootPro) {
		this.editFootPro = editFootPro;
	}

	public void setMyCommentPro(String myCommentPro) {
		this.myCommentPro = myCommentPro;
	}

	public void setDiagCommentPro(DiagCommentProEntity diagCommentPro) {
		this.diagCommentPro = diagCommentPro;
	}

	public void setTextPro(String textPro) {
		this.textPro = textPro;
	}

	public String getListTopPro() {
		return listTopPro;
	}

	public String getEditFootPro() {
		return editFootPro;
	}

	public String getMyCommentPro() {
		return myCommentPro;
	}

	public DiagCommentProEntity getDiagCommentPro() {
		return diagCommentPro;
	}

	public String getTextPro() {
		return textPro;
	}

	/**
	 * There is no setter, so photoPro can only be filled from inside this class or by reflection.
	 * Otherwise it stays null.
	 */
	public List<String> getPhotoPro() {
		return photoPro;
	}

	/**
	 * 获取评论提示实体
	 */
	public CommentTipsInfo getCommentTipsInfo() {
		// Returns the len field. The accessor's name differs from the field's and there is no
		// setter, so anything that fills this object by field name must use len.
		return len;
	}

	/**
	 * statusIs is kept as a String, so a check for the shown state has to compare text such as
	 * "1", not an int.
	 */
	public static class DiagCommentProEntity {
		/**
		 * 1 显示协议 0 不显示协议
		 */
		private String statusIs;
		/**
		 * statusIs为显示的情况下 才显示这三项
		 */
		private String title;
		private String images;
		private String content;

		public void setStatusIs(String statusIs) {
			this.statusIs = statusIs;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImages(String images) {
			this.images = images;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getStatusIs() {
			return statusIs;
		}

		public String getTitle() {
			return title;
		}

		public String getImages() {
			return images;
		}

		public String getContent() {
			return content;
		}
	}

	/**
	 * 评论提示语数据
	 */
	public static final class CommentTipsInfo {
		// 内容和照片评论提示语数据
		private List<CommentTipsLevel> strlen;
		private List<CommentTipsLevel> photolen;
		/**
		 * Primitive int, so an unset type reads as 0, which is the value documented for showing
		 * both tip lists.
		 */
		private int type;

		/**
		 * 内容评论提示数据
		 */
		public List<CommentTipsLevel> getContentTipsLevels() {
			// Returns the stored strlen list, which is null when nothing was set. The accessor
			// names differ from the field names strlen and photolen.
			return strlen;
		}
		
		/**
		 * 照片评论提示数据
		 */
		public List<CommentTipsLevel> getPhotoTipsLevels() {
			return photolen;
		}

		/**
		 * 获取提示类型
		 * 
		 * @return 0:两个评论提示语都显示; 1: 只显示strlen提示数据
		 */
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setContentTipsLevels(List<CommentTipsLevel> strlen) {
			this.strlen = strlen;
		}

		public void setPhotoTipsLevels(List<CommentTipsLevel> photolen) {
			this.photolen = photolen;
		}

	}

	/**
	 * 评论提示数据
	 */
	public static final class CommentTipsLevel {
		/**
		 * 内容限制最大字数
		 */
		private String strnum;

		/**
		 * 图片限制最多数
		 */
		private String phonum;

		/**
		 * 内容和照片都有时 提示语
		 */
		private String text;

		/**
		 * 只有输入内容时 提示语
		 */
		private String textstr;

		/**
		 * 只有照片时 提示语
		 */
		private String textpho;

		/**
		 * 获取内容限制字数
		 * 
		 * @return 未设置时为-1
		 */
		public int getContentLimit() {
			// A null or empty strnum gives -1. Otherwise Integer.valueOf parses the text and the
			// result is auto-unboxed, so "200" gives 200, while a non-numeric value such as "20a"
			// throws NumberFormatException instead of returning -1.
			return TextUtils.isEmpty(strnum) ? -1 : Integer.valueOf(strnum);
		}

		/**
		 * 获取照片限制数
		 * 
		 * @return 未设置时为-1
		 */
		public int getPhotoLimit() {
			// Same rule for phonum: "9" gives 9, and a null or empty string gives -1.
			return TextUtils.isEmpty(phonum) ? -1 : Integer.valueOf(phonum);
		}

		/**
		 * 获取内容和照片提示语
		 */
		public String getText() {
			return text;
		}

		/**
		 * 获取内容提示语
		 */
		public String getContentText() {
			return textstr;
		}

		/**
		 * 获取照片提示语
		 */
		public String getPhotoText() {
			return textpho;
		}

		public void setStrnum(String strnum) {
			this.strnum = strnum;
		}

		public void setPhonum(String phonum) {
			this.phonum = phonum;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTextstr(String textstr) {
			this.textstr = textstr;
		}

		public void setTextpho(String textpho) {
			this.textpho = textpho;
		}

	}

}
