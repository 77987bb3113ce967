package com.lanrezo.baselibrary.network;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.net.Uri;

import com.crypto.hash.DigestUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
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
	private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

	/**
	 * 获取接口要求的Cookie
	 */
	public static String getSessionCookie()
	{
		// Gives "JSESSIONID=" followed by the stored sessionId.
		return "JSESSIONID=" + SpUtils.getString(MyApplication.getInstance(), "sessionId");
	}

	/**
	 * 根据标签发送get请求
	 * @param tag
	 * @param url
	 * @param callback
	 */
	public static void requestByTag(Object tag, String url, com.zhy.http.okhttp.callback.Callback callback)
	{
		OkHttpUtils.get().url(url).tag(tag).build().execute(callback);
	}

	/**
	 * 发送get请求
	 * @param url
	 * @param callback
	 */
	public static void getWithParams(String url, Map<String, String> params, com.zhy.http.okhttp.callback.Callback callback)
	{
		OkHttpUtils.get().url(url).params(params).build().execute(callback);
	}

	/**
	 * post发送json
	 * @param url
	 * @param data
	 * @param callback
	 */
	public static void postJson(boolean needToken, String url, Object data, Callback callback)
	{
		// Cookie and Authorization are added only when needToken is true. Authorization is
		// rebuilt on every call, so its timestamp is always current.
		RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, new com.google.gson.Gson().toJson(data));
		Request.Builder buildAction = new Request.Builder().url(url).post(requestBody);
		if (needToken) {
			buildAction.addHeader("Cookie", getSessionCookie());
			buildAction.addHeader("Authorization", buildAuthorization());
		}
		Request request = buildAction.build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
	}

	public static void postJsonWithParams(boolean needToken, String url, Object entity, Map<String, String> params, Callback callback)
	{
		// For params {a=1, b=2} this builds "?a=1&b=2": each pair is followed by '&', the last one
		// is dropped, and '?' goes in front. Pair order follows the map's iteration order.
		String paramsStr = "";
		RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, new com.google.gson.Gson().toJson(entity));
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				paramsStr += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&";
			}
		}
		// With a null or empty map, paramsStr stays empty and the url is used as given.
		if (!StringUtils.isBlank(paramsStr)) {
			paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
			paramsStr = "?" + paramsStr;
		}

		Request.Builder buildAction = new Request.Builder().url(url + paramsStr).post(requestBody);
		if (needToken) {
			buildAction.addHeader("Cookie", getSessionCookie());
			buildAction.addHeader("Authorization", buildAuthorization());
		}
		Request request = buildAction.build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
	}

	/**
	 * 发送get请求
	 * @param url
	 * @param callback
	 */
	public static void getWithAuth(boolean needToken, String url, Map<String, String> params, com.zhy.http.okhttp.callback.Callback callback)
	{
		GetBuilder buildAct = OkHttpUtils.get().url(url);
		if (needToken) {
			buildAct.addHeader("Cookie", getSessionCookie());
			buildAct.addHeader("Authorization", buildAuthorization());
		}
		buildAct .params(params).build().execute(callback);
	}

	/**
	 * 发送post请求
	 * @param url
	 * @param callback
	 */
	public static void postWithAuth(boolean needToken, String url, Map<String, String> params, com.zhy.http.okhttp.callback.Callback callback)
	{
		PostFormBuilder buildAct = OkHttpUtils.post().url(url);
		if (needToken) {
			buildAct.addHeader("Cookie", getSessionCookie());
			buildAct.addHeader("Authorization", buildAuthorization());
		}
		buildAct.params(params).build().execute(callback);
	}

	/**
	 * The same GET as above (same query, same headers) for a plain OkHttp callback (StringCallback,
	 * ResultCallback), which is answered on OkHttp's thread.
	 */
	public static void getWithAuth(boolean needToken, String url, Map<String, ?> params, Callback callback)
	{
		GetBuilder buildAct = OkHttpUtils.get().url(url);
		if (needToken) {
			buildAct.addHeader("Cookie", getSessionCookie());
			buildAct.addHeader("Authorization", buildAuthorization());
		}
		buildAct.params(toStringParams(params)).build().buildCall().enqueue(callback);
	}

	/**
	 * The same POST form as above (same fields, same headers) for a plain OkHttp callback.
	 */
	public static void postWithAuth(boolean needToken, String url, Map<String, ?> params, Callback callback)
	{
		PostFormBuilder buildAct = OkHttpUtils.post().url(url);
		if (needToken) {
			buildAct.addHeader("Cookie", getSessionCookie());
			buildAct.addHeader("Authorization", buildAuthorization());
		}
		buildAct.params(toStringParams(params)).build().buildCall().enqueue(callback);
	}

	/**
	 * Param values as text; an int[] is joined with commas ({3, 7} gives "3,7"), as id lists are
	 * sent elsewhere (e.g. the "ids" of adminImage/delete).
	 */
	private static Map<String, String> toStringParams(Map<String, ?> params)
	{
		if (params == null) {
			return null;
		}
		Map<String, String> result = new java.util.LinkedHashMap<>();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof int[]) {
				value = java.util.Arrays.toString((int[]) value).replaceAll("[\\[\\] ]", "");
			}
			result.put(entry.getKey(), value == null ? null : String.valueOf(value));
		}
		return result;
	}

	/**
	 * 发送上传文件的post请求
	 * @param url
	 * @param params
	 * @param files
	 * @param callback
	 */
	public static void uploadFiles(boolean needToken, String url, Map<String, String> params, String reqName, List<File> files, Callback callback)
	{
		MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		// Null or empty params or files are skipped, not rejected.
		if (files != null && files.size() != 0) {
			for (File file : files) {
				bodyBuilder.addFormDataPart(reqName, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
			}
		}
		MultipartBody requestBody = bodyBuilder.build();
		Request.Builder buildAct = new Request.Builder().url(url).post(requestBody);
		if (needToken) {
			buildAct.addHeader("Cookie", getSessionCookie());
			buildAct.addHeader("Authorization", buildAuthorization());
		}
		Request request = buildAct.build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
	}

	/**
	 * Produces "time:signCode:token" with time in whole seconds. For time 1000 and token "abc",
	 * signCode is DigestUtils.sign(tokenKey + "abc" + "1000"). The header carries the same time and token
	 * that were signed, so with tokenKey the signature can be recomputed from it.
	 */
	public static String buildAuthorization()
	{
		long time = System.currentTimeMillis() / 1000;
		String token = SpUtils.get(MyApplication.getInstance(), "token", "");
		String signCode = DigestUtils.sign(AppConfig.tokenKey + token + time);
		StringBuilder sb = new StringBuilder();
		sb.append(time).append(":").append(signCode).append(":").append(token);
		return sb.toString();
	}
}
