// 替身：微信 SDK 的 com.tencent.mm.sdk.modelbase.BaseReq（发给微信的请求）。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();

	public abstract boolean checkArgs();
}
