/*
 * Stand-in for the coupon server that AuthenticationActivity asks through PropertyManager.authenticate
 * (Globals.AUTHENTICATE_URL), which can't be had here. Like a licence server's stand-in it accepts
 * no code: every request to /coupon/couponNo.php?uuid=..&couponno=..&country=.. gets the reply
 * "0,<message>", the message saying why. Start: java stubs/CouponServer.java PORT (loopback only).
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CouponServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/coupon/couponNo.php", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			System.out.println("request: uuid=" + query.get("uuid") + " couponno=" + query.get("couponno")
					+ " country=" + query.get("country"));
			byte[] reply = ("0,Coupon " + query.get("couponno")
					+ " is not accepted: this stand-in for the coupon server accepts no code")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		System.out.println("coupon server stand-in listening on port " + port);
	}
}
