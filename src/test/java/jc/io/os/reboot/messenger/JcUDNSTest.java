package jc.io.os.reboot.messenger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JcUDNSTest {

	@BeforeAll
	static void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	void everyWayFindsTheAddressTheServicesSee() throws Throwable {
		assertTrue(StandIns.printed(() -> JcUDNS.main()).startsWith("My possible IPs are:\t[127.0.0.1]\n"));
		assertEquals("127.0.0.1", JcUDNS.getMyIp_simple());
		assertEquals("127.0.0.1", JcUDNS.getMyIp_multiTry());
		assertEquals("127.0.0.1", JcUDNS.getMyIp_parallel_fastest());
	}

	@Test
	void rawReportsEachServiceWithItsOutcome() throws Exception {
		// The https service fails because its proxy is the echo server, which speaks no TLS. That
		// failure is marked with !!!, and the other seven services each yield 127.0.0.1.
		final String raw = JcUDNS.getMyIp_parallel_all_raw().toString();
		assertTrue(raw.contains("[https://ipv4.icanhazip.com/ !!! "), raw);
		assertEquals(7, raw.split(" -> 127.0.0.1]").length - 1, raw);
	}

	@Test
	void mapsAddressesToHostNames() throws Throwable {
		assertEquals(List.of("localhost"), JcUDNS.getHostNames(List.of("127.0.0.1")));
		final String printed = StandIns.printed(() -> TestHostNames.main());
		assertTrue(printed.startsWith("127.0.0.1\n") && printed.contains("\tgetByName for /127.0.0.1\n\t\tgetHostAddress\t\t127.0.0.1\n\t\tgetHostName\t\tlocalhost\n\t\tgetCanonicalHostName\tlocalhost\n"), printed);
	}

	@Test
	void getHostNameAsksDnsForThePtrRecordAndFallsBack(@TempDir final Path pDir) throws Exception {
		final Path hosts = Files.writeString(pDir.resolve("hosts"), "192.0.2.7 host7.example.test\n");
		final int port = StandIns.freePort();
		// dnsmasq answers only from the temporary hosts file. It forwards nothing, reads no system
		// hosts file and loads no config, so the lookup can only be served by this one record.
		final Process dns = StandIns.launch(null, "/usr/sbin/dnsmasq", "--no-daemon", "--port=" + port, "--listen-address=127.0.0.1", "--bind-interfaces",
				"--no-resolv", "--no-hosts", "--addn-hosts=" + hosts, "--conf-file=/dev/null");
		// JNDI's DNS provider reads this URL, which makes it query the dnsmasq process instead of
		// the system resolvers.
		System.setProperty("java.naming.provider.url", "dns://127.0.0.1:" + port);
		try {
			assertEquals("host7.example.test", JcUDNS.getHostName("192.0.2.7"));
			// dnsmasq has no record for it: InetAddress answers from the hosts file instead
			assertEquals("localhost", JcUDNS.getHostName("127.0.0.1"));
		} finally {
			// The property is process-wide, so it is cleared again to keep later lookups in this
			// JVM on their normal path. destroy stops dnsmasq now rather than only at the shutdown
			// hook.
			System.clearProperty("java.naming.provider.url");
			dns.destroy();
		}
	}
}
