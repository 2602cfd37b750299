/*
 * Blocking one-shot POST of a UTF-8 body, reading the whole reply as text.
 */
package com.evletix.mzsdk.utils;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class MZHttpUtils {
	private static final String TAG = MZHttpUtils.class.getSimpleName();

	/** POSTs body to url; the answer's body, or null when it fails. */
	public static String httpPost(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// A status of 400 or more makes getInputStream throw, which gives null below.
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8");
			// \A matches only at input start, so next() takes the whole body; an empty body
			// throws, giving null.
			String res = in.useDelimiter("\\A").next();
			in.close();
			return res;
		} catch (Exception e) {
			Log.d(TAG, "httpPost " + url + " fails:" + e.getMessage());
			return null;
		}
	}
}
