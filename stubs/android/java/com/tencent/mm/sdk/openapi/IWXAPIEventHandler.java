// 替身：微信 SDK 的 com.tencent.mm.sdk.openapi.IWXAPIEventHandler（接收微信回应，如支付结果）。
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
