// Stand-in for the OkHttpUtils library (com.zhy:okhttputils), which no registry serves; built on the real OkHttp.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A request callback. parseNetworkResponse(response, id) runs on OkHttp's thread and turns a 2xx response into T;
 * the other methods run on the Android main thread.
 */
public abstract class Callback<T> {
	/** Parses a successful response. */
	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	/** Receives the parsed result. */
	public abstract void onResponse(T response, int id);

	/** Receives a non-2xx answer, an IO failure, a cancel or a parse failure. */
	public abstract void onError(Call call, Exception e, int id);

	/** Download progress (0..1) and total bytes; nothing by default. */
	public void inProgress(float progress, long total, int id) {
	}
}
