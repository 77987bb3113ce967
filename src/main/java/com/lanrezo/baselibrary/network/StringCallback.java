/*
 * Hands each raw response body to onSuccess and each failure to onError, both posted to the main
 * thread; the body is not parsed.
 */
package com.lanrezo.baselibrary.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import java.io.IOException;

public abstract class StringCallback implements Callback {
	private static com.google.gson.Gson gson = new GsonBuilder().serializeNulls().create();
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onResponse(Call call, Response response) throws IOException
	{
		// Read on OkHttp's thread so the blocking read stays off the main thread.
		final String body = response.body().string();
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				onSuccess(body);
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
