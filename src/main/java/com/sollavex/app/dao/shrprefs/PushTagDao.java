/*
 * Binds the push-tag preference store to its name and version, and defines the key for the tag
 * array returned by the server.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

/**
 * Push标签数据库
 */
public class PushTagDao extends BaseShrPrefsDao {
    /**
     * 节点：服务器返回的标签数组
     */
    public static final String NODE_SERVER_TAGS = "server_tag_array";

    private static final int VERSION = 0;
    public static final String NAME = "push_tags_db";

    public PushTagDao(Context context) {
        super(context, NAME, VERSION);
    }
}
