package com.lanrezo.baselibrary.network;

import a.e;
import a.ac;
import a.f;

import android.os.Handler;
import android.os.Looper;

import com.c.a.g;

import java.io.IOException;

/**
 * Same main-thread delivery as ResultCallback, but the body is passed on raw with no code checks
 * or broadcasts.
 */
public abstract class StringCallback implements f {
	private static com.c.a.f gson = new g().a().b();
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void a(e acall, ac response)
	{
		final String body = response.f().e();
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				onSuccess(body);
			}
		});
	}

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
