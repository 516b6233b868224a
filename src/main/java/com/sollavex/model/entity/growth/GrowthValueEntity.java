/*
 * Holds a growth summary of level, accumulated czz, uplimit and needczz, plus a list of
 * RecordEntity entries, each with its own czz, type and time. Every value is stored as given.
 * Nothing here computes needczz from czz and uplimit, so those fields agree only if the source
 * sends them that way.
 */
package com.sollavex.model.entity.growth;

import java.util.List;

public class GrowthValueEntity {

    private int level;
    private int czz;//累计成长值
    private int uplimit;
    private int needczz;//离升级还差
    private List<RecordEntity> record;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCzz(int czz) {
        this.czz = czz;
    }

    public void setUplimit(int uplimit) {
        this.uplimit = uplimit;
    }

    public void setNeedczz(int needczz) {
        this.needczz = needczz;
    }

    public void setRecord(List<RecordEntity> record) {
        this.record = record;
    }

    public int getLevel() {
        return level;
    }

    public int getCzz() {
        return czz;
    }

    public int getUplimit() {
        return uplimit;
    }

    public int getNeedczz() {
        return needczz;
    }

    public List<RecordEntity> getRecord() {
        return record;
    }

    /**
     * One growth record. time is kept as raw text and is never parsed here.
     */
    public static class RecordEntity {

        private int czz;
        private String type;
        private String time;

        public void setCzz(int czz) {
            this.czz = czz;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getCzz() {
            return czz;
        }

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }
    }
}
