package com.lanrezo.baselibrary.network;

import a.e;
import a.ac;
import a.f;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.c.a.g;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.entity.okhttp.Result;

import java.io.IOException;

/**
 * Hands each response to onSuccess on the main thread after checking its code field. Code -1001 or
 * -500/-600 also sends a broadcast, and onSuccess still runs afterwards.
 */
public abstract class ResultCallback implements f {
	private static com.c.a.f gson = new g().a().b();
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void a(e acall, ac response)
	{
		// The body is read here, before the post, so the main-thread runnable only touches the
		// captured string.
		final String body = response.f().e();
		final Result result = gson.a(body, Result.class);
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				String result2 = body;
				// A body that doesn't parse, or has no code, reaches onSuccess unchanged.
				if (result != null && result.getCode() != null) {
					if (result.getCode() == -1001) {
						Intent intent = new Intent("com.lanrezo.ppread.action.broadcast.LOGIN2");
						MyApplication.getInstance().sendOrderedBroadcast(intent, null);
						// The message is replaced by the code as text, "-1001", and re-serialized,
						// so onSuccess gets the altered JSON rather than the raw body.
						result.setMessage(String.valueOf(result.getCode()));
						result2 = gson.a(result);
					}
					else if (result.getCode() == -500 || result.getCode() == -600) {
						Intent intent = new Intent("com.lanrezo.ppread.action.broadcast.LOGOUT");
						intent.putExtra("errorTip", result.getMessage());
						MyApplication.getInstance().sendStickyBroadcast(intent);
					}
				}
				onSuccess(result2);
			}
		});
	}

	/**
	 * Failures are also posted, so onError runs on the main thread.
	 */
	@Override
	public void a(e call, final IOException exception)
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
