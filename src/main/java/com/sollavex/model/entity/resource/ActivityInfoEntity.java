/*
 * Wraps a single activity's details in a BaseEntity subclass whose content field is a nested
 * InfoEntity. InfoEntity holds an activity id, start and end times, play and click counts, icon
 * and image references, a host address and an int isGet, all kept exactly as set. Its toString
 * renders every field in one line.
 */
package com.sollavex.model.entity.resource;

import com.sollavex.model.entity.BaseEntity;

/**
 * 活动信息
 */

public class ActivityInfoEntity extends BaseEntity {
    /**
     * Content stays null until setContent is called, so callers of getContent must handle null.
     */
    private InfoEntity content;

    public void setContent(InfoEntity content) {
        this.content = content;
    }

    public InfoEntity getContent() {
        return content;
    }


    public static class InfoEntity {
        private String actId;
        private String startTime;
        private String endTime;
        /**
         * Play and click counts, like the times, are strings rather than numbers or dates, so any
         * arithmetic or comparison needs parsing by the caller.
         */
        private String playTimes;
        private String clickNum;
        private String iconUrl;
        private String imgId;
        private String hostUrl;
        /**
         * isGet is an int that defaults to 0, not a boolean.
         */
        private int isGet;

        public void setIsGet(int isGet) {
            this.isGet = isGet;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setPlayTimes(String playTimes) {
            this.playTimes = playTimes;
        }

        public void setClickNum(String clickNum) {
            this.clickNum = clickNum;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }

        public void setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
        }

        public int getIsGet() {
            return isGet;
        }

        public String getActId() {
            return actId;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPlayTimes() {
            return playTimes;
        }

        public String getClickNum() {
            return clickNum;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImgId() {
            return imgId;
        }

        public String getHostUrl() {
            return hostUrl;
        }

        @Override
        public String toString() {
            // Fields print in a fixed order starting with isGet, and each string is wrapped in
            // single quotes. A null string prints as 'null', so an actId of "a1" with everything
            // else unset gives InfoEntity{isGet=0, actId='a1', startTime='null', ...}.
            return "InfoEntity{" +
                    "isGet=" + isGet +
                    ", actId='" + actId + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", playTimes='" + playTimes + '\'' +
                    ", clickNum='" + clickNum + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", imgId='" + imgId + '\'' +
                    ", hostUrl='" + hostUrl + '\'' +
                    '}';
        }
    }

}
