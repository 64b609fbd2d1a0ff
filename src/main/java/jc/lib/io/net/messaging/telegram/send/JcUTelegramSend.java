/*
 * Sends a text to a Telegram chat through the Bot API sendMessage call, passing everything as GET
 * query parameters. sendMessage fills a URL template with the API host, bot key, chat id, optional
 * HTML parse mode and the URL-encoded text, shortening the text in a loop until the whole URL fits
 * the limit. It then opens the connection and hands it to JcTelegramResponse, which performs the
 * request. The four-argument overload sends plain text.
 */
package jc.lib.io.net.messaging.telegram.send;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;

import jc.lib.io.net.messaging.telegram.entities.JcETelegramBot;
import jc.lib.io.net.messaging.telegram.entities.JcETelegramUser;
import jc.lib.io.net.messaging.telegram.entities.JcTelegramResponse;
import jc.lib.io.net.messaging.telegram.util.UHtml;

public class JcUTelegramSend {
	private static final String URL_TEMPLATE = "[API_URL]/bot[BOT_API_KEY]/sendMessage?chat_id=[CHAT_ID][PARSE_MODE]&text=[MY_MESSAGE_TEXT]";

	/**
	 * Mutable switch for console tracing; the traced URLs mask the bot key.
	 */
	public static boolean DEBUG = false;
	/**
	 * Compared against the length of the whole request URL, not the text alone, so the text itself
	 * gets fewer characters than this.
	 */
	public static final int MAX_MESSAGE_LENGTH = 4096;


	public static final String URL_ENCODING_NAME = "UTF-8";

	public static void main(final String[] pArgs) throws Exception {
		final String message = "Test! " + new Date();

		final String text = "Hello <b>World</b>! Nice to meet <i>you</i>!";

		sendMessage(JcETelegramBot.PAJ, JcETelegramUser.ChrisBecker	, text, false);
		System.out.println("Done.");
		System.exit(0);

		final JcTelegramResponse resp = sendMessage(JcETelegramBot.PAJ, JcETelegramUser.ChrisBecker	, message, false);
		System.out.println("Got code: " 	 	+ resp.ResponseCode);
		System.out.println("Got response: " + resp.getResponse()); // if pReadResponsetext is false this will be null
		System.out.println("Done.");

		final JcTelegramResponse resp1 = sendMessage(JcETelegramBot.PAJ, JcETelegramUser.MichiBecker, message, false);
		System.out.println("Got code: " 	 	+ resp1.ResponseCode);
		System.out.println("Got response: " + resp1.getResponse());
		System.out.println("Done.");
	}

	public static JcTelegramResponse sendMessage(
			final JcETelegramBot pUseBot
	        , final JcETelegramUser pToUser
	        , final String pMessage
	        , final boolean pReadResponsetext
	        , final boolean pSendAsHtml
	) throws Exception {
		String sendURL	= null;
		String message= pMessage;
		while (true) {
			if (pSendAsHtml) {
				// In HTML mode the tag correction runs on every pass, so text cut in the previous
				// pass goes through it before being encoded again.
				message = UHtml.correctFalseHtmlTags(message);
			}

			final String encodedMessage = URLEncoder.encode(message.trim(), URL_ENCODING_NAME);

			// Ratio of raw to encoded characters, used to turn an overshoot in URL characters into
			// a cut in message characters.
			final float rel	= ((float)message.length()) / encodedMessage.length();

			sendURL = URL_TEMPLATE;

			// The host can be overridden with the system property telegram.api.url.
			sendURL = sendURL.replace("[API_URL]"		, System.getProperty("telegram.api.url", "https://api.telegram.org"));
			sendURL = sendURL.replace("[BOT_API_KEY]"	, pUseBot.ApiKey);
			sendURL = sendURL.replace("[CHAT_ID]"		, pToUser.UserId);
			// For plain text the placeholder becomes an empty string, leaving no parse_mode
			// parameter.
			sendURL = sendURL.replace("[PARSE_MODE]"	, pSendAsHtml ? "&parse_mode=HTML" : "");
			sendURL = sendURL.replace("[MY_MESSAGE_TEXT]", encodedMessage);

			if (sendURL.length() > MAX_MESSAGE_LENGTH)
				sendURL = sendURL.trim();

			if (sendURL.length() <= MAX_MESSAGE_LENGTH) {
				if (pSendAsHtml) {
					sendURL = UHtml.correctFalseHtmlTags(sendURL);
				}
				break; // fine
			} else if (DEBUG) {
				System.out.println("Too long: " + sendURL.length() + " vs " + MAX_MESSAGE_LENGTH);
			}
			// Example: a 4500-character URL with rel 0.5 overshoots by 404, so diff is 202 and a
			// 1000-character message is cut to 798 before the loop encodes again. Small overshoots
			// still remove at least 10 characters.
			final int diff = Math.max(10, (int) ((sendURL.length() - MAX_MESSAGE_LENGTH) * rel));// sicherheitssaldo: mind 10 Zeichen weniger, aber basierend auf gesamt länge (unencodiert)
			if (DEBUG) System.out.println("\tDiff:\t" + diff);

			final int newLen = Math.max(message.length() - diff, 10);
			message = message.substring(0, newLen);
			if (DEBUG) System.out.println("Message length cut down, now: " + message.length());
		}
			// nun URL schicken

		if (DEBUG) System.out.println("Sending:\t"		+ sendURL.replace(pUseBot.ApiKey, "[BOT_API_KEY]"));
		if (DEBUG) System.out.println("Message Length:\t"	+ message.length());
		if (DEBUG) System.out.println("URL Length:\t"		+ sendURL.length());
		if (DEBUG) System.out.println("MESSAGE:\t"			+ URLDecoder.decode(sendURL, URL_ENCODING_NAME).replace(pUseBot.ApiKey, "[BOT_API_KEY]"));

		final URL url = new URL(sendURL);
		// No request is sent here; JcTelegramResponse triggers it by asking for the status code.
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		return new JcTelegramResponse(conn, pReadResponsetext);

	}
	public static JcTelegramResponse sendMessage(final JcETelegramBot pUseBot, final JcETelegramUser pToUser, final String pMessage, final boolean pReadResponsetext) throws Exception {
		return sendMessage(pUseBot, pToUser, pMessage, pReadResponsetext, false);
	}
}
