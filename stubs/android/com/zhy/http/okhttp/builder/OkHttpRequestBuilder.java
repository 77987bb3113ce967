// Stand-in for the OkHttpUtils library (com.zhy:okhttputils), which no registry serves; built on the real OkHttp.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * What the GET and POST builders share: url, tag, headers and params.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
	protected String url;
	protected Object tag;
	protected final Map<String, String> headers = new LinkedHashMap<>();
	protected Map<String, String> params;

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}

	/** Sets the url. */
	public T url(String url) {
		this.url = url;
		return self();
	}

	/** Sets the tag the request can be cancelled by. */
	public T tag(Object tag) {
		this.tag = tag;
		return self();
	}

	/** Adds a header; a second value for the same name replaces the first. */
	public T addHeader(String name, String value) {
		// Null becomes empty here; the library keeps null, which OkHttp rejects.
		headers.put(name, value == null ? "" : value);
		return self();
	}

	/** Sets the params (null: none). */
	public T params(Map<String, String> params) {
		this.params = params;
		return self();
	}

	/** Builds the request; a bad url gives a call that reports the failure to its callback. */
	public RequestCall build() {
		try {
			Request.Builder builder = new Request.Builder().tag(tag);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				builder.header(header.getKey(), header.getValue());
			}
			return new RequestCall(build(builder), null);
		} catch (RuntimeException e) {
			return new RequestCall(null, e);
		}
	}

	/** Sets url, method and body on the builder that already carries tag and headers. */
	protected abstract Request build(Request.Builder builder);
}
