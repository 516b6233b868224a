/*
 * Models the response that carries share prompt data. Content says whether a share gift exists and
 * holds an ActionInfo with the share link, texts, icon, rules and picture. Only ActionInfo
 * implements Parcelable, so it alone can go through a Parcel or Bundle. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and CREATOR connects that
 * constructor to the framework.
 */
package com.sollavex.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollavex.model.entity.BaseEntity;

/**
 * 接口 - 鱼竿分享提示语
 *
 */
public class PanicOrderShareInfo extends BaseEntity {

    /**
     * Payload of the response. It stays null until set, so check it before reading the gift flag
     * or the ActionInfo.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Not Parcelable, so it cannot be put into a Parcel as is; pass its ActionInfo instead.
     */
    public static class Content {

        // 是否有分享礼物
        private int isHasShareGift;

        // 活动信息对象
        private ActionInfo acInfo;

        public int getIsHasShareGift() {
            return isHasShareGift;
        }

        public void setIsHasShareGift(int isHasShareGift) {
            this.isHasShareGift = isHasShareGift;
        }

        public ActionInfo getAcInfo() {
            return acInfo;
        }

        public void setAcInfo(ActionInfo acInfo) {
            this.acInfo = acInfo;
        }

        @Override
        public String toString() {
            return "Content{" + "isHasShareGift=" + isHasShareGift + ", acInfo=" + acInfo + '}';
        }

    }

    /**
     * Share and activity details. type is the only int field, and every other value is a String
     * that may be null.
     */
    public static class ActionInfo implements Parcelable {

        private int type; // 分享类型
        private String actId; // 活动的id
        private String shareUrl; // 分享的网址
        private String shareTitle; // 分享的文字
        private String shareDesc; // 分享的图片描述

        private String actIcon; // 活动的图标
        private String shareRule; // 分享的规则
        private String actRule; // 活动的主题
        private String actPic; // 活动的图片
        private String giftContent;// 分享的标签内容

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getActId() {
            return actId;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public String getActIcon() {
            return actIcon;
        }

        public void setActIcon(String actIcon) {
            this.actIcon = actIcon;
        }

        public String getShareRule() {
            return shareRule;
        }

        public void setShareRule(String shareRule) {
            this.shareRule = shareRule;
        }

        public String getActRule() {
            return actRule;
        }

        public void setActRule(String actRule) {
            this.actRule = actRule;
        }

        public String getActPic() {
            return actPic;
        }

        public void setActPic(String actPic) {
            this.actPic = actPic;
        }

        public String getGiftContent() {
            return giftContent;
        }

        public void setGiftContent(String giftContent) {
            this.giftContent = giftContent;
        }

        /**
         * Prints only the text and picture fields. type, actId and shareUrl are left out of the
         * output.
         */
        @Override
        public String toString() {
            return "ActionInfo{" + "shareTitle='" + shareTitle + '\'' + ", shareDesc='"
                    + shareDesc + '\'' + ", actIcon='" + actIcon + '\'' + ", shareRule='"
                    + shareRule + '\'' + ", actRule='" + actRule + '\'' + ", actPic='" + actPic
                    + '\'' + ", giftContent='" + giftContent + '\'' + '}';
        }

        /**
         * Returns 0 because no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the seven display strings, then shareUrl, the int type and actId. The Parcel
         * constructor reads in exactly this order, so any field added, removed or moved here must
         * change there too, or later values land in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.shareTitle);
            dest.writeString(this.shareDesc);
            dest.writeString(this.actIcon);
            dest.writeString(this.shareRule);
            dest.writeString(this.actRule);
            dest.writeString(this.actPic);
            dest.writeString(this.giftContent);
            dest.writeString(this.shareUrl);
            dest.writeInt(this.type);
            dest.writeString(this.actId);
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit default constructor, so this
         * one lets callers build an empty instance and fill it with setters.
         */
        public ActionInfo() {
        }

        /**
         * Reads the values back in the order writeToParcel wrote them. Parcel.readString returns
         * null where a null was written, so null fields survive the round trip.
         */
        protected ActionInfo(Parcel in) {
            this.shareTitle = in.readString();
            this.shareDesc = in.readString();
            this.actIcon = in.readString();
            this.shareRule = in.readString();
            this.actRule = in.readString();
            this.actPic = in.readString();
            this.giftContent = in.readString();
            this.shareUrl = in.readString();
            this.type = in.readInt();
            this.actId = in.readString();
        }

        /**
         * The Android framework uses this to rebuild an ActionInfo from a Parcel through the
         * protected constructor and to allocate typed arrays. The field must be public, static and
         * named CREATOR.
         */
        public static final Parcelable.Creator<ActionInfo> CREATOR = new Parcelable.Creator<ActionInfo>() {
            @Override
            public ActionInfo createFromParcel(Parcel source) {
                return new ActionInfo(source);
            }

            @Override
            public ActionInfo[] newArray(int size) {
                return new ActionInfo[size];
            }
        };
    }
}
