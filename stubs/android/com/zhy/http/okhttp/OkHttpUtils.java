// Stand-in for the OkHttpUtils library (com.zhy:okhttputils), which no registry serves; built on the real OkHttp.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The wrapper's entry point: one shared OkHttpClient, GET and POST-form builders, cancel by tag.
 */
public class OkHttpUtils {
	private static volatile OkHttpUtils instance;
	private volatile OkHttpClient client;

	private OkHttpUtils(OkHttpClient client) {
		this.client = client != null ? client : new OkHttpClient();
	}

	/** Installs the client every request goes through (a default client is used until then). */
	public static synchronized OkHttpUtils initClient(OkHttpClient client) {
		if (instance == null) {
			instance = new OkHttpUtils(client);
		} else if (client != null) {
			instance.client = client;
		}
		return instance;
	}

	/** The shared instance; works before initClient with a default client. */
	public static OkHttpUtils getInstance() {
		if (instance == null) {
			initClient(null);
		}
		return instance;
	}

	/** A GET builder. */
	public static GetBuilder get() {
		return new GetBuilder();
	}

	/** A POST form builder. */
	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	/** The OkHttpClient requests are sent with. */
	public OkHttpClient getOkHttpClient() {
		return client;
	}

	/** Cancels every queued or running call whose request carries this tag. */
	public void cancelTag(Object tag) {
		if (tag == null) {
			return;
		}
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
