/*
 * Carries one LoginUserInfo_v42 in data, getter only, null unless assigned.
 */
package com.sollavex.model.entity;

/**
 * 登陆用户信息实体
 */
public final class LoginUserInfoEntity extends BaseEntity {

    private LoginUserInfo_v42 data;

    public LoginUserInfo_v42 getData() {
        return data;
    }
}
