// Stand-in for the OkHttpUtils library (com.zhy:okhttputils), which no registry serves; built on the real OkHttp.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A callback that writes the response body to dir/name, reports progress on the main thread while
 * doing so, and hands on the written File.
 */
public abstract class FileCallBack extends Callback<File> {
	private final String destFileDir;
	private final String destFileName;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response, final int id) throws IOException {
		ResponseBody body = response.body();
		if (body == null) {
			throw new IOException("empty response body");
		}
		final long total = body.contentLength();
		File dir = new File(destFileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, destFileName);
		InputStream in = body.byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long sum = 0;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				sum += len;
				// Progress is posted once per whole percent, so a large file doesn't flood the main thread.
				if (total > 0 && (int) (sum * 100 / total) != lastPercent) {
					lastPercent = (int) (sum * 100 / total);
					postProgress(sum * 1.0f / total, total, id);
				}
			}
			out.flush();
			// With no known length, only a final progress of 1 is posted; the library posts
			// progress after every buffer read.
			if (total <= 0) {
				postProgress(1f, sum, id);
			}
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
		return file;
	}

	private void postProgress(final float progress, final long total, final int id) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				inProgress(progress, total, id);
			}
		});
	}
}
