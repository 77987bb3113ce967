// Stand-in for the OkHttpUtils library (com.zhy:okhttputils), which no registry serves; built on the real OkHttp.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST form builder: params go into an application/x-www-form-urlencoded body (empty without params).
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
	@Override
	protected Request build(Request.Builder builder) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Null becomes empty here; OkHttp's FormBody.add rejects null.
				form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
			}
		}
		return builder.url(url).post(form.build()).build();
	}
}
