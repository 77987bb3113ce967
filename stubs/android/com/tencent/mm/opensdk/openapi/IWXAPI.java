// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The app's link to the WeChat client.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** The API level of the installed WeChat client; 0 when there is none. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	/**
	 * Hands the response the intent carries (see BaseResp.toBundle) to handler.onResp; false when the
	 * intent carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
