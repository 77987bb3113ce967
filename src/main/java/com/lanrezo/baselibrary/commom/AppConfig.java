/*
 * Reads the app's API identifiers, signing keys and flags from string resources once, when the
 * class is first loaded; each initializer calls getString on MyApplication.getInstance(), so the
 * application instance must be set up before any field here is first read.
 */
package com.lanrezo.baselibrary.commom;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.R;

public class AppConfig {
	public static final String customerAppid = MyApplication.getInstance().getString(R.string.customer_appid);

	public static final String customerSecret = MyApplication.getInstance().getString(R.string.customer_secret);

	/**
	 * Prefixed to the stored token and the time before signing in HttpUtils.buildAuthorization.
	 */
	public static final String tokenKey = MyApplication.getInstance().getString(R.string.token_key);

	public static final String sha1Key = MyApplication.getInstance().getString(R.string.sha1_key);
	// api请求标记
	public static final String appFlag = MyApplication.getInstance().getString(R.string.app_flag);
	// API 版本
	public static final String appVersion = MyApplication.getInstance().getString(R.string.app_version);
	// API 端类型
	public static final String appSystem = MyApplication.getInstance().getString(R.string.app_system);
	// API 选类型
	public static final String appOption = MyApplication.getInstance().getString(R.string.app_option);
	// 微信 appId
	public static final String wxAppid = MyApplication.getInstance().getString(R.string.wx_appid);
}
