package com.lanrezo.baselibrary.network;

import okhttp3.Response;

import android.content.Intent;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.entity.okhttp.Result;
import com.lanrezo.baselibrary.utils.JsonUtils;

/**
 * Applies the same code handling as ResultCallback, but on the thread that calls parseNetworkResponse, with no
 * hand-off to the main thread.
 */
public abstract class JsonResultCallback extends com.zhy.http.okhttp.callback.Callback<String> {

	public String parseResult(Response response, int id) throws java.io.IOException
	{
		String result = response.body().string();
		Result bean = JsonUtils.fromJson(result, Result.class);
		if (bean != null && bean.getCode() != null) {
			// On -1001 the returned JSON has its message replaced by "-1001". Other codes return
			// the body text unchanged.
			if (bean.getCode() == -1001) {
				Intent intent = new Intent("com.lanrezo.ppread.action.broadcast.LOGIN2");
				MyApplication.getInstance().sendOrderedBroadcast(intent, null);
				bean.setMessage(String.valueOf(bean.getCode()));
				result = JsonUtils.toJson(bean);
			}
			else if (bean.getCode() == -500 || bean.getCode() == -600) {// 强制退出登录
				Intent intent = new Intent("com.lanrezo.ppread.action.broadcast.LOGOUT");
				intent.putExtra("errorTip", bean.getMessage());
				MyApplication.getInstance().sendStickyBroadcast(intent);
			}
		}
		return result;
	}

	/**
	 * Every response passes through parseResult, so the code handling can't be skipped by callers
	 * of parseNetworkResponse.
	 */
	@Override
	public String parseNetworkResponse(Response response, int id) throws java.io.IOException
	{
		return parseResult(response, id);
	}

	/**
	 * The result reaches subclasses as onResponse(String, int) or onSuccess(String, int); errors
	 * reach onError.
	 */
	@Override
	public void onResponse(String response, int id)
	{
		onSuccess(response, id);
	}

	public void onSuccess(String response, int id)
	{
	}

	@Override
	public void onError(okhttp3.Call call, Exception e, int id)
	{
	}
}
