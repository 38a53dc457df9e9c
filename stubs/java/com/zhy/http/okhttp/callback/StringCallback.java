package com.zhy.http.okhttp.callback;

// Stand-in for the okhttputils string callback: receives the body of a successful response, or
// the error, on the main thread.

import okhttp3.Call;

public abstract class StringCallback {
	public abstract void onResponse(String response, int id);

	public abstract void onError(Call call, Exception e, int id);
}
