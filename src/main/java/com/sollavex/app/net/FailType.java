package com.sollavex.app.net;

/**
 * 请求失败的类型
 */
public enum FailType {
	/** 请求成功但没有数据 */
	nodata,
	/** 服务器返回了，但数据解析失败或业务失败 */
	serException,
	/** 网络或HTTP错误 */
	normalErr
}
