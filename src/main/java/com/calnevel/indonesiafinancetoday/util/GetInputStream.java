/*
 * Wraps HttpURLConnection for GET, POST and DELETE. All three public methods go through request,
 * differing only in the HTTP method and in whether a URL-encoded form body is written. Each
 * request asks for JSON, allows 15 s to connect and 30 s to read, and returns the body stream
 * whether the status is a success or an error. Only an IOException becomes null.
 */
package com.calnevel.indonesiafinancetoday.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Sends a request to the portal and hands back the response body; null means no response could
 * be had, which every caller reads as a network problem.
 */
public class GetInputStream {
	private Context mContext;

	public GetInputStream(Context mContext) {
		this.mContext = mContext;
	}

	public InputStream getWithHeaderInputStream(String url) {
		return request("GET", url, null);
	}

	public InputStream postWithHeaderInputStream(String url, List<NameValuePair> nameValuePairs) {
		// The pairs are encoded as UTF-8 form text; for example, a=1 and b="x y" become a=1&b=x+y.
		return request("POST", url, URLEncodedUtils.format(nameValuePairs, "UTF-8"));
	}

	public InputStream deleteWithHeaderInputStream(String url) {
		return request("DELETE", url, null);
	}

	private InputStream request(String method, String url, String form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Accept", "application/json");
			// Only POST passes a form. setDoOutput must come before getOutputStream.
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = connection.getOutputStream();
				os.write(form.getBytes("UTF-8"));
				os.close();
			}
			// Codes from 400 up are read through getErrorStream, so the caller gets the portal's
			// error body instead of an IOException from getInputStream.
			InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			// getErrorStream can return null when there is no body. An empty stream here keeps
			// null meaning only a failure to connect or read.
			return is != null ? is : new ByteArrayInputStream(new byte[0]);
		} catch (IOException e) {
			e.printStackTrace();
			// Timeouts, refused connections and unknown hosts all land here.
			return null;
		}
	}
}
