// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves.
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's answer to a PayReq; besides the BaseResp extras it carries extData (KEY_EXT_DATA).
 */
public class PayResp extends BaseResp {
	public static final String KEY_EXT_DATA = "_wxapi_payresp_extdata";

	public String extData;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

	/**
	 * The SDK also bundles prepayId and returnKey; here only extData is added.
	 */
	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString(KEY_EXT_DATA, extData);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		extData = bundle.getString(KEY_EXT_DATA);
	}
}
