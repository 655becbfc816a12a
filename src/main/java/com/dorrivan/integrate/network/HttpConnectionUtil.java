/*
 * Sends a form POST on a new background thread, then gives the response text or a fault to a
 * callback on that same thread.
 */
package com.dorrivan.integrate.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpConnectionUtil {

	public enum HttpMethod {
		POST
	}

	public interface HttpConnectionCallback {
		void onComplete(String text, Object obj);

		void onFault();
	}

	/**
	 * 在后台线程中以 k=v&... 表单发送请求，值按调用者给出的原样发送
	 */
	public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method,
			final Object obj, final HttpConnectionCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder body = new StringBuilder();
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						if (body.length() > 0) {
							body.append("&");
						}
						// Keys and values are joined exactly as given, with no URL encoding: {a=1,
						// b=x y} becomes a=1&b=x y. A null value is written as the text null.
						body.append(entry.getKey()).append("=").append(entry.getValue());
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
					out.close();
					// For a status of 400 or more, getInputStream throws, so that response goes to
					// onFault and not to onComplete. Any URL or network failure also goes to
					// onFault. obj is only passed back.
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					for (int n; (n = in.read(buffer)) != -1; ) {
						text.write(buffer, 0, n);
					}
					in.close();
					conn.disconnect();
					callback.onComplete(text.toString("UTF-8"), obj);
				} catch (Exception e) {
					callback.onFault();
				}
			}
		}).start();
	}
}
