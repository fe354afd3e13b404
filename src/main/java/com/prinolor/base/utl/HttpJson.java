package com.prinolor.base.utl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs JSON to one URL on its own background thread, one request after another in send order,
 * and hands each reply body to the listener on that thread. A failed request is printed and
 * gives no reply: the callers only react to replies.
 */
public class HttpJson {
	String url;
	HttpJsonListener listener = null;
	/**
	 * A single thread keeps requests in send order; as a daemon it does not keep the process alive
	 * on exit.
	 */
	ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "HttpJson");
		t.setDaemon(true);
		return t;
	});

	public HttpJson(String url) {
		this.url = url;
	}

	public void setListener(HttpJsonListener listener) {
		this.listener = listener;
	}

	public void send(final String json) {
		worker.execute(() -> {
			try {
				String reply = post(json);
				// The listener runs on the worker thread, not on the render thread.
				if (listener != null) listener.onMessage(reply);
			} catch (IOException e) {
				System.out.println("HttpJson " + url + " : " + e);
			}
		});
	}

	String post(String json) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The connection is given up after 10 s of connecting or 30 s of reading; either case
			// is printed and produces no reply.
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = con.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 is printed and produces no reply.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + con.getResponseCode());
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(b)) > 0; )
					buf.write(b, 0, n);
				return new String(buf.toByteArray(), StandardCharsets.UTF_8);
			}
		} finally {
			con.disconnect();
		}
	}
}
