package jc.io.os.reboot.messenger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.function.Executable;

/**
 * Starts the stand-ins of stubs/ once per test JVM on free loopback ports, and points the program
 * at them through the settings the README uses. The Telegram stand-in's lines land in TelegramLines.
 */
public final class StandIns {

	public static final BlockingQueue<String>	TelegramLines	= new LinkedBlockingQueue<>();
	private static boolean						mStarted;

	public static synchronized void start() throws IOException {
		if (mStarted) return;
		mStarted = true;
		final String java = System.getProperty("java.home") + "/bin/java";
		final String echoPort = String.valueOf(freePort());
		launch(null, java, "stubs/IpEchoService.java", echoPort);
		// The https service is sent to the echo stand-in too, which speaks no TLS, so it fails here
		// without a lookup of its outside host.
		for (final String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", echoPort);
		}
		final int telegramPort = freePort();
		launch(TelegramLines, java, "stubs/TelegramBotApi.java", String.valueOf(telegramPort));
		System.setProperty("telegram.api.url", "http://127.0.0.1:" + telegramPort);
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Starts pCommand and returns once it printed its first line (it listens then); later lines go
	 * to pLines, if given.
	 */
	public static Process launch(final BlockingQueue<String> pLines, final String... pCommand) throws IOException {
		final Process process = new ProcessBuilder(pCommand).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		if (out.readLine() == null) throw new IOException("did not start: " + String.join(" ", pCommand));
		final Thread pump = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;)
					if (pLines != null) pLines.add(line);
			} catch (final IOException e) {}
		});
		pump.setDaemon(true);
		pump.start();
		return process;
	}

	/**
	 * What pJob prints on System.out.
	 */
	public static String printed(final Executable pJob) throws Throwable {
		final PrintStream old = System.out;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			pJob.execute();
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}
}
