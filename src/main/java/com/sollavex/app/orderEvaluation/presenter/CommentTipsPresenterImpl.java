/*
 * Turns a tips configuration into live hints for a comment being written, driven by its current
 * text length and photo count. setCommentTipsInfo picks a Policy by the configured type; each
 * policy parses its template texts once at construction into lists of StringSeg and IntSeg pieces,
 * splitting on the "#len#" and "#photo#" placeholders and on the first number after them. On each
 * inputComment the active policy returns one of those stored lists with its remaining-count IntSeg
 * updated in place, and the view is told to show it or to hide tips. The lists and count segments
 * are shared across calls, so the view gets the same list objects again with new values. Nothing
 * reaches the view until setCallback has been called, or after onDestroy.
 */
package com.sollavex.app.orderEvaluation.presenter;

import android.text.TextUtils;

import com.sollavex.app.orderEvaluation.view.ICommentTipsView;
import com.sollavex.model.entity.GetConfigListEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommentTipsPresenterImpl implements ICommentTipsPresenter {

	private ICommentTipsView mViewCallback;
	/**
	 * Null means every input hides the tips.
	 */
	private Policy mCurPolicy;
	
	/**set once destroyed; no tips are delivered afterwards*/
	private boolean mIsDetroyed;
	
	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		mIsDetroyed = true;
	}

	@Override
	public void setCallback(ICommentTipsView cb) {
		mViewCallback = cb;
	}
	
	@Override
	public void setCommentTipsInfo(GetConfigListEntity.CommentTipsInfo info) {
		// Types 0 and 1 both use ContentPolicy, and an unknown type or null info clears the
		// policy. Each policy parses in its constructor; a failed parse keeps the policy but makes
		// its input return null, which also hides the tips.
		if(info != null) {
			int type = info.getType();
			if(type == 0) {
				mCurPolicy = new ContentPolicy(info);
			}
			else if(type == 1) {
				mCurPolicy = new ContentPolicy(info);
			}
			else if(type == 2) {
				mCurPolicy = new PhotoPolicy(info);
			}
			else if(type == 3) {
				mCurPolicy = new ContentAndPhotoPolicy(info);
			}
			else if(type == 4) {
				mCurPolicy = new ContentOrPhotoPolicy(info);
			}
			else {
				mCurPolicy = null;
			}
		}
		else {
			mCurPolicy = null;
		}
	}
	
	@Override
	public void inputComment(int contentLen, int photoNum) {
		// Input before setCallback or after onDestroy is dropped.
		if(!mIsDetroyed && mViewCallback!=null) {
			if(mCurPolicy == null) {
				mViewCallback.onHideTips();
			}
			else {
				List<Object> results = mCurPolicy.input(contentLen, photoNum);
				if(results!=null && !results.isEmpty()) {
					// The list handed over is the policy's stored list, and later inputs rewrite
					// its count segments in place.
					mViewCallback.onShowTips(results); 
				}
				else {
					mViewCallback.onHideTips();
				}
			}
		}
	}
	
	/**
	 * Collects every run of decimal digits in order, for example "15 words in 3 min" gives [15,
	 * 3]. A run too large for an int makes Integer.valueOf throw NumberFormatException, which is
	 * not caught here.
	 */
	private static List<Integer> getNumbers(String content) {
        List<Integer> digitList = new ArrayList<Integer>();
        Pattern p = Pattern.compile("(\\d+)");
        Matcher m = p.matcher(content);
        while (m.find()) {
        	digitList.add(Integer.valueOf(m.group(1)));
        }
        return digitList;
	}
	
	/**
	 * Splits around the first occurrence only, for example "abc#len#def" on "#len#" gives pre
	 * "abc" and post "def"; either side may be empty. Returns null if text or subStr is empty or
	 * subStr is absent.
	 */
	private static Split SplitText(String text, String subStr) {
		Split split = null;
		if(!TextUtils.isEmpty(text)) {
			if(!TextUtils.isEmpty(subStr)) {
				int pos = text.indexOf(subStr);
				if(pos >= 0) {
					try {
    						split = new Split();
        					split.subSeg = subStr;
        					split.preSeg = text.substring(0, pos);
        					split.postSeg = text.substring(pos+subStr.length(), text.length());
					}
					catch(Exception e) {
					    e.printStackTrace();
					    split = null;
    				}
				}
			}
		}
		
		return split;
	}
	
	/**
	 * Numbers are found before '#' is removed, so "min #10# chars" yields remainder "min 10
	 * chars", split into pre "min ", sub "10" and post " chars". Removing '#' drops every other
	 * '#' in the text too.
	 */
	private static Split SplitTextNum(String text) {
		Split split = null;
		if(!TextUtils.isEmpty(text)) {
			List<Integer> numList = getNumbers(text);
			if(!numList.isEmpty()) {
				String remainText = text.replace("#", "");
				split = SplitText(remainText, String.valueOf(numList.get(0)));
			}
		}
		
		return split;
	}
	
	/**
	 * Alternates plain text and number segments and always ends with a text segment. For example,
	 * "Got 5 of 10" gives ["Got ", 5, " of ", 10, ""]. Returns null for a null level or empty
	 * text, which callers treat as a parse failure.
	 */
	private static List<Object> parseDefault(GetConfigListEntity.CommentTipsLevel level) {
		List<Object> results = null;
		if(level != null) {
			String text = level.getText();
			if(!TextUtils.isEmpty(text)) {
				results = new LinkedList<Object>();
				List<Integer> numList = getNumbers(text);
				if(numList.isEmpty()) {
					ICommentTipsView.StringSeg strSeg = new ICommentTipsView.StringSeg(text);
					results.add(strSeg);
				}
				else {
					String remainText = text;
					for(Integer num : numList) {
						// A number whose decimal string no longer appears in the remainder adds no
						// segments.
						Split sp = SplitText(remainText, String.valueOf(num));
						if(sp != null) {
							results.add(new ICommentTipsView.StringSeg(sp.preSeg));
							results.add(new ICommentTipsView.IntSeg(num));
							remainText = sp.postSeg;
						}
					}
					
					results.add(new ICommentTipsView.StringSeg(remainText));
				}
			}
		}
		
		return results;
	}
	
	/**
	 * A null or empty result hides the tips.
	 */
	private static interface Policy {
		List<Object> input(int contentLen, int photoNum);
	}
	
	private static class Split {
    String preSeg;
		String subSeg;
		String postSeg;
	}
	
	/**
	 * One threshold level whose template is parsed once into result, which holds the shared
	 * remainingSeg. For example, limit 20 with "Write #len# more to reach 20 words" gives ["Write
	 * ", remaining, " more to reach ", 20, " words"]; input(15) sets remaining to 5.
	 */
	private abstract static class SubLevel {
		List<Object> result = new LinkedList<Object>();
		ICommentTipsView.IntSeg remainingSeg = new ICommentTipsView.IntSeg();
		/**
		 * Set by parse and zero before it runs, so parse must come before input.
		 */
		int limit;
		
		protected abstract int getLimit();
		protected abstract String getText();
		protected abstract String getSpSubStr();

		/**
		 * Returns false on empty text, a limit of zero or less, a missing placeholder or no number
		 * after it. On failure result may be left partly filled, but the caller then drops the
		 * whole policy.
		 */
		public final boolean parse() {
			boolean ret = false;
			String text = getText();
			if(!TextUtils.isEmpty(text)) {
				limit = getLimit();
				if(limit > 0) {
    				Split sp = SplitText(text, getSpSubStr());
    				if(sp != null) {
    					result.add(new ICommentTipsView.StringSeg(sp.preSeg));
    					result.add(this.remainingSeg);
    					sp = SplitTextNum(sp.postSeg);
    					if(sp != null) {
    						result.add(new ICommentTipsView.StringSeg(sp.preSeg));
    						// The number is re-read from the matched string rather than taken from
    						// getNumbers.
    						result.add(new ICommentTipsView.IntSeg(Integer.valueOf(sp.subSeg)));
    						result.add(new ICommentTipsView.StringSeg(sp.postSeg));
    						ret = true;
    					}
    				}
				}
			}
			return ret;
		}
		
		/**
		 * Null once curLen reaches the limit, so the owning LevelPolicy moves on to its next
		 * level.
		 */
		List<Object> input(int curLen) {
			if(curLen >= limit) {
				return null;
			}
			else {
				remainingSeg.val = limit - curLen;
				return result;
			}
		}
	}
	
	/**
	 * Content length level: it reads the content limit and looks for "#len#". A null level gives
	 * -1, so parse fails.
	 */
	private static final class ContentLevel extends SubLevel {
		private final GetConfigListEntity.CommentTipsLevel level;

		ContentLevel(GetConfigListEntity.CommentTipsLevel l) {
			this.level = l;
		}
		
		@Override
		protected String getText() {
			return level!=null ? level.getText() : null;
		}

		@Override
		protected int getLimit() {
			return level!=null ? level.getContentLimit() : -1;
		}

		@Override
		protected String getSpSubStr() {
			return "#len#";
		}
	}
	
	/**
	 * Photo count level: it reads the photo limit and looks for "#photo#". A null level gives -1,
	 * so parse fails.
	 */
	private static final class PhotoLevel extends SubLevel {
		private final GetConfigListEntity.CommentTipsLevel level;

		PhotoLevel(GetConfigListEntity.CommentTipsLevel l) {
			this.level = l;
		}
		
		@Override
		protected String getText() {
			return level!=null ? level.getText() : null;
		}

		@Override
		protected int getLimit() {
			return level!=null ? level.getPhotoLimit() : -1;
		}

		@Override
		protected String getSpSubStr() {
			return "#photo#";
		}
	}

	/**
	 * An ordered chain of sub-levels followed by a default text. Input returns the first level
	 * whose limit is not yet reached. For example, with limits 10 and 30 a length of 12 gives 18
	 * remaining from the second level, and a length of 35 gives finalResult.
	 */
	private static abstract class LevelPolicy {
		ArrayList<SubLevel> subLevels = new ArrayList<SubLevel>(5);
		List<Object> finalResult;
		boolean isReachLimit;

		public final boolean parse(List<GetConfigListEntity.CommentTipsLevel> levelInfos) {
			// At least two entries are needed: all but the last become sub-levels, and the last is
			// the default text. Each call appends to subLevels, so parse is meant to run once per
			// instance.
			if(levelInfos!=null && levelInfos.size()>=2) {
				int lastIdx = levelInfos.size() - 1;
				for(int i=0; i<lastIdx; ++i) {
					SubLevel subLevel = onCreateSubLevel(levelInfos.get(i));
					if(subLevel.parse()) {
						subLevels.add(subLevel);
					}
					else {
						return false;
					}
				}
				
				this.finalResult = parseDefault(levelInfos.get(lastIdx));
				return this.finalResult != null;
			}
			return false;
		}
		
		public final List<Object> input(int len) {
			// Reset on every call; ContentOrPhotoPolicy reads this flag right after calling input.
			this.isReachLimit = false;
			for(SubLevel subLevel : this.subLevels) {
				List<Object> result = subLevel.input(len);
				if(result != null) {
					return result;
				}
			}
			
			this.isReachLimit = true;
			return this.finalResult;
		}
		
		protected abstract SubLevel onCreateSubLevel(GetConfigListEntity.CommentTipsLevel levelInfo);
	}
	
	/**
	 * Tips driven only by content length; photoNum is ignored. The caller guarantees the info is
	 * non-null.
	 */
	private final class ContentPolicy implements Policy {
		final LevelPolicy levelPolicy;
		boolean parseOK;
		
		ContentPolicy(GetConfigListEntity.CommentTipsInfo commmentTipsInfo) {
			this.levelPolicy = new LevelPolicy() {
				@Override
				protected SubLevel onCreateSubLevel(GetConfigListEntity.CommentTipsLevel levelInfo) {
					return new ContentLevel(levelInfo);
				}
			};
			this.parseOK = this.levelPolicy.parse(commmentTipsInfo.getContentTipsLevels());
		}
		
		@Override
		public List<Object> input(int contentLen, int photoNum) {
			return this.parseOK 
					? this.levelPolicy.input(contentLen)
					: null;
		}
	}
	
	/**
	 * Tips driven only by photo count; contentLen is ignored.
	 */
	private final class PhotoPolicy implements Policy {
		final LevelPolicy levelPolicy;
		boolean parseOK;
		
		PhotoPolicy(GetConfigListEntity.CommentTipsInfo commmentTipsInfo) {
			this.levelPolicy = new LevelPolicy() {
				@Override
				protected SubLevel onCreateSubLevel(GetConfigListEntity.CommentTipsLevel levelInfo) {
					return new PhotoLevel(levelInfo);
				}
			};
			this.parseOK = this.levelPolicy.parse(commmentTipsInfo.getPhotoTipsLevels());
		}
		
		@Override
		public List<Object> input(int contentLen, int photoNum) {
			return this.parseOK 
						? this.levelPolicy.input(photoNum)
						: null;
		}
	}
	
	/**
	 * Needs exactly two content levels. The first gives both limits and three templates: the
	 * general text needs "#len#", then "#photo#", then a number, in that order, while the content
	 * and photo texts each need their own placeholder and then a number. The second level is the
	 * default text. The two remaining segments are shared by the lists that contain them.
	 */
	private static final class ContentAndPhotoPolicy implements Policy {
		boolean parseOK;
		int contentLimit;
		int photoLimit;
		ICommentTipsView.IntSeg contentRemainingSeg = new ICommentTipsView.IntSeg();
		ICommentTipsView.IntSeg photoRemainingSeg = new ICommentTipsView.IntSeg();
		List<Object> contentNotReachResults = new LinkedList<Object>();
		List<Object> photoNotReachResults = new LinkedList<Object>();
		List<Object> bothNotReachResults = new LinkedList<Object>();
		List<Object> finalResults;
		
		ContentAndPhotoPolicy(GetConfigListEntity.CommentTipsInfo info) {
			List<GetConfigListEntity.CommentTipsLevel> contentLevels = info.getContentTipsLevels();
			if(contentLevels != null && contentLevels.size()==2) {
				GetConfigListEntity.CommentTipsLevel level_0 = contentLevels.get(0);
				if(level_0 != null) {
					contentLimit = level_0.getContentLimit();
					if(contentLimit > 0) {
						photoLimit = level_0.getPhotoLimit();
						if(photoLimit > 0) {
							String remainText;
							String textBothNotReach = level_0.getText();
							if(!TextUtils.isEmpty(textBothNotReach)) {
								remainText = textBothNotReach;
								Split sp = SplitText(remainText, "#len#");
								if(sp != null) {
									bothNotReachResults.add(new ICommentTipsView.StringSeg(sp.preSeg));
									bothNotReachResults.add(contentRemainingSeg);
									sp = SplitText(sp.postSeg, "#photo#");
									if(sp != null) {
										bothNotReachResults.add(new ICommentTipsView.StringSeg(sp.preSeg));
										bothNotReachResults.add(photoRemainingSeg);
										sp = SplitTextNum(sp.postSeg);
										if(sp != null) {
											bothNotReachResults.add(new ICommentTipsView.StringSeg(sp.preSeg));
											bothNotReachResults.add(new ICommentTipsView.IntSeg(Integer.valueOf(sp.subSeg)));
											bothNotReachResults.add(new ICommentTipsView.StringSeg(sp.postSeg));
											
											String textNotReach = level_0.getContentText();
											if(!TextUtils.isEmpty(textNotReach)) {
												remainText = textNotReach;
												sp = SplitText(remainText, "#len#");
												if(sp != null) {
													contentNotReachResults.add(new ICommentTipsView.StringSeg(sp.preSeg));
													contentNotReachResults.add(contentRemainingSeg);
													sp = SplitTextNum(sp.postSeg);
													if(sp != null) {
														contentNotReachResults.add(new ICommentTipsView.StringSeg(sp.preSeg));
														contentNotReachResults.add(new ICommentTipsView.IntSeg(Integer.valueOf(sp.subSeg)));
														contentNotReachResults.add(new ICommentTipsView.StringSeg(sp.postSeg));
														
														String photoNotReach = level_0.getPhotoText();
														if(!TextUtils.isEmpty(photoNotReach)) {
															remainText = photoNotReach;
															sp = SplitText(remainText, "#photo#");
															if(sp != null) {
																photoNotReachResults.add(new ICommentTipsView.StringSeg(sp.preSeg));
																photoNotReachResults.add(photoRemainingSeg);
																sp = SplitTextNum(sp.postSeg);
																if(sp != null) {
																	photoNotReachResults.add(new ICommentTipsView.StringSeg(sp.preSeg));
																	photoNotReachResults.add(new ICommentTipsView.IntSeg(Integer.valueOf(sp.subSeg)));
																	photoNotReachResults.add(new ICommentTipsView.StringSeg(sp.postSeg));
																	
																	finalResults = parseDefault(contentLevels.get(1));
																	if(finalResults != null) {
																		// Reached only if every template parsed; an earlier
																		// failure leaves parseOK false and the partial lists
																		// unused.
																		this.parseOK = true;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		@Override
		public List<Object> input(int contentLen, int photoNum) {
			if(!this.parseOK) {
				return null;
			}
			
			// For example, with limits 50 and 3: (20, 1) shows both counts 30 and 2, (60, 1) shows
			// only the photo count 2, (20, 5) shows only the content count 30, and (60, 3) shows
			// the default text.
			if(contentLen >= contentLimit && photoNum >= photoLimit) {
				return this.finalResults;
			}
			else if(contentLen < contentLimit && photoNum < photoLimit) {
				this.contentRemainingSeg.val = contentLimit - contentLen;
				this.photoRemainingSeg.val = photoLimit - photoNum;
				return this.bothNotReachResults;
			}
			else if(contentLen < contentLimit) {
				this.contentRemainingSeg.val = contentLimit - contentLen;
				return this.contentNotReachResults;
			}
			else if(photoNum < photoLimit) {
				this.photoRemainingSeg.val = photoLimit - photoNum;
				return this.photoNotReachResults;
			}
			
			return null;
		}
	}
	
	/**
	 * Both the content and photo level lists must parse. The photo tip is shown only when content
	 * has reached its default text and photo has not; every other case shows the content result.
	 */
	private final class ContentOrPhotoPolicy implements Policy {
		final LevelPolicy contentPolicy;
		final LevelPolicy photoPolicy;
		boolean parseOK;
		
		ContentOrPhotoPolicy(GetConfigListEntity.CommentTipsInfo commmentTipsInfo) {
			this.contentPolicy = new LevelPolicy() {
				@Override
				protected SubLevel onCreateSubLevel(GetConfigListEntity.CommentTipsLevel levelInfo) {
					return new ContentLevel(levelInfo);
				}
			};
			
			this.photoPolicy = new LevelPolicy() {
				@Override
				protected SubLevel onCreateSubLevel(GetConfigListEntity.CommentTipsLevel levelInfo) {
					return new PhotoLevel(levelInfo);
				}				
			};
			
			if(this.contentPolicy.parse(commmentTipsInfo.getContentTipsLevels())
				&& this.photoPolicy.parse(commmentTipsInfo.getPhotoTipsLevels())) {
				this.parseOK = true;
			}
		}
		
		@Override
		public List<Object> input(int contentLen, int photoNum) {
			if(this.parseOK) {
				// Both inputs run before the flags are read, because each call sets its own
				// isReachLimit.
				List<Object> contentResult = contentPolicy.input(contentLen);
				List<Object> photoResult = photoPolicy.input(photoNum);
				if(this.contentPolicy.isReachLimit && this.photoPolicy.isReachLimit) {
					//both reached
					return contentResult;
				}
				else if(!this.contentPolicy.isReachLimit && !this.photoPolicy.isReachLimit) {
					//both not reached
					return contentResult;
				}
				else if(this.contentPolicy.isReachLimit && !this.photoPolicy.isReachLimit) {
					return photoResult;
				}
				else {
					return contentResult;
				}
			}
			else {
				return null;
			}
		}
	}
}
