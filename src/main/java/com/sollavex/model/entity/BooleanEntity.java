/*
 * Gives a .NET response a boolean data payload, read through isData.
 */
package com.sollavex.model.entity;

/**
 * data为布尔值的.NET接口返回
 */
public class BooleanEntity extends BaseEntity {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
