// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves.
package com.tencent.mm.opensdk.constants;

/**
 * Command types of requests and responses.
 */
public final class ConstantsAPI {
	/** Pay with WeChat Pay. */
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
