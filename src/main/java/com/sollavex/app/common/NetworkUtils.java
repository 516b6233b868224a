package com.sollavex.app.common;

/**
 * 网络状态工具：实现见 com.sollavex.utils.NetworkUtils
 */
public class NetworkUtils extends com.sollavex.utils.NetworkUtils {
}
