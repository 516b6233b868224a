/*
 * Carries one UserProfile_v42 in data, getter only, null unless assigned.
 */
package com.sollavex.model.entity;

/**
 * 用户信息实体
 */
public final class UserProfileEntity extends BaseEntity {

    private UserProfile_v42 data;

    public UserProfile_v42 getData() {
        return data;
    }
}
