// Stand-in for the OkHttpUtils-style request wrapper, a library that no registry serves; built on the real OkHttp.
package com.f.a.a.b;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A request callback. b(response, id) runs on OkHttp's thread and turns a 2xx response into T;
 * the other methods run on the Android main thread.
 */
public abstract class a_2<T> {
	/** Parses a successful response. */
	public abstract T b(Response response, int id) throws Exception;

	/** Receives the parsed result. */
	public abstract void a(T response, int id);

	/** Receives a non-2xx answer, an IO failure, a cancel or a parse failure. */
	public abstract void a(Call call, Exception e, int id);

	/** Download progress (0..1) and total bytes; nothing by default. */
	public void a(float progress, long total, int id) {
	}
}
