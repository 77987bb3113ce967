package com.lanrezo.baselibrary.network;

import a.aa;
import a.ab;
import a.f;
import a.v;
import a.w;

import com.a.a.b_2;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.commom.AppConfig;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.lanrezo.baselibrary.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具类
 */

public class HttpUtils {
	private static final v JSON_MEDIA_TYPE = v.a("application/json; charset=utf-8");
	private static final v FORM_MEDIA_TYPE = v.a("application/x-www-form-urlencoded");

	/**
	 * 获取接口要求的Cookie
	 */
	public static String getSessionCookie()
	{
		// Gives "JSESSIONID=" followed by the stored sessionId.
		return "JSESSIONID=" + SpUtils.getString2(MyApplication.getInstance(), "sessionId");
	}

	/**
	 * 根据标签发送get请求
	 * @param tag
	 * @param url
	 * @param callback
	 */
	public static void requestByTag(Object tag, String url, com.f.a.a.b.a_2 callback)
	{
		com.f.a.a.a_2.d().a(url).a(tag).a().b(callback);
	}

	/**
	 * 发送get请求
	 * @param url
	 * @param callback
	 */
	public static void getWithParams(String url, Map<String, String> params, com.f.a.a.b.a_2 callback)
	{
		((com.f.a.a.a.a_2)com.f.a.a.a_2.d().a(url)).a(params).a().b(callback);
	}

	/**
	 * post发送json
	 * @param url
	 * @param data
	 * @param callback
	 */
	public static void postJson(boolean needTocken, String url, Object data, f callback)
	{
		// Cookie and Authorization are added only when needTocken is true. Authorization is
		// rebuilt on every call, so its timestamp is always current.
		ab requestBody = ab.a(JSON_MEDIA_TYPE, new com.c.a.f().a(data));
		aa.a_2 buildAction = new aa.a_2().a(url).a(requestBody);
		if (needTocken) {
			buildAction.b("Cookie", getSessionCookie());
			buildAction.b("Authorization", buildAuthorization());
		}
		aa request = buildAction.b();
		com.f.a.a.a_2.a().c().a(request).a(callback);
	}

	public static void postJsonWithParams(boolean needTocken, String url, Object entity, Map<String, String> params, f callback)
	{
		// For params {a=1, b=2} this builds "?a=1&b=2": each pair is followed by '&', the last one
		// is dropped, and '?' goes in front. Pair order follows the map's iteration order.
		String paramsStr = "";
		ab requestBody = ab.a(JSON_MEDIA_TYPE, new com.c.a.f().a(entity));
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				paramsStr += entry.getKey() + "=" + entry.getValue() + "&";
			}
		}
		// With a null or empty map, paramsStr stays empty and the url is used as given.
		if (!StringUtils.isBlank(paramsStr)) {
			paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
			paramsStr = "?" + paramsStr;
		}

		aa.a_2 buildAction = new aa.a_2().a(url + paramsStr).a(requestBody);
		if (needTocken) {
			buildAction.b("Cookie", getSessionCookie());
			buildAction.b("Authorization", buildAuthorization());
		}
		aa request = buildAction.b();
		com.f.a.a.a_2.a().c().a(request).a(callback);
	}

	/**
	 * 发送get请求
	 * @param url
	 * @param callback
	 */
	public static void getWithAuth(boolean needTocken, String url, Map<String, String> params, com.f.a.a.b.a_2 callback)
	{
		com.f.a.a.a.a_2 buildAct = com.f.a.a.a_2.d().a(url);
		if (needTocken) {
			buildAct.a("Cookie", getSessionCookie());
			buildAct.a("Authorization", buildAuthorization());
		}
		buildAct .a(params).a().b(callback);
	}

	/**
	 * 发送post请求
	 * @param url
	 * @param callback
	 */
	public static void postWithAuth(boolean needTocken, String url, Map<String, String> params, com.f.a.a.b.a_2 callback)
	{
		com.f.a.a.a.c buildAct = com.f.a.a.a_2.e().a(url);
		if (needTocken) {
			buildAct.a("Cookie", getSessionCookie());
			buildAct.a("Authorization", buildAuthorization());
		}
		buildAct.a(params).a().b(callback);
	}

	/**
	 * 发送上传文件的post请求
	 * @param url
	 * @param params
	 * @param files
	 * @param callback
	 */
	public static void uploadFiles(boolean needTocken, String url, Map<String, String> params, String reqName, List<File> files, f callback)
	{
		w.a_2 bodyBuilder = new w.a_2().a(w.e);
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				bodyBuilder.a(entry.getKey(), entry.getValue());
			}
		}
		// Null or empty params or files are skipped, not rejected.
		if (files != null && files.size() != 0) {
			for (File file : files) {
				bodyBuilder.a(reqName, file.getName(), ab.a(v.a("image/*"), file));
			}
		}
		w requestBody = bodyBuilder.a();
		aa.a_2 buildAct = new aa.a_2().a(url).a(requestBody);
		if (needTocken) {
			buildAct.b("Cookie", getSessionCookie());
			buildAct.b("Authorization", buildAuthorization());
		}
		aa request = buildAct.b();
		com.f.a.a.a_2.a().c().a(request).a(callback);
	}

	/**
	 * Produces "time:signCode:token" with time in whole seconds. For time 1000 and token "abc",
	 * signCode is b_2.a(tokenKey + "abc" + "1000"). The header carries the same time and token
	 * that were signed, so with tokenKey the signature can be recomputed from it.
	 */
	public static String buildAuthorization()
	{
		long time = System.currentTimeMillis() / 1000;
		String token = SpUtils.get(MyApplication.getInstance(), "token", "");
		String signCode = b_2.a(AppConfig.tokenKey + token + time);
		StringBuilder sb = new StringBuilder();
		sb.append(time).append(":").append(signCode).append(":").append(token);
		return sb.toString();
	}
}
