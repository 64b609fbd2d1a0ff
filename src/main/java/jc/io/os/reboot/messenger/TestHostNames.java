/*
 * Prints, for each distinct public IPv4 address JcUDNS reports, how InetAddress resolves it
 * through getAllByName and getByName, next to the local host and loopback addresses, which repeat
 * for every address. print shows each address's literal, plain host name and canonical host name.
 */
package jc.io.os.reboot.messenger;

import java.net.InetAddress;

public class TestHostNames {
	public static void main(String... args) throws Exception {
		for (final String ip : JcUDNS.getMyIp_parallel_all_unique()) {
			System.out.println(ip);
			for (final InetAddress a : InetAddress.getAllByName(ip))
				TestHostNames.print("all-" + a, a);
			TestHostNames.print("getByName", InetAddress.getByName(ip));
			TestHostNames.print("getLocalHost", InetAddress.getLocalHost());
			TestHostNames.print("getLoopbackAddress", InetAddress.getLoopbackAddress());
		}
	}

	private static void print(String pName, InetAddress pAdr) {
		System.out.println("\t" + pName + " for " + pAdr);
		System.out.println("\t\tgetHostAddress\t\t" + pAdr.getHostAddress());
		System.out.println("\t\tgetHostName\t\t" + pAdr.getHostName());
		System.out.println("\t\tgetCanonicalHostName\t" + pAdr.getCanonicalHostName());
	}
}
