// Stand-in for the OkHttpUtils library (com.zhy:okhttputils), which no registry serves; built on the real OkHttp.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET builder: params go into the query string (UTF-8, percent-encoded, in the map's order).
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
	@Override
	protected Request build(Request.Builder builder) {
		String fullUrl = url;
		if (params != null && !params.isEmpty()) {
			HttpUrl parsed = HttpUrl.parse(url);
			if (parsed == null) {
				throw new IllegalArgumentException("unexpected url: " + url);
			}
			HttpUrl.Builder urlBuilder = parsed.newBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				urlBuilder.addQueryParameter(param.getKey(), param.getValue());
			}
			fullUrl = urlBuilder.build().toString();
		}
		return builder.url(fullUrl).get().build();
	}
}
