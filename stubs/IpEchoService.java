/*
 * Stand-in for the public IPv4 echo services in JcUDNS.IPV4_SERVICES, which cannot be reached
 * here. Answers every HTTP request, whatever its host and path, with the caller's address as this
 * server sees it and a newline. The program reaches it as its HTTP proxy:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 * A plain socket server, since com.sun.net.httpserver refuses the proxied request for the service
 * listed without a path (a target with an empty path).
 * Start: java stubs/IpEchoService.java PORT
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class IpEchoService {
	public static void main(final String... pArgs) throws Exception {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(pArgs[0]), 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("IpEchoService listening on 127.0.0.1:" + pArgs[0]);
			while (true) {
				final Socket socket = server.accept();
				new Thread(() -> answer(socket)).start();
			}
		}
	}

	private static void answer(final Socket pSocket) {
		try (Socket socket = pSocket) {
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
			String line;
			do {
				line = in.readLine(); // the request line and its headers, up to the blank line
			} while (line != null && !line.isEmpty());
			final String body = socket.getInetAddress().getHostAddress() + "\n";
			final OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII));
			out.flush();
		} catch (final Exception e) {
			System.out.println("IpEchoService: " + e);
		}
	}
}
