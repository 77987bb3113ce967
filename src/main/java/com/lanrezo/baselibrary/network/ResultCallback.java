/*
 * Parses each response body into a Result on OkHttp's thread, then acts on its code on the main
 * thread before handing text to onSuccess: -1001 sends an ordered LOGIN2 broadcast and rewrites
 * the message to the code, while -500 or -600 sends a sticky LOGOUT broadcast carrying the
 * message. Failures reach onError, also on the main thread.
 */
package com.lanrezo.baselibrary.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.entity.okhttp.Result;

import java.io.IOException;

public abstract class ResultCallback implements Callback {
	/**
	 * serializeNulls keeps null fields in the rewritten JSON.
	 */
	private static com.google.gson.Gson gson = new GsonBuilder().serializeNulls().create();
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onResponse(Call call, Response response) throws IOException
	{
		// Read here, off the main thread; the body can be consumed only once.
		final String body = response.body().string();
		Result parsed = null;
		try {
			parsed = gson.fromJson(body, Result.class);
		} catch (com.google.gson.JsonParseException e) {
			// Left null: the body reaches onSuccess unchanged.
		}
		final Result result = parsed;
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				String resultText = body;
				if (result != null && result.getCode() != null) {
					// For code -1001 and message "expired", onSuccess gets the JSON again with
					// message "-1001".
					if (result.getCode() == -1001) {
						Intent intent = new Intent("com.lanrezo.ppread.action.broadcast.LOGIN2");
						MyApplication.getInstance().sendOrderedBroadcast(intent, null);
						result.setMessage(String.valueOf(result.getCode()));
						resultText = gson.toJson(result);
					}
					else if (result.getCode() == -500 || result.getCode() == -600) {
						Intent intent = new Intent("com.lanrezo.ppread.action.broadcast.LOGOUT");
						intent.putExtra("errorTip", result.getMessage());
						MyApplication.getInstance().sendStickyBroadcast(intent);
					}
				}
				onSuccess(resultText);
			}
		});
	}

	@Override
	public void onFailure(Call call, final IOException exception)
	{
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				onError(exception);
			}
		});
	}

	public abstract void onError(IOException exception);

	public abstract void onSuccess(String result);
}
