/* Stand-in for the MZ auth server (a sign-in service): turns a login token into the user's id. */
package com.evletix.mzauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.Properties;
import java.util.Scanner;

public class MZAuthServer {
	/** Serves the settings' AuthUrl, which names 127.0.0.1, until the process ends. */
	public static void start() throws Exception {
		Properties props = new Properties();
		InputStream config = MZAuthServer.class.getClassLoader().getResourceAsStream("mzsdk_config.properties");
		props.load(config);
		config.close();
		URL url = new URL(props.getProperty("AuthUrl"));
		HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					String token = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
					byte[] res = answer(token).getBytes("UTF-8");
					exchange.sendResponseHeaders(200, res.length);
					OutputStream out = exchange.getResponseBody();
					out.write(res);
					out.close();
				} catch (Exception e) {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/** A uid made from the token's sid; no sid, no uid. */
	private static String answer(String token) {
		JSONObject user = new JSONObject();
		try {
			JSONObject params = new JSONObject(new String(Base64.getDecoder().decode(token), "UTF-8"));
			String sid = params.getJSONObject("sdk").optString("sid");
			if (!sid.isEmpty()) {
				user.put("uid", "uc" + Integer.toHexString(sid.hashCode()));
			}
		} catch (Exception e) {
			// not a login token: no uid
		}
		return "{\"userdata\":" + JSONObject.quote(user.toString()) + "}";
	}
}
