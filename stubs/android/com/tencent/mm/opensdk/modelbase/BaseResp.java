// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * WeChat's answer to a request. It travels in an Intent's extras as written by toBundle: the command
 * type (KEY_TYPE, int), errCode (KEY_ERR_CODE, int) and errStr (KEY_ERR_STR, String).
 */
public abstract class BaseResp {
	public static final String KEY_TYPE = "_wxapi_command_type";
	public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";

	/** 0: done; -1: failed; -2: cancelled by the user. */
	public int errCode;
	public String errStr;

	/** The command type, see ConstantsAPI. */
	public abstract int getType();

	/**
	 * The SDK also bundles transaction and openId; here only type, errCode and errStr travel.
	 */
	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt(KEY_ERR_CODE, errCode);
		bundle.putString(KEY_ERR_STR, errStr);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
		errStr = bundle.getString(KEY_ERR_STR);
	}
}
