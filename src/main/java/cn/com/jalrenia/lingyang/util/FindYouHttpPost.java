/*
 * Fetches a URL with one blocking GET and parses the whole response body as a single JSON object.
 * Every failure becomes a null result.
 */
package cn.com.jalrenia.lingyang.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取服务器上的JSON配置。
 */
public class FindYouHttpPost {

	/**
	 * 阻塞的GET请求，返回解析后的JSON；任何失败都返回null。不要在主线程调用。
	 */
	public static JSONObject get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// Connecting and reading each wait at most 5 seconds. A timeout throws and so yields
			// null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1 KB chunks into memory until end of stream, then decodes all the bytes as
			// UTF-8 at once, so a multi-byte character split across two chunks still decodes
			// whole.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			// A body that is not a JSON object, such as a JSON array or empty text, makes this
			// constructor throw, which gives null.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
