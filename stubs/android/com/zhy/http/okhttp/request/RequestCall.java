// Stand-in for the OkHttpUtils library (com.zhy:okhttputils), which no registry serves; built on the real OkHttp.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute(callback) sends it on the wrapper's OkHttpClient and answers on the main thread:
 * a 2xx answer is parsed by the callback's parseNetworkResponse(response, id) and handed to onResponse(result, id); a non-2xx
 * answer, an IO failure, a cancel or a parse failure goes to onError(call, exception, id).
 */
public class RequestCall {
	private static Handler mainHandler;

	private final Request request;
	private final RuntimeException buildError;
	/**
	 * Always 0 here; the library takes the id set with the builder's id(int).
	 */
	private final int id = 0;

	public RequestCall(Request request, RuntimeException buildError) {
		this.request = request;
		this.buildError = buildError;
	}

	private static synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/** The OkHttp call for this request, for callers that bring a plain OkHttp callback. */
	public Call buildCall() {
		if (request == null) {
			throw buildError;
		}
		return com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
	}

	/** Sends the request asynchronously; callback may be null. */
	public void execute(com.zhy.http.okhttp.callback.Callback<?> callback) {
		enqueue(callback);
	}

	/**
	 * The library also calls onBefore and onAfter around each request; here neither exists.
	 */
	private <T> void enqueue(final com.zhy.http.okhttp.callback.Callback<T> callback) {
		if (request == null) {
			sendError(callback, null, buildError);
			return;
		}
		buildCall().enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(callback, call, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (call.isCanceled()) {
						sendError(callback, call, new IOException("Canceled"));
						return;
					}
					if (!response.isSuccessful()) {
						sendError(callback, call, new IOException("request failed, response code is: " + response.code()));
						return;
					}
					if (callback == null) {
						return;
					}
					sendResult(callback, callback.parseNetworkResponse(response, id));
				} catch (Exception e) {
					sendError(callback, call, e);
				} finally {
					if (response.body() != null) {
						response.body().close();
					}
				}
			}
		});
	}

	private <T> void sendResult(final com.zhy.http.okhttp.callback.Callback<T> callback, final T result) {
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(result, id);
			}
		});
	}

	private void sendError(final com.zhy.http.okhttp.callback.Callback<?> callback, final Call call, final Exception e) {
		if (callback == null) {
			return;
		}
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, id);
			}
		});
	}
}
