// Stand-in for the time API server named by OkeyConstants.TIMEAPI_BASE_URL: a local HTTP server that
// answers <base>H+hours+M+minutes+from+now.json (or before+now.json) with the shifted GMT time.
// The app's HTTP client (loopj) re-encodes each '+' as %20, so a space counts as '+'.
package tr.com.obrito.mobile.fayans.okey.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers {"year":..,"month":1-12,"day":..,"hour":..,"minute":..,"second":..}; other paths get 404
 * with {"error":"not found"}.
 */
public final class TimeServer {
	private static final Pattern PATH = Pattern.compile(
			"/gmt/(-?\\d+)[+ ]hours[+ ](-?\\d+)[+ ]minutes[+ ](from|before)[+ ]now\\.json");

	private final HttpServer server;

	private TimeServer(HttpServer server) {
		this.server = server;
	}

	/** Starts on 127.0.0.1; port 0 picks a free port. */
	public static TimeServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", TimeServer::handle);
		server.start();
		return new TimeServer(server);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/gmt/";
	}

	public void stop() {
		server.stop(0);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
		int code = 404;
		String body = "{\"error\":\"not found\"}";
		if ("GET".equals(exchange.getRequestMethod()) && m.matches()) {
			long minutes = Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2));
			ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC).plusMinutes("from".equals(m.group(3)) ? minutes : -minutes);
			code = 200;
			body = String.format(Locale.ROOT, "{\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}",
					t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Usage: TimeServer [port] (default 8089); prints the base URL and runs until killed. */
	public static void main(String[] args) throws IOException {
		TimeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println(server.baseUrl());
	}
}
