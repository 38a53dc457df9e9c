/*
 * GET requests go out through OkHttp's enqueue and reach the StringCallback only by onResponse or
 * onError on the main thread; okhttputils also calls onBefore and onAfter, which this stub never
 * does.
 */
package com.zhy.http.okhttp;

// Stand-in for the okhttputils library: OkHttpUtils.get().url(u).build().execute(callback) sends
// a GET with OkHttp 3 in the background and calls back on the main thread; a non-2xx answer is an
// error.

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
	private static OkHttpClient client;
	private static Handler mainHandler;

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static class GetBuilder {
		private String url;

		public GetBuilder url(String url) {
			this.url = url;
			return this;
		}

		public RequestCall build() {
			return new RequestCall(url);
		}
	}

	public static class RequestCall {
		private String url;

		RequestCall(String url) {
			this.url = url;
		}

		public void execute(final StringCallback callback) {
			synchronized (OkHttpUtils.class) {
				if (client == null) {
					client = new OkHttpClient();
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
			client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					error(call, e);
				}

				@Override
				public void onResponse(final Call call, Response response) {
					try {
						if (!response.isSuccessful()) {
							error(call, new IOException("HTTP " + response.code()));
							return;
						}
						final String body = response.body().string();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(body, 0);
							}
						});
					} catch (IOException e) {
						error(call, e);
					} finally {
						response.close();
					}
				}

				private void error(final Call call, final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, e, 0);
						}
					});
				}
			});
		}
	}
}
