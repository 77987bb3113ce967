// Stand-in for the OkHttpUtils-style request wrapper, a library that no registry serves; built on the real OkHttp.
package com.f.a.a.b;

import java.io.IOException;

import okhttp3.Response;

/**
 * A callback that hands on the response body as text.
 */
public abstract class c extends a_2<String> {
	@Override
	public String b(Response response, int id) throws IOException {
		return response.body().string();
	}
}
