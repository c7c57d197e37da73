// Stand-in for the suggestion and time services, which can't be had here. Serves both on 127.0.0.1:
// GET /complete/search?q=... answers [query, [up to 10 phrases of stubs/phrases.txt that start with it]];
// GET /TimeService/V1/getTime answers the current time in <Timestamp>, seconds since 1970.
// Run by itself: java -cp target/classes standin.StandInServices PORT (0: any free one).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

public class StandInServices {

	public static HttpServer start(int port) throws IOException {
		final List<String> phrases = Files.readAllLines(Paths.get("stubs/phrases.txt"), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/complete/search", exchange -> {
			String query = parameter(exchange, "q");
			StringBuilder json = new StringBuilder("[" + quote(query) + ",[");
			int count = 0;
			// a blank query gets no suggestions
			for (String phrase : phrases) {
				if (count < 10 && !query.isEmpty() && phrase.toLowerCase(Locale.ROOT).startsWith(query.toLowerCase(Locale.ROOT))) {
					json.append(count++ == 0 ? "" : ",").append(quote(phrase));
				}
			}
			answer(exchange, json.append("]]").toString());
		});
		server.createContext("/TimeService/V1/getTime", exchange -> answer(exchange,
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Result><Timestamp>" + System.currentTimeMillis() / 1000L
						+ "</Timestamp></Result>"));
		server.start();
		return server;
	}

	private static String parameter(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("serving on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
