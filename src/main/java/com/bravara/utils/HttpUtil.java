/*
 * Sends blocking GET and POST requests over HttpURLConnection and returns the response body
 * decoded as UTF-8. Both set 10-second connect and read timeouts and share read(), which drains
 * the stream and disconnects. Any IOException is printed and turned into "", so an empty result
 * can mean either an empty body or a failed request. These calls block, so they must run off the
 * main thread.
 */
package com.bravara.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;

/**
 * 类介绍		同步的 HTTP 请求，在子线程中调用；失败时返回 ""
 */
public class HttpUtil {

	/** GET 请求，返回响应正文 */
	public static String sendGet(String url) {
		try {
			// Only GET passes the URL through encoded(). POST opens the URL text unchanged.
			HttpURLConnection conn = (HttpURLConnection) encoded(url)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** POST 请求，正文取自 entity，返回响应正文 */
	public static String sendPost(String url, HttpEntity entity) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The Content-Type header is copied only when the entity declares one.
			if (entity.getContentType() != null) {
				conn.setRequestProperty("Content-Type", entity
						.getContentType().getValue());
			}
			// The body is written before read(), because asking for the response code completes
			// the request.
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// Status 400 and above reads the error stream, so error pages come back as text instead of
		// throwing. getErrorStream can return null, which the check below handles by returning "".
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream()
				: conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
		}
		conn.disconnect();
		// For example, three bytes of UTF-8 for one Chinese character decode back to that single
		// character.
		return bytes.toString("UTF-8");
	}

	/** 路径中的中文、空格等按 UTF-8 编码（如按姓名搜索） */
	private static URL encoded(String url) throws IOException {
		URL u = new URL(url);
		try {
			// The multi-argument URI constructor quotes illegal characters, so a space becomes
			// %20. toASCIIString then percent-encodes non-ASCII characters as UTF-8. The fragment
			// is dropped.
			return new URL(new URI(u.getProtocol(), u.getAuthority(), u.getPath(),
					u.getQuery(), null).toASCIIString());
		} catch (URISyntaxException e) {
			// Wrapping the error as an IOException lets sendGet's catch handle it and return "".
			throw new IOException(e);
		}
	}
}
