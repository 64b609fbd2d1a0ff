/*
 * Stand-in for the Telegram Bot API, which cannot be reached here. Serves
 * GET /bot<token>/sendMessage?chat_id=..&text=..[&parse_mode=..], prints one line per message
 * (chat id, parse mode, decoded text) and answers as the Bot API does: 200 with the sent message,
 * 400 when the text is empty, 404 for any other method. The program reaches it through
 * -Dtelegram.api.url=http://127.0.0.1:PORT
 * Start: java stubs/TelegramBotApi.java PORT
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TelegramBotApi {
	private static final AtomicInteger mMessageId = new AtomicInteger();

	public static void main(final String... pArgs) throws Exception {
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(pArgs[0])), 0);
		server.createContext("/", TelegramBotApi::handle);
		server.start();
		System.out.println("TelegramBotApi listening on 127.0.0.1:" + pArgs[0]);
	}

	private static void handle(final HttpExchange pExchange) throws IOException {
		if (!"GET".equals(pExchange.getRequestMethod()) || !pExchange.getRequestURI().getPath().matches("/bot[^/]+/sendMessage")) {
			answer(pExchange, 404, "{\"ok\":false,\"error_code\":404,\"description\":\"Not Found\"}");
			return;
		}
		final Map<String, String> params = new HashMap<>();
		final String query = pExchange.getRequestURI().getRawQuery();
		for (final String pair : query == null ? new String[0] : query.split("&")) {
			final int eq = pair.indexOf('=');
			params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		final String chatId = params.get("chat_id");
		final String text = params.getOrDefault("text", "");
		if (text.isEmpty()) {
			answer(pExchange, 400, "{\"ok\":false,\"error_code\":400,\"description\":\"Bad Request: message text is empty\"}");
			return;
		}
		final String escaped = json(text);
		System.out.println("chat_id=" + chatId + " parse_mode=" + params.get("parse_mode") + " text=" + escaped);
		answer(pExchange, 200, "{\"ok\":true,\"result\":{\"message_id\":" + mMessageId.incrementAndGet() + ",\"chat\":{\"id\":\"" + json(chatId)
				+ "\"},\"text\":\"" + escaped + "\"}}");
	}

	private static String json(final String pText) {
		return pText.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
	}

	private static void answer(final HttpExchange pExchange, final int pCode, final String pBody) throws IOException {
		final byte[] body = pBody.getBytes(StandardCharsets.UTF_8);
		pExchange.getResponseHeaders().set("Content-Type", "application/json");
		pExchange.sendResponseHeaders(pCode, body.length);
		try (OutputStream os = pExchange.getResponseBody()) {
			os.write(body);
		}
	}
}
