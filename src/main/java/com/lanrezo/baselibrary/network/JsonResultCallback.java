package com.lanrezo.baselibrary.network;

import a.ac;

import android.content.Intent;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.entity.okhttp.Result;
import com.lanrezo.baselibrary.utils.JsonUtils;

/**
 * Applies the same code handling as ResultCallback, but on the thread that calls b, with no
 * hand-off to the main thread.
 */
public abstract class JsonResultCallback extends com.f.a.a.b.a_2 {

	public String parseResult(ac response, int id)
	{
		String result = response.f().e();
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
	 * of b.
	 */
	@Override
	public Object b(ac response, int id)
	{
		return parseResult(response, id);
	}
}
