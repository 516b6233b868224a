/*
 * Wraps one ScenicCity as the content payload of a BaseEntity. getData reads that field and
 * setData replaces it.
 */
package com.sollavex.model.entity.destination;

import com.sollavex.model.entity.BaseEntity;

public class ScenicCityData extends BaseEntity {
    private ScenicCity content;

    public ScenicCity getData() {
        return content;
    }

    public void setData(ScenicCity content) {
        this.content = content;
    }
}
