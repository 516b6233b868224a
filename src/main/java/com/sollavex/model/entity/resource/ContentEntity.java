/*
 * BaseEntity subclass holding an int activityId, a source address string and an int showCount,
 * each stored and returned exactly as set. Unset ints read 0 and the unset string reads null.
 */
package com.sollavex.model.entity.resource;

import com.sollavex.model.entity.BaseEntity;

public class ContentEntity extends BaseEntity{

    private int activityId;
    private String sourceUrl;
    private int showCount;

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getShowCount() {
        return showCount;
    }
}
