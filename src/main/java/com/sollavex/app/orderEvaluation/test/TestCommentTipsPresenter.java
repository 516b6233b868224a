/*
 * Turns the comment-tips configuration into a Policy. Each time the comment length or photo count
 * changes, it either gives the view a list of StringSeg and IntSeg pieces or hides the tips.
 * setCommentTipsInfo picks the Policy from the config's type, and inputComment asks that Policy
 * for the pieces. Each tip text is parsed once into a list that holds a shared IntSeg. Every input
 * rewrites that IntSeg with how much is still missing, so the same list object is returned again
 * and again. In this class setCommentTipsInfo ignores its argument and builds a fixed type-4
 * config, and it must run before inputComment or the tips stay hidden.
 */
package com.sollavex.app.orderEvaluation.test;

import android.text.TextUtils;
import android.util.Log;

import com.sollavex.app.orderEvaluation.presenter.ICommentTipsPresenter;
import com.sollavex.app.orderEvaluation.view.ICommentTipsView;
import com.sollavex.app.orderEvaluation.view.ICommentTipsView.IntSeg;
import com.sollavex.app.orderEvaluation.view.ICommentTipsView.StringSeg;
import com.sollavex.model.entity.GetConfigListEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TestCommentTipsPresenter implements ICommentTipsPresenter {

    private ICommentTipsView mViewCallback;
    /**
     * Set by onDestroy; once true, inputComment does nothing more.
     */
    private boolean mIsDetroyed;
    /**
     * Null when the type is not 0 to 4; inputComment then always hides the tips.
     */
    private Policy mCurPolicy;


    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        mIsDetroyed = true;
    }

    @Override
    public void setCallback( ICommentTipsView cb )
    {
        mViewCallback = cb;
    }

    @Override
    public void setCommentTipsInfo(GetConfigListEntity.CommentTipsInfo info) {
        // for test
        info = new GetConfigListEntity.CommentTipsInfo();
        // Type 4 selects ContentOrPhotoPolicy below, so both the content and the photo level lists
        // must parse.
        info.setType( 4 );
        List<GetConfigListEntity.CommentTipsLevel> lvs = new ArrayList<>( 6);
        // Six content levels: LevelPolicy turns the first five into ContentLevels and parses the
        // sixth with parseDefault as the final text.
        for(int i = 0; i < 6; ++i ) {
            GetConfigListEntity.CommentTipsLevel lv = new GetConfigListEntity.CommentTipsLevel();
            lv.setStrnum("12");
            // SubLevel.parse splits this at "#len#" into an empty prefix and "字，奖励#123456#".
            // SplitTextNum then drops the '#' signs and splits at "123456", giving the segments
            // "", remaining count, "字，奖励", 123456, "".
            lv.setText("#len#字，奖励#123456#");
            lvs.add(lv);
        }
        info.setContentTipsLevels(lvs);
        lvs = new ArrayList<>( 6);
        for(int i = 0; i < 6; ++i ) {
            GetConfigListEntity.CommentTipsLevel lv = new GetConfigListEntity.CommentTipsLevel();
            lv.setPhonum("9");
            // The first five PhotoLevels split this at "#photo#" and read 123456 from "#123456#".
            // For the sixth, parseDefault keeps the '#' signs and gives "#photo##", 123456, "#".
            lv.setText("#photo##123456#");
            lvs.add(lv);
        }
        info.setPhotoTipsLevels(lvs);

        if( info != null ) {
            final int type = info.getType();
            // Types 0 and 1 both build a ContentPolicy from the content levels only.
            if( type == 0 ) {
                mCurPolicy = new ContentPolicy(info);
            } else if( type == 1 ) {
                // One policy for whatever number of levels are, content tips only;
                mCurPolicy = new ContentPolicy(info);
            } else if( type == 2 ) {
                // One policy for whatever number of levels are, photo tips only;
                mCurPolicy = new PhotoPolicy(info);
            } else if( type == 3 ) {
                // One policy for 2 levels, and there must be level 0;
                mCurPolicy = new ContentAndPhotoPolicy(info);
            } else if( type == 4 ) {
                // One policy for whatever number of levels are, content tips or photo tips;
                mCurPolicy = new ContentOrPhotoPolicy(info);
            } else {
                // type is invalid
                mCurPolicy = null;
            }
        } else {
            // info is null
            mCurPolicy = null;
        }
    }

    @Override
    public void inputComment(int contentLen, int photoNum) {

        if (mIsDetroyed) return;

        if( mViewCallback == null ) return;

        if( mCurPolicy == null ) {
            mViewCallback.onHideTips();
        } else {
            // Returns one of the lists built at parse time, with its IntSeg values already updated
            // for these counts.
            List<Object> results = mCurPolicy.input( contentLen, photoNum );
            // A policy whose parse failed returns null, so a bad config hides the tips rather than
            // showing partial text.
            if( results == null || results.isEmpty() ) {
                mViewCallback.onHideTips();
            } else {
                mViewCallback.onShowTips( results );
            }
        }
    }

    /**
     * Maps the current comment length and photo count to tip segments, or to null when nothing
     * should be shown.
     */
    private interface Policy {
        List<Object> input( int contentLen, int photoNum );
    }

    private final class ContentPolicy implements Policy {
        final LevelPolicy levelPolicy = new LevelPolicy() {
            @Override
            protected SubLevel onCreateSubLevel(GetConfigListEntity.CommentTipsLevel levelInfo) {
                return new ContentLevel( levelInfo);
            }
        };
        /**
         * False when the content levels fail LevelPolicy.parse; input then returns null on every
         * call.
         */
        boolean parseOK;
        ContentPolicy( GetConfigListEntity.CommentTipsInfo commmentTipsInfo ) {
            parseOK = levelPolicy.parse( commmentTipsInfo.getContentTipsLevels() );
        }
        @Override
        public List<Object> input(int contentLen, int photoNum) {
            return parseOK ? levelPolicy.input( contentLen ) : null;
        }
    }

    private final class PhotoPolicy implements Policy {
        final LevelPolicy levelPolicy = new LevelPolicy() {
            @Override
            protected SubLevel onCreateSubLevel(GetConfigListEntity.CommentTipsLevel levelInfo) {
                return new PhotoLevel( levelInfo);
            }
        };
        boolean parseOK;
        PhotoPolicy( GetConfigListEntity.CommentTipsInfo commmentTipsInfo ) {
            parseOK = levelPolicy.parse( commmentTipsInfo.getPhotoTipsLevels() );
        }
        @Override
        public List<Object> input(int contentLen, int photoNum) {
            // Only the photo count matters here; contentLen is ignored.
            return parseOK ? levelPolicy.input( photoNum ) : null;
        }
    }

    private final class ContentOrPhotoPolicy implements Policy {
        final LevelPolicy contentPolicy = new LevelPolicy() {
            @Override
            protected SubLevel onCreateSubLevel(GetConfigListEntity.CommentTipsLevel levelInfo) {
                return new ContentLevel( levelInfo);
            }
        };
        final LevelPolicy photoPolicy = new LevelPolicy() {
            @Override
            protected SubLevel onCreateSubLevel(GetConfigListEntity.CommentTipsLevel levelInfo) {
                return new PhotoLevel( levelInfo);
            }
        };
        boolean parseOK;
        ContentOrPhotoPolicy( GetConfigListEntity.CommentTipsInfo commmentTipsInfo ) {
            // Both lists must parse. The && skips the photo parse when the content parse fails,
            // which leaves parseOK false.
            if( contentPolicy.parse( commmentTipsInfo.getContentTipsLevels() ) &&
                    photoPolicy.parse( commmentTipsInfo.getPhotoTipsLevels() ) ) {
                parseOK = true;
            }
        }
        @Override
        public List<Object> input(int contentLen, int photoNum) {
            if( !parseOK ) return null;
            // Both inputs run on every call even though only one list is returned, because each
            // call refreshes the isReachLimit flag read below and its own remaining count.
            List<Object> list = contentPolicy.input( contentLen );
            List<Object> list2 = photoPolicy.input( photoNum );

            // The photo list is returned only when the content length has passed every content
            // level and the photo count has not passed every photo level; all other cases show the
            // content list.
            if( contentPolicy.isReachLimit && photoPolicy.isReachLimit ) {
                // both are reach to limit, use the last level of content tips
                return list;
            } else if( !contentPolicy.isReachLimit && !photoPolicy.isReachLimit ) {
                // both are not reach to limit, use the content tips
                return list;
            } else if( contentPolicy.isReachLimit ) {
                // content is reach to limits, photo is not
                return list2;
            } else {
                // photo is reach to limits, content is not
                return list;
            }
        }
    }

    /**
     * Reads exactly two content levels: level 0 carries both limits and the three not-reached
     * texts, and level 1 gives the text shown once both limits are met. The photo levels are not
     * read.
     */
    private static final class ContentAndPhotoPolicy implements Policy {

        boolean parseOK;
        List<Object> bothNotReachResults;
        List<Object> contentNotReachResults;
        List<Object> photoNotReachResults;
        List<Object> finalResults;
        int contentLimit;
        int photoLimit;
        ContentAndPhotoPolicy( GetConfigListEntity.CommentTipsInfo info ) {

            // Check if it is invalid
            List<GetConfigListEntity.CommentTipsLevel> contentLevels = info.getContentTipsLevels();
            // Any early return leaves parseOK false, so input returns null and the tips are
            // hidden.
            if( contentLevels == null || contentLevels.size() != 2 ) return;

            // Get level 0
            final GetConfigListEntity.CommentTipsLevel level_0 = contentLevels.get( 0 );
            if( level_0 == null ) return;

            // Get content limit from Level 0, and it must >0
            contentLimit = level_0.getContentLimit();
            if( contentLimit <= 0 ) return;

            //  Get photo limit from Level 0, and it must >0
            photoLimit = level_0.getPhotoLimit();
            if( photoLimit <= 0 ) return;

            String text;
            String remainText;
            Split sp;

            /**
             * To parse text for both-not-reach
             * For example: 您的评论还可以输入#len#字，晒#photo##5#张照片就可以获得#1#元奖励
             */
            text = level_0.getText();
            if( TextUtils.isEmpty( text ) ) return;
            // The text must contain "#len#", then "#photo#", then a number. "#photo#" is searched
            // only in the part after "#len#", so the reverse order fails the parse.
            bothNotReachResults = new LinkedList<>();
            {
                remainText = text;
                sp = SplitText( remainText, "#len#" );
                if( sp == null ) return;
                {
                    bothNotReachResults.add( new StringSeg( sp.preSeg ));
                    // The shared IntSeg is added, not a copy, so input can change the count this
                    // list shows.
                    bothNotReachResults.add( contentRemainingSeg );

                    remainText = sp.postSeg;
                    sp = SplitText( remainText, "#photo#" );
                    if( sp == null ) return;
                    {
                        bothNotReachResults.add( new StringSeg( sp.preSeg ));
                        bothNotReachResults.add( photoRemainingSeg );

                        remainText = sp.postSeg;
                        sp = SplitTextNum( remainText );
                        if( sp == null ) return;
                        {
                            bothNotReachResults.add( new StringSeg( sp.preSeg ));
                            // subSeg is the decimal string of the first number found, so this
                            // gives back that number.
                            bothNotReachResults.add( new IntSeg( Integer.valueOf( sp.subSeg ) ) );
                            bothNotReachResults.add( new StringSeg( sp.postSeg ));
                        }
                    }
                }
            }

            /**
             * To parse text for content-not-reach (content is not reach to limit, but photo is reach to limit)
             * For example: 您的评论还可以输入#len#字就可以获得额外#1#元奖励
             */
            text = level_0.getContentText();
            if( TextUtils.isEmpty( text ) ) return;
            contentNotReachResults = new LinkedList<>();
            {
                remainText = text;
                sp = SplitText( remainText, "#len#" );
                if( sp == null ) return;
                {
                    contentNotReachResults.add( new StringSeg( sp.preSeg ));
                    contentNotReachResults.add( contentRemainingSeg );

                    remainText = sp.postSeg;
                    sp = SplitTextNum( remainText );
                    if( sp == null ) return;
                    {
                        contentNotReachResults.add( new StringSeg( sp.preSeg ));
                        contentNotReachResults.add( new IntSeg( Integer.valueOf( sp.subSeg )));
                        contentNotReachResults.add( new StringSeg( sp.postSeg ));
                    }
                }
            }


            /**
             * To parse text for photo-not-reach (photo is not reach to limit, but length is reach to limit)
             * For example: 您的评论还可以输入#photo#张照片就可以获得额外#1#元奖励
             */
            text = level_0.getPhotoText();
            if( TextUtils.isEmpty( text ) ) return;
            photoNotReachResults = new LinkedList<>();
            {
                remainText = text;
                sp = SplitText( remainText, "#photo#" );
                if( sp == null ) return;
                {
                    photoNotReachResults.add( new StringSeg( sp.preSeg ));
                    photoNotReachResults.add( photoRemainingSeg );

                    remainText = sp.postSeg;
                    sp = SplitTextNum( remainText );
                    if( sp == null ) return;
                    {
                        photoNotReachResults.add( new StringSeg( sp.preSeg ));
                        photoNotReachResults.add( new IntSeg( Integer.valueOf( sp.subSeg )));
                        photoNotReachResults.add( new StringSeg( sp.postSeg ));
                    }
                }
            }

            // Level 1 is used only for its text; its limits are not read.
            finalResults = parseDefault( contentLevels.get( 1 ) );
            if( finalResults == null ) return;

            parseOK = true;
        }

        /**
         * Java runs these initializers before the constructor body even though they are written
         * after it, so the constructor adds non-null objects to the lists.
         */
        final IntSeg contentRemainingSeg = new IntSeg();
        final IntSeg photoRemainingSeg = new IntSeg();

        @Override
        public List<Object> input(int contentLen, int photoNum) {
            if (!parseOK) return null;

            // With limits 50 and 3, a length of 20 and 3 photos skips the first two branches and
            // takes content-not-reach, with a remaining count of 30.
            if (contentLen >= contentLimit && photoNum >= photoLimit) {
                // both-reach, return the default text
                return finalResults;
            } else if( contentLen < contentLimit && photoNum < photoLimit ) {
                // both-not-reach
                contentRemainingSeg.val = contentLimit - contentLen;
                photoRemainingSeg.val = photoLimit - photoNum;
                return bothNotReachResults;
            } else if( contentLen < contentLimit ) {
                // content-not-reach (but photo is reach to limit)
                contentRemainingSeg.val = contentLimit - contentLen;
                return contentNotReachResults;
            } else if( photoNum < photoLimit ) {
                // photo-not-reach (but content is reach to limit)
                photoRemainingSeg.val = photoLimit - photoNum;
                return photoNotReachResults;
            }
            return null;
        }

    }

    /**
     * Chains SubLevels, in config order, with a final text. Subclasses only choose whether each
     * level is a ContentLevel or a PhotoLevel.
     */
    private static abstract class LevelPolicy {
        /**
         * Filled by parse, which does not clear it, so each instance is parsed once, from its
         * owner's constructor.
         */
        ArrayList<SubLevel> subLevels = new ArrayList<>( 5);
        List<Object> finalResult;
        /**
         * Written by every input call: true when the value passed all sub-levels and finalResult
         * was returned. ContentOrPhotoPolicy reads it.
         */
        boolean isReachLimit;

        public final boolean parse(List<GetConfigListEntity.CommentTipsLevel> levelInfos) {
            // At least one sub-level plus the final level are required.
            if( levelInfos == null || levelInfos.size() < 2 ) return false;
            final int lastIdx = levelInfos.size() - 1;
            for (int i = 0; i < lastIdx; ++i) {
                final SubLevel subLevel = onCreateSubLevel( levelInfos.get( i ) );
                // Stops at the first level that fails. Levels already added stay in the list, but
                // the owner's parseOK is false, so they are not used.
                if( !subLevel.parse() ) return false;
                subLevels.add( subLevel );
            }
            finalResult = parseDefault( levelInfos.get( lastIdx ));
            return finalResult != null;
        }

        protected abstract SubLevel onCreateSubLevel( GetConfigListEntity.CommentTipsLevel levelInfo );

        public final List<Object> input(int len) {

            List<Object> list;
            isReachLimit = false;
            // The first level whose limit is above len wins. With limits 10 and 20 and a len of
            // 15, the first returns null and the second shows 5 remaining.
            for( SubLevel subLevel : subLevels ) {
                list = subLevel.input( len );
                if( list != null ) return list;
            }

            isReachLimit = true;
            return finalResult;
        }

    }

    private static abstract class SubLevel {

        /**
         * This same instance sits in result and is rewritten by input, so callers see the current
         * remaining count.
         */
        final IntSeg remainingSeg = new IntSeg();
        List<Object> result = new LinkedList<>();
        int limit;

        public final boolean parse() {
            final String text = getText();
            if( TextUtils.isEmpty( text )) return false;

            limit = getLimit();
            // Zero or negative limits fail the parse, including the -1 that ContentLevel and
            // PhotoLevel return for a null level.
            if( limit <= 0 ) return false;

            String remainText = text;
            // Splits at the first placeholder only; the text before it becomes the first segment.
            Split sp = SplitText( remainText, getSpSubStr() );
            if( sp == null ) {
                Log.w("","SplitText failed");
                return false;
            }

            result.add( new StringSeg( sp.preSeg ));
            result.add( remainingSeg );

            remainText = sp.postSeg;
            sp = SplitTextNum( remainText );
            if( sp == null ) {
                Log.w("","SplitTextNum failed");
                return false;
            }
            result.add( new StringSeg( sp.preSeg ));
            result.add( new IntSeg( Integer.valueOf( sp.subSeg )));
            result.add( new StringSeg( sp.postSeg ));

            return true;
        }

        protected abstract String getText();
        protected abstract int getLimit();
        protected abstract String getSpSubStr();

        List<Object> input( int curLen ) {
            // At or above the limit this level yields null, so LevelPolicy moves on to the next
            // one. With a limit of 12 and a curLen of 5, the remaining count becomes 7.
            if( curLen >= limit ) {
                return null;
            } else {
                // calculate how much length can also be input
                remainingSeg.val = limit - curLen;
                return result;
            }
        }

    }

    private final static class ContentLevel extends SubLevel {
        private final GetConfigListEntity.CommentTipsLevel level;
        ContentLevel( GetConfigListEntity.CommentTipsLevel l) {
            level = l;
        }
        @Override
        protected String getText() {
            return level != null ? level.getText() : null;
        }
        @Override
        protected int getLimit() {
            // -1 makes SubLevel.parse fail when the level is null.
            return level != null ? level.getContentLimit() : -1 ;
        }
        @Override
        protected String getSpSubStr() {
            return "#len#";
        }
    }

    private final static class PhotoLevel extends SubLevel {
        private final GetConfigListEntity.CommentTipsLevel level;
        PhotoLevel( GetConfigListEntity.CommentTipsLevel l) {
            level = l;
        }
        @Override
        protected String getText() {
            return level != null ? level.getText() : null;
        }
        @Override
        protected int getLimit() {
            return level != null ? level.getPhotoLimit() : -1 ;
        }
        @Override
        protected String getSpSubStr() {
            return "#photo#";
        }
    }

    /**
     * Splits the final text around every number it contains, in order. Unlike SplitTextNum, it
     * does not remove '#' signs here.
     */
    private static List<Object> parseDefault(GetConfigListEntity.CommentTipsLevel level) {
        if( level == null ) return null;

        String text = level.getText();
        if( TextUtils.isEmpty( text )) return null;

        List<Object> results = new LinkedList<>();
        List<Integer> iList = getNumbers( text );
        // Text with no digits becomes one fixed StringSeg in place of the level's own text.
        if(iList.isEmpty()) {
            StringSeg strSeg = new StringSeg("wo fuck ni mei");
            results.add( strSeg );
        } else {
            String remainText = text;
            for( Integer in : iList ) {
                // Each number is searched by its decimal string in the text left after the
                // previous number. A number that is not found is skipped, and its text stays in
                // the remainder.
                Split sp = SplitText( remainText, String.valueOf( in ) );
                if( sp != null ) {

                    results.add( new StringSeg( sp.preSeg ));
                    results.add( new IntSeg( in ));

                    remainText = sp.postSeg;
                }
            }

            // The tail after the last matched number is always appended, even when it is empty.
            results.add( new StringSeg( remainText ));
        }

        return results;
    }
    private static List<Integer> getNumbers(String content) {
        List<Integer> digitList = new ArrayList<>();
        // Each run of digits becomes one number. A run too large for an int makes Integer.valueOf
        // throw NumberFormatException, which no caller here catches.
        Pattern p = Pattern.compile("(\\d+)");
        Matcher m = p.matcher(content);
        while (m.find()) { digitList.add(Integer.valueOf(m.group(1))); }
        return digitList;
    }

    private static Split SplitText( String text, String sub ) {
        if( TextUtils.isEmpty( text ) ) return null;
        if( TextUtils.isEmpty( sub ) ) return null;
        // Only the first occurrence counts: "a#len#b#len#" split at "#len#" gives "a" and
        // "b#len#".
        final int idx = text.indexOf( sub );
        if( idx < 0 ) return null;

        try {
            final Split split = new Split();
            split.subSeg = sub;
            split.preSeg = text.substring( 0, idx );
            split.postSeg = text.substring( idx + sub.length(), text.length() );
            return split;
        } catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }
    }

    private static Split SplitTextNum( String text ) {
        // Empty text, such as when the placeholder ended the string, fails the parse.
        if( TextUtils.isEmpty( text ) ) return null;

        List<Integer> numList = getNumbers( text );
        if( numList.isEmpty()) return null;

        // All '#' signs are dropped before splitting, so "get #5# off" becomes "get 5 off" and
        // splits into "get ", "5" and " off".
        final String remainText = text.replace( "#", "" );

        return SplitText( remainText, String.valueOf( numList.get( 0 ) ) );
    }
    /**
     * preSeg and postSeg are the text before and after the first occurrence of subSeg.
     */
    private static class Split { String preSeg; String postSeg; String subSeg; }
}
