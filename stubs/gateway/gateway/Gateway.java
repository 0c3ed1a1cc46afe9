package gateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers that the code names and this machine can't reach: the stats gateway
 * (stats.example, gateway.example, test.gateway.example, errors.gateway.example) and the geo-IP
 * services (freegeoip.net, ip-api.com, ipinfo.io, geo.example). One HTTP server on 127.0.0.1,
 * JDK only. The JVM settings http.proxyHost and http.proxyPort point the code's fixed addresses
 * at it; the country that the geo services give is the setting gateway.country.
 */
public class Gateway {
	/** One request as it reached the stand-in. */
	public static final class Request {
		public final String method, host, act, data;

		Request(String method, String host, String act, String data) {
			this.method = method;
			this.host = host;
			this.act = act;
			this.data = data;
		}

		@Override
		public String toString() {
			return method + " " + host + " act=" + act + " data=" + data;
		}
	}

	private static final List<String> GATEWAYS = List.of("stats.example/gateway.php",
			"gateway.example/gateway.php", "test.gateway.example/gateway.php",
			"errors.gateway.example/gateway.php");
	/** Each geo service and the key it gives the country under. */
	private static final Map<String, String> GEO_SERVICES = Map.of("freegeoip.net/json/",
			"country_code", "ip-api.com/json", "countryCode", "ipinfo.io/json", "country",
			"geo.example/getCountry.php", "countryCode");

	private final ServerSocket server;
	private final List<Request> requests = new CopyOnWriteArrayList<>();

	/** Starts the stand-in on a free port and points the JVM's HTTP proxy at it. */
	public static Gateway start() throws IOException {
		Gateway gateway = new Gateway();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(gateway.server.getLocalPort()));
		return gateway;
	}

	private Gateway() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket socket = server.accept();
				daemon(() -> serve(socket));
			}
		});
	}

	/** Every request so far, oldest first. */
	public List<Request> requests() {
		return new ArrayList<>(requests);
	}

	public void clear() {
		requests.clear();
	}

	private interface Work {
		void run() throws IOException;
	}

	private static void daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (IOException e) {
				// The connection ended; nothing is owed to it.
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(Socket socket) throws IOException {
		try (socket) {
			InputStream in = socket.getInputStream();
			String line = readLine(in);
			// Lenient: the method runs to the first space, the version follows the last one, and
			// the URL lies between them.
			String method = line.substring(0, line.indexOf(' '));
			String url = line.substring(method.length() + 1, line.lastIndexOf(' '));
			int length = 0;
			boolean chunked = false;
			String host = "";
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				String name = header.substring(0, header.indexOf(':')).trim().toLowerCase(Locale.ROOT);
				String value = header.substring(header.indexOf(':') + 1).trim();
				if (name.equals("content-length")) length = Integer.parseInt(value);
				if (name.equals("transfer-encoding")) chunked = value.equalsIgnoreCase("chunked");
				if (name.equals("host")) host = value;
			}
			String body = chunked ? readChunked(in) : new String(in.readNBytes(length), StandardCharsets.UTF_8);
			if (url.startsWith("http://")) {
				url = url.substring("http://".length());
			} else {
				url = host + url;
			}
			int query = url.indexOf('?');
			String address = query < 0 ? url : url.substring(0, query);
			String act = query < 0 ? null : param(url.substring(query + 1), "act");
			String data = query < 0 ? null : param(url.substring(query + 1), "data");
			if (data == null) {
				data = param(body, "data");
			}
			Request request = new Request(method, address.split("/")[0], act, data);
			requests.add(request);
			System.out.println("gateway " + request);
			respond(socket.getOutputStream(), answer(address, act, data));
		}
	}

	private static String answer(String address, String act, String data) {
		if (GATEWAYS.contains(address) && act != null) {
			if (act.equals("303")) {
				return "{\"status\":1,\"data\":" + System.currentTimeMillis() / 1000L + "}";
			}
			return "{\"status\":" + (wellFormed(act, data) ? 1 : 0) + "}";
		}
		String key = GEO_SERVICES.get(address);
		if (key != null) {
			// Unlike ip-api.com and ipinfo.io, which look up the caller's address and return
			// several location fields besides the country, this stub gives each geo service only
			// its one country key, with the value of gateway.country (US when unset) whatever the
			// address.
			return "{\"" + key + "\":\"" + System.getProperty("gateway.country", "US") + "\"}";
		}
		return null;
	}

	private static boolean wellFormed(String act, String data) {
		if (data == null) {
			return false;
		}
		try {
			if (act.equals("200")) {
				byte[] json = Base64.getUrlDecoder().decode(data);
				data = new String(json, StandardCharsets.UTF_8);
			}
			return Json.valid(data);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** A query or form parameter, percent-decoded. */
	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void respond(OutputStream out, String body) throws IOException {
		byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.1 " + (body == null ? "404 Not Found" : "200 OK")
				+ "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
				+ "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) throw new IOException("connection closed");
			if (b != '\r') line.write(b);
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static String readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int size = Integer.parseInt(readLine(in).trim(), 16); size > 0;
				size = Integer.parseInt(readLine(in).trim(), 16)) {
			body.write(in.readNBytes(size));
			readLine(in);
		}
		readLine(in);
		return body.toString(StandardCharsets.UTF_8);
	}

	/** Tells whether a text is one well-formed JSON value. */
	private static final class Json {
		private final String text;
		private int at;

		private Json(String text) {
			this.text = text;
		}

		static boolean valid(String text) {
			Json json = new Json(text);
			try {
				json.value();
				json.space();
				return json.at == text.length();
			} catch (IndexOutOfBoundsException | IllegalStateException e) {
				return false;
			}
		}

		private void value() {
			space();
			char c = text.charAt(at);
			if (c == '{') {
				members('}', true);
			} else if (c == '[') {
				members(']', false);
			} else if (c == '"') {
				string();
			} else if (!word("true") && !word("false") && !word("null")) {
				int start = at;
				while (at < text.length() && "+-.eE0123456789".indexOf(text.charAt(at)) >= 0) at++;
				if (!text.substring(start, at).matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
					throw new IllegalStateException("no value at " + start);
				}
			}
		}

		private void members(char close, boolean named) {
			at++;
			space();
			if (eat(close)) {
				return;
			}
			do {
				if (named) {
					space();
					string();
					space();
					expect(':');
				}
				value();
				space();
			} while (eat(','));
			expect(close);
		}

		private void string() {
			expect('"');
			for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
				if (c == '\\') at++;
			}
		}

		private boolean word(String word) {
			if (!text.startsWith(word, at)) return false;
			at += word.length();
			return true;
		}

		private boolean eat(char c) {
			if (text.charAt(at) != c) return false;
			at++;
			return true;
		}

		private void expect(char c) {
			if (text.charAt(at++) != c) throw new IllegalStateException("expected " + c);
		}

		private void space() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
		}
	}
}
