/*
 * Runs the reboot messenger's main against the local servers that StandIns starts. With -DEBUG,
 * the notice must appear on System.out. Without it, the notice must reach the Telegram server,
 * which reports each message as one line in TelegramLines.
 */
package jc.io.os.reboot.messenger;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JcRebootMessengerTest {

	@BeforeAll
	static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	void debugPrintsTheNotice() throws Throwable {
		final String printed = StandIns.printed(() -> JcRebootMessenger.main("srv1", "-DEBUG"));
		// The IP is the address the echo server saw the call come from, and the host name is what
		// that address resolves to locally.
		assertTrue(printed.contains("Printing message:\nATTENTION!\t\tServer Reboot!\nRebooted server:\t[srv1]\nMessaging IP is:\t[127.0.0.1]\nMessaging host is:\t[localhost]\n"), printed);
	}

	@Test
	void otherwiseSendsTheNoticeToTelegram() throws Throwable {
		JcRebootMessenger.main("srv1");
		final String sent = StandIns.TelegramLines.poll(10, SECONDS);
		// The Telegram server JSON-escapes the text it prints, so newlines arrive as a literal
		// backslash-n while tabs stay raw.
		assertTrue(sent.startsWith("chat_id=CHAT_ID_1 parse_mode=null text=ATTENTION!") && sent.contains("[srv1]\\nMessaging IP is:\t[127.0.0.1]"), sent);
	}
}
