// Stand-in for the OkHttpUtils-style request wrapper, a library that no registry serves; built on the real OkHttp.
package com.f.a.a;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The wrapper's entry point: one shared OkHttpClient, GET and POST-form builders, cancel by tag.
 */
public class a_2 {
	private static volatile a_2 instance;
	private volatile OkHttpClient client;

	private a_2(OkHttpClient client) {
		this.client = client != null ? client : new OkHttpClient();
	}

	/** Installs the client every request goes through (a default client is used until then). */
	public static synchronized a_2 initClient(OkHttpClient client) {
		if (instance == null) {
			instance = new a_2(client);
		} else if (client != null) {
			instance.client = client;
		}
		return instance;
	}

	/** The shared instance; works before initClient with a default client. */
	public static a_2 a() {
		if (instance == null) {
			initClient(null);
		}
		return instance;
	}

	/** A GET builder. */
	public static com.f.a.a.a.a_2 d() {
		return new com.f.a.a.a.a_2();
	}

	/** A POST form builder. */
	public static com.f.a.a.a.c e() {
		return new com.f.a.a.a.c();
	}

	/** The OkHttpClient requests are sent with. */
	public OkHttpClient c() {
		return client;
	}

	/** Cancels every queued or running call whose request carries this tag. */
	public void a(Object tag) {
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
