package com.sollavex.app.common;

/**
 * 系统相关工具：实现见 com.sollavex.utils.OsUtils
 */
public class OsUtils extends com.sollavex.utils.OsUtils {
}
