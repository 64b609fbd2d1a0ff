/*
 * Finds this machine's public IPv4 address by asking the plain-text echo services in
 * IPV4_SERVICES, one at a time or all at once on a cached thread pool, and maps addresses to host
 * names by reverse lookup. Every request goes through readURL, which keeps only a first line that
 * passes IPV4_PATTERN. For Callable tasks, get rethrows failures as unchecked exceptions and
 * getWrap turns outcomes into RequestResponse records. Each parallel method creates its own pool
 * and shuts it down before returning, so calls share only the constant tables.
 */
package jc.io.os.reboot.messenger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class JcUDNS {

	private static final Pattern	IPV4_PATTERN	= Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	/**
	 * Order matters: getMyIp_simple uses only the first entry and getMyIp_multiTry tries them
	 * front to back.
	 */
	private static final String[]	IPV4_SERVICES	= {
			"http://checkip.amazonaws.com/",
			"https://ipv4.icanhazip.com/",
			"http://bot.whatismyipaddress.com/",
			"http://myexternalip.com/raw",
			"http://ipecho.net/plain",
			"http://www.trackip.net/ip",
			"http://bot.whatismyipaddress.com",
			"http://curlmyip.com/"
	};

	public static void main(String... args) throws Exception {
		System.out.println("My possible IPs are:\t" + getMyIp_parallel_all_unique());
		System.out.println("All tests done.");
	}

	/**
	 * Asks only the first service.
	 */
	public static String getMyIp_simple() throws IOException {
		return readURL(IPV4_SERVICES[0]);
	}

	/**
	 * May be slow if several services are used that do not respond; returns on first success.
	 */
	public static String getMyIp_multiTry() {
		// Each failing service can cost up to about two seconds (connect plus read timeout) before
		// the next is tried; null means every service failed.
		for (final String svc : IPV4_SERVICES) {
			try {
				return readURL(svc);
			} catch (final Exception e) {
				continue;
			}
		}
		return null;
	}

	/**
	 * This Method requests my external (public) IP from several services in parallel and returns the first that responds.
	 *
	 * @return The ip as String.
	 */
	public static String getMyIp_parallel_fastest() throws ExecutionException, InterruptedException {
		final List<Callable<String>> callables = new ArrayList<>();
		for (final String ipService : IPV4_SERVICES) {
			callables.add(() -> get(ipService));
		}
		final ExecutorService executorService = Executors.newCachedThreadPool();
		try {
			// invokeAny returns the first task that finishes without throwing and cancels the
			// rest; if all fail it throws ExecutionException.
			return executorService.invokeAny(callables);
		} finally {
			executorService.shutdown();
		}
	}

	public static HashSet<String> getMyIp_parallel_all_unique() {
		final List<Callable<String>> callables = new ArrayList<>();
		for (final String ipService : IPV4_SERVICES) {
			callables.add(() -> get(ipService));
		}
		final ExecutorService executorService = Executors.newCachedThreadPool();
		final HashSet<String> ret = new HashSet<>();
		try {
			// invokeAll blocks until every task has finished, so this call lasts as long as the
			// slowest service, bounded by the timeouts in readURL.
			final List<Future<String>> results = executorService.invokeAll(callables);
			for (final Future<String> rf : results) {
				try {
					// A failed service makes get throw and is skipped; identical answers merge, so
					// several entries mean services saw different addresses, and an empty set
					// means none answered.
					ret.add(rf.get());
				} catch (final Exception e) {
					continue;
				}
			}
			return ret;
		} catch (final InterruptedException e) {
			// ret is still empty here, since invokeAll had not returned.
			return ret;
		} finally {
			executorService.shutdown();
		}
	}

	/**
	 * Outcome of one service request, holding either its result or its exception; equality and
	 * hashing use only the service URL, so two records for one service are equal whatever they
	 * hold.
	 */
	private static class RequestResponse {
		public final String		mIpService;
		public final String		mResult;
		public final Exception	mException;

		public RequestResponse(final String pIpService, final String pResult) {
			this.mIpService = pIpService;
			this.mResult = pResult;
			this.mException = null;
		}

		public RequestResponse(final String pIpService, final Exception pException) {
			this.mIpService = pIpService;
			this.mResult = null;
			this.mException = pException;
		}

		public boolean isException() {
			if (this.mException != null) return true;
			return false;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.mIpService == null ? 0 : this.mIpService.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (this.getClass() != obj.getClass()) return false;
			final RequestResponse other = (RequestResponse) obj;
			if (this.mIpService == null) {
				if (other.mIpService != null) return false;
			} else if (!this.mIpService.equals(other.mIpService)) return false;
			return true;
		}

		@Override
		public String toString() {
			if (this.isException()) return "[" + this.mIpService + " !!! " + this.mException + " !!! ]\n\t";
			return "[" + this.mIpService + " -> " + this.mResult + "]\n\t";
		}

	}

	public static ArrayList<RequestResponse> getMyIp_parallel_all_raw() throws InterruptedException {
		final List<Callable<RequestResponse>> callables = new ArrayList<>();
		for (final String ipService : IPV4_SERVICES) {
			callables.add(() -> getWrap(ipService));
		}
		final ExecutorService executorService = Executors.newCachedThreadPool();
		try {
			final ArrayList<RequestResponse> ret = new ArrayList<>();
			final List<Future<RequestResponse>> results = executorService.invokeAll(callables);
			for (final Future<RequestResponse> rf : results) {
				try {
					// getWrap catches its own exceptions, so a failure here comes from the future
					// itself and is recorded under a fixed label instead of a service URL.
					ret.add(rf.get());
				} catch (final Exception e) {
					ret.add(new RequestResponse("FUCK", e));
				}
			}
			return ret;
		} finally {
			executorService.shutdown();
		}
	}

	/**
	 * like readURL but throwing only unchecked exceptions (for use in lambda)
	 */
	private static String get(final String pURL) {
		try {
			return readURL(pURL);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * like readURL but not throwing (for use in lambda)
	 */
	private static RequestResponse getWrap(final String pURL) {
		try {
			return new RequestResponse(pURL, readURL(pURL));
		} catch (final Exception e) {
			return new RequestResponse(pURL, e);
		}
	}

	/**
	 * Given a URL, reads the first line of the response and returns it if it is a valid IPv4 address.
	 */
	private static String readURL(final String pURL) throws IOException {
		final URLConnection c = new URL(pURL).openConnection();
		// Both limits are 1000 ms, so an unresponsive service fails within seconds instead of
		// holding a pool thread indefinitely.
		c.setConnectTimeout(1000);
		c.setReadTimeout(1000);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
			// Only the first line counts; an empty body yields null, and matcher then throws
			// NullPointerException, which the catching callers treat like any other failed
			// service.
			final String ip = in.readLine();
			// Validate IPv4 format
			if (!IPV4_PATTERN.matcher(ip).matches()) throw new IOException("Invalid IPv4 address: " + ip + " from URL: " + pURL);
			return ip;
		}
	}

	public static ArrayList<String> getHostNames(final Iterable<String> pIpAddresses) throws UnknownHostException {
		final ArrayList<String> ret = new ArrayList<>();
		for (final String address : pIpAddresses) {
			// A dotted literal is parsed without a lookup; getHostName then does the reverse
			// lookup and yields the address text itself when no name is found.
			final InetAddress addr = InetAddress.getByName(address);
			final String host = addr.getHostName();
			System.out.println("\t" + address + " -> " + host);
			ret.add(host);
		}
		return ret;
	}

	public static HashSet<String> getHostNames_unique(final Iterable<String> pIpAddresses) throws UnknownHostException {
		return new HashSet<>(getHostNames(pIpAddresses));
	}

	/**
	 * Queries the PTR record through the JNDI DNS provider when ip splits into four parts, falls
	 * back to InetAddress otherwise or when that yields nothing, and finally returns ip unchanged.
	 */
	public static String getHostName(final String ip) {
		final String[] bytes = ip.split("\\.");
		if (bytes.length == 4) {
			System.out.println("Go");
			final Hashtable<String, String> env = new Hashtable<>();
			env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
			DirContext ctx = null;
			try {
				ctx = new InitialDirContext(env);

				final String reverseDnsDomain = bytes[3] + "." + bytes[2] + "." + bytes[1] + "." + bytes[0] + ".in-addr.arpa";
				final Attributes attrs = ctx.getAttributes(reverseDnsDomain, new String[] { "PTR" });
				for (final NamingEnumeration<? extends Attribute> ae = attrs.getAll(); ae.hasMoreElements();) {
					final Attribute attr = ae.next();
					final String attrId = attr.getID();
					System.out.println("\tattrId:\t" + attrId);
					if (!("PTR".equals(attrId))) continue;

					final Enumeration<?> vals = attr.getAll();
					if (vals.hasMoreElements()) {
						String value = vals.nextElement().toString();
						System.out.println("\t\tval:\t" + value);
						// some PTR values end with a trailing "."
						final int len = value.length();
						// A value such as host.example.net. is returned without its final dot.
						if (value.charAt(len - 1) == '.') value = value.substring(0, len - 1);
						return value;
					}
				}
			} catch (final NamingException e) {
			} finally {
				if (ctx != null) try {
					ctx.close();
				} catch (final Exception e) {
				}
			}
		}
		// Reached when ip is not four dot-separated parts, no PTR value came back, or the DNS
		// query threw NamingException.
		System.out.println("emergency!");
		try {
			System.out.println("emergency 1");
			return InetAddress.getByName(ip).getCanonicalHostName();
		} catch (final UnknownHostException e) {
			System.out.println("emergency 2");
			try {
				return InetAddress.getByName(ip).getHostName();
			} catch (final UnknownHostException e2) {
				return ip;
			}
		}
	}

}
