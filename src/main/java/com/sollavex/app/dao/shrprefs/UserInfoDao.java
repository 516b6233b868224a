/*
 * Binds the user-info preference store to its name and version, and defines the keys for the user
 * profile and the security key.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

/**
 * 此类包含用户信息的数据库
 */
public class UserInfoDao extends BaseShrPrefsDao {
    public static final String NODE_USER_PROFILE = "userProfile";
    /**
     * 节点：加密密钥
     */
    public static final String NODE_SCRKEY = "securityKey";

    private static final int VERSION = 0;
    public static final String NAME = "user_info_t_db";

    public UserInfoDao(Context context) {
        super(context, NAME, VERSION);
    }
}
