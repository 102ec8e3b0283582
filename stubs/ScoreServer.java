/*
 * Stand-in for the game's score server, run on this machine: java stubs/ScoreServer.java PORT [GAMEID=VERSION ...]
 *
 * GET /submit_en.jsp?en=<bytes joined by ':'> takes "gameId:version:name:score:..." (the bytes are
 * plain: the game's Cipher passes them through), keeps the score and answers the top ten, best
 * first, as "name : score" entries joined by '@'.
 * GET /check_en.jsp?en=<bytes of "gameId:version"> answers Y when it knows a newer version of that
 * game, A when the one sent is current, N when it knows no version for the game id.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private static final List<String[]> scores = new ArrayList<>();
	private static final Map<String, Integer> versions = new HashMap<>();

	public static void main(String[] args) throws Exception {
		for (int i = 1; i < args.length; i++)
			versions.put(args[i].split("=")[0], Integer.parseInt(args[i].split("=")[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/submit_en.jsp", exchange -> answer(exchange, submit(decode(exchange))));
		server.createContext("/check_en.jsp", exchange -> answer(exchange, check(decode(exchange))));
		server.start();
		System.out.println("score server on port " + args[0]);
	}

	/** The text whose bytes the query's en parameter lists, joined by ':'. */
	static String[] decode(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		String[] numbers = query.substring(query.indexOf("en=") + 3).split(":");
		byte[] bytes = new byte[numbers.length];
		for (int i = 0; i < numbers.length; i++)
			bytes[i] = Byte.parseByte(numbers[i]);
		return new String(bytes, StandardCharsets.UTF_8).split(":");
	}

	static synchronized String submit(String[] fields) {
		scores.add(new String[] { fields[2], fields[3] });
		scores.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
		StringBuilder top = new StringBuilder();
		for (int i = 0; i < Math.min(10, scores.size()); i++)
			top.append(i == 0 ? "" : "@").append(scores.get(i)[0]).append(" : ").append(scores.get(i)[1]);
		return top.toString();
	}

	static String check(String[] fields) {
		Integer newest = versions.get(fields[0]);
		if (newest == null)
			return "N";
		return newest > Integer.parseInt(fields[1]) ? "Y" : "A";
	}

	static void answer(HttpExchange exchange, String text) throws java.io.IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
