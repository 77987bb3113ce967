// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Creates the link to WeChat. No WeChat client is installed here, so nothing can be sent and nothing
 * is ever paid; handleIntent still reads a response that an intent carries.
 */
public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored here; the SDK verifies WeChat's signature with it.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(appId);
	}

	private static final class Api implements IWXAPI {
		private String appId;

		Api(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		/**
		 * Unlike the SDK, requests found in an intent never go to onReq; only responses reach
		 * onResp.
		 */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || handler == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
				return false;
			}
			final int type = extras.getInt(BaseResp.KEY_TYPE);
			BaseResp resp;
			if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
				resp = new PayResp();
			} else {
				resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
			}
			resp.fromBundle(extras);
			handler.onResp(resp);
			return true;
		}
	}
}
