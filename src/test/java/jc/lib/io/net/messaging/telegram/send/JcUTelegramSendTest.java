/*
 * Sends messages through JcUTelegramSend to the local Telegram server and reads what arrived from
 * the line that server prints. The cases cover plain text, corrected HTML, a text cut to fit the
 * URL limit, and the error body for a blank text.
 */
package jc.lib.io.net.messaging.telegram.send;

import static java.util.concurrent.TimeUnit.SECONDS;
import static jc.lib.io.net.messaging.telegram.entities.JcETelegramBot.PAJ;
import static jc.lib.io.net.messaging.telegram.entities.JcETelegramUser.ChrisBecker;
import static jc.lib.io.net.messaging.telegram.entities.JcETelegramUser.MichiBecker;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jc.io.os.reboot.messenger.StandIns;
import jc.lib.io.net.messaging.telegram.entities.JcTelegramResponse;

class JcUTelegramSendTest {

	@BeforeAll
	static void startStandIns() throws Exception {
		StandIns.start();
	}

	/**
	 * Every test shares one queue, so each test must take exactly its own line. After ten seconds
	 * poll returns null and the assertion fails.
	 */
	private static String sent() throws InterruptedException {
		return StandIns.TelegramLines.poll(10, SECONDS);
	}

	@Test
	void sendsPlainText() throws Exception {
		assertEquals(200, JcUTelegramSend.sendMessage(PAJ, ChrisBecker, "Hello <b>World</b>!", false).ResponseCode);
		// Without the HTML flag no parse_mode reaches the server, and the tags pass through
		// untouched.
		assertEquals("chat_id=CHAT_ID_1 parse_mode=null text=Hello <b>World</b>!", sent());
	}

	@Test
	void sendsCorrectedHtml() throws Exception {
		JcUTelegramSend.sendMessage(PAJ, MichiBecker, "Hi <b>bold</b> and <i>open", false, true);
		// The unclosed <i> and everything after it are dropped, and parse_mode becomes HTML.
		assertEquals("chat_id=CHAT_ID_2 parse_mode=HTML text=Hi <b>bold</b> and", sent());
	}

	@Test
	void cutsATooLongTextUntilTheWholeUrlFits() throws Exception {
		// In UTF-8, ä takes two bytes, and each byte is percent-encoded as three characters.
		final String text = "ä".repeat(5000); // six URL characters each
		JcUTelegramSend.sendMessage(PAJ, ChrisBecker, text, false);
		final String arrived = sent().substring("chat_id=CHAT_ID_1 parse_mode=null text=".length());
		// The kept prefix must fit the limit with 60 characters spare for the rest of the URL. It
		// must also stay above 3900, so the cut does not shorten far more than needed.
		assertTrue(text.startsWith(arrived) && arrived.length() * 6 <= JcUTelegramSend.MAX_MESSAGE_LENGTH - 60 && arrived.length() * 6 > 3900, arrived);
	}

	@Test
	void aBlankTextGetsTheErrorBody() throws Exception {
		// The server returns 400 only for an empty text, so the blank must be emptied before it is
		// sent.
		final JcTelegramResponse response = JcUTelegramSend.sendMessage(PAJ, ChrisBecker, " ", true);
		assertEquals(400, response.ResponseCode);
		assertEquals("{\"ok\":false,\"error_code\":400,\"description\":\"Bad Request: message text is empty\"}\n", response.getResponse());
	}
}
