/*
 * Keeps assorted app flags and values in one TinyDB store as typed getters and setters over fixed
 * keys. Ad text, the pop banner id, the travel HTML, the recent pay type and the guide flag each
 * have one key. The animation data uses two schemes: per-activity integers under a prefix plus
 * activityId, and one shared list of activity ids under ANIMATE_PLAY_COUNT. addAnimateCount reads
 * that list, appends to it and writes it back, while clearAnimateRecord replaces it with an empty
 * list.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

import com.sollavex.app.entity.AnimateEntity;

import java.util.ArrayList;
import java.util.List;

public class GeneralDao extends BaseShrPrefsDao {
    private static final String NAME = "general_pre";

    public static final String NODE_AD_TITLE = "adtitle";

    public static final String NODE_AD_APPTOURL = "adapptourl";

    public static final String NODE_AD_IMG_URL = "adImgUrl";

    public static final String NODE_POP_BANNER_ID = "popBannerId";

    public static final String NODE_HTML_TRAVEL = "travelhtml";

    public static final String NODE_FIRST_SHOW_ROTATE_TIP_TAG = "firstShowRotateTips";

    public static final String NODE_RECENT_PAYTYPE = "recentpaytype";

    public static final String ACTIVITY_ID = "activityId";

    /**
     * Read by getFlagIsGuideShow and written by setFlagIsGuideShow.
     */
    public static final String FLAG_IS_GUIDE_SHOW = "is_guide_show";

    public static final String ANIMATE_ENTRANCE_CLICK = "entranceClick";

    public static final String ANIMATE_PLAY_TIMES = "animatePlayTime";

    public static final String ANIMATE_ENTRANCE_TOTAL_CLICK = "entranceTotalClick";

    /**
     * Key of the list of activity ids used by getAnimateTime, addAnimateCount and
     * clearAnimateRecord.
     */
    public static final String ANIMATE_PLAY_COUNT = "animateCount";

    private static final int VERSION = 0;

    public GeneralDao(Context ctx) {
        super(ctx, NAME, VERSION);
    }

    public void updateAdTitle(String title) {
        openDatabase().putString(NODE_AD_TITLE, title);
    }

    public String getAdTitle() {
        return openDatabase().getString(NODE_AD_TITLE);
    }

    public void updateAdAppToUrl(String apptourl) {
        openDatabase().putString(NODE_AD_APPTOURL, apptourl);
    }

    public String getAdAppToUrl() {
        return openDatabase().getString(NODE_AD_APPTOURL);
    }

    public void updateLocalAdUrl(String imgurl) {
        openDatabase().putString(NODE_AD_IMG_URL, imgurl);
    }

    public String getLocalAdurl() {
        return openDatabase().getString(NODE_AD_IMG_URL);
    }

    /**
     * The banner id is stored as a long, separate from the string ad fields above.
     */
    public void updatePopBannerID(long adId) {
        openDatabase().putLong(NODE_POP_BANNER_ID, adId);
    }

    public long getPopBannerID() {
        return openDatabase().getLong(NODE_POP_BANNER_ID);
    }

    public boolean isIsFirstShowRotateTips() {
        // Read through TinyDB's getBooleanDefaultTrue; this class only ever writes false to this
        // key, in setIsFirstShowRotateTipsFalse.
        return openDatabase().getBooleanDefaultTrue(NODE_FIRST_SHOW_ROTATE_TIP_TAG);
    }

    public void setIsFirstShowRotateTipsFalse() {
        openDatabase().putBoolean(NODE_FIRST_SHOW_ROTATE_TIP_TAG, false);
    }

    public void updateTravelHtml(String htmlstr) {
        openDatabase().putString(NODE_HTML_TRAVEL, htmlstr);
    }

    public String getTravelHtml() {
        return openDatabase().getString(NODE_HTML_TRAVEL);
    }

    public void saveRecentPayType(String payType) {
        openDatabase().putString(NODE_RECENT_PAYTYPE, payType);
    }

    public String getRecentPayType() {
        String payType = openDatabase().getString(NODE_RECENT_PAYTYPE);
        // A missing value is returned as "" so callers can compare strings without a null check.
        if (payType == null) {
            payType = "";
        }
        return payType;
    }

    /**
     * Per-activity keys are the prefix plus the id; for activityId "42" the play-time key is
     * "animatePlayTime_42".
     */
    private static final String ANIMATE_PLAY_TIME = ANIMATE_PLAY_TIMES + "_";

    private static final String ANIMATE_CLICK_TIME = ANIMATE_ENTRANCE_CLICK + "_";

    public void setAnimatePlayTime(String activityId, int time) {
        openDatabase().putInt(ANIMATE_PLAY_TIME + activityId, time);
    }

    public int getAnimatePlayTime(String activityId) {
        // Passes 0 as the default for an activity with no stored play time.
        return openDatabase().getInt(ANIMATE_PLAY_TIME + activityId, 0);
    }

    public void setEntranceClickTime(String activityId, int time) {
        openDatabase().putInt(ANIMATE_CLICK_TIME + activityId, time);
    }

    public int getEntranceClickTime(String activityId) {
        // Passes 0 as the default for an activity with no stored click count.
        return openDatabase().getInt(ANIMATE_CLICK_TIME + activityId, 0);
    }

    public List<AnimateEntity> getAnimateTime() {
        List<String> dataLs = openDatabase().getList(ANIMATE_PLAY_COUNT);
        List<AnimateEntity> dataList = new ArrayList<>();
        // A null or empty stored list gives an empty result; each stored id becomes an
        // AnimateEntity with only actId set.
        if (dataLs != null && dataLs.size() > 0) {
            for (String id : dataLs) {
                AnimateEntity entity = new AnimateEntity();
                entity.actId = id;
                dataList.add(entity);
            }
        }

        return dataList;
    }

    public void addAnimateCount(String activityId) {
        // A read-modify-write of the whole list: an id added twice appears twice, so the list
        // records every play and is not a set.
        ArrayList<String> dataLs = openDatabase().getList(ANIMATE_PLAY_COUNT);
        dataLs.add(activityId);
        openDatabase().putList(ANIMATE_PLAY_COUNT, dataLs);
    }

    public void clearAnimateRecord() {
        // Writes an empty list instead of removing the key, so later reads still find a list.
        openDatabase().putList(ANIMATE_PLAY_COUNT, new ArrayList<String>());
    }

    public boolean getFlagIsGuideShow() {
        return openDatabase().getBoolean(FLAG_IS_GUIDE_SHOW);
    }

    public void setFlagIsGuideShow(boolean showed) {
        openDatabase().putBoolean(FLAG_IS_GUIDE_SHOW, showed);
    }
}
